/*
 * Holds one item's answer, path, finish state and timing. The getters for the answer and path turn
 * null into an empty string. getAnswerJSONArray parses the answer text with org.json and falls
 * back to an empty array, and getSQMAnswer wraps the raw answer in &sqm; markers on both sides.
 */
package com.elberio.mtsclient.mode;

import org.json.JSONArray;

public class Answer {
	/**
	 * The fields are package-private, so code in the same package can read them directly and skip
	 * the null handling in the getters.
	 */
	int id;
	int ItemNO;
	String ItemID;
	String Answer;
	String Path;
	/**
	 * Finished (boolean) and isFinished (int) are separate fields, and setting one leaves the
	 * other unchanged.
	 */
	boolean Finished;
	long TotalTimes;
	long TotalDuration;
	String UtcTimeStamp;
	int isMarked;
	int isFinished; 
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getItemNO() {
		return ItemNO;
	}
	public void setItemNO(int itemNO) {
		ItemNO = itemNO;
	}
	public String getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	/**
	 * Returning "" instead of null lets callers such as getAnswerJSONArray use the result without
	 * a null check.
	 */
	public String getAnswer() {
		return Answer == null?"":Answer;
	}
	/**
	 * Any parse failure gives an empty array instead of an exception. That includes a null or
	 * empty answer, and text like "abc" that is not a JSON array.
	 */
	public JSONArray getAnswerJSONArray(){
		JSONArray ja;
		try {
			ja = new JSONArray(getAnswer());
		} catch (Exception e) {
			ja = new JSONArray();
		}
		return ja;
	}
	/**
	 * For example, the answer "A" gives "&sqm;A&sqm;" and a null answer gives "&sqm;&sqm;".
	 */
	public String getSQMAnswer(){
		return Answer == null?"&sqm;&sqm;":"&sqm;"+Answer+"&sqm;";
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	
	public String getPath() {
		return Path == null?"":Path;
	}
	public void setPath(String path) {
		Path = path;
	}
	public boolean isFinished() {
		return Finished;
	}
	public void setFinished(boolean finished) {
		Finished = finished;
	}
	public long getTotalTimes() {
		return TotalTimes;
	}
	public void setTotalTimes(long totalTimes) {
		TotalTimes = totalTimes;
	}
	public long getTotalDuration() {
		return TotalDuration;
	}
	public void setTotalDuration(long totalDuration) {
		TotalDuration = totalDuration;
	}
	public String getUtcTimeStamp() {
		return UtcTimeStamp;
	}
	public void setUtcTimeStamp(String utcTimeStamp) {
		UtcTimeStamp = utcTimeStamp;
	}
	public int getIsMarked() {
		return isMarked;
	}
	public void setIsMarked(int isMarked) {
		this.isMarked = isMarked;
	}
	public int getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}
	@Override
	public String toString() {
		return "Answer [id=" + id + ", ItemNO=" + ItemNO + ", ItemID="
				+ ItemID + ", Answer=" + Answer + ", Path=" + Path
				+ ", Finished=" + Finished + ", TotalTimes=" + TotalTimes
				+ ", TotalDuration=" + TotalDuration + ", UtcTimeStamp="
				+ UtcTimeStamp + ", isMarked=" + isMarked + ", isFinished="
				+ isFinished + "]";
	}
}
