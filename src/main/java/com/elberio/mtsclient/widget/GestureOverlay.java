/*
 * Checks gestures drawn on the activity's overlay view against a library loaded from a raw
 * resource, and asks the activity to show its exit prompt when the best match scores at least 2.
 * loadGestures must run before any gesture arrives, because recognition reads the static library
 * it fills.
 */
package com.elberio.mtsclient.widget;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import com.elberio.ck3.R;
import com.elberio.offtestclient.ui.MainActivity;

import java.util.ArrayList;

public class GestureOverlay implements GestureOverlayView.OnGesturePerformedListener {
	static final String tag = "GestureOverlay";

	public interface IDebug {
		public void setdebug();
	}

	static GestureLibrary glib;
	GestureOverlayView gov;
	static final int score = 2;
	MainActivity activity;

	public void loadGestures(MainActivity activity) {
		glib = GestureLibraries.fromRawResource(activity, R.raw.mts);
		glib.load();
	}

	public void findViewById(MainActivity activity) {
		this.activity = activity;
		// Only an activity with no parent gets the listener attached.
		if (activity.getParent() == null) {
			gov = (GestureOverlayView) activity.findViewById(R.id.default_gov);
			gov.addOnGesturePerformedListener(this);
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> preds = glib.recognize(gesture);
		if (!preds.isEmpty()) {
			// Only the first prediction is checked, so weaker matches are ignored.
			Prediction pred = preds.get(0);
			if (pred.score >= score) {
				activity.showExit();
			}
		}
	}
}
