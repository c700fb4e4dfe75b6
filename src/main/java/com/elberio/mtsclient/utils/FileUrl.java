/*
 * Builds local file paths and the start-page URL by joining FileUtils base paths and names with
 * "/".
 */
package com.elberio.mtsclient.utils;

public class FileUrl {
	
	/**
	 * For example, itemid "7" and filepath "a.mp3" give MTSCLIENT_URL + "/package/items/7/a.mp3".
	 */
	public static String getExamsFilePath(String itemid,String filepath){
		return FileUtils.MTSCLIENT_URL + "/package/items/"+itemid+"/"+filepath;
	}
	
	public static String getLoadUrl(){
		return FileUtils.getLoadUrl();
	}
	
	public static String getInitLoadUrl(){
		return "file:///android_asset/init.html";
	}
	
	public static String getAnswerFilePath(String filename){
		return  FileUtils.ANSWER_URL + "/" +filename ;
	}
}
