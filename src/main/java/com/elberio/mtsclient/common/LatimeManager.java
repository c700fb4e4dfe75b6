/*
 * Keeps a late-arrival record in the "MTSClient" SharedPreferences, tied to one uuid, with its
 * section id, late time and a separate box flag. setLitime overwrites all five values at once and
 * sets the box flag back to false; setBoxLitime later sets only that flag to true. All writes use
 * commit, which writes synchronously.
 */
package com.elberio.mtsclient.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 迟到管理器
 */
public class LatimeManager {
	Context context;

	final static String boxLitime_key = "boxLitime_key";
	final static String uuid_key = "uuid_key";
	final static String islitime_key = "islitime_key";
	final static String section_key = "section_key";
	final static String latetime_key = "latetime_key";

	public LatimeManager(Context context) {
		this.context = context;
	}

	/**
	 * The result is true only when the stored uuid equals the one given; then the stored flag is
	 * returned, which is true if it was never written. Any other uuid, or none stored, gives
	 * false.
	 */
	public boolean isLitime(String uuid) {
		SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
		String spuuid = sp.getString(uuid_key, null);
		if (spuuid != null && spuuid.equals(uuid)) {
			return sp.getBoolean(islitime_key, true);
		}
		return false;
	}

	public void setLitime(String uuid, String sectionid, long litime) {
		SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
		SharedPreferences.Editor sped = sp.edit();
		sped.putString(uuid_key, uuid);
		sped.putBoolean(islitime_key, true);
		sped.putString(section_key, sectionid);
		sped.putLong(latetime_key, litime);
		sped.putBoolean(boxLitime_key, false);
		sped.commit();
	}

	public boolean getBoxLitime() {
		SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
		return sp.getBoolean(boxLitime_key, false);
	}

	public void setBoxLitime() {
		SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
		sp.edit().putBoolean(boxLitime_key, true).commit();
	}

	/**
	 * Returns an empty string if no record was ever written.
	 */
	public String getSectionID() {
		SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
		return sp.getString(section_key, "");
	}

	/**
	 * Returns 0 if no record was ever written; the unit is whatever value was passed to setLitime.
	 */
	public long getReduceTime() {
		SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
		return sp.getLong(latetime_key, 0L);
	}


}
