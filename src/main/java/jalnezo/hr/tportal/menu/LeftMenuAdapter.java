/*
 * Supplies the left drawer's rows to its list view, pairing each adapter position with a fixed
 * label and a normal and a pressed icon. The icon comes from the item's selected flag, so the
 * click listener only has to flip those flags and call notifyDataSetChanged for the list to call
 * getView again and move the pressed art.
 */
package jalnezo.hr.tportal.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jalnezo.hr.tportal.R;

/**
 * Draws the seven rows of the left menu: homepage, phone directory, forum, weather, horoscope,
 * info and the report form. The selected row shows its pressed art.
 */
public class LeftMenuAdapter extends ArrayAdapter<LeftMenuItem> {

	/**
	 * WORDS, NORMAL and PRESSED are parallel arrays indexed by adapter position, so the data array
	 * must have at most seven items or getView indexes past them.
	 */
	private static final String[] WORDS = { "Naslovnica", "Telefonski imenik", "Forum", "Vrijeme",
			"Horoskop", "HR info", "Postani reporter" };
	private static final int[] NORMAL = { R.drawable.lmenu_btn_naslovnica_normal,
			R.drawable.lmenu_btn_telefonskiim_normal, R.drawable.lmenu_btn_forum_normal,
			R.drawable.lmenu_btn_vrijeme_normal, R.drawable.lmenu_btn_horoskop_normal,
			R.drawable.lmenu_btn_hrinfo_normal, R.drawable.lmenu_btn_postanirep_normal };
	private static final int[] PRESSED = { R.drawable.lmenu_btn_naslovnica_pressed,
			R.drawable.lmenu_btn_telefonskiim_pressed, R.drawable.lmenu_btn_forum_pressed,
			R.drawable.lmenu_btn_vrijeme_pressed, R.drawable.lmenu_btn_horoskop_pressed,
			R.drawable.lmenu_btn_hrinfo_pressed, R.drawable.lmenu_btn_postanirep_pressed };

	private final Activity activity;
	private final int layoutResourceId;

	public LeftMenuAdapter(Context context, Activity activity, int layoutResourceId, LeftMenuItem[] data) {
		super(context, layoutResourceId, data);
		this.activity = activity;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text and icon are reset; the row layout's root
		// must be a TextView or the cast fails.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layoutResourceId, parent, false));
		row.setText(WORDS[position]);
		// For example, with item 1 selected, position 1 draws lmenu_btn_telefonskiim_pressed and
		// position 2 draws lmenu_btn_forum_normal.
		int art = getItem(position).selected ? PRESSED[position] : NORMAL[position];
		row.setCompoundDrawablesWithIntrinsicBounds(art, 0, 0, 0);
		return row;
	}
}
