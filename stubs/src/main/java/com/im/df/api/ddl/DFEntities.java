// Stand-in for the host application's API: tells kinds of entities apart.
package com.im.df.api.ddl;

public final class DFEntities {

    /**
     * The stand-in has no Markush tables.
     */
    public static boolean isMarkushJChemEntity(DFEntity entity) {
        return false;
    }
}
