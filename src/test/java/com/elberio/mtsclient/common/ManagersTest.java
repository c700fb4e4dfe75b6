/*
 * Robolectric tests for the small state managers. They cover ResumeManager's saved server with its
 * expiry and invalid flags, LatimeManager's per-uuid late record, and the state-to-stage ranges of
 * ExamStageManager. They also check the Wi-Fi log line that NetworkConnection writes on
 * connectivity broadcasts.
 */
package com.elberio.mtsclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void resumeManagerResumesWithinTheTimeoutUnlessInvalid() {
		// Two instances share the same preferences: one writes with set, and the other sees the
		// stored values only after get.
		ResumeManager saved = new ResumeManager(context);
		ResumeManager read = new ResumeManager(context);
		read.get();
		assertFalse(read.isResume());

		saved.setServerIp("127.0.0.1");
		saved.setServerPort(9020);
		saved.set();
		read.get();
		assertTrue(read.isResume());
		assertEquals("127.0.0.1", read.getServerIP());
		assertEquals(9020, read.getServerPort());

		// Backdates the saved time to 3601 seconds ago, just past an hour, after which get reports
		// no resume and clears the server IP.
		context.getSharedPreferences("MTSClient", 0).edit()
				.putLong("collapse_key", System.currentTimeMillis() - 3601 * 1000).commit();
		read.get();
		assertFalse(read.isResume());
		assertNull(read.getServerIP());

		// set also refreshes the saved time, so here only the invalid flag can block resume.
		saved.set();
		saved.setInvalidOfTrue();
		read.get();
		assertTrue(read.isInvalid());
		assertFalse(read.isResume());
		saved.setInvalidOfFalse();
		read.get();
		assertTrue(read.isResume());

		// The support flag starts false, and setSupport stores true.
		assertFalse(read.getSupport());
		read.setSupport();
		assertTrue(read.getSupport());
	}

	@Test
	public void latimeManagerKeepsTheLateRecordOfOneUuid() {
		LatimeManager late = new LatimeManager(context);
		assertFalse(late.isLitime("u1"));
		assertEquals(0, late.getReduceTime());
		late.setLitime("u1", "s2", 300);
		assertTrue(late.isLitime("u1"));
		assertFalse(late.isLitime("u2"));
		assertEquals("s2", late.getSectionID());
		assertEquals(300, late.getReduceTime());

		assertFalse(late.getBoxLitime());
		late.setBoxLitime();
		assertTrue(late.getBoxLitime());
		// A record for another uuid resets the box flag.
		late.setLitime("u2", "s3", 60);
		assertFalse(late.getBoxLitime());
	}

	@Test
	public void examStageFollowsTheStateRanges() {
		// Boundary pairs: below 100 is finish, 100–149 is wait, 150–199 is ready, 200–299 is
		// official, and 300 is finish again.
		int[] states = {99, 100, 149, 150, 199, 200, 299, 300};
		ExamStage[] stages = {ExamStage.finish, ExamStage.wait, ExamStage.wait, ExamStage.ready, ExamStage.ready,
				ExamStage.official, ExamStage.official, ExamStage.finish};
		for (int i = 0; i < states.length; i++) {
			assertEquals("state " + states[i], stages[i], ExamStageManager.getExamStage(states[i]));
		}
	}

	@Test
	public void networkConnectionLogsTheWifiStateOnConnectivityChange() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null stands for a device without Wi-Fi, where there is no Wi-Fi NetworkInfo at all
		Boolean[] connected = {true, false, null};
		for (Boolean on : connected) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on == null ? null : ShadowNetworkInfo.newInstance(
					on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
			context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Runs the main looper so the broadcast reaches its receiver before the log is read.
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NetworkConnection");
			// Only TRUE expects the success message; both a disconnected and a missing Wi-Fi give
			// the failure message.
			assertEquals(on == Boolean.TRUE ? "无线网络连接成功" : "无线网络连接失败", logs.get(logs.size() - 1).msg);
		}
	}
}
