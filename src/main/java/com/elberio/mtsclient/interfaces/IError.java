/*
 * Callback with no arguments, invoked to report a timeout.
 */
package com.elberio.mtsclient.interfaces;

public interface IError {

	//超时
	public void timeout();
}
