// Stand-in for the host application's API: a field stored in one DB column.
package com.im.df.api.ddl;

import com.im.df.api.capabilities.DBFieldCapability;

public class DFField extends DFItem<DFField> {

    /**
     * The type capability says what the field holds: structures or text.
     */
    DFField(String name, String columnName, Object typeCapability) {
        super(name, new DBFieldCapability(columnName), typeCapability);
    }
}
