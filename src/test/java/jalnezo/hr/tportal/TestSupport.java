package jalnezo.hr.tportal;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the screen tests share: the stored settings, a finger on a view, drawers and sounds. */
final class TestSupport {

	private TestSupport() {
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
	}

	/** Marks the tutorial as seen, as every start after the first one finds it. */
	static void notFirstStart() {
		prefs().edit().putString("tportal.firstStart", "no").commit();
	}

	/** A horizontal finger movement from fromX to toX over a tenth of a second. */
	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 440, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 440, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 440, 0));
	}

	/** Lets a drawer finish opening or closing, so that its listener has run. */
	static void settle(DrawerLayout drawer) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawer.computeScroll();
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Collects every media player that the app creates from now on. */
	static List<ShadowMediaPlayer> recordSounds() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}
}
