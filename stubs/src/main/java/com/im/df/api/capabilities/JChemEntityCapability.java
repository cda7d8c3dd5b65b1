// Stand-in for the host application's API: a JChem table, with its type and structure field.
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFField;

public class JChemEntityCapability implements StructureEntityCapability {

    private final int jchemTableType;
    private final DFField structureField;

    public JChemEntityCapability(int jchemTableType, DFField structureField) {
        this.jchemTableType = jchemTableType;
        this.structureField = structureField;
    }

    public int getJchemTableType() {
        return jchemTableType;
    }

    public DFField getStructureField() {
        return structureField;
    }
}
