package com.elberio.offtestclient.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elberio.mtsclient.common.JavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** Calls the "atamts" bridge as the page does and reads the callback that reaches the web view. */
class Page {
	final MainActivity activity;
	final JavaScriptInterface atamts;

	Page(MainActivity activity) {
		this.activity = activity;
		// The page reaches the bridge under the name "atamts".
		this.atamts = (JavaScriptInterface) shadowOf(activity.webview).getJavascriptInterface("atamts");
	}

	/** Invokes a command with callback "cb" and returns the last URL the web view loaded. */
	String call(String command, String param) {
		atamts.invoke(command, param, "cb");
		// The callback is loaded through the main looper, so it must run before the last URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return AppStart.lastUrl(activity);
	}

	/** The JSON that a callback URL hands to the page. */
	static JSONObject json(String url) throws JSONException {
		// For "javascript:cb('x','{\"a\":1}');" this takes the text between the first "','" and
		// the last "');", here {"a":1}.
		return new JSONObject(url.substring(url.indexOf("','") + 3, url.lastIndexOf("');")));
	}

	static String answer(String command, String json) {
		// This builds the exact URL a callback with "cb" produces.
		return "javascript:cb('" + command + "','" + json + "');";
	}
}
