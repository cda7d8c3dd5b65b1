// Stand-in for the host application's API: a schema's default result sets and entity data.
package com.im.df.api.dml;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFLock;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;

import java.util.HashMap;
import java.util.Map;

public class DFDataProvider {

    private final DFLock lock;
    private final Map<DFDataTree, DFResultSet> resultSets = new HashMap<DFDataTree, DFResultSet>();
    private final Map<DFEntity, DFEntityDataProvider> entityDataProviders = new HashMap<DFEntity, DFEntityDataProvider>();

    public DFDataProvider(DFLock lock) {
        this.lock = lock;
    }

    /**
     * One result set per data tree, made on first use; the stand-in ignores the flag.
     */
    public synchronized DFResultSet getDefaultResultSet(DFDataTree dataTree, boolean create, DFEnvironmentRO env) {
        if (!resultSets.containsKey(dataTree)) {
            resultSets.put(dataTree, new DFResultSet(dataTree, getEntityDataProvider(dataTree.getRootVertex().getEntity())));
        }
        return resultSets.get(dataTree);
    }

    public synchronized DFEntityDataProvider getEntityDataProvider(DFEntity entity) {
        if (!entityDataProviders.containsKey(entity)) {
            entityDataProviders.put(entity, new DFEntityDataProvider(lock));
        }
        return entityDataProviders.get(entity);
    }
}
