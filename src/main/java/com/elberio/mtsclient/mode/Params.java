/*
 * Wraps either a JSONObject or a JSONArray parsed from text; after a failed parse both are null,
 * which isNotNull reports. Keyed reads use only the object and return null or 0 instead of
 * throwing. put creates the object when none exists.
 */
package com.elberio.mtsclient.mode;

import org.json.JSONArray;
import org.json.JSONObject;

public class Params {

	final static String tag = "Params";
	JSONObject json = null;
	JSONArray jsonarray = null;
	
	public Params(){
		
	}
	
	/**
	 * Object parsing is tried first, then array parsing. If both fail, both fields stay null and
	 * no exception escapes.
	 */
	public Params(String s){
		try {
			init(s);
		}catch(Exception e){
			try {
			 jsonarray = new JSONArray(s);
			}catch(Exception e1){
				
			}
		}
	}
	
	public Params(String key, Object value){
		init();
		put(key,value);
	}
	
	/**
	 * Both fields are cleared first so that old content does not survive a failed parse.
	 */
	public void setParams(String s){
		json = null;
		jsonarray = null;
		try {
			json = new JSONObject(s);
		}catch(Exception e){
			try {
			 jsonarray = new JSONArray(s);
			}catch(Exception e1){
				
			}
		}
	}
	
	public void init(){
		json = new JSONObject();
	}
	
	public void init(String s) throws Exception{
		json = new JSONObject(s);
	}
	
	public boolean isNotNull(){
		return json != null || jsonarray != null;
	}
	
	public Object get(String key){
		try {
			return json.get(key);
		}catch(Exception e){
		}
		return null;
	}
	
	/**
	 * optString gives "" for a missing key, so null comes back only when no object is held.
	 */
	public String getString(String key){
		try {
			return json.optString(key);
		}catch(Exception e){
		}
		return null;
	}
	
	/**
	 * A missing key, non-numeric value or absent object all give 0, so callers cannot tell 0 apart
	 * from missing.
	 */
	public int getInt(String key){
		try {
			return json.getInt(key);
		}catch(Exception e){
		}
		return 0;
	}
	
	public void put(String key, Object value){
		if(json==null)
			json = new JSONObject();
		try {
			json.put(key, value);
		}catch(Exception e){
		}
	}
	
	public String toText() {
		return json != null?json.toString():(jsonarray != null?jsonarray.toString():"null");
	}

	@Override
	public String toString() {
		return "Params [json=" + json + ", jsonarray=" + jsonarray + "]";
	}
}
