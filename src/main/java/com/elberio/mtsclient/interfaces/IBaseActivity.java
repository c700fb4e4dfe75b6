/*
 * Contract with two no-argument methods to pause and resume execution.
 */
package com.elberio.mtsclient.interfaces;

public interface IBaseActivity {
	
	//暂停执行
	public void pause();
	
	//重新执行
	public void resume();
}
