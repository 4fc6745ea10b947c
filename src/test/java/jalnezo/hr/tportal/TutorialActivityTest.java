/*
 * Builds TutorialActivity under Robolectric from an intent holding a page number, the url2
 * constant and optional flag extras. It then swipes the root layout or clicks the back button, and
 * reads the next intent the shadow recorded. Together the tests fix page order and wraparound, the
 * dead zone for short swipes, and how the caller and disableLeft flags change navigation.
 */
package jalnezo.hr.tportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	/**
	 * Each flag becomes an extra with the string value "true". setup() runs the activity through
	 * create, start and resume before it is returned.
	 */
	private static TutorialActivity page(String number, String... flags) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
				.putExtra("tutorial", number).putExtra("url", WebActivity.url2);
		for (String flag : flags) {
			intent.putExtra(flag, "true");
		}
		return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
	}

	/** Swipes the page and returns what it started, or null. */
	private static Intent swipe(TutorialActivity page, float fromX, float toX) {
		TestSupport.swipe(page.findViewById(R.id.relative_layout_tut), fromX, toX);
		// getNextStartedActivity removes the intent it returns, so each swipe on the same page
		// sees only what that swipe started.
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void swipesChangePagesAndWrapAround() {
		TutorialActivity first = page("1", "caller");
		assertEquals(R.drawable.tut1, shadowOf(first.findViewById(R.id.relative_layout_tut).getBackground()).getCreatedFromResId());
		// A leftward drag from 600 to 20 advances one page. The caller flag arrives on the next
		// page as reportActivity, not true.
		Intent next = swipe(first, 600, 20);
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("tutorial"));
		assertEquals(WebActivity.url2, next.getStringExtra("url"));
		assertEquals("reportActivity", next.getStringExtra("caller"));
		// A rightward drag from page 1 wraps back to page 3.
		assertEquals("3", swipe(first, 20, 600).getStringExtra("tutorial"));
		assertNull("a short movement changes nothing", swipe(first, 300, 340));

		// Without disableLeft, a leftward drag from page 3 wraps forward to page 1.
		assertEquals("1", swipe(page("3"), 600, 20).getStringExtra("tutorial"));
	}

	@Test
	public void firstStartHasNoBackButtonAndLeavesToPortalAfterLastPage() {
		// With disableLeft the back button is gone, and a rightward drag on page 1 starts nothing
		// instead of wrapping. The flag is passed on to page 2.
		TutorialActivity first = page("1", "disableLeft");
		assertEquals(View.GONE, first.findViewById(R.id.buttonBackTut).getVisibility());
		assertNull(swipe(first, 20, 600));
		Intent second = swipe(first, 600, 20);
		assertEquals("true", second.getStringExtra("disableLeft"));

		TutorialActivity last = page("3", "disableLeft");
		assertEquals("2", swipe(last, 20, 600).getStringExtra("tutorial"));
		// With disableLeft, a leftward drag on page 3 leaves for WebActivity with the same url and
		// finishes the tutorial.
		Intent portal = swipe(last, 600, 20);
		assertEquals(WebActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals(WebActivity.url2, portal.getStringExtra("url"));
		assertTrue(last.isFinishing());
	}

	@Test
	public void backButtonReturnsToReportFormOrPortal() {
		// With caller set, back leads to ReportActivity. Without it, back leads to WebActivity,
		// and unlike the last-page exit the tutorial keeps running.
		TutorialActivity fromForm = page("2", "caller");
		fromForm.findViewById(R.id.buttonBackTut).performClick();
		Intent back = shadowOf(fromForm).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(WebActivity.url2, back.getStringExtra("url"));

		TutorialActivity fromPortal = page("2");
		fromPortal.findViewById(R.id.buttonBackTut).performClick();
		back = shadowOf(fromPortal).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(WebActivity.url2, back.getStringExtra("url"));
		assertFalse(fromPortal.isFinishing());
	}
}
