package com.elberio.mtsclient.interfaces;

public interface IExam {

	/**
	 * 保存考试结果
	 * @param issubmit 是否提交
	 */
	public void requestSubmit(boolean issubmit);
	
	/**
	 * The only input is the caller's resume flag.
	 */
	public void requestDownload(boolean isresume);
	
}
