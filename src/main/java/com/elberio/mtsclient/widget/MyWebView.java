/*
 * WebView subclass that applies fixed settings, consumes long clicks, and loads URLs either
 * directly or through a Handler bound to the thread that created the view. loadUrl(url, isrt)
 * remembers the last non-script URL so a repeat can be skipped. The handler path can also arm a
 * one-shot page-finished callback, which the WebViewClient installed by the attribute constructor
 * fires only for the armed URL.
 */
package com.elberio.mtsclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elberio.mtsclient.utils.Logs;

public class MyWebView extends WebView implements View.OnLongClickListener {
	static final String tag = "MyWebView";

	public interface IPageFinished {
		public void onPageFinished(String url);
	}

	/**
	 * Message codes: the first carries {url, isrt}, the second carries {url, arm flag}.
	 */
	static final int type_loadurl = 1, type_loadurlandpagefinished = 2;
	IPageFinished pagefinished;
	String lastUrl = null;
	/**
	 * Together with urlPageFinished, arms the page-finished callback; the handler sets both and
	 * every finished page clears them.
	 */
	boolean isPageFinished = false;
	String urlPageFinished = "";

	@SuppressLint("NewApi")
	public MyWebView(Context context) {
		super(context);
		getSettings().setDomStorageEnabled(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setPluginState(WebSettings.PluginState.ON);
		getSettings().setNeedInitialFocus(false);
		getSettings().setUseWideViewPort(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setAllowUniversalAccessFromFileURLs(false);
		getSettings().setDatabaseEnabled(true);
		getSettings().setSupportMultipleWindows(true);
		getSettings().setAppCacheEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setOnLongClickListener(this);
	}

	/**
	 * Used when inflated from XML; only this constructor installs the clients that deliver the
	 * page-finished callback.
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setDomStorageEnabled(true);
		getSettings().setJavaScriptEnabled(true);
		setAllowUniversalAccessFromFileURLs();
		getSettings().setNeedInitialFocus(false);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setSupportZoom(false);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setOnLongClickListener(this);
		getSettings().setAppCacheEnabled(false);
		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (pagefinished != null) {
					// Fires only when the finished URL equals the armed one. The reset below runs
					// on every finish, so if another page finishes first the callback is disarmed.
					if (url.equals(urlPageFinished) && isPageFinished)
						pagefinished.onPageFinished(url);
				}
				urlPageFinished = "";
				isPageFinished = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				Logs.d(tag, "onShowCustomView");
			}
		});
	}

	@SuppressLint("NewApi")
	void setAllowUniversalAccessFromFileURLs() {
		getSettings().setAllowUniversalAccessFromFileURLs(false);
	}

	public String getLastUrl() {
		return lastUrl;
	}

	public void loadUrl(String url, boolean isrt) {
		// URLs containing "javascript:" always load and leave lastUrl unchanged. Otherwise a URL
		// equal to lastUrl is dropped when isrt is true: with lastUrl "a", loadUrl("a", true) does
		// nothing while loadUrl("a", false) loads again.
		if (url.indexOf("javascript:") == -1) {
			if (lastUrl != null && lastUrl.equals(url) && isrt)
				return;
			lastUrl = url;
		}
		Logs.d(tag, "loadurl " + url);
		super.loadUrl(url);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		return true;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case type_loadurl:
				try {
					Object[] objs = (Object[]) msg.obj;
					String url = objs[0].toString();
					boolean isrt = (Boolean) objs[1];
					// A url of "@null" is skipped without loading.
					if (!url.equals("@null"))
						loadUrl(url, isrt);
				} catch (Exception ex) {
					Logs.e(tag, ex);
				}
				break;
			case type_loadurlandpagefinished:
				try {
					Object[] objs = (Object[]) msg.obj;
					urlPageFinished = objs[0].toString();
					isPageFinished = (Boolean) objs[1];
					// Calls the one-argument WebView.loadUrl, so lastUrl is not updated and no
					// duplicate check applies.
					loadUrl(urlPageFinished);
				} catch (Exception ex) {
					Logs.e(tag, ex);
				}
				break;
			}
		}
	};

	/**
	 * Same as passing isrt true, so a repeat of the last URL is skipped.
	 */
	public void HandlerLoadUrl(String url) {
		Message msg = new Message();
		msg.what = type_loadurl;
		msg.obj = new Object[] { url, true };
		handler.sendMessage(msg);
	}

	public void HandlerLoadUrl(String url, boolean isrt) {
		Message msg = new Message();
		msg.what = type_loadurl;
		msg.obj = new Object[] { url, isrt };
		handler.sendMessage(msg);
	}

	public void setPageFinished(IPageFinished pagefinished) {
		this.pagefinished = pagefinished;
	}
}
