/*
 * Shared constants for the client: debug switches, the skin archive names, two socket ports,
 * integer message codes for the worker thread, and two preference keys. Message codes 300 to 337
 * say what a worker thread should do, such as start, pause, resume, hand in or end an exam, update
 * progress, or report an error. Codes 400 and 401 sit apart from that range. release() has an
 * empty body, so calling it changes no state.
 */
package com.elberio.mtsclient.common;

public class Common {
    // 强制debug

    public static final boolean LOG_DEBUG = true;

    public final static boolean NETWORKCLIENT_DEBUG = true;
    public final static boolean SETRESPONSE_DEBUG = true;
    public final static boolean TOOLS_DEBUG = false;

    public  static void release() {
    }
    /**
     * kiosk压缩文件
     */
    public static final String SkinZip = "skin.zip";
    public static final String SkinName = "skin";
    public static final String Zip = ".zip";

    /**
     * port and task_port are two separate ports one apart, 9020 and 9021; code that opens or looks
     * up a socket must pick the one that matches its channel.
     */
    public final static int port = 9020;
    public final static int task_port = 9021;
    public final static int THREADSLEEPTIME = 10; // 线程延迟

    // 工作线程处理的消息类型
    public final static int startExam = 300; // 开始考试
    /**
     * Each code below must stay unique, because a handler tells messages apart only by this
     * integer. The numbers are not contiguous: 317, 331 and 332 have no constant.
     */
    public final static int pauseExam = 301; // 暂停考试
    public final static int closeExam = 302; // 关闭考试信号
    public final static int resumeExam = 303; // 恢复考试
    public final static int transferExam = 304; // 交卷考试
    public final static int terminateExam = 305; // 终止考试
    public final static int rewinding = 306;
    public final static int ProgressdSize = 307; // ProgressdSize
    public final static int ProgressdIndex = 308; // ProgressdIndex
    public final static int loginerror = 309;
    public final static int submit = 310; // 交卷提示
    public final static int boxstate = 311;
    public final static int reload = 312; // 重新下载考卷
    public final static int login = 313;
    public final static int delay = 314; // 时间增加/减少提示
    public final static int resume = 315;
    public final static int error = 316; // 错误信息提示
    public final static int correct = 318;
    public final static int incorrect = 319;
    public final static int getform = 320;
    public final static int ready = 321;
    public final static int progress = 322; // 进度条
    public final static int synchfinish = 323; // 同步完成
    public final static int getresponse = 324; // 获得考生答案
    public final static int uploadtime = 325;
    public final static int review = 326; // 回顾考试
    public final static int reloadStartTest = 327;
    public final static int latimeResponse = 328;
    public final static int connected = 329;
    public final static int reducetime = 330;
    public final static int score = 333;
    public final static int requestsubmit = 334;
    public final static int networkclient = 335;
    public final static int startup = 336; // 开机自动启动mtsclient
    public final static int shutdown = 337; // 软件退出



    /**
     * timeChange (401) sits just above common (400), outside the 300 to 337 range of exam
     * messages.
     */
    public final static int timeChange = 401;

    public final static int common = 400;

    public final static int NetWorkClientLength = 5;

    /**
     * These are key names, not values; the values stored under them are kept wherever the keys are
     * used.
     */
    public final static String KEY_CONNECTIP="CONNECTIP";
    public final static String KEY_STARTMTSCLIENT="STARTMTSCLIENT";

}
