/*
 * Load callback taking iszhuji, a string Stack of exams, and willTransmitResults.
 */
package com.elberio.mtsclient.interfaces;

import java.util.Stack;

public interface ILoadConfig {

	public void load(boolean iszhuji,Stack<String> exams,boolean willTransmitResults);
}
