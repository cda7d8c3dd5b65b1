// Stand-in for the host application's API: a task that runs in the background.
package com.im.commons.progress;

public interface BackgroundRunner {

    Task start();
}
