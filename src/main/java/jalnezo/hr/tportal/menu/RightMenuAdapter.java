/*
 * Builds the right drawer's rows from a fixed label and icon per adapter position, and for items
 * whose hasToggle is set reads the stored preference to set the toggle's checked state and art.
 * The adapter never writes preferences; the click listener changes them and invalidates the list,
 * so the next getView call shows the new state.
 */
package jalnezo.hr.tportal.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import jalnezo.hr.tportal.R;

/**
 * Draws the four rows of the right menu: night mode and sounds, each with a toggle showing the
 * stored state, then share and tutorial.
 */
public class RightMenuAdapter extends ArrayAdapter<RightMenuItem> {

	/**
	 * Parallel to ART and indexed by adapter position, which is one less than the click listener's
	 * position because the list has a header.
	 */
	private static final String[] WORDS = { "Noćni način", "Zvukovi", "Podijeli", "Upute" };
	private static final int[] ART = { R.drawable.rmenu_btn_nocni_normal, R.drawable.rmenu_btn_zvukovi_normal,
			R.drawable.rmenu_btn_podijeli_normal, R.drawable.rmenu_btn_upute_normal };

	private final Activity activity;
	private final int layoutResourceId;

	public RightMenuAdapter(Context context, Activity activity, int layoutResourceId, RightMenuItem[] data) {
		super(context, layoutResourceId, data);
		this.activity = activity;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup row = (ViewGroup) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layoutResourceId, parent, false));
		// The row layout must be a ViewGroup whose first child is the label TextView and which
		// holds a ToggleButton with id togglebutton1.
		TextView label = (TextView) row.getChildAt(0);
		label.setText(WORDS[position]);
		label.setCompoundDrawablesWithIntrinsicBounds(ART[position], 0, 0, 0);

		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.togglebutton1);
		// Every branch sets the toggle's visibility, because a recycled row may come from a row of
		// the other kind.
		if (getItem(position).hasToggle) {
			SharedPreferences settings = activity.getSharedPreferences("UserInfo", 0);
			boolean on;
			// Position 0 is night mode, whose stored value is empty while off and a brightness
			// while on; any other toggle row reads the sound setting.
			if (position == 0) {
				on = !settings.getString("tportal.brightness", "").equals("");
				toggle.setBackgroundResource(on ? R.drawable.rmenu_togglebtn_nocni_on : R.drawable.rmenu_togglebtn_nocni_off);
			} else {
				// Only the exact value "on" counts, so an unset or "off" preference leaves the
				// toggle unchecked.
				on = settings.getString("tportal.sound", "").equals("on");
				toggle.setBackgroundResource(on ? R.drawable.rmenu_togglebtn_zvukovi_on : R.drawable.rmenu_togglebtn_zvukovii_off);
			}
			toggle.setChecked(on);
			toggle.setVisibility(View.VISIBLE);
		} else {
			toggle.setVisibility(View.GONE);
		}
		return row;
	}
}
