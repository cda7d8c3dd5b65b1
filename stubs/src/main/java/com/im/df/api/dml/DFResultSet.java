// Stand-in for the host application's API: a data tree's rows, narrowed by a query.
package com.im.df.api.dml;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFDataTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DFResultSet {

    private final DFDataTree dataTree;
    private final DFEntityDataProvider entityDataProvider;
    private DFTermExpression workingQuery;
    private List<Comparable<?>> hits;

    DFResultSet(DFDataTree dataTree, DFEntityDataProvider entityDataProvider) {
        this.dataTree = dataTree;
        this.entityDataProvider = entityDataProvider;
    }

    public DFDataTree getDataTree() {
        return dataTree;
    }

    public void setWorkingQuery(DFTermExpression workingQuery, DFEnvironmentRW env) {
        this.workingQuery = workingQuery;
    }

    /**
     * Keeps the ids of the entity's rows that match the working query.
     */
    public void applyWorkingQuery(DFEnvironmentRW env) {
        List<Comparable<?>> ids = new ArrayList<Comparable<?>>();
        for (Map.Entry<Comparable<?>, Map<String, Object>> row : entityDataProvider.rows.entrySet()) {
            if (workingQuery.matches(row.getValue())) {
                ids.add(row.getKey());
            }
        }
        hits = ids;
    }

    /**
     * Before any query is applied, the vertex holds all of the entity's current rows.
     */
    public VertexState getVertexState(DFDataTree.Vertex vertex) {
        return new VertexState(hits != null ? hits : new ArrayList<Comparable<?>>(entityDataProvider.rows.keySet()));
    }

    public static final class VertexState {

        private final List<Comparable<?>> ids;

        VertexState(List<Comparable<?>> ids) {
            this.ids = ids;
        }

        public List<Comparable<?>> getIds() {
            return ids;
        }

        public int getSize() {
            return ids.size();
        }
    }
}
