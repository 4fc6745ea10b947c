/*
 * Drives the report form end to end: validation toasts, the mail intent it sends through a
 * chooser, the picture options popup, and photos taken from the gallery or the camera. A test
 * content provider registered under the media store authority answers the form's media lookups,
 * and its static pickedPath decides what a gallery query returns.
 */
package jalnezo.hr.tportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	/**
	 * Stands in for the device's media provider: Android 15 has it scan the camera's output file
	 * for apps that target below 30, and the gallery's content uri leads to the picked file.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Path returned by every query; null makes the gallery lookup yield no file.
		 */
		static String pickedPath;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns a single row whose only value is pickedPath, so the projection is expected
			// to ask for one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { pickedPath });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ReportActivity form;

	@Before
	public void setUp() {
		// Registered before the activity is built, so the form's first media lookup already
		// reaches it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
				.putExtra("url", WebActivity.url1);
		form = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
	}

	private void fill(String name, String desc) {
		((EditText) form.findViewById(R.id.editTextName)).setText(name);
		((EditText) form.findViewById(R.id.editTextDesc)).setText(desc);
	}

	private Intent send() {
		form.findViewById(R.id.buttonPosalji).performClick();
		// Every successful send goes through a chooser; the helper returns the wrapped mail
		// intent.
		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void writePhoto(File file) throws IOException {
		// Creates the parent folders first, since the camera output folder may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void emptyNameOrDescriptionGivesToastAndNoMail() {
		// A description of only spaces counts as empty, like an empty name.
		fill("Ana Horvat", "  ");
		form.findViewById(R.id.buttonPosalji).performClick();
		assertEquals("Obavezno je upisati ime, prezime i opis!", ShadowToast.getTextOfLatestToast());
		fill("", "Poplava u centru");
		form.findViewById(R.id.buttonPosalji).performClick();
		// Two failed sends give two toasts and start nothing.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void filledFormIsMailedToTheDesk() {
		fill("Ana Horvat", "Poplava u centru");
		Intent mail = send();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("desk@newsroom.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject is the fixed prefix plus the name, and the body is the description as typed.
		assertEquals("Postani reporter - Ana Horvat", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Poplava u centru", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tapOnPictureOpensOptionsMenu() {
		// Without a permanent menu key the options menu shows as a popup list, which the test can
		// read.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertNull(app.getLatestPopupWindow());
		form.findViewById(R.id.imageView1).performClick();
		ShadowLooper.idleMainLooper();
		ListPopupWindow menu = app.getLatestListPopupWindow();
		assertTrue(menu.isShowing());
		MenuItem first = (MenuItem) menu.getListView().getAdapter().getItem(0);
		assertEquals(R.id.action_gallery, first.getItemId());
		// The menu holds exactly two items, gallery first.
		assertEquals(2, menu.getListView().getAdapter().getCount());
	}

	@Test
	public void galleryPhotoIsShownAndAttachedToThisFormOnly() throws IOException {
		ImageView picture = (ImageView) form.findViewById(R.id.imageView1);
		Drawable placeholder = picture.getDrawable();
		assertTrue(shadowOf(form).clickMenuItem(R.id.action_gallery));
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writePhoto(photo);
		Uri content = Uri.parse("content://media/external/images/media/7");
		MediaProvider.pickedPath = photo.getPath();
		// The returned content uri is resolved through the test provider to the written photo,
		// which replaces the placeholder.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
		Drawable shown = picture.getDrawable();
		assertNotSame(placeholder, shown);

		// A lookup that yields no path shows the error toast, and a cancelled camera result leaves
		// the shown picture as it was.
		MediaProvider.pickedPath = null;
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
		assertEquals("Pogreška pri učitavanju slike.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(form).clickMenuItem(R.id.action_camera));
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertSame(shown, picture.getDrawable());

		fill("Ana Horvat", "Poplava u centru");
		// The gallery photo is attached as a file uri.
		assertEquals(Uri.fromFile(photo), send().getParcelableExtra(Intent.EXTRA_STREAM));

		// A new form without extras attaches nothing, so the photo belongs to the form instance
		// that picked it.
		form = Robolectric.buildActivity(ReportActivity.class).setup().get();
		fill("Ana Horvat", "Poplava u centru");
		assertNull("an earlier form's photo", send().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cameraPhotoIsShownAndAttached() throws IOException {
		ImageView picture = (ImageView) form.findViewById(R.id.imageView1);
		Drawable placeholder = picture.getDrawable();
		assertTrue(shadowOf(form).clickMenuItem(R.id.action_camera));
		IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture intent names its output file in advance under Pictures/tportal with an IMG_
		// prefix.
		assertTrue(output.getPath(), output.getPath().contains("/Pictures/tportal/IMG_"));

		writePhoto(new File(output.getPath()));
		// The camera result carries no data; the form reads the file it chose before starting the
		// capture.
		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertNotSame(placeholder, picture.getDrawable());

		fill("Ana Horvat", "Poplava u centru");
		assertEquals(output, send().getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
