// Stand-in for the host application's API: the options of new JChem entities and DB fields.
package com.im.df.api.support;

import com.im.commons.db.util.SchemaQualifiedName;

public final class DFNewTypeWellKnownOptions {

    public static class NewJChemBaseEntity extends DFNewTypeOptions {

        private int jchemTableType;
        private SchemaQualifiedName tableName;

        public int getJchemTableType() {
            return jchemTableType;
        }

        public void setJchemTableType(int jchemTableType) {
            this.jchemTableType = jchemTableType;
        }

        /**
         * The stand-in takes any name as it is.
         */
        public void setNewDFItemNameSafe(String name) {
            setNewDFItemName(name);
        }

        public void setTableName(SchemaQualifiedName tableName) {
            this.tableName = tableName;
        }
    }

    public static class NewDBField extends DFNewTypeOptions {

        private String columnBaseName;

        public String getColumnBaseName() {
            return columnBaseName;
        }

        public void setColumnBaseName(String columnBaseName) {
            this.columnBaseName = columnBaseName;
        }
    }
}
