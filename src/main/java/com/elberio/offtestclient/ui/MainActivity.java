/*
 * Hosts a page in a WebView with a full-screen video view over it, and keeps the screen awake
 * while shown. onCreate finds the views, wires a ViewAid and a JavaScript bridge to the page, and
 * listens for layout passes. onGlobalLayout sizes the WebView, video and scroll views for the
 * application's stretch mode. Only after those sizes settle does it load the first page and call
 * FormManager.loadAnswer. The handler turns messages from showExit and from the ViewAid it is
 * handed into video playback, page loads, the sound dialog and the exit dialog, while pause and
 * resume stop audio and notify the page through script calls.
 */
package com.elberio.offtestclient.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elberio.ck3.R;
import com.elberio.mtsclient.common.FormManager;
import com.elberio.mtsclient.common.JavaScriptInterface;
import com.elberio.mtsclient.common.ViewAid;
import com.elberio.mtsclient.common.What;
import com.elberio.mtsclient.interfaces.ILoadConfig;
import com.elberio.mtsclient.mode.DeviceInfo;
import com.elberio.mtsclient.utils.AndroidUtils;
import com.elberio.mtsclient.utils.AudioUtils;
import com.elberio.mtsclient.utils.FileUrl;
import com.elberio.mtsclient.utils.FileUtils;
import com.elberio.mtsclient.utils.Logs;
import com.elberio.mtsclient.widget.AlertDialog;
import com.elberio.mtsclient.widget.FullVideoView;
import com.elberio.mtsclient.widget.GestureOverlay;
import com.elberio.mtsclient.widget.MyWebView;
import com.elberio.offtestclient.Application;

import java.io.File;
import java.util.Stack;

public class MainActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener,
		View.OnTouchListener, ILoadConfig, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	/**
	 * Owns this activity's entry in the application's activity list, added in onCreate and removed
	 * in onDestroy.
	 */
	Application mApplication;
	MyWebView webview;
	FullVideoView videoview;
	ViewAid va;
	EditText input;
	Dialog dialog;
	RelativeLayout content;
	ScrollView scrollView;
	/**
	 * Stays true until a layout pass finds all three views already at the size the stretch mode
	 * wants; then sizing stops and the first page load can run.
	 */
	boolean isonGlobalLayout = true;
	/**
	 * Name under which the JavaScriptInterface is exposed to page scripts.
	 */
	static final String InterfaceName = "atamts";
	static final String tag = "MainActivity";
	/**
	 * Y of the last touch release on the WebView, used to scroll that point into view when the
	 * soft keyboard appears.
	 */
	float focusY = 0;
	/**
	 * Held from onCreate until onDestroy releases it.
	 */
	PowerManager.WakeLock mWakeLock = null;

	@SuppressLint("Wakelock")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (Application) getApplication();
		mApplication.getActivities().add(this);
		setContentView(R.layout.activity_main);
		// The exit gesture drawn on the page opens the exit dialog.
		GestureOverlay gestureOverlay = new GestureOverlay();
		gestureOverlay.loadGestures(this);
		gestureOverlay.findViewById(this);

		// Each folder is created up front, only when it is missing.
		File file = new File(FileUtils.MTSCLIENT_URL);
		if (!file.exists()){
			file.mkdirs();
		}
		File file2 = new File(FileUtils.ANSWER_URL);
		if (!file2.exists()){
			file2.mkdirs();
		}
		File file3 = new File(FileUtils.PACKAGE_URL);
		if (!file3.exists()){
			file3.mkdirs();
		}


		// 若加上SCREEN_DIM_WAKE_LOCK，则屏幕变暗，不过按键一下会正常显示
		// 加上FULL_WAKE_LOCK 则程序的效果是作为一个常亮的手机背光灯来用
		// 实际上，你只需要选个其中之一就好了
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, tag);
		mWakeLock.acquire();
		// setView must run first, since setWebView and setKeyBoard use the views it looks up.
		setView();
		setWebView();
		setKeyBoard();
	}

	protected void closeAllAudio() {
		try {
			AudioUtils audioutils = AudioUtils.Instance();
			audioutils.stopAudio();
			audioutils.stopRecordAudio();
			if (videoview.isPlaying()) {
				videoview.stopPlayback();
			}
			videoview.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			Logs.e(tag, ex);
		}
	}

	private void setWebView() {

		va = new ViewAid();
		va.setHandler(handler);
		va.setExams(this);
		va.setWebView(webview);
		va.setApplication(mApplication);
		JavaScriptInterface jsi = new JavaScriptInterface(this);
		jsi.setAid(va);
		webview.addJavascriptInterface(jsi, InterfaceName);

		// Set here so the first settled layout pass loads the initial page.
		isInitWebView = true;
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webview.getSettings().setAppCachePath(appCachePath);

		ViewTreeObserver vto = webview.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
		webview.setOnTouchListener(this);
		videoview.setOnCompletionListener(this);
		videoview.setOnErrorListener(this);
		// Consuming every touch keeps taps on the playing video from reaching the page beneath it.
		videoview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
	}

	protected void closeInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	private void setView() {
		input = (EditText) findViewById(R.id.main_input);
		content = (RelativeLayout) findViewById(R.id.main_content);

		webview = (MyWebView) findViewById(R.id.main_webview);
		videoview = (FullVideoView) findViewById(R.id.main_videoview);
		scrollView = (ScrollView) findViewById(R.id.main_scrollview);
	}

	private void setKeyBoard() {
		// Layout passes of the content also drive onGlobalLayout, which watches for the soft
		// keyboard; touches on the content pass through onTouch unchanged because only the
		// WebView's are recorded.
		content.getViewTreeObserver().addOnGlobalLayoutListener(this);
		content.setOnTouchListener(this);
	}

	public void showExit() {
		handler.sendEmptyMessage(What.ex_handler_what_exit);
	}

	@Override
	public void onGlobalLayout() {

		int screenHeight = content.getRootView().getHeight();
		int screenWidth = content.getRootView().getWidth();
		int contentHeight = content.getHeight();
		int contentWidth = content.getWidth();

		// Skips sizing until the content has been measured, since a zero size would collapse the
		// views.
		if (contentHeight != 0 && contentWidth != 0) {
			if (isonGlobalLayout) {
				ViewGroup.LayoutParams webParams = webview.getLayoutParams();
				ViewGroup.LayoutParams viewParams = videoview.getLayoutParams();
				ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
				// Only the fill mode sets a zoom of 1; the other modes derive the zoom from the
				// WebView height.
				boolean isfill = false;
				if (mApplication.getStretch().equals("fill")) {
					// 适应
					if (webParams.width == contentWidth
							&& webParams.height == contentHeight
							&& viewParams.width == contentWidth
							&& viewParams.height == contentHeight
							&& scrollParams.width == contentWidth
							&& scrollParams.height == contentHeight) {

						isonGlobalLayout = false;
						isfill = true;
					} else {

						// After this assignment the next pass finds the sizes equal and clears
						// isonGlobalLayout.
						webParams.width = contentWidth;
						webParams.height = contentHeight;
						viewParams.width = contentWidth;
						viewParams.height = contentHeight;
						scrollParams.width = contentWidth;
						scrollParams.height = contentHeight;

						isfill = true;
					}
				} else if (mApplication.getStretch().equals("none")) {
					// 裁切
					int width = AndroidUtils.dip2px(this, 1024);
					int height = AndroidUtils.dip2px(this, 768);
					if (webParams.width == width
							&& webParams.height == height
							&& viewParams.width == width
							&& viewParams.height == height
							&& scrollParams.width == width
							&& scrollParams.height == height) {

						isonGlobalLayout = false;
					} else {

						webParams.width = width;
						webParams.height = height;
						viewParams.width = width;
						viewParams.height = height;
						scrollParams.width = width;
						scrollParams.height = height;
					}

				} else if (mApplication.getStretch().equals("uniform")) {

					// 拉伸
					double scale = (double) contentHeight / 768;
					int currentWidth = (int) (1024 * scale);
					int currentHeight = (int) (768 * scale);
					if (webParams.width == currentWidth
							&& webParams.height == currentHeight
							&& viewParams.width == currentWidth
							&& viewParams.height == currentHeight
							&& scrollParams.width == currentWidth
							&& scrollParams.height == currentHeight) {
						isonGlobalLayout = false;

					} else {
						webParams.width = currentWidth;
						webParams.height = currentHeight;

						viewParams.width = currentWidth;
						viewParams.height = currentHeight;
						scrollParams.width = currentWidth;
						scrollParams.height = currentHeight;
					}

				}

				// The params are applied again even when unchanged, and each call requests another
				// layout pass.
				scrollView.setLayoutParams(scrollParams);
				webview.setLayoutParams(webParams);
				videoview.setLayoutParams(viewParams);

				int webviewHeight = webview.getLayoutParams().height;

				if (isfill) {
					DeviceInfo.getInstance().setZoom(1);
				} else

				{
					// Zoom is the WebView height in dp divided by 768, so the none mode gives
					// about 1 and uniform gives the content height in dp over 768.
					DeviceInfo.getInstance().setZoom(
							(float) AndroidUtils.px2dip(MainActivity.this,
									webviewHeight) / 768);
				}

			}
		}

		// Runs once, because isInitWebView is cleared so later layout passes do not reload the
		// first page.
		if (!isonGlobalLayout && isInitWebView) {
			isInitWebView = false;
			webview.HandlerLoadUrl(FileUrl.getInitLoadUrl());
			FormManager form = new FormManager(null);
			form.loadAnswer(this);
		}

		Rect r = new Rect();
		content.getWindowVisibleDisplayFrame(r);

		// Height hidden below the visible frame; for example, a 1200 px screen with a 700 px
		// visible frame gives 500.
		int heightDifference = screenHeight - (r.bottom - r.top);

		// More than a third of the screen hidden is taken as the soft keyboard being shown; in the
		// example, 500 > 400.
		boolean isKayboardShow = heightDifference > screenHeight / 3;

		if (isKayboardShow) {
			int contentshowHeight = screenHeight - heightDifference;
			int contentshowline = contentshowHeight / 2;
			// Scrolls so the last tapped point sits in the middle of the visible area; for
			// example, focusY 900 with 700 px visible scrolls to 550.
			int y = (int) focusY - contentshowline;
			scrollView.scrollTo(0, y);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v == webview) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				focusY = event.getY();
				break;

			default:
				break;
			}
		}
		// Returning false lets the WebView still handle the touch as usual.
		return false;
	}

	@Override
	public void load(boolean b, Stack stack, boolean isrelease) {

		if (b) {
			webview.HandlerLoadUrl(FileUrl.getLoadUrl());
		} else {
			Logs.d(tag, "解压失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.getActivities().remove(this);
		closeAllAudio();
		// Releases the lock taken in onCreate.
		mWakeLock.release();
		webview.removeAllViews();
		webview.destroy();
	}

	@Override
	public void onBackPressed() {

	}

	public Application getmApplication() {
		return mApplication;
	}

	/**
	 * Created with no looper given while the activity is constructed on the main thread, so every
	 * case here runs on the UI thread.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String callback = "";
			switch (msg.what) {
			// obj holds the JavaScript callback URL and the video path. flag is set once the video
			// starts. The callback still runs after an exception.
			case What.ex_handler_what_videoplay:
				boolean flag = false;
				try {
					closeInputWindow();
					Object[] obj = (Object[]) msg.obj;
					callback = obj[0].toString();
					String filepath = obj[1].toString();
					Logs.d(tag, "录屏播放地址：" + filepath);
					videoview.setVisibility(View.VISIBLE);
					videoview.setVideoPath(filepath);
					videoview.requestFocus();
					videoview.start();
					flag = true;
					// flag is true at this point, so every '0' character in the callback URL
					// becomes '1'.
					callback = callback.replace("0", flag ? "1" : "0");
				} catch (Exception ex) {
					Logs.e(tag + "_videoview", ex);
				}
				webview.loadUrl(callback);
				break;
			case What.ex_handler_what_closeallaudio:
				closeAllAudio();
				break;
			case What.ex_handler_what_load:
				Logs.d(tag, msg.obj.toString());
				webview.loadUrl(msg.obj.toString());
				break;
			case What.ex_handler_what_showtuner:
				SoundSetting dialog = new SoundSetting(MainActivity.this);
				dialog.show();
				break;
			case What.ex_handler_what_exit:
				AlertDialog alert = new AlertDialog(MainActivity.this);
				alert.setCanceledOnTouchOutside(true);
				alert.show();
				break;
			case What.ex_handler_what_videopause:
				videoview.pause();
				break;
			case What.ex_handler_what_videostop:
				videoview.stopPlayback();
				videoview.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};
	boolean isInitWebView=true;
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			mp.reset();
			videoview.setVisibility(View.GONE);
		} catch (Exception ex) {
			Logs.e(tag, ex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webview != null) {
			webview.onResume();		
		}
		Logs.d(tag, "onResume");
		if (webview != null) {
			// This script call runs on every resume, the first one included, after the WebView
			// itself has resumed.
			webview.loadUrl("javascript:MTS.util.reloadWindow();");		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logs.d(tag, "onPause");
		closeAllAudio();
		if (webview != null) {
			// The page is told to pause before the WebView itself is paused.
			webview.loadUrl("javascript:MTS.util.gotoPause();");
		}

		if (webview != null) {
			webview.onPause();
		}

	}
}
