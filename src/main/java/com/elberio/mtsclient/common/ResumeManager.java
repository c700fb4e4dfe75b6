/*
 * Keeps a resume point in the "MTSClient" SharedPreferences so that a restarted client can
 * reconnect to the same server. set() writes the current time, the timeout, the server IP and
 * port, and the invalid flag. get() loads them back into the fields, and isResume() decides from
 * those fields. get() must run before isResume() or getServerIP() in a new instance, because
 * collapse_time starts at 0 and makes the answer false. setInvalidOfTrue and setInvalidOfFalse
 * write only the invalid flag, right away.
 */
package com.elberio.mtsclient.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 断点管理器
 */
public class ResumeManager {
    /**
     * 上下文
     */
    Context context;

    final static String invalid_key = "invalid_key";
    final static String collapse_key = "collapse_key";
    final static String resume_key = "resume_key";
    final static String server_ip_key = "server_ip_key";
    final static String server_port_key = "server_port_key";
    final static String support_key = "support_key";

    /**
     * Timeout in seconds, 3600 by default; isResume multiplies it by 1000 to compare it with
     * millisecond times. get() replaces any value set here.
     */
    private long resume_time = 3600;
    private long collapse_time = 0;
    private String server_ip = null;
    private int server_port = 0;
    private boolean invalid = false;


    /**
     * 设置断点的超时时间，默认为1小时
     *
     * @param timeout
     */
    public void setResumeTime(long timeout) {
        this.resume_time = timeout;
    }

    /**
     * 设置centerip
     *
     * @param ip
     */
    public void setServerIp(String ip) {
        this.server_ip = ip;
    }

    /**
     * 重启时无效
     */
    public void setInvalidOfTrue() {
        //设置断点
        this.invalid = true;
        SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(invalid_key, invalid);
        editor.commit();
    }

    /**
     * 正常关闭app的状态
     */
    public void setInvalidOfFalse() {
        //设置断点
        this.invalid = false;
        SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(invalid_key, invalid);
        editor.commit();
    }

    /**
     * 开始对断点进行记录
     */
    public void set() {
        SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(collapse_key, System.currentTimeMillis());
        editor.putLong(resume_key, this.resume_time);
        editor.putString(server_ip_key, this.server_ip);
        editor.putInt(server_port_key, this.server_port);
        editor.putBoolean(invalid_key, this.invalid);
        editor.commit();
    }

    /**
     * 是否需要断点
     *
     * @return true需要，false不需要
     */
    public boolean isResume() {
        // Any missing piece rules out a resume: no saved time, a zero timeout, no IP, port 0, or
        // the invalid flag set.
        if (collapse_time == 0 || resume_time == 0 || server_ip == null || server_port == 0 || invalid) {
            return false;
        }
        // For example, with resume_time 3600 and a crash 30 minutes ago, now minus 3,600,000 is
        // earlier than collapse_time, so the result is true. After 61 minutes it is false.
        if (System.currentTimeMillis() - (1000 * resume_time) <= collapse_time) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * 需要断点情况下的服务器地址
     *
     * @return
     */
    public String getServerIP() {
        // Unlike getServerPort, this hides the IP by returning null whenever isResume() is false.
        if (isResume()) {
            return server_ip;
        } else {
            //不需要断点的情况下不需要获取IP地址
            return null;
        }
    }

    /**
     * 读取断点记录
     */
    public void get() {
        // The defaults are chosen so that a missing record never resumes: times and port default
        // to 0, the IP to null, and invalid to true.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
        this.collapse_time = sharedPreferences.getLong(collapse_key, 0);
        this.resume_time = sharedPreferences.getLong(resume_key, 0);
        this.server_ip = sharedPreferences.getString(server_ip_key, null);
        this.server_port = sharedPreferences.getInt(server_port_key, 0);
        this.invalid = sharedPreferences.getBoolean(invalid_key, true);
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public ResumeManager(Context context) {
        this.context = context;
    }

    /**
     * 返回断点是否需要支持
     */
    public boolean getSupport() {
        // A separate switch that is false until setSupport() is called; nothing in this class
        // clears it again.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(support_key, false);
    }

    /**
     * 断点支持打开
     */
    public void setSupport() {
        SharedPreferences sp = context.getSharedPreferences("MTSClient", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(support_key, true);
        editor.commit();
    }

    public void setServerPort(int port) {
        server_port = port;
    }

    public int getServerPort() {
        return server_port;
    }
}
