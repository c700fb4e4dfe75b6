/*
 * Shared singleton holding one MediaPlayer for playback and one Mp3Recorder for recording, both
 * reused on every call. Each method catches exceptions: most report success as a boolean, and
 * pauseAudio ignores failure.
 */
package com.elberio.mtsclient.utils;

import android.media.MediaPlayer;

import com.elberio.mtsclient.utils.mp3.Mp3Recorder;

import java.io.File;
import java.io.FileInputStream;

public class AudioUtils {

	static AudioUtils audioUtils;
	final static String tag = "AudioUtils";
	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static AudioUtils Instance(){
		if(audioUtils==null){
			audioUtils = new AudioUtils();
		}
		return audioUtils;
	}
	Mp3Recorder mr = new Mp3Recorder();
	MediaPlayer mp = new MediaPlayer();
	
	public boolean playAudio(String filepath){
		try {
			Logs.d(tag, filepath);
			// Resetting first lets the player accept a new source whatever state the previous
			// playback left it in.
			mp.reset();
			File file = new File(filepath); 
			FileInputStream fis = new FileInputStream(file); 
			mp.setDataSource(fis.getFD()); 
			// The player keeps its own copy of the descriptor, so the stream can be closed here.
			fis.close();
			mp.prepare(); 
			mp.start();
			return true;
		}catch(Exception ex)
		{
			Logs.e(tag, ex);
			return false;
		}
	}
	
	public boolean stopAudio(){
		try {
			// stop and then reset return the player to idle for the next playAudio call. If stop
			// throws, reset is skipped and false is returned.
			mp.stop();
			mp.reset();
			return true;
		}catch(Exception ex)
		{
			return false;
		}
	}
	
	public String getFilePath(){
		return mr.getFilePath();
	}

	public boolean recordAudio(String filepath){
		try {
			mr.setFile(filepath);
			mr.startRecording();
			return true;
		}catch(Exception ex)
		{
			Logs.e(tag, ex);
			return false;
		}
	}
	
	public boolean stopRecordAudio(){
		try {
			mr.stopRecording();
			// After stopping, the recorder's path is set to null.
			mr.setFilePath(null);
			return true;
		}catch(Exception ex)
		{
			return false;
		}
	}
	
	public void pauseAudio(){
		try {
			mp.pause();
		}catch(Exception ex)
		{
			
		}
	}
}
