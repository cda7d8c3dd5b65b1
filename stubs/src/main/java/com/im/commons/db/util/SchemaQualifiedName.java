// Stand-in for the host application's API: a table name within a DB schema.
package com.im.commons.db.util;

public class SchemaQualifiedName {

    private final String schemaName;
    private final String name;

    public SchemaQualifiedName(String schemaName, String name) {
        this.schemaName = schemaName;
        this.name = name;
    }
}
