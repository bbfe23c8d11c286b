/*
 * Runs the app end to end under Robolectric, with a fresh temporary folder used as external
 * storage. It checks how the splash screen installs the bundled library, how long it waits and how
 * it reports failure, then walks from the catalog list to a book. Each test begins in
 * mountStorage, which points FileUtils.PATH into the folder and mounts storage. The screen tests
 * reach their activities through StartApp's settle, open and tap helpers, so they read the real
 * database unzipped from the work raw resource.
 */
package com.milera.work;

import static com.milera.work.StartApp.open;
import static com.milera.work.StartApp.row;
import static com.milera.work.StartApp.settle;
import static com.milera.work.StartApp.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milera.work.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * A new folder per test, so no test sees a library that another test installed.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private File db;

	@Before
	public void mountStorage() {
		// Set before any activity is built, so every screen in the test works inside this test's
		// folder.
		FileUtils.PATH = storage.getRoot() + "/work";
		// Where the tests expect the installed database to appear.
		db = new File(FileUtils.PATH, "work.db");
		// Mounted by default; the no-storage test overrides this before it builds the splash.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the app as its launcher does and returns the screen that the splash opens. */
	private Activity start() throws Exception {
		// setupActivity takes the splash to resumed. settle then waits for queued background work
		// and runs delayed posts, so the splash has started its next screen.
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		settle();
		return open(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Builds a fresh row through the adapter, so the text is what the adapter writes for that
	 * position even if the list has not laid the row out.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void firstStartInstallsLibraryThenOpensMainAfterSplash() throws Exception {
		// Kept closed until after the early check. The blocker queued on the serial executor stops
		// any AsyncTask the splash queues from running, as on a slow device.
		CountDownLatch slowDevice = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slowDevice.await();
			} catch (InterruptedException e) {
			}
		});
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Both keys return true, meaning the splash consumes them while it waits.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		// Five seconds of main-looper time pass while the install is still blocked. No screen may
		// open yet, which shows the splash waits for the install and not only for a timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent early = shadowOf(splash).getNextStartedActivity();
		// Released before the assertion, so a failed check cannot leave the executor blocked
		// forever.
		slowDevice.countDown();
		assertNull("main opened before the library was installed", early);
		settle();
		assertEquals(WorkActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The bundled zip's first entry must be named work.db, and the installed file must match
		// it byte for byte. No work.zip may remain in the folder afterwards.
		ZipInputStream zip = new ZipInputStream(splash.getResources().openRawResource(R.raw.work));
		assertEquals("work.db", zip.getNextEntry().getName());
		assertArrayEquals(zip.readAllBytes(), Files.readAllBytes(db.toPath()));
		assertFalse(new File(FileUtils.PATH, "work.zip").exists());
	}

	@Test
	public void startKeepsAnExistingLibrary() throws Exception {
		db.getParentFile().mkdirs();
		// Marker content that no install would write, so an overwrite shows up in the last
		// assertion.
		Files.write(db.toPath(), "kept".getBytes());
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Just under three seconds: even with nothing to install, the splash must not open main
		// yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		settle();
		assertEquals(WorkActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("kept", new String(Files.readAllBytes(db.toPath())));
	}

	@Test
	public void failedInstallClosesWithANoticeInsteadOfOpeningMain() throws Exception {
		// A plain file sits at the folder's path, so the library folder cannot be created and the
		// install fails.
		Files.write(new File(FileUtils.PATH).toPath(), "a file where the folder goes".getBytes());
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		settle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(splash.getString(R.string.no_library), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startWithoutStorageShowsNoticeWhoseButtonCloses() {
		// Overrides the mounted state from mountStorage before the splash checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowAlertDialog shadow = shadowOf(notice);
		assertEquals(splash.getString(R.string.tip), shadow.getTitle());
		assertEquals(splash.getString(R.string.no_sd), shadow.getMessage());
		// The notice is not cancelable, so its positive button is the only way to dismiss it.
		assertFalse(shadow.isCancelable());
		Button sure = notice.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(splash.getString(R.string.btn_sure), sure.getText());
		sure.performClick();
		// Idles the looper so the work posted by the click runs before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainListsCatalogsAndATapOpensOne() throws Exception {
		Activity main = start();
		ListView list = main.findViewById(R.id.lv);
		String[] catalogs = main.getResources().getStringArray(R.array.catalogs);
		assertEquals(catalogs.length, list.getCount());
		// Row 1 shows the second array entry, and its tap carries type 2, the position plus one.
		assertEquals(catalogs[1], title(list, 1));
		Intent intent = tap(main, 1);
		assertEquals(CatalogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(catalogs[1], intent.getStringExtra("title"));
		assertEquals(2, intent.getIntExtra("type", 0));
	}

	@Test
	public void catalogListsItsBooksInQueryOrderAndATapOpensOne() throws Exception {
		Activity catalog = open(tap(start(), 1));
		ListView list = catalog.findViewById(R.id.lv);
		// Catalog type 2 holds two books, listed in the order the query returns them; in the
		// bundled database the second book has id 4.
		assertEquals(2, list.getCount());
		assertEquals("The Lost Key", title(list, 0));
		assertEquals("A Letter Home", title(list, 1));
		Intent intent = tap(catalog, 1);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("A Letter Home", intent.getStringExtra("title"));
		assertEquals(4, intent.getIntExtra("id", 0));
	}

	@Test
	public void catalogWithoutBooksShowsAnEmptyList() throws Exception {
		// Started only to install the library. Type 99 has no books, so the adapter gets the
		// null-list path and shows nothing.
		start();
		Activity catalog = Robolectric.buildActivity(CatalogActivity.class,
				new Intent().putExtra("title", "None").putExtra("type", 99)).setup().get();
		assertEquals(0, ((ListView) catalog.findViewById(R.id.lv)).getCount());
	}

	@Test
	public void bookShowsItsTitleInBlueThenItsContent() throws Exception {
		// Opens the catalog at position 2, then that catalog's first book.
		Activity detail = open(tap(open(tap(start(), 2)), 0));
		Spanned text = (Spanned) ((TextView) detail.findViewById(R.id.tv_content)).getText();
		assertEquals("On Walking\n\nA slow walk clears the head better than any plan."
				+ " The feet keep time while the thoughts find their own order.", text.toString());
		// There must be exactly one blue span, covering only the title from 0 to its length and
		// not the blank line or the content.
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(Color.BLUE, spans[0].getForegroundColor());
		assertEquals(0, text.getSpanStart(spans[0]));
		assertEquals("On Walking".length(), text.getSpanEnd(spans[0]));
	}
}
