/*
 * Exercises each command of the "atamts" bridge the way the page would, and checks the JSON
 * callback that comes back. Every test sends commands through Page.call, which invokes the bridge
 * with callback "cb", idles the main looper and returns the web view's last URL. Page.json and
 * Page.answer parse and build those callback URLs. Some tests also check side effects on the
 * activity: the video view, the saved candidate, the answer folder and the process.
 */
package com.elberio.offtestclient.ui;

import static com.elberio.offtestclient.ui.Page.answer;
import static com.elberio.offtestclient.ui.Page.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.elberio.mtsclient.common.JavaScriptInterface;
import com.elberio.mtsclient.utils.DeleteFolder;
import com.elberio.mtsclient.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
	Page page;

	@Before
	public void start() throws Exception {
		// Each test gets a freshly launched activity, so state such as the signed-in candidate
		// does not carry over.
		page = new Page(AppStart.launch().get());
	}

	@Test
	public void deviceInfoAndTestStatusAnswerFromTheDevice() throws Exception {
		JSONObject info = json(page.call("getDeviceInfo", ""));
		JSONObject data = info.getJSONObject("data");
		assertEquals(1, info.getInt("success"));
		assertEquals("Android", data.getString("os"));
		assertEquals(Build.VERSION.RELEASE, data.getString("osversion"));
		assertEquals("1.0", data.getString("version"));
		// The key "userAgnet" is read as the bridge writes it.
		assertFalse(data.getString("userAgnet").isEmpty());
		JSONObject display = info.getJSONArray("displays").getJSONObject(0);
		assertTrue(display.getBoolean("primary"));
		assertTrue(display.getInt("width") > 0 && display.getInt("height") > 0);

		// getTestStatus returns only success, with no data.
		assertEquals(answer("getTestStatus", "{\"success\":1}"), page.call("getTestStatus", ""));
	}

	@Test
	public void videoPlaysPausesStopsAndHidesWhenDone() throws Exception {
		ShadowVideoView video = shadowOf(page.activity.videoview);
		assertEquals(answer("playVideo", "{\"success\":1}"),
				page.call("playVideo", "{\"type\":1,\"guid\":\"item1\",\"file\":\"v1.mp4\"}"));
		// A type 1 video is looked up by its guid under the package's items folder.
		assertEquals(FileUtils.PACKAGE_URL + "/items/item1/v1.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, page.activity.videoview.getVisibility());
		// Firing the completion listener by hand stands in for the end of playback, which hides
		// the view.
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals(View.GONE, page.activity.videoview.getVisibility());

		// A type 16 call without a guid only starts the video for the pause and stop commands that
		// follow.
		page.call("playVideo", "{\"type\":16,\"file\":\"v2.mp4\"}");
		assertEquals(answer("pauseVideo", "{\"success\":1}"), page.call("pauseVideo", ""));
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(answer("stopVideo", "{\"success\":1}"), page.call("stopVideo", ""));
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertEquals(View.GONE, page.activity.videoview.getVisibility());
	}

	@Test
	public void signinKeepsCandidateUntilMarkedIncorrect() throws Exception {
		String ok = "{\"success\":1}";
		// success 0 means no candidate is stored yet.
		assertEquals(0, json(page.call("getCandidateInfo", "")).getInt("success"));
		assertEquals(answer("signin", ok), page.call("signin", "{\"name\":\"张三\",\"idcard\":\"110\"}"));
		// signin alone does not make the candidate readable; getCandidateInfo is checked only
		// after signin_correct.
		assertEquals(answer("signin_correct", ok), page.call("signin_correct", ""));
		JSONObject info = json(page.call("getCandidateInfo", ""));
		assertEquals(1, info.getInt("success"));
		assertEquals("张三", info.getJSONObject("data").getString("name"));
		assertEquals("110", info.getJSONObject("data").getString("idcard"));

		// signin_incorrect drops the stored candidate, so a later query fails again.
		assertEquals(answer("signin_incorrect", ok), page.call("signin_incorrect", ""));
		assertEquals(0, json(page.call("getCandidateInfo", "")).getInt("success"));
	}

	@Test
	public void reviewDataListsTheRecordedAnswers() throws Exception {
		// The answer folder is cleared first, so the one file written next is the only entry
		// listed.
		new DeleteFolder(FileUtils.ANSWER_URL);
		FileUtils.writeFile(FileUtils.ANSWER_URL + "/a1.mp3", "abc");
		JSONObject review = json(page.call("getReviewData", ""));
		assertEquals(1, review.getInt("success"));
		JSONArray data = review.getJSONArray("data");
		assertEquals(1, data.length());
		assertEquals("a1.mp3", data.getJSONObject(0).getString("name"));
		// The size is the 3 bytes written, and the sha1 is the fixed digest of that content.
		assertEquals(3, data.getJSONObject(0).getLong("size"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", data.getJSONObject(0).getString("sha1"));
	}

	@Test
	public void unknownCommandOrBadParamAnswersNothing() throws Exception {
		// Android 4.2 and later let the page reach only annotated methods.
		assertTrue(JavaScriptInterface.class.getMethod("invoke", String.class, String.class, String.class)
				.isAnnotationPresent(JavascriptInterface.class));
		// This callback URL is the baseline; a call that sends no callback leaves it as the last
		// URL loaded.
		String before = page.call("getTestStatus", "");
		assertEquals(before, page.call("noSuchCommand", "{}"));
		// A param that is not JSON is rejected before any playback starts.
		assertEquals(before, page.call("playVideo", "not json"));
		// The video view stays at its initial INVISIBLE state, which shows the bad call never
		// reached playback.
		assertEquals(View.INVISIBLE, page.activity.videoview.getVisibility());
	}

	@Test
	public void closeAppEndsTheApp() {
		// closeApp finishes the activity and kills the process, the same as confirming the exit
		// dialog.
		page.call("closeApp", "");
		assertTrue(page.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
