/*
 * Notifies an implementer of a transition between two StateType values.
 */
package com.elberio.mtsclient.interfaces;

import com.elberio.mtsclient.common.StateType;

public interface IChangeState {

	public void changestate(StateType oldstate,StateType newstate);
}
