/*
 * Holds the integer message codes that handlers switch on, in three groups: ck, ma and ex. Values
 * are unique only inside a group and collide across groups. For example, ck_handler_what_insertapk
 * and ex_handler_what_requestsubmit are both 0, and ma_handler_what_dialog and
 * ck_handler_what_progress are both 1, so a code is meaningful only to its own group's handler.
 */
package com.elberio.mtsclient.common;

/* ckhand标志位 */
public class What {
	public static final int ck_handler_what_insertapk = 0;// 提交安装APK
	/**
	 * Each chained constant is its predecessor plus one, so ck values run 0 to 4; inserting a
	 * constant mid-chain shifts every later value.
	 */
	public static final int ck_handler_what_progress = ck_handler_what_insertapk + 1;// 进入安装进度
	public static final int ck_handler_what_s_error = ck_handler_what_progress + 1;// 子线程出错
	public static final int ck_handler_what_s_select = ck_handler_what_s_error + 1;// 子线程返回已选择APK
	public static final int ck_handler_what_visible = ck_handler_what_s_select + 1;// 显示状态信息

	/* MaHandler标志位 */
	public static final int ma_handler_what_dialog = 1;// 出对话提示
	public static final int ma_handler_what_switch = ma_handler_what_dialog + 1;// 调用switch函数
	public static final int ma_handler_what_switch_param = ma_handler_what_switch + 1;// 调用switch函数
	public static final int ma_handler_what_showpopuwindow = ma_handler_what_switch_param + 1; // 显示菜单栏

	/* ExamsHandler标志位 */
	public static final int ex_handler_what_requestsubmit	= 0;	// 提交考试结果
	public static final int ex_handler_what_videoplay	= 2;// 播放试题视频

	
	public static final int ex_handler_what_progress_show	= 4;
	public static final int ex_handler_what_progress_dismiss	= ex_handler_what_progress_show + 1;
	public static final int ex_handler_what_isshowbutton	= ex_handler_what_progress_dismiss + 1;
	public static final int ex_handler_what_alert_show		= ex_handler_what_isshowbutton + 1;
	

	/* MainActivity中的各种请求返回的信号 */
	/**
	 * 关闭所有音频
	 */
	public static final int ex_handler_what_closeallaudio = 9;
	/** 更新时间 */
	public static final int ex_handler_what_updatetime = ex_handler_what_closeallaudio + 1;
	/** 上传当前时间*/
	public static final int ex_handler_what_uploadtime=ex_handler_what_updatetime+1;
	/** 询问TestBox状态 */
	public static final int ex_handler_what_requestboxstate=ex_handler_what_uploadtime+1;
	
	/**
	 * Starts a new chain at 14: test is 15, load is 16 and the chain runs to videostop at 24, so
	 * none of these clash with the ex values 0 to 12 above.
	 */
	public static final int  ex_handler_what_save=14;
	
	public static final int  ex_handler_what_test=ex_handler_what_save+1;
	/** 加载 */
	public static final int  ex_handler_what_load=ex_handler_what_test+1;
	/** 下一段保存答案 */
	public static final int ex_handler_what_nextsectionsaveanswer = ex_handler_what_load + 1;
	public static final int ex_handler_what_prohibitedsaveanswer = ex_handler_what_nextsectionsaveanswer + 1;
	public static final int ex_handler_what_showtuner = ex_handler_what_prohibitedsaveanswer + 1;
	public static final int ex_handler_what_videoplay2 = ex_handler_what_showtuner + 1;
	public static final int ex_handler_what_updateconnect=ex_handler_what_videoplay2+1;
	public static final int ex_handler_what_exit=ex_handler_what_updateconnect+1;
	/** 暂停视频 */
	public static final int ex_handler_what_videopause=ex_handler_what_exit+1;
	/** 停止视频 */
	public static final int ex_handler_what_videostop=ex_handler_what_videopause+1;
	
}
