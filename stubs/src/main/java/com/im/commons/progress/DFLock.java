// Stand-in for the host application's API: the lock that guards a schema's data.
package com.im.commons.progress;

import java.util.concurrent.locks.ReentrantLock;

public class DFLock extends ReentrantLock {
}
