package com.elberio.mtsclient.interfaces;

public interface INetworkState {

	/**
	 * 
	 * @param state 0为不能通服务器，1正常连接
	 */
	public void networkstate(int state);
}
