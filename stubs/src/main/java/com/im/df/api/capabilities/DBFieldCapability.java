// Stand-in for the host application's API: the DB columns of a field.
package com.im.df.api.capabilities;

import java.util.Collections;
import java.util.List;

public class DBFieldCapability {

    private final List<DBColumn> columns;

    public DBFieldCapability(String columnName) {
        columns = Collections.singletonList(new DBColumn(columnName));
    }

    public List<DBColumn> getColumns() {
        return columns;
    }

    public static final class DBColumn {

        private final String columnName;

        DBColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}
