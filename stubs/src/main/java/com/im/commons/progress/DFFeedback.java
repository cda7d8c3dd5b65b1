// Stand-in for the host application's API: progress and messages of a running task.
package com.im.commons.progress;

import java.beans.PropertyChangeListener;

public interface DFFeedback {

    enum Type {PROGRESS_MESSAGE}

    boolean isCancelled();

    String getId();

    void addMessage(Type type, Object message, Throwable t);

    void switchToIndeterminate();

    void switchToDeterminate(int workunits);

    void progress(int workunit);

    void finish();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
