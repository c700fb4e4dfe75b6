/*
 * Holds one action record: answer text, file locations, section and timing counters, all in plain
 * mutable fields behind paired getters and setters. No method checks or derives a value, so each
 * field is exactly what the caller last set. Unset strings stay null and unset numbers stay 0.
 */
package com.elberio.mtsclient.mode;

public class ActionUpload {
	
	private int id;
	private String itemid;
	private int actioncode;
	private String answer;
	private String path;
	private String filepath;
	private String alias;
	private String currentsection;
	/**
	 * These four long counters are independent: nothing here keeps them consistent, so each must
	 * be set on its own.
	 */
	private long totaltimes;
	private long totalduration;
	private long totaltime;
	private long totalsectime;
	/**
	 * These flags are ints rather than booleans, and the class places no limit on the values they
	 * can hold.
	 */
	private int isMarked;
	private int isFinished;
	
	/**
	 * These two times are stored and read like the other counters, but toString does not print
	 * them.
	 */
	private long examingtime;
	private long secexamingtime;
	
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getActioncode() {
		return actioncode;
	}
	public void setActioncode(int actioncode) {
		this.actioncode = actioncode;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getCurrentsection() {
		return currentsection;
	}
	public void setCurrentsection(String currentsection) {
		this.currentsection = currentsection;
	}
	public long getTotaltimes() {
		return totaltimes;
	}
	public void setTotaltimes(long totaltimes) {
		this.totaltimes = totaltimes;
	}
	public long getTotalduration() {
		return totalduration;
	}
	public void setTotalduration(long totalduration) {
		this.totalduration = totalduration;
	}
	public long getTotaltime() {
		return totaltime;
	}
	public void setTotaltime(long totaltime) {
		this.totaltime = totaltime;
	}
	public long getTotalsectime() {
		return totalsectime;
	}
	public void setTotalsectime(long totalsectime) {
		this.totalsectime = totalsectime;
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
	public long getExamingtime() {
		return examingtime;
	}
	public void setExamingtime(long ts) {
		this.examingtime = ts;
	}
	
	public long getSecexamingtime() {
		return secexamingtime;
	}
	public void setSecexamingtime(long secexamingtime) {
		this.secexamingtime = secexamingtime;
	}
	/**
	 * The output covers every field except examingtime and secexamingtime, so log lines will not
	 * show those two values.
	 */
	@Override
	public String toString() {
		return "ActionUpload [id=" + id + ", itemid=" + itemid + ", actioncode=" + actioncode
				+ ", answer=" + answer + ", path=" + path + ", filepath="
				+ filepath + ", alias=" + alias + ", currentsection="
				+ currentsection + ", totaltimes=" + totaltimes
				+ ", totalduration=" + totalduration + ", totaltime="
				+ totaltime + ", totalsectime=" + totalsectime + ", isMarked="
				+ isMarked + ", isFinished=" + isFinished + "]";
	}
}
