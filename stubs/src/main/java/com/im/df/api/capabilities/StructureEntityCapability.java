// Stand-in for the host application's API: an entity that holds structures.
package com.im.df.api.capabilities;

public interface StructureEntityCapability {

    /**
     * 1 is a reaction table.
     */
    int getJchemTableType();
}
