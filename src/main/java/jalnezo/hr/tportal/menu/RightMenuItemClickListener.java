package jalnezo.hr.tportal.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import jalnezo.hr.tportal.ReportActivity;
import jalnezo.hr.tportal.TutorialActivity;

/**
 * Right menu clicks. The list has a header, so the rows are at positions 1 to 4: night mode,
 * sounds, share and tutorial.
 */
public class RightMenuItemClickListener implements AdapterView.OnItemClickListener {

	/** Window brightness stored while night mode is on. */
	private static final String NIGHT_BRIGHTNESS = "0.1";

	private final Context context;
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final WebView webView;

	/**
	 * @param webView the portal's web view, or null on the report form
	 */
	public RightMenuItemClickListener(Context context, Activity activity, DrawerLayout drawerLayout, WebView webView) {
		this.context = context;
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.webView = webView;
	}

	/**
	 * The page shown: the web view's, or on the report form the url it was opened with.
	 */
	static String currentUrl(Activity activity, WebView webView) {
		return webView != null ? webView.getUrl() : ((ReportActivity) activity).url;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences settings = activity.getSharedPreferences("UserInfo", 0);
		switch (position) {
		case 1: {
			// An empty value means no override: the window keeps the system brightness.
			boolean turnOn = settings.getString("tportal.brightness", "").equals("");
			settings.edit().putString("tportal.brightness", turnOn ? NIGHT_BRIGHTNESS : "").commit();
			WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
			layout.screenBrightness = turnOn ? Float.parseFloat(NIGHT_BRIGHTNESS)
					: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			activity.getWindow().setAttributes(layout);
			break;
		}
		case 2: {
			boolean on = settings.getString("tportal.sound", "").equals("on");
			settings.edit().putString("tportal.sound", on ? "off" : "on").commit();
			break;
		}
		case 3: {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, currentUrl(activity, webView));
			drawerLayout.closeDrawers();
			activity.startActivity(Intent.createChooser(sharingIntent, "Podijeli"));
			break;
		}
		case 4: {
			Intent intent = new Intent(context, TutorialActivity.class);
			intent.putExtra("tutorial", "1");
			intent.putExtra("url", currentUrl(activity, webView));
			if (activity instanceof ReportActivity) {
				intent.putExtra("caller", "reportActivity");
			}
			drawerLayout.closeDrawers();
			activity.startActivity(intent);
			break;
		}
		default:
			return;
		}
		// Redraw the rows so the toggles show the stored state.
		((ListView) parent).invalidateViews();
	}
}
