/*
 * Plays a short asset sound, checking the stored sound preference on each call so that a change in
 * the menu takes effect at once. Each call makes its own MediaPlayer, which releases itself when
 * playback completes.
 */
package jalnezo.hr.tportal.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * Plays the button and menu sounds from assets while preference tportal.sound is "on".
 */
public class SoundUtil {

	private final Activity activity;

	public SoundUtil(Activity activity) {
		this.activity = activity;
	}

	public void playButtonSound() {
		play("tab_press.wav");
	}

	public void playOpenMenuSound() {
		play("menu_open.wav");
	}

	private void play(String asset) {
		String data = activity.getSharedPreferences("UserInfo", 0).getString("tportal.sound", "");
		// Anything other than "on", including an unset preference, keeps the call silent.
		if (!data.equals("on")) {
			return;
		}
		try {
			MediaPlayer m = new MediaPlayer();
			AssetFileDescriptor descriptor = activity.getAssets().openFd(asset);
			m.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// The descriptor is closed once the player has been given its file descriptor, offset
			// and length.
			descriptor.close();
			m.prepare();
			m.setVolume(1f, 1f);
			m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			m.start();
		} catch (Exception e) {
			// Any failure while opening or preparing the sound is shown as a long toast rather
			// than thrown to the caller.
			Toast.makeText(activity, "Exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
