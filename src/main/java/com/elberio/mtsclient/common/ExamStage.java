/*
 * Four exam phases in order, as returned by ExamStageManager from a numeric state code.
 */
package com.elberio.mtsclient.common;

public enum ExamStage {
    wait,
    ready,
    official,
    finish
}
