// Stand-in for the host application's API: creates data trees.
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;

public final class DFDataTrees {

    /**
     * A new tree over the entity, added to the entity's schema.
     */
    public static DFDataTree createDataTree(DFEntity entity, String name, DFEnvironmentRW env) {
        DFDataTree dataTree = new DFDataTree(entity, name);
        entity.getSchema().getDataTrees().getItems().add(dataTree);
        return dataTree;
    }
}
