/*
 * Base of the screen tests: each test starts a HospitalServer on port 8088 and drives real
 * activities under Robolectric. Helpers open the screen a click started and hand results back, and
 * they call await after every action so that HTTP replies reach the main thread before the
 * assertions run.
 */
package com.wellebex.wfydyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.wfydyy.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.HospitalServer;

/** Runs the app's screens as Android joins them, against the server stand-in on the app's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final HospitalServer server = new HospitalServer();

	@Before
	public void startServer() throws Exception {
		server.start(8088);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static MainActivity start() {
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the screen that from opened last, marked as opened for a result when it was. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// Pops the next recorded start of from; Robolectric records a plain startActivity with
		// request code -1.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		ActivityController<T> c = Robolectric.buildActivity(
				(Class<T>) Class.forName(r.intent.getComponent().getClassName()), r.intent);
		if (r.requestCode >= 0) {
			// Setting the caller makes getCallingActivity non-null, so
			// PatientListReturnActivity.pick returns a result instead of opening the detail
			// screen.
			shadowOf(c.get()).setCallingActivity(from.getComponentName());
		}
		T a = c.setup().get();
		await();
		return a;
	}

	protected static <T extends Activity> T open(Activity from, int id) throws Exception {
		click(from, id);
		return next(from);
	}

	/** Hands the result of a finished screen back to the screen that opened it. */
	protected static void back(Activity from, Activity to) throws Exception {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		await();
	}

	/** Runs the main thread until no request is in flight. */
	protected static void await() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// While a ProgressDialog shows, the loop sleeps 10 ms and idles again, giving up after 500
		// rounds, about 5 seconds, so a stuck request cannot hang the test.
		for (int i = 0; i < 500 && d instanceof ProgressDialog && d.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		await();
	}

	/**
	 * Clicks a button of the newest dialog, which must be an AlertDialog, then waits.
	 */
	protected static void press(int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		await();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static ListView list(Activity a) {
		return a.findViewById(R.id.comlist);
	}

	protected static void tap(Activity a, int position) {
		shadowOf(list(a)).performItemClick(position);
	}

	protected static String row(Activity a, int position, int id) {
		// Builds a fresh row view from the adapter rather than reading the ListView's children, so
		// it works for any position.
		TextView v = list(a).getAdapter().getView(position, null, list(a)).findViewById(id);
		return v.getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
