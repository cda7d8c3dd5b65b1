// Stand-in for the host application's API: what a read runs with: its feedback.
package com.im.commons.progress;

public interface DFEnvironmentRO {

    /**
     * Drops all feedback; its lock guards nothing else.
     */
    DFEnvironmentRW DEV_NULL = new UIBackgroundRunnerRW.Environment(new DFLock(), null);

    DFFeedback getFeedback();
}
