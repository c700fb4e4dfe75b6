/*
 * Maps a numeric exam state code to a phase by range: 100 to 149 is wait, 150 to 199 ready, 200 to
 * 299 official.
 */
package com.elberio.mtsclient.common;

public class ExamStageManager {
    public static ExamStage getExamStage(int state_type) {
        if (100 <= state_type && state_type <= 149) {
            return ExamStage.wait;
        } else if (150 <= state_type && state_type <= 199) {
            return ExamStage.ready;
        } else if (200 <= state_type && state_type <= 299) {
            return ExamStage.official;
        } else {
            return ExamStage.finish;
        }
    }
}
