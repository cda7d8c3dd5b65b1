// Stand-in for the host application's API: finds the schema of a data tree.
package com.im.df.api.ddl;

public final class DFSchemas {

    public static DFSchema find(DFDataTree dataTree) {
        return dataTree.getRootVertex().getEntity().getSchema();
    }
}
