/*
 * Bridges requests from a web page to native audio, video, volume, file and device features. Each
 * public handler takes a urltype and a callback name, does its work, and replies by posting a
 * message to the shared Handler. That message's obj is a javascript: URL that calls the page
 * callback with the urltype and a JSON result. setHandler must be called before any method that
 * replies, setExams before the volume methods, and setApplication before closeApp, or a
 * NullPointerException follows. Sign-in data is held in keyvalues between calls, so signin,
 * signinIncorrect and getCandidateInfo share that map.
 */
package com.elberio.mtsclient.common;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.elberio.mtsclient.mode.DeviceInfo;
import com.elberio.mtsclient.mode.FileMode;
import com.elberio.mtsclient.utils.AudioUtils;
import com.elberio.mtsclient.utils.FileUrl;
import com.elberio.mtsclient.utils.FileUtils;
import com.elberio.mtsclient.utils.Logs;
import com.elberio.mtsclient.widget.MyWebView;
import com.elberio.offtestclient.Application;
import com.elberio.offtestclient.ui.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAid {
	static final String tag="ViewAid";
	static final String javascript = "javascript:";
	static final String NO_RESPONSE_QUESTION="$NO_RESPONSE_QUESTION$";
	static final String NO_RESPONSE_ITEM="$NO_RESPONSE_ITEM$";
	static final String fileType=".mp3";
	JavaScriptInterface _javascriptinterface;
	private MyWebView webview;
	private MainActivity exams;
	private Handler handler;
	Application mApplication;
	
	int noresponseitem=0;
	int noresponsequestion=0;
	/**
	 * Holds the candidate fields from the last signin, copied as strings. signinIncorrect empties
	 * it, and whether it is empty decides the success flag of getCandidateInfo.
	 */
	HashMap<String,String> keyvalues=new HashMap<String,String>();
	
	public void setWebView(MyWebView v) {
		this.webview = v;
	}
	
	public void setExams(MainActivity v) {
		this.exams = v;
	}
	
	public void setHandler(Handler v) {
		this.handler = v;
	}
	public void setApplication(Application v){
		this.mApplication = v;
	}
	
	/***
	 * 登录
	 * @param jo 
	 * @param number
	 */
	public void signin(String jo, String number) {

	}
	/**
	 * 登录
	 * @param urltype 
	 * @param jo 
	 * @param number 
	 * @throws JSONException 
	 */
	public void signin(String urltype,JSONObject jo,String number) throws JSONException {
		// Cleared first so keys from an earlier sign-in do not survive. If getString throws
		// midway, the map keeps only the keys copied so far and no reply is posted.
		keyvalues.clear();
		Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			keyvalues.put(key, jo.getString(key));
		}
		sendSuccess(urltype, number);
	}
	public void signinCorrect(){
	}
	/**
	 * Always answers success 1; the JSON argument is not read.
	 */
	public void signinCorrect(String urltype,JSONObject jo,String callback) throws JSONException{
		signinCorrect();
		sendSuccess(urltype, callback);
	}
	public void signinIncorrect(){
		keyvalues.clear();
	}
	public void signinIncorrect(String urltype,JSONObject jo,String callback) throws JSONException{
		// Drops the stored candidate data before replying, so a later getCandidateInfo reports
		// success 0 with an empty data object.
		signinIncorrect();
		sendSuccess(urltype, callback);
	}
	
	/**
	 * 获取考生信息
	 * @param urltype 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void getCandidateInfo(String urltype, String callback) throws JSONException{
		JSONObject json = new JSONObject();
		// success is 1 only when a sign-in has stored at least one key; the data object is built
		// from a copy of the map.
		json.put("success", keyvalues.isEmpty()?0:1);
		json.put("data", new JSONObject(keyvalues));
		sendMessage(getCallbackString(urltype, callback, json.toString()));
	}
	/**
	 * 播放音频
	 * @param urltype 
	 * @param jo
	 * @param callback 
	 * @throws JSONException
	 */
	public void playAudio(String urltype,JSONObject jo,String callback) throws JSONException{
		int type = jo.getInt("type");
		String filename = jo.getString("file");
		String guid = jo.optString("guid", null);
		String filepath = null;
		AudioUtils audioutils = AudioUtils.Instance();
		// Appends .mp3 only when the trimmed, lowercased name does not contain it anywhere, so
		// "intro" becomes "intro.mp3" and "Intro.MP3" is kept; the suffix goes onto the untrimmed
		// name.
		if(filename.trim().toLowerCase().indexOf(fileType)==-1)
			filename += fileType;
		// type 1 resolves inside the exam folder named by guid and type 16 inside the answer
		// folder; any other type leaves filepath null.
		switch (type) {
		case 1:
			filepath = FileUrl.getExamsFilePath(guid,filename);
			break;
		case 16:
			filepath = FileUrl.getAnswerFilePath(filename);
			break;
		default:
			break;
		}
		boolean b = audioutils.playAudio(filepath);
		
		JSONObject rtjson = new JSONObject();
		// The page sees success 1 only when AudioUtils returns true from playAudio.
		rtjson.put("success", b?1:0);
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, rtjson.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}

	/**
	 * 暂停播放
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 */
	public void pauseAudio(String urltype,JSONObject jo,String callback){
		// No callback is posted, so the page gets no answer for pausing or stopping audio.
		AudioUtils audioutils = AudioUtils.Instance();
		audioutils.pauseAudio();
	}
	/**
	 * 停止播放音频
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 */
	public void stopAudio(String urltype,JSONObject jo,String callback){
		AudioUtils audioutils = AudioUtils.Instance();
		audioutils.stopAudio();
	}
	/**
	 * 播放视频
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void playVideo(String urltype,JSONObject jo,String callback) throws JSONException{
		// Unlike playAudio, no .mp3 suffix is added, so the name is used as given.
		String filename = jo.getString("file");
		int type = jo.getInt("type");
		String guid = jo.optString("guid", null);
		String filepath = null;
		switch (type) {
		case 1:
			filepath = FileUrl.getExamsFilePath(guid,filename);
			break;
		case 16:
			filepath = FileUrl.getAnswerFilePath(filename);
			break;
		default:
			break;
		}
		Logs.d(tag, filepath);
		JSONObject rtjson = new JSONObject();
		// success is always 0 here. The handler receives an Object array under
		// ex_handler_what_videoplay, holding the callback script first and the path second.
		rtjson.put("success", 0);
		Message msg = new Message();
		msg.what = What.ex_handler_what_videoplay;
		msg.obj = new Object[]{
				getCallbackString(urltype, callback, rtjson.toString()),
				filepath
		};
		handler.sendMessage(msg);
	}

	/**
	 * 暂停播放视频
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 */
	public void pauseVideo(String urltype,JSONObject jo,String callback) throws JSONException{
		// The pause request is queued on the same handler before the success reply, so it is
		// handled first; the reply does not wait for the video to pause.
		handler.sendEmptyMessage(What.ex_handler_what_videopause);
		sendSuccess(urltype, callback);
	}

	/**
	 * 停止播放视频
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 */
	public void stopVideo(String urltype,JSONObject jo,String callback) throws JSONException{
		handler.sendEmptyMessage(What.ex_handler_what_videostop);
		sendSuccess(urltype, callback);
	}

	/**
	 * 获取媒体音量
	 * @param urltype 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void getVolume(String urltype,String callback) throws JSONException{
		AudioManager mAudioManager = (AudioManager) exams.getSystemService(Context.AUDIO_SERVICE);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Converts the stream index to a percent rounded up: with max 15 and current 7, 7/15 ≈
		// 0.467 gives ceil(46.7) = 47.
		double c = (double)current/max;
		int value = (int) Math.ceil(100 * c);
		JSONObject json = new JSONObject();
		json.put("success", 1);
		json.put("volume", value);
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, json.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}
	
	/**
	 * 录音
	 * @param urltype
	 * @param jo 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void recordAudio(String urltype,JSONObject jo,String callback) throws JSONException{
		String filename = jo.getString("file");
		AudioUtils audioutils = AudioUtils.Instance();
		String filepath = FileUrl.getAnswerFilePath(filename);
		// .mp3 is appended unconditionally, so a file value of "q1.mp3" records to q1.mp3.mp3.
		boolean b = audioutils.recordAudio(filepath+fileType);
		
		JSONObject rtjson = new JSONObject();
		rtjson.put("success", b?1:0);
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, rtjson.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}
	/**
	 * 停止录音
	 * @param urltype 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void stopRecordAudio(String urltype,String callback) throws JSONException{
		AudioUtils audioutils = AudioUtils.Instance();
		// The path is taken from AudioUtils before stopping, and the file's size and sha1 are read
		// after setFileInfo. The reply carries them even when stopRecordAudio returned false.
		String filepath = audioutils.getFilePath();
		boolean b = audioutils.stopRecordAudio();
		FileMode filemode = new FileMode();
		filemode.setFilepath(filepath);
		filemode.setFileInfo();
		long size = filemode.getFilesize();
		String sha1 = filemode.getSha1();
		
		JSONObject rtjson = new JSONObject();
		rtjson.put("success", b?1:0);
		JSONObject data = new JSONObject();
		data.put("size", size);
		data.put("sha1", sha1);
		rtjson.put("data", data);
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, rtjson.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}
	
	/**
	 * 设置媒体音量
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void setVolume(String urltype,JSONObject jo,String callback) throws JSONException{
		int value = jo.getInt("volume");
		AudioManager mAudioManager = (AudioManager) exams.getSystemService(Context.AUDIO_SERVICE);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Converts the percent to a stream index rounded up: 50% of max 15 gives ceil(7.5) = 8.
		int volume = (int) Math.ceil(((double)value / 100) * max);
		boolean rt = false;
		// Indexes of 5 or below are not applied. For example, 30% of 15 gives ceil(4.5) = 5, so
		// the volume stays as it was and success is 0.
		if (volume > 5) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			rt = true;
		}
		
		int currentvolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		double c = (double)currentvolume/max;
		int value1 = (int) Math.ceil(100 * c);
		// After a successful set, the requested percent is echoed back instead of the value read
		// from the stream. When the set is refused, the current level is reported as a percent.
		if(rt)
			value1 = value;
		JSONObject rtjson = new JSONObject();
		rtjson.put("success", rt?1:0);
		rtjson.put("volume", value1);
		
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, rtjson.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}
	
	/**
	 * Builds the URL the handler receives for the page. For example, callback cb, urltype vol and
	 * jstr {"success":1} give javascript:cb('vol','{"success":1}');.
	 */
	public static String getCallbackString(String urltype,String callback,String jstr){
		return javascript + callback + "('" + urltype + "','" + jstr + "');";
	}

	/**
	 * 获取自测数据
	 * @param urltype 
	 * @param callback 
	 * @throws JSONException 
	 */
	public void getReviewData(String urltype,String callback) throws JSONException{
		JSONArray data = new JSONArray();
		// listFiles returns null when the answer folder is missing or is not a directory, and the
		// reply is then success 1 with an empty array. Otherwise every entry, directories
		// included, is reported by name with its size and sha1.
		File[] files = new File(FileUtils.ANSWER_URL).listFiles();
		if (files != null) {
			for (File file : files) {
				FileMode filemode = FileUtils.getFileMode(file.getAbsolutePath());
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", file.getName());
				jsonObject.put("size", filemode.getFilesize());
				jsonObject.put("sha1", filemode.getSha1());
				data.put(jsonObject);
			}
		}
		JSONObject json = new JSONObject();
		json.put("success", 1);
		json.put("data", data);
		sendMessage(getCallbackString(urltype, callback, json.toString()));
	}
	
	/**
	 * 关闭应用程序
	 * @param urltype 
	 * @param jo 
	 * @param callback 
	 */
	public void closeApp(String urltype,JSONObject jo,String callback){
		// Exits without posting any callback to the page.
		mApplication.exit();
	}

	/**
	 * 获取应用程序状态
	 * @param urltype 
	 * @throws JSONException 
	 */
	public void getTestStatus(String urltype,String callback) throws JSONException{
		// Always answers success 1 without checking any state.
		JSONObject json = new JSONObject();
		json.put("success", 1);
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, json.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}

	public void setJavaScriptInterface(JavaScriptInterface o){
		_javascriptinterface = o;
	}

	/**
	 * 获取设备信息
	 * @param urltype
	 * @param callback 
	 * @throws JSONException 
	 */
	public void getDeviceInfo(String urltype,String callback) throws JSONException{
		JSONObject json = new JSONObject();
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		json.put("success", 1);
		JSONObject data = new JSONObject();
		data.put("deviceID", deviceInfo.getDeviceID());
		data.put("os", deviceInfo.getOs());
		data.put("osversion", deviceInfo.getOsversion());
		data.put("is64BitOS", deviceInfo.is64BitOS());
		data.put("userAgnet", deviceInfo.getUserAgnet());
		data.put("language", deviceInfo.getLanguage());
		data.put("region", deviceInfo.getRegion());
		data.put("zoom", deviceInfo.getZoom());
		data.put("version", deviceInfo.getVersion());
		JSONArray displayArray = new JSONArray();
		// A null display list yields an empty displays array. displays sits beside data at the top
		// level of the reply, not inside it.
		if (deviceInfo.getDisplays() != null) {
			for (DeviceInfo.Display display : deviceInfo.getDisplays()) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("width", display.getWidth());
				jsonObject.put("height", display.getHeight());
				jsonObject.put("primary", display.isPrimary());
				displayArray.put(jsonObject);
			}
		}
		json.put("displays", displayArray);
		json.put("data", data);
		Message msg = new Message();
		msg.obj = getCallbackString(urltype, callback, json.toString());
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}

	public void showTuner(String urltype,String callback) throws JSONException{
		// The tuner request is queued ahead of the success reply on the same handler.
		handler.sendEmptyMessage(What.ex_handler_what_showtuner);
		JSONObject json = new JSONObject();
		json.put("success", 1);
		sendMessage(getCallbackString(urltype, callback, json.toString()));
	}
	
	/**
	 * Shared reply for commands with no result payload: passes {"success":1} to the page callback.
	 */
	void sendSuccess(String urltype,String callback) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("success", 1);
		sendMessage(getCallbackString(urltype, callback, json.toString()));
	}

	/**
	 * Every reply built through this helper goes out under ex_handler_what_load, with the script
	 * string as obj.
	 */
	void sendMessage(String json){
		Message msg = new Message();
		msg.obj = json;
		msg.what = What.ex_handler_what_load;
		handler.sendMessage(msg);
	}

	public void stopPlayAudio(String urltype,String callback) throws JSONException {
		// Asks the handler to close all audio, then replies success without waiting for that to
		// happen.
		handler.obtainMessage(What.ex_handler_what_closeallaudio).sendToTarget();
		
		JSONObject json = new JSONObject();
		json.put("success", 1);
		
		sendMessage(getCallbackString(urltype, callback, json.toString()));
	}
}
