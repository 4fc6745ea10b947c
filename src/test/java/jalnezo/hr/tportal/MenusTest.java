/*
 * Exercises both drawers through their list views on WebActivity and ReportActivity: left rows
 * load portal pages and mark themselves or open the report form, right rows toggle night mode and
 * sounds, share, open the tutorial, and horizontal swipes open the drawers. Each test starts with
 * the tutorial marked as seen, and stored settings written by one activity are checked in
 * activities started later.
 */
package jalnezo.hr.tportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * The six portal pages in left menu order, so URLS[row - 1] is the page for list position row.
	 */
	private static final String[] URLS = { WebActivity.url1, WebActivity.url2, WebActivity.url3,
			WebActivity.url4, WebActivity.url5, WebActivity.url6 };

	@Before
	public void setUp() {
		// Without this the first start would send the activity to the tutorial instead of the
		// portal.
		TestSupport.notFirstStart();
	}

	/**
	 * Builds a row through the list's adapter so the position includes the header offset, then
	 * fires the item click; the returned view is the row as drawn before the click.
	 */
	private static View click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	private static ReportActivity report(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
	}

	private static float brightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void portalSectionRowsLoadAndMarkThemselvesAndReportRowOpensForm() {
		WebActivity activity = WebActivityTest.startWith(WebActivity.url1);
		ListView left = activity.leftDrawerList;
		// Eight positions: the header plus the seven adapter rows.
		assertEquals(8, left.getCount());
		for (int row = 1; row <= 6; row++) {
			click(left, row);
			// Each click must load its page and leave only adapter item row - 1 selected, for
			// example row 4 loads url4 and selects item 3.
			assertEquals(URLS[row - 1], shadowOf(activity.webWiew).getLastLoadedUrl());
			for (int i = 0; i < 7; i++) {
				assertEquals(i == row - 1, activity.leftAdapter.getItem(i).selected);
			}
		}
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(left, 7);
		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), form.getComponent().getClassName());
		// The form gets the page last loaded, which after the loop is url6.
		assertEquals(WebActivity.url6, form.getStringExtra("url"));
	}

	@Test
	public void markedRowShowsItsPressedArt() {
		WebActivity activity = WebActivityTest.startWith(WebActivity.url2);
		ListView left = activity.leftDrawerList;
		// Through the header-aware adapter, position 2 is item 1, the phone directory, which
		// starting on url2 marks.
		TextView marked = (TextView) left.getAdapter().getView(2, null, left);
		TextView other = (TextView) left.getAdapter().getView(3, null, left);
		assertEquals("Telefonski imenik", marked.getText().toString());
		assertEquals(R.drawable.lmenu_btn_telefonskiim_pressed,
				shadowOf(marked.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.drawable.lmenu_btn_forum_normal, shadowOf(other.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void reportFormSectionRowOpensPortalWithThatRowMarked() {
		ReportActivity form = report(WebActivity.url1);
		assertTrue("the form marks its own row", form.leftAdapter.getItem(6).selected);
		click(form.leftDrawerList, 4);
		Intent portal = shadowOf(form).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals(WebActivity.url4, portal.getStringExtra("url"));

		// Starting the portal from that intent checks that WebActivity reads both extras, loading
		// url4 and selecting item 3 from mark 4.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, portal).setup().get();
		assertEquals(WebActivity.url4, shadowOf(web.webWiew).getLastLoadedUrl());
		assertTrue(web.leftAdapter.getItem(3).selected);
	}

	@Test
	public void nightModeDimsNowAndLaterAndOffRestoresSystemBrightness() {
		WebActivity activity = WebActivityTest.startWith(WebActivity.url1);
		ListView right = activity.rightDrawerList;
		// The row was built before the click, so its toggle shows night mode still off; a freshly
		// built row shows it on.
		assertFalse(((ToggleButton) click(right, 1).findViewById(R.id.togglebutton1)).isChecked());
		assertEquals(0.1f, brightness(activity), 0.001f);
		assertEquals("0.1", TestSupport.prefs().getString("tportal.brightness", ""));
		ToggleButton toggle = (ToggleButton) right.getAdapter().getView(1, null, right).findViewById(R.id.togglebutton1);
		assertTrue(toggle.isChecked());

		// Report, portal and tutorial activities started later each apply the stored 0.1
		// brightness themselves.
		assertEquals(0.1f, brightness(report(WebActivity.url1)), 0.001f);
		assertEquals(0.1f, brightness(WebActivityTest.startWith(WebActivity.url1)), 0.001f);
		Intent tutorial = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
		assertEquals(0.1f, brightness(Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get()), 0.001f);

		click(right, 1);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(activity), 0.001f);
		assertEquals("", TestSupport.prefs().getString("tportal.brightness", ""));
		// Once the preference is empty again, a newly started portal keeps the system brightness.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				brightness(WebActivityTest.startWith(WebActivity.url1)), 0.001f);
	}

	@Test
	public void soundsToggleSilencesButtonAndMenuSounds() {
		// Starts recording before the form is built, so every player the app makes in this test is
		// counted.
		List<ShadowMediaPlayer> played = TestSupport.recordSounds();
		ReportActivity form = report(WebActivity.url1);
		View send = form.findViewById(R.id.buttonPosalji);
		send.performClick();
		form.myDawerLayout.openDrawer(Gravity.LEFT);
		TestSupport.settle(form.myDawerLayout);
		// With the sound preference unset, neither the send button nor opening a drawer plays
		// anything.
		assertTrue("never set: silent", played.isEmpty());
		form.myDawerLayout.closeDrawers();
		TestSupport.settle(form.myDawerLayout);

		// Position 2 is the sounds row; from unset the first click stores "on".
		click(form.rightDrawerList, 2);
		assertEquals("on", TestSupport.prefs().getString("tportal.sound", ""));
		ToggleButton toggle = (ToggleButton) form.rightDrawerList.getAdapter()
				.getView(2, null, form.rightDrawerList).findViewById(R.id.togglebutton1);
		assertTrue(toggle.isChecked());
		// The button sound plays even though the form is empty, so it comes before the form's
		// checks.
		send.performClick();
		assertEquals(1, played.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
		form.myDawerLayout.openDrawer(Gravity.LEFT);
		TestSupport.settle(form.myDawerLayout);
		// Opening the left drawer adds the menu sound as a second player.
		assertEquals(2, played.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get(1).getState());

		click(form.rightDrawerList, 2);
		assertEquals("off", TestSupport.prefs().getString("tportal.sound", ""));
		send.performClick();
		// After the second click stores "off", the count stays at two.
		assertEquals(2, played.size());
	}

	@Test
	public void shareAndTutorialRowsStartTheirIntents() {
		WebActivity activity = WebActivityTest.startWith(WebActivity.url3);
		click(activity.rightDrawerList, 3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the plain text send intent, which carries the page shown.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(WebActivity.url3, share.getStringExtra(Intent.EXTRA_TEXT));

		click(activity.rightDrawerList, 4);
		Intent tutorial = shadowOf(activity).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("1", tutorial.getStringExtra("tutorial"));
		assertEquals(WebActivity.url3, tutorial.getStringExtra("url"));
		// From the portal the tutorial gets no caller extra; from the report form it gets
		// reportActivity and the form's own url.
		assertFalse(tutorial.hasExtra("caller"));

		ReportActivity form = report(WebActivity.url5);
		click(form.rightDrawerList, 4);
		tutorial = shadowOf(form).getNextStartedActivity();
		assertEquals(WebActivity.url5, tutorial.getStringExtra("url"));
		assertEquals("reportActivity", tutorial.getStringExtra("caller"));
	}

	@Test
	public void swipesOpenDrawersWhichLockEachOther() {
		WebActivity activity = WebActivityTest.startWith(WebActivity.url1);
		DrawerLayout drawer = activity.myDawerLayout;
		// A 40-pixel movement opens nothing.
		TestSupport.swipe(activity.webWiew, 300, 340);
		TestSupport.settle(drawer);
		assertFalse("a short movement opens nothing", drawer.isDrawerOpen(Gravity.LEFT) || drawer.isDrawerOpen(Gravity.RIGHT));

		// A 580-pixel movement to the right over a tenth of a second opens the left drawer.
		TestSupport.swipe(activity.webWiew, 20, 600);
		TestSupport.settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// While one drawer is open the other is locked closed, and closing unlocks it again.
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
		drawer.closeDrawers();
		TestSupport.settle(drawer);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));

		TestSupport.swipe(activity.webWiew, 600, 20);
		TestSupport.settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));

		ReportActivity form = report(WebActivity.url1);
		// The report form takes the same swipe on its own layout.
		TestSupport.swipe(form.findViewById(R.id.linearLayoutReport), 20, 600);
		TestSupport.settle(form.myDawerLayout);
		assertTrue(form.myDawerLayout.isDrawerOpen(Gravity.LEFT));
	}
}
