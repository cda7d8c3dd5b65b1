// Stand-in for the host application's API: a named view of a data tree.
package com.im.df.api.ddl;

public class DFView extends DFItem<DFView> {

    private final DFDataTree dataTree;

    public DFView(DFDataTree dataTree, String name) {
        super(name);
        this.dataTree = dataTree;
    }

    public DFDataTree getDataTree() {
        return dataTree;
    }
}
