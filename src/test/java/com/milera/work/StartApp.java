/*
 * Drives the app screen by screen. start opens a screen, prints it and settles it, then follows
 * the intent that screen started or the next requested tap. open, settle, tap and row are static,
 * so AppTest reuses the same launch and tap steps.
 */
package com.milera.work;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start, not a test (its name keeps it out of the test run): Robolectric is the phone.
 * It launches the manifest's MAIN/LAUNCHER activity with external storage mounted, prints what each
 * screen in front shows, runs the main looper through it, and taps the list positions given as
 * -Dtaps=0,1 in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		// Null if the manifest declares no launcher activity, in which case the loop never runs.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// An empty or absent taps property gives the scanner no ints, so the run stops at the
		// first screen that starts nothing by itself.
		Scanner taps = new Scanner(System.getProperty("taps", "")).useDelimiter(",");
		while (next != null) {
			Activity screen = open(next);
			print(screen);
			settle();
			next = shadowOf(screen).getNextStartedActivity();
			// Taps are used only when a screen did not move on alone, so a splash never consumes
			// one. A tap that starts nothing ends the loop.
			if (next == null && taps.hasNextInt()) {
				next = tap(screen, taps.nextInt());
			}
		}
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component name, so any explicitly addressed activity
		// can be opened. setup runs it through to resumed.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Waits for the AsyncTask queued so far, then runs the main looper's tasks and those they post. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this countdown runs only after
		// every task queued before it. If ten seconds pass without it, the run fails.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// idle runs the tasks that are due now; runToEndOfTasks then advances the clock through
		// delayed posts too.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	/** Taps a row of the screen's list and returns the intent that the tap started. */
	static Intent tap(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.lv);
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		return shadowOf(screen).getNextStartedActivity();
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, independent of what the list has
		// laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		print(screen.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String prefix) {
		// ListView is checked before ViewGroup because a ListView is also a ViewGroup. Its rows
		// are printed from the adapter, each prefixed with its index.
		if (view instanceof ListView) {
			for (int i = 0; i < ((ListView) view).getCount(); i++) {
				print(row((ListView) view, i), i + ": ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), prefix);
			}
		} else if (view instanceof TextView) {
			System.out.println(prefix + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			// An image prints the resource entry name of its id.
			System.out.println(prefix + "[image " + view.getResources().getResourceEntryName(view.getId()) + "]");
		}
	}
}
