// Stand-in for the host application's API: what a write runs with: its lock and feedback.
package com.im.commons.progress;

public interface DFEnvironmentRW extends DFEnvironmentRO {

    DFLock getLock();
}
