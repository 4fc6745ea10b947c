package jalnezo.hr.tportal.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import jalnezo.hr.tportal.ReportActivity;
import jalnezo.hr.tportal.WebActivity;

/**
 * Left menu clicks. The list has a header, so a row's position is its index + 1: rows 1 to 6
 * show WebActivity.url1 to url6, row 7 opens the report form.
 */
public class LeftItemMenuItemClickListener implements AdapterView.OnItemClickListener {

	private final Context context;
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final WebView webView;
	private final LeftMenuAdapter adapter;

	/**
	 * @param webView the portal's web view, or null on a screen without one
	 */
	public LeftItemMenuItemClickListener(Context context, Activity activity, DrawerLayout drawerLayout,
			WebView webView, LeftMenuAdapter adapter) {
		this.context = context;
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.webView = webView;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] urls = { WebActivity.url1, WebActivity.url2, WebActivity.url3, WebActivity.url4,
				WebActivity.url5, WebActivity.url6 };
		if (position >= 1 && position <= urls.length) {
			String url = urls[position - 1];
			if (webView != null) {
				webView.loadUrl(url);
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).selected = (i == position - 1);
				}
				adapter.notifyDataSetChanged();
				drawerLayout.closeDrawers();
			} else {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("mark", position);
				activity.startActivity(intent);
			}
		} else if (position == urls.length + 1) {
			Intent intent = new Intent(context, ReportActivity.class);
			intent.putExtra("url", RightMenuItemClickListener.currentUrl(activity, webView));
			activity.startActivity(intent);
		}
	}
}
