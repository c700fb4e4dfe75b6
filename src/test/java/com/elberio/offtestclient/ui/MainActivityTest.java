/*
 * Drives MainActivity under Robolectric, launching it through AppStart.launch in every test and
 * checking what it did. The tests read the pages its web view loaded from the MyWebView log tag or
 * AppStart.lastUrl, and check the folders it made on disk. They check how the "stretch" preference
 * sizes the page and how the scroll view reacts when the display shrinks. They also cover the exit
 * gesture and its dialog, and what pause and resume send to the page. drawExitGesture is shared by
 * the exit test and feeds the gesture overlay a full touch sequence before idling the main looper.
 */
package com.elberio.offtestclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.ck3.R;
import com.elberio.mtsclient.mode.DeviceInfo;
import com.elberio.mtsclient.utils.AndroidUtils;
import com.elberio.mtsclient.utils.FileUtils;
import com.elberio.mtsclient.widget.AlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsInitPageThenUnpackedPackageAndMakesFolders() throws Exception {
		MainActivity activity = AppStart.launch().get();
		// The log collects every loadurl in order, so index 0 is the first page shown before the
		// package is unpacked.
		List<String> loads = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyWebView")) {
			loads.add(item.msg);
		}
		assertEquals("loadurl file:///android_asset/init.html", loads.get(0));
		// The last URL loaded must be the unpacked index.html, so the init page has already been
		// replaced.
		assertEquals("file://" + FileUtils.PACKAGE_URL + "/index.html", AppStart.lastUrl(activity));
		// File pages must not get universal access from file URLs.
		assertFalse(activity.webview.getSettings().getAllowUniversalAccessFromFileURLs());
		assertTrue(new File(FileUtils.PACKAGE_URL, "index.html").isFile());
		assertTrue(new File(FileUtils.ANSWER_URL).isDirectory());
	}

	@Test
	public void stretchSettingSizesPageVideoAndScrollViews() throws Exception {
		String[] modes = {"fill", "none", "uniform"};
		for (String mode : modes) {
			// commit() writes the preference synchronously, so the activity launched next reads
			// this mode.
			RuntimeEnvironment.getApplication().getSharedPreferences("MTSClient", 0).edit()
					.putString("stretch", mode).commit();
			MainActivity activity = AppStart.launch().get();
			int w = activity.content.getWidth(), h = activity.content.getHeight();
			// For "fill" the expected size stays equal to the content area.
			int ew = w, eh = h;
			if (mode.equals("none")) {
				// For "none" the page keeps its design size of 1024x768 dp, whatever the screen.
				ew = AndroidUtils.dip2px(activity, 1024);
				eh = AndroidUtils.dip2px(activity, 768);
			} else if (mode.equals("uniform")) {
				// For "uniform" the page is scaled to the content height and keeps its 4:3 ratio;
				// with h = 600, 600/768 = 0.78125, which gives 800x600.
				ew = (int) (1024 * (h / 768.0));
				eh = (int) (768 * (h / 768.0));
			}
			for (ViewGroup.LayoutParams p : new ViewGroup.LayoutParams[] {activity.webview.getLayoutParams(),
					activity.videoview.getLayoutParams(), activity.scrollView.getLayoutParams()}) {
				assertEquals(mode, ew, p.width);
				assertEquals(mode, eh, p.height);
			}
			// The zoom is the page height in dp over 768; in "fill" mode it stays at 1.
			float zoom = mode.equals("fill") ? 1 : AndroidUtils.px2dip(activity, eh) / 768f;
			assertEquals(mode, zoom, DeviceInfo.getInstance().getZoom(), 0.0001);
		}
	}

	@Test
	public void keyboardOverAThirdScrollsTheLastTouchToMidView() throws Exception {
		MainActivity activity = AppStart.launch().get();
		int screen = activity.content.getRootView().getHeight();
		long t = SystemClock.uptimeMillis();
		// The touch at y = 300 becomes the position the activity scrolls back into view once the
		// keyboard opens.
		activity.webview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		activity.webview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
		// The page is as tall as the screen (Robolectric's web view has no content to size it).
		ReflectionHelpers.setField(View.class, activity.webview, "mBottom", screen);
		// A keyboard over a quarter of the screen leaves the page where it is.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screen * 3 / 4);
		// Shrinking the display and the scroll view together stands in for a keyboard taking a
		// quarter of the screen.
		activity.scrollView.layout(0, 0, activity.scrollView.getWidth(), screen * 3 / 4);
		// The global layout callback is fired by hand because nothing triggers a layout pass in
		// the test.
		activity.content.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(0, activity.scrollView.getScrollY());
		// Over half: the visible frame and the scroll view shrink, and the touch moves mid-view.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screen / 2);
		activity.scrollView.layout(0, 0, activity.scrollView.getWidth(), screen / 2);
		activity.content.getViewTreeObserver().dispatchOnGlobalLayout();
		// The touch is moved to the middle of the remaining half; with a screen of 800 the middle
		// is at 200, so the scroll is 300 - 200 = 100.
		assertEquals(300 - screen / 4, activity.scrollView.getScrollY());
	}

	/** Draws the exit gesture (a Z) on the page and lets the overlay finish. */
	static void drawExitGesture(MainActivity activity) {
		GestureOverlayView gov = (GestureOverlayView) activity.findViewById(R.id.default_gov);
		// The three strokes between these four corners form the Z: across the top, diagonally
		// down-left, then across the bottom.
		float[][] corners = {{100, 100}, {400, 100}, {100, 400}, {400, 400}};
		long t = SystemClock.uptimeMillis();
		gov.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int c = 0; c < 3; c++) {
			for (int i = 1; i <= 30; i++) {
				// Each stroke is split into 30 moves, 10 ms apart, so the overlay sees a drawn
				// path rather than a jump.
				float x = corners[c][0] + (corners[c + 1][0] - corners[c][0]) * i / 30f;
				// a hand never draws the stored Z exactly
				float y = corners[c][1] + (corners[c + 1][1] - corners[c][1]) * i / 30f + i % 3 * 4;
				// The event time is advanced before it is used, so every move is 10 ms later than
				// the one before.
				gov.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		gov.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 400, 400, 0));
		// Idling two seconds of main-looper time lets the tasks the overlay posted after the
		// stroke run, so any resulting dialog is showing when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void exitGestureOpensDialogWhoseButtonsLeaveOrStay() throws Exception {
		ActivityController<MainActivity> controller = AppStart.launch();
		MainActivity activity = controller.get();
		// Back must not leave the app; only the gesture and its dialog can end it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		drawExitGesture(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog);
		// The alert_qx button dismisses the dialog, and the activity and process both stay alive.
		dialog.findViewById(R.id.alert_qx).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		drawExitGesture(activity);
		// A second gesture opens a new dialog; its alert_qd button finishes the activity and kills
		// the process.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_qd).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pauseAndResumeTellThePage() throws Exception {
		ActivityController<MainActivity> controller = AppStart.launch();
		controller.pause();
		// Pausing the activity loads this script so the page can react; resuming loads the reload
		// script.
		assertEquals("javascript:MTS.util.gotoPause();", AppStart.lastUrl(controller.get()));
		controller.resume();
		assertEquals("javascript:MTS.util.reloadWindow();", AppStart.lastUrl(controller.get()));
	}
}
