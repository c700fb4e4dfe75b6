/*
 * String tags naming client screens and steps, such as settings, server list, search, connecting,
 * update, pager, sync, checks and resume. Code that looks a screen up by tag must use the exact
 * same string as the code that registered it, so these constants keep both sides in step.
 */
package com.elberio.mtsclient.common;

public class Tag {
    public final static String TAG_SETTING = "setting";
    public final static String TAG_SYSSETTING = "syssetting";
    public final static String TAG_SERVERLIST = "serverlist";
    public final static String TAG_SEARCH = "search";
    public final static String TAG_CONNECTING = "connecting";
    public final static String TAG_UPDATE = "update";
    public final static String TAG_CONNECTED = "connnected";
    public final static String TAG_PAGER = "pager";
    public final static String TAG_SELECT = "select";
    public final static String TAG_SYN = "syn";

    public final static String TAG_CHECK = "check";
    public final static String TAG_CHECKERROR = "checkerror";
    public final static String TAG_LOAD = "load";
    public final static String TAG_CONNECTERROR = "connecterror";
    public final static String TAG_SEARCHERROR = "searcherror";
    public final static String TAG_RESUME = "resume";
}
