// Stand-in for the host application's API: looks fields up.
package com.im.df.api.ddl;

import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.util.DIFUtilities;

import java.util.List;

public final class DFFields {

    public static List<DFField> forVertex(DFDataTree.Vertex vertex) {
        return vertex.getEntity().getFields().getItems();
    }

    /**
     * The entity's first field that holds structures, or null.
     */
    public static DFField findStructureField(DFEntity entity) {
        for (DFField field : entity.getFields().getItems()) {
            if (DIFUtilities.findCapability(field, DFFieldStructureCapability.class) != null) {
                return field;
            }
        }
        return null;
    }
}
