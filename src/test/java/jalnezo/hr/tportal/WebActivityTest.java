/*
 * Exercises WebActivity under Robolectric: each test starts it, then checks its WebView shadow,
 * its left list adapter, its dialogs and the intents it records. The tests cover which url loads
 * and which list row is marked, and how links, touches, keys and full-screen video are handled.
 * They also cover load errors, the one-time tutorial and the offline retry-or-exit dialog. Dialog
 * buttons are pressed through click, which drains the main looper so work the handlers post has
 * run before the assertions.
 */
package jalnezo.hr.tportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Before
	public void setUp() {
		TestSupport.notFirstStart();
	}

	/**
	 * A null intent means no url extra, which the first test shows loads url1. setup() runs
	 * create, start and resume, so callers see the activity after its first load.
	 */
	static ActivityController<WebActivity> start(Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		}
		return Robolectric.buildActivity(WebActivity.class, intent).setup();
	}

	static WebActivity startWith(String url) {
		return start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).get();
	}

	private static ShadowWebView web(WebActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView));
	}

	/**
	 * Index i holds the selected flag of adapter row i, which is mark value i plus one: mark 5
	 * selects index 4.
	 */
	private static boolean[] marks(WebActivity activity) {
		boolean[] marks = new boolean[activity.leftAdapter.getCount()];
		for (int i = 0; i < marks.length; i++) {
			marks[i] = activity.leftAdapter.getItem(i).selected;
		}
		return marks;
	}

	/**
	 * Presses a button on the newest dialog, then idles the main looper so anything the click
	 * posted has run.
	 */
	private static void click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String latestDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void loadsHomepageOrTheUrlExtraAndMarksItsRow() {
		WebActivity home = start(null).get();
		assertEquals(WebActivity.url1, web(home).getLastLoadedUrl());
		assertTrue(marks(home)[0]);

		WebActivity forum = startWith(WebActivity.url3);
		assertEquals(WebActivity.url3, web(forum).getLastLoadedUrl());
		assertTrue(marks(forum)[2]);
		assertFalse(marks(forum)[0]);

		// A mark extra overrides the row found from the url: mark 5 selects row 4, although url3
		// alone selected row 2.
		Intent marked = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", WebActivity.url3).putExtra("mark", 5);
		boolean[] rows = marks(start(marked).get());
		assertTrue(rows[4]);
		assertFalse(rows[2]);
	}

	@Test
	public void progressBarShowsWhilePageLoads() {
		WebActivity activity = start(null).get();
		WebView webView = activity.webWiew;
		WebViewClient client = web(activity).getWebViewClient();
		// The client callbacks are called directly, so only the progress view toggling is checked,
		// not a real load.
		client.onPageStarted(webView, WebActivity.url2, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		client.onPageFinished(webView, WebActivity.url2);
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void mailtoOpensChooserAndOtherLinksLoadInPlace() {
		WebActivity activity = start(null).get();
		WebViewClient client = web(activity).getWebViewClient();

		// A mailto link is taken over: its percent-encoded subject and body arrive decoded as
		// EXTRA_SUBJECT and EXTRA_TEXT of a mail intent wrapped in a chooser.
		assertTrue(client.shouldOverrideUrlLoading(activity.webWiew,
				"mailto:desk@newsroom.example?subject=Vijest%20dana&body=Pogledaj"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Vijest dana", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Pogledaj", mail.getStringExtra(Intent.EXTRA_TEXT));

		// Any other link also returns true, but loads in the same WebView and starts no activity.
		assertTrue(client.shouldOverrideUrlLoading(activity.webWiew, "http://m.tportal.hr/vijesti"));
		assertEquals("http://m.tportal.hr/vijesti", web(activity).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void touchShowsRefreshAndTopButtonsWhichWork() {
		WebActivity activity = start(null).get();
		View refresh = activity.findViewById(R.id.buttonRefresh);
		View top = activity.findViewById(R.id.buttonScroll);
		assertEquals(View.GONE, refresh.getVisibility());

		// A drag from 100 to 110 on the WebView is enough to show both buttons.
		TestSupport.swipe(activity.webWiew, 100, 110);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());
		assertNull(refresh.getAnimation());
		// Two seconds of looper time run the delayed hide, which attaches a fade animation to the
		// refresh button.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNotNull("buttons fade 2 s later", refresh.getAnimation());

		// With url5 pushed into the shadow's history, refresh is expected to load url5.
		web(activity).pushEntryToHistory(WebActivity.url5);
		refresh.performClick();
		assertEquals(WebActivity.url5, web(activity).getLastLoadedUrl());

		activity.webWiew.scrollTo(0, 800);
		top.performClick();
		// Scroll-to-top is given 500 ms of looper time to reach 0.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, activity.webWiew.getScrollY());
	}

	@Test
	public void backGoesBackInHistoryElseAsksBeforeExit() {
		WebActivity activity = start(null).get();
		// When the WebView can go back, back calls goBack once, returns false and shows no dialog.
		// Only when there is no history does back return true and ask.
		web(activity).setCanGoBack(true);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web(activity).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		web(activity).setCanGoBack(false);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Izlaz", latestDialogTitle());
		// Negative dismisses and starts nothing. Positive sends MainActivity an exit extra of
		// "true".
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(DialogInterface.BUTTON_POSITIVE);
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals("true", exit.getStringExtra("exit"));
	}

	@Test
	public void volumeKeysAdjustMusicVolume() {
		WebActivity activity = start(null).get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5, so one step down and one step up both stay in range.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(before - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void fullScreenVideoShowsInContainerUntilBack() {
		WebActivity activity = start(null).get();
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.customViewContainer);
		WebChromeClient chrome = web(activity).getWebChromeClient();
		View video = new View(activity);
		// The one-element array lets the lambda record that the custom view callback ran.
		boolean[] hidden = { false };
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertSame(video, container.getChildAt(0));
		assertEquals(View.GONE, activity.webWiew.getVisibility());
		assertNotNull(chrome.getVideoLoadingProgressView().findViewById(R.id.progress_indicator));

		// Back during video ends the custom view: the callback runs, the container empties and
		// hides, and the WebView shows again, all without the exit dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(hidden[0]);
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(0, container.getChildCount());
		assertEquals(View.VISIBLE, activity.webWiew.getVisibility());
		assertNull("back left the video without asking", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loadErrorOffersRetryAndHome() {
		WebActivity activity = startWith(WebActivity.url4);
		WebViewClient client = web(activity).getWebViewClient();
		// Positive retries the failing url passed in, url6. Negative reloads the url the activity
		// started with, url4.
		client.onReceivedError(activity.webWiew, WebViewClient.ERROR_HOST_LOOKUP, "no host", WebActivity.url6);
		assertEquals("Upozorenje", latestDialogTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(WebActivity.url6, web(activity).getLastLoadedUrl());

		client.onReceivedError(activity.webWiew, WebViewClient.ERROR_HOST_LOOKUP, "no host", WebActivity.url6);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(WebActivity.url4, web(activity).getLastLoadedUrl());
	}

	@Test
	public void firstStartEverOpensTutorialOnce() {
		// Clearing the preferences undoes setUp, so this start counts as the first and opens the
		// tutorial with disableLeft and the loaded url. A second start opens nothing.
		TestSupport.prefs().edit().clear().commit();
		WebActivity first = start(null).get();
		Intent tutorial = shadowOf(first).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("true", tutorial.getStringExtra("disableLeft"));
		assertEquals(WebActivity.url1, tutorial.getStringExtra("url"));

		assertNull(shadowOf(start(null).get()).getNextStartedActivity());
	}

	@Test
	public void onReturnMarksRowOfPageShown() {
		ActivityController<WebActivity> controller = start(null);
		WebActivity activity = controller.get();
		activity.webWiew.loadUrl(WebActivity.url5);
		// Cycling through stop and restart re-marks the list from the page now shown: row 4 on,
		// row 0 off.
		controller.pause().stop().restart().start().resume();
		boolean[] rows = marks(activity);
		assertTrue(rows[4]);
		assertFalse(rows[0]);
	}

	@Test
	public void noConnectionAsksToRetryOrExit() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is kept so it can be restored partway through.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		WebActivity activity = start(null).get();
		// While offline the activity creates no WebView and shows a dialog instead.
		assertNull(activity.webWiew);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upozorenje", latestDialogTitle());

		// Retry while still offline shows a fresh dialog. Once the network is back, retry builds
		// the WebView and adapter and loads url1.
		click(DialogInterface.BUTTON_POSITIVE);
		assertNull("still offline", activity.webWiew);
		assertNotSame("asked again", first, ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(cm).setActiveNetworkInfo(online);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(WebActivity.url1, web(activity).getLastLoadedUrl());
		assertNotNull(activity.leftAdapter);

		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<WebActivity> offline = start(null);
		// Cycling through restart while offline leads to a dialog whose negative button sends the
		// exit intent to MainActivity.
		offline.pause().stop().restart().start().resume();
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent exit = shadowOf(offline.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals("true", exit.getStringExtra("exit"));
	}
}
