// Stand-in for the host application's API: runs a write task off the AWT thread, then finishes it on the AWT thread.
package com.im.commons.progress;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.RequestProcessor;

public abstract class UIBackgroundRunnerRW implements BackgroundRunner {

    private static final Logger LOG = Logger.getLogger(UIBackgroundRunnerRW.class.getName());
    private static final RequestProcessor RP = new RequestProcessor(UIBackgroundRunnerRW.class.getName(), 4);
    private final DFEnvironmentRW environment;

    /**
     * The stand-in offers no cancelling, so the flag is not used.
     */
    public UIBackgroundRunnerRW(DFLock lockable, String name, boolean cancellable) {
        environment = new Environment(lockable, name);
    }

    public abstract void phase1InRequestProcessor();

    public void phase2InAWT() {
    }

    /**
     * Logs the exception; phase 2 still runs.
     */
    public boolean phase1Exception(Exception exc) {
        LOG.log(Level.WARNING, environment.getFeedback().getId(), exc);
        return true;
    }

    public DFEnvironmentRW getEnvironment() {
        return environment;
    }

    /**
     * Runs phase 1 on a request processor while holding the lock, then phase 2 on the AWT thread.
     * The returned task waits for phase 1.
     */
    public Task start() {
        final RequestProcessor.Task task = RP.post(new Runnable() {

            public void run() {
                DFLock lock = getEnvironment().getLock();
                lock.lock();
                try {
                    phase1InRequestProcessor();
                } catch (Exception exc) {
                    phase1Exception(exc);
                } finally {
                    lock.unlock();
                    getEnvironment().getFeedback().finish();
                }
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        phase2InAWT();
                    }
                });
            }
        });
        return new Task() {

            public void waitFinished() {
                task.waitFinished();
            }
        };
    }

    /**
     * Feedback that logs under the task's name; with no name it drops everything.
     */
    static final class Environment implements DFEnvironmentRW, DFFeedback {

        private final DFLock lock;
        private final String name;
        private int workunits;

        Environment(DFLock lock, String name) {
            this.lock = lock;
            this.name = name;
        }

        private void log(Level level, Object message, Throwable t) {
            if (name != null) {
                LOG.log(level, name + ": " + message, t);
            }
        }

        public DFLock getLock() {
            return lock;
        }

        public DFFeedback getFeedback() {
            return this;
        }

        public boolean isCancelled() {
            return false;
        }

        public String getId() {
            return name;
        }

        public void addMessage(Type type, Object message, Throwable t) {
            log(Level.INFO, message, t);
        }

        public void switchToIndeterminate() {
            workunits = 0;
        }

        public void switchToDeterminate(int workunits) {
            this.workunits = workunits;
        }

        public void progress(int workunit) {
            log(Level.INFO, workunit + "/" + workunits, null);
        }

        public void finish() {
            log(Level.FINE, "finished", null);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
        }
    }
}
