// Stand-in for the host application's API: the host's temporary lists of result set rows.
package com.im.ijc.core.api.lists;

import com.im.df.api.dml.DFResultSet;

public abstract class AbstractTemporaryItemsContainer {

    /**
     * The stand-in keeps no temporary lists, so there is nothing to set up.
     */
    public static void initTemporaryItemsContainer(DFResultSet resultSet) {
    }
}
