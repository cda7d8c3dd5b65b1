// Stand-in for the host application's API: capability, new type and lock look-ups.
package com.im.df.api.util;

import com.im.commons.progress.DFLock;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.dml.DFResultSet;
import com.im.df.api.support.DFNewType;

import java.util.List;

public final class DIFUtilities {

    /**
     * The item's first capability of the given class, or null.
     */
    public static <T> T findCapability(DFItem<?> item, Class<T> capability) {
        for (Object cap : item.getCapabilities()) {
            if (capability.isInstance(cap)) {
                return capability.cast(cap);
            }
        }
        return null;
    }

    /**
     * The first type whose items carry every required capability and none of the excluded ones
     * (excluded may be null), or null. The flag is not used by the stand-in.
     */
    public static <T> DFNewType<T> findFirstAppropriateNewType(List<DFNewType<T>> types, boolean interactive, Class[] required, Class[] excluded) {
        for (DFNewType<T> type : types) {
            boolean fits = true;
            for (Class cap : required) {
                fits &= carries(type, cap);
            }
            for (Class cap : excluded != null ? excluded : new Class[0]) {
                fits &= !carries(type, cap);
            }
            if (fits) {
                return type;
            }
        }
        return null;
    }

    private static boolean carries(DFNewType<?> type, Class<?> capability) {
        for (Class<?> cap : type.getCapabilities()) {
            if (capability.isAssignableFrom(cap)) {
                return true;
            }
        }
        return false;
    }

    public static DFLock getLockable(DFResultSet resultSet) {
        return DFSchemas.find(resultSet.getDataTree()).getLockable();
    }

    public static String getDefaultSchemaName(DFSchema schema) {
        return schema.getName();
    }
}
