// Stand-in for the host application's API: an entity's rows, each keyed by row id and holding values by field id.
package com.im.df.api.dml;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DFEntityDataProvider {

    final Map<Comparable<?>, Map<String, Object>> rows = new LinkedHashMap<Comparable<?>, Map<String, Object>>();
    private final DFLock lock;
    private int lastId;

    DFEntityDataProvider(DFLock lock) {
        this.lock = lock;
    }

    public DFLock getLockable() {
        return lock;
    }

    /**
     * The rows of those ids that exist, in the order asked.
     */
    public Map<Comparable<?>, Map<String, Object>> getData(List ids, DFEnvironmentRO env) {
        Map<Comparable<?>, Map<String, Object>> data = new LinkedHashMap<Comparable<?>, Map<String, Object>>();
        for (Object id : ids) {
            if (rows.containsKey(id)) {
                data.put((Comparable<?>) id, rows.get(id));
            }
        }
        return data;
    }

    /**
     * Adds a row under the next id; the stand-in takes no insert options.
     */
    public void insert(Map<String, Object> values, Object options, DFEnvironmentRW env) {
        rows.put(++lastId, new HashMap<String, Object>(values));
    }
}
