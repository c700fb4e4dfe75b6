package com.elberio.offtestclient.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elberio.mtsclient.utils.FileUrl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app with Robolectric as the Android host, as the launcher does, and prints the page
 * that the web view ends on: mvn -q test -Dtest=AppStart (the test command leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Launches MainActivity and runs the main thread until the unpacked package page is loaded. */
	public static ActivityController<MainActivity> launch() throws InterruptedException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through create, start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		long end = System.currentTimeMillis() + 30000;
		// Runs the main looper in 50 ms steps and gives background threads time to work. It stops
		// once the web view has loaded the package page or 30 s have passed. On timeout it returns
		// anyway, so callers must check the page themselves.
		while (!FileUrl.getLoadUrl().equals(lastUrl(controller.get())) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		return controller;
	}

	static String lastUrl(MainActivity activity) {
		return shadowOf(activity.webview).getLastLoadedUrl();
	}

	@Test
	public void start() throws InterruptedException {
		System.out.println("page: " + lastUrl(launch().get()));
	}
}
