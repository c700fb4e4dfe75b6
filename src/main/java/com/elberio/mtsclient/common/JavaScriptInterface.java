/*
 * Bridge that a WebView's JavaScript calls by command name. invoke turns the param string into a
 * JSONObject, falling back to null when it is not valid JSON. It then compares the command against
 * fixed names and forwards the command, parsed object and callback name to the matching ViewAid
 * method. Exceptions, such as a null command or a missing ViewAid, are logged rather than thrown
 * back to the page. Each call returns null to JavaScript.
 */
package com.elberio.mtsclient.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elberio.mtsclient.utils.Logs;

import org.json.JSONObject;

/**
 * javascript调用本地接口类
 */
public class JavaScriptInterface {
    /**
     * 日志名称
     */
    static final String tag = "JavaScriptInterface";

    /**
     * Set through setAid, which must run before invoke; with aid still null, every command throws
     * inside the try block and is only logged.
     */
    ViewAid aid;
    
    long time_gotoItem = 0;

    long time_gotoItemId = 0;

    long time_setresponse = 0;

    long time = 1000;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     */
    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    Context context;

    /**
     * The link runs both ways, so ViewAid also holds this interface.
     */
    public void setAid(ViewAid aid) {
        this.aid = aid;
        this.aid.setJavaScriptInterface(this);
    }

    /**
     * The three-argument form forwards the call with isprocess set to true.
     */
    @JavascriptInterface
    public String invoke(String command, String param, String callback) {
        return invoke(command, param, callback, true);
    }

    /**
     * 处理javascript的调用
     * 
     * @param java端命令
     * @param java端命令的参数
     * @param js回调函数
     * @return
     */
    @JavascriptInterface
    public String invoke(String command, String param, String callback, boolean isprocess) {
        Logs.d(tag, "command:" + command + ",param:" + param + ",callback:" + callback);
        // 参数转换
        JSONObject jsonobject = null;
        // A null or malformed param leaves jsonobject null, and handlers that take JSON then
        // receive null.
        try {
            jsonobject = new JSONObject(param);
        } catch (Exception e2) {
        }
        try {
            // Names are matched exactly and are case-sensitive. Unknown commands fall through and
            // do nothing; "playVideo2" is matched but does nothing. Some commands, such as
            // getVolume and getTestStatus, pass only the command and callback, with no parameters.
            if (command.equals("signin")) {
                // 签到
                aid.signin(command, jsonobject, callback);
            } else if (command.equals("signin_correct")) {
                // 签到成功
                aid.signinCorrect(command, jsonobject, callback);
            } else if (command.equals("signin_incorrect")) {
                // 签到失败
                aid.signinIncorrect(command, jsonobject, callback);
            } else if (command.equals("getCandidateInfo")) {
                // 获取考生身份证信息
                aid.getCandidateInfo(command, callback);
            } else if (command.equals("playAudio")) {
                // 音频播放
                aid.playAudio(command, jsonobject, callback);
            } else if (command.equals("pauseAudio")) {
                // 暂停所有的音频
                aid.pauseAudio(command, jsonobject, callback);
            } else if (command.equals("stopAudio")) {
                // 值含义暂未确定
                aid.stopAudio(command, jsonobject, callback);
            } else if (command.equals("playVideo")) {
                // 视频播放
                aid.playVideo(command, jsonobject, callback);
            } else if (command.equals("playVideo2")) {
                // 视频播放
            } else if (command.equals("pauseVideo")) {
                // 暂停视频
                aid.pauseVideo(command, jsonobject, callback);
            } else if (command.equals("stopVideo")) {
                // 停止视频
                aid.stopVideo(command, jsonobject, callback);
            } else if (command.equals("getVolume")) {
                // 获取音量
                aid.getVolume(command, callback);
            } else if (command.equals("setVolume")) {
                // 调节音量
                aid.setVolume(command, jsonobject, callback);
            } else if (command.equals("recordAudio")) {
                // 录制音频
                aid.recordAudio(command, jsonobject, callback);
            } else if (command.equals("stopRecordAudio")) {
                // 停止录音
                aid.stopRecordAudio(command, callback);
            } else if (command.equals("getReviewData")) {
                aid.getReviewData(command, callback);
            } else if (command.equals("closeApp")) {
                // 结束考试。
                aid.closeApp(command, jsonobject, callback);
            } else if (command.equals("getTestStatus")) {
                aid.getTestStatus(command, callback);
            } else if (command.equals("getDeviceInfo")) {
                aid.getDeviceInfo(command, callback);
            } else if (command.equals("showTuner")) {
                // 显示输音器
                aid.showTuner(command, callback);
            } else if (command.equals("stopPlayAudio")) {
                aid.stopPlayAudio(command, callback);
            } 
        } catch (Exception e) {
            Logs.e(tag, e);
        }
        // The value returned to JavaScript is always null; the ViewAid methods receive the
        // callback name instead.
        return null;
    }
}
