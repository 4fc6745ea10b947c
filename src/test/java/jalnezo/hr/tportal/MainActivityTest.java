/*
 * Checks the start screen: the launcher intent must resolve to MainActivity, which shows its logo
 * and starts nothing until the main looper has run for one second, then opens WebActivity with the
 * splash flag and finishes. A second case checks that an intent with the exit extra only finishes
 * the activity.
 */
package jalnezo.hr.tportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsWelcomeThenOpensPortalAfterOneSecond() {
		// Resolving through the package manager checks the manifest's launcher entry, not just the
		// class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jalnezo.hr.tportal");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLogo).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// Advancing the looper by one second runs the delayed step that opens the portal.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("true", next.getStringExtra("showSplash"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitExtraOnlyCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("exit", "true");
		// Only create runs here; the activity finishes there before any layout is set, so the logo
		// view is absent and nothing is scheduled.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
		assertNull(activity.findViewById(R.id.imgLogo));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
