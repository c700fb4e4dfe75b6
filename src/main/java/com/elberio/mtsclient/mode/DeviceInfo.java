/*
 * Collects device facts once, when Application.onCreate calls init on the shared instance, and
 * then serves them through getters. The Android ID, the default web user agent, the app version
 * name and the real pixel size of each attached display are stored in fields. OS release, 64-bit
 * support, language and region are read again on each call. Zoom is a plain stored value that
 * starts at 1.
 */
package com.elberio.mtsclient.mode;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.elberio.mtsclient.utils.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息，应用启动时从设备读取
 */
public class DeviceInfo {
	static final String tag = "DeviceInfo";
	static DeviceInfo deviceInfo;

	/**
	 * Creates the instance on the first call; later calls return the same object, so the data from
	 * init is shared across the app.
	 */
	public static DeviceInfo getInstance() {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
		}
		return deviceInfo;
	}

	/**
	 * 一个显示屏的宽、高以及是否为主屏
	 */
	public static class Display {
		int width;
		int height;
		boolean primary;

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public boolean isPrimary() {
			return primary;
		}
	}

	String deviceID;
	String userAgnet;
	String version;
	float zoom = 1;
	List<Display> displays = new ArrayList<Display>();

	/**
	 * 读取设备ID、浏览器标识、版本号和显示屏
	 */
	public void init(Context context) {
		deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Both values share one try, so if the user agent lookup throws, version keeps its
		// previous value (null on the first run) and the error is only logged.
		try {
			userAgnet = WebSettings.getDefaultUserAgent(context);
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			Logs.e(tag, ex);
		}
		// Clearing first means a second init replaces the list instead of adding duplicate
		// displays.
		displays.clear();
		DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		for (android.view.Display d : dm.getDisplays()) {
			DisplayMetrics metrics = new DisplayMetrics();
			d.getRealMetrics(metrics);
			Display display = new Display();
			display.width = metrics.widthPixels;
			display.height = metrics.heightPixels;
			display.primary = d.getDisplayId() == android.view.Display.DEFAULT_DISPLAY;
			displays.add(display);
		}
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getOs() {
		return "Android";
	}

	public String getOsversion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * True when the device lists any 64-bit ABI.
	 */
	public boolean is64BitOS() {
		return Build.SUPPORTED_64_BIT_ABIS.length > 0;
	}

	public String getUserAgnet() {
		return userAgnet;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getRegion() {
		return Locale.getDefault().getCountry();
	}

	public String getVersion() {
		return version;
	}

	public List<Display> getDisplays() {
		return displays;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getZoom() {
		return zoom;
	}
}
