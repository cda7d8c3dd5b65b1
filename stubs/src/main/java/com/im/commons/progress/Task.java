// Stand-in for the host application's API: a started background task.
package com.im.commons.progress;

public interface Task {

    void waitFinished();
}
