// Stand-in for the host application's API: creates views.
package com.im.df.util;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFView;

public final class DFViewsUtils {

    /**
     * A new view of the tree; with no name it is named after the tree.
     */
    public static DFView createViewForDataTree(DFDataTree dataTree, String name, DFEnvironmentRW env) {
        DFView view = new DFView(dataTree, name != null ? name : dataTree.getName());
        dataTree.getViews().getItems().add(view);
        return view;
    }
}
