/*
 * Kinds of events the client raises, such as switching screens, starting or stopping tasks,
 * logging and AIDL connections.
 */
package com.elberio.mtsclient.common;

public enum EventType {
    SWITCHACTIVITY, SWITCHACTIVITY_PARAM, STARTTASK, STOPTASK, SENDACTIVITY, SETLISTENER, PAGERACTIVITY, PROGRESS, SHOWDAILOG, CONNECTAIDL, DISCONNECTAIDL, LOG, LOGTEST, CONNECT
}
