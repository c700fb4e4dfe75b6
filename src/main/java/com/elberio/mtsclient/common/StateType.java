/*
 * Connection and exam states the client can be in, from login through scoring, plus Null and
 * Debug.
 */
package com.elberio.mtsclient.common;

public enum StateType {
    Login, ExInfo, Sys, Conted, WaitExam, ExamIng, ExamEnd, ConAgo, ExamPause, Winding, Failure, Success, Update, DisConnect, Ready, Extract, InitComplete, Scoring, Scorefail, Scored, Null, Debug
}
