/*
 * Runs one search query against a single data tree in the background and records the outcome on
 * that tree's config item. The factory fetches the tree's default result set and hands its
 * lockable to the base runner. In phase one the query term is set on the result set and applied. A
 * failure there marks the item ERROR and stops phase two from recording hits. Phase two stores the
 * root vertex's size as the hit count, sets the status to HITS and runs the optional callback.
 */
package com.im.ijc.sfs;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFFeedback;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.UIBackgroundRunnerRW;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.dml.DFResultSet;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.core.api.lists.AbstractTemporaryItemsContainer;

import java.beans.PropertyChangeListener;

import org.openide.util.NbBundle;

public class QueryBR extends UIBackgroundRunnerRW {
    private DFResultSet resultSet;
    private DFTermExpression termExpression;
    private Runnable runInAWT;
    private boolean ok;
    private FederatedSearchConfig.Item item;
    private DFEnvironmentRW proxyEnv;

    private QueryBR(boolean searchAction, DFResultSet resultSet, DFTermExpression termExpression, Runnable runInAWT) {
        // searchAction only selects the progress message: running query when true, retrieving all
        // data when false.
        super(DIFUtilities.getLockable(resultSet), NbBundle.getMessage(QueryBR.class, searchAction ? "MSG_RunningQuery" : "MSG_RetrievingAllData"), true);
        this.resultSet = resultSet;
        this.termExpression = termExpression;
        this.runInAWT = runInAWT;
        ok = true;
    }

    public static QueryBR createQueryBR(boolean searchAction, FederatedSearchConfig.Item item, DFTermExpression termExpression, Runnable runInAWT) {
        DFDataTree dataTree = item.getDataTree();
        // The result set is fetched with the DEV_NULL read-only environment, before this runner
        // and its environment exist.
        DFResultSet resultSet = DFSchemas.find(dataTree).getDataProvider().getDefaultResultSet(dataTree, false, DFEnvironmentRO.DEV_NULL);
        QueryBR query = new QueryBR(searchAction, resultSet, termExpression, runInAWT);
        // The item is set after construction because the constructor does not take it.
        // phase1Exception and phase2InAWT both need it.
        query.item = item;
        return query;
    }

    public void phase1InRequestProcessor() {
        // The temporary items container is set up on the result set before the query is set and
        // applied.
        AbstractTemporaryItemsContainer.initTemporaryItemsContainer(resultSet);
        resultSet.setWorkingQuery(termExpression, getEnvironment());
        resultSet.applyWorkingQuery(getEnvironment());
    }

    @Override
    public boolean phase1Exception(Exception exc) {
        item.setStatus(FederatedSearchConfig.ItemStatus.ERROR);
        // With ok false, phase2InAWT returns without touching hits or status, so the item keeps
        // ERROR.
        ok = false;
        return super.phase1Exception(exc);
    }

    @Override
    public DFEnvironmentRW getEnvironment() {
        // The proxy is created on first use and reused, so both calls in phase1InRequestProcessor
        // share the same one.
        if (proxyEnv == null) {
            proxyEnv = new ProxyDFEnvironment(super.getEnvironment());
        }
        return proxyEnv;
    }

    /**
     * Passes lock and feedback calls through to the wrapped environment but ignores property
     * change listeners. Each feedback call asks the wrapped environment for its feedback again
     * instead of keeping it.
     */
    private class ProxyDFEnvironment implements DFEnvironmentRW {

        DFEnvironmentRW env;
        DFFeedback proxyFeedback;

        ProxyDFEnvironment(final DFEnvironmentRW env) {
            this.env = env;
            proxyFeedback = new DFFeedback() {

                public boolean isCancelled() {
                    return env.getFeedback().isCancelled();
                }

                public String getId() {
                    return env.getFeedback().getId();
                }

                public void addMessage(DFFeedback.Type type, Object message, Throwable t) {
                    env.getFeedback().addMessage(type, message, t);
                }

                public void switchToIndeterminate() {
                    env.getFeedback().switchToIndeterminate();
                }

                public void switchToDeterminate(int workunits) {
                    env.getFeedback().switchToDeterminate(workunits);
                }

                public void progress(int workunit) {
                    env.getFeedback().progress(workunit);
                }

                public void finish() {
                    env.getFeedback().finish();
                }

                public void addPropertyChangeListener(PropertyChangeListener listener) {
                    // not supported
                }

                public void removePropertyChangeListener(PropertyChangeListener listener) {
                    // not supported
                }
            };
        }

        public DFLock getLock() {
            return env.getLock();
        }

        public DFFeedback getFeedback() {
            return proxyFeedback;
        }
    }

    public void phase2InAWT() {
        if (!ok) {
            return;
        }
        // The hit count is the size of the root vertex after the query; for example, 42 matching
        // rows give 42 hits.
        DFResultSet.VertexState vs = resultSet.getVertexState(resultSet.getDataTree().getRootVertex());
        item.setHits(vs.getSize());
        item.setStatus(FederatedSearchConfig.ItemStatus.HITS);
        if (runInAWT != null) {
            runInAWT.run();
        }
    }
}
