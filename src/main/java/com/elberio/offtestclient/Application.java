/*
 * Fills DeviceInfo at process start, so later getInstance calls find data. exit finishes each
 * listed activity and then kills the process. getStretch reads the stretch mode from the MTSClient
 * preferences file.
 */
package com.elberio.offtestclient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Process;

import com.elberio.mtsclient.mode.DeviceInfo;
import com.elberio.mtsclient.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：记录打开的Activity，读取"stretch"设置，退出时结束全部Activity和进程
 */
public class Application extends android.app.Application {
	static final String tag = "Application";
	static final String stretch_key = "stretch";

	/**
	 * getActivities hands out this live list itself, so whatever is added there is what exit
	 * finishes.
	 */
	List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动时读取设备信息
		DeviceInfo.getInstance().init(this);
	}

	public List<Activity> getActivities() {
		return activities;
	}

	/**
	 * 页面缩放方式：fill、none或uniform，未设置时为fill
	 */
	public String getStretch() {
		SharedPreferences sp = getSharedPreferences("MTSClient", MODE_PRIVATE);
		return sp.getString(stretch_key, "fill");
	}

	/**
	 * 结束全部Activity并退出进程
	 */
	public void exit() {
		Logs.d(tag, "exit");
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		Process.killProcess(Process.myPid());
	}
}
