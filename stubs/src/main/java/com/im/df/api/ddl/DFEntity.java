// Stand-in for the host application's API: an entity (a table) with its fields.
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;

import java.util.Collections;
import java.util.List;

public class DFEntity extends DFItem<DFEntity> {

    private final DFSchema schema;
    private final DFContainer<DFField> fields = new DFContainer<DFField>();

    /**
     * The entity's fields have one new type: a text field in a DB column.
     */
    DFEntity(DFSchema schema, String name) {
        super(name);
        this.schema = schema;
        fields.getNewTypes().add(new DFNewType<DFField>(new DFNewTypeWellKnownOptions.NewDBField(), DBFieldCapability.class, DFFieldTextCapability.class) {

            public List<DFField> create(DFEnvironmentRW env) {
                DFNewTypeWellKnownOptions.NewDBField options = (DFNewTypeWellKnownOptions.NewDBField) getOptions();
                DFField field = new DFField(options.getNewDFItemName(), options.getColumnBaseName(), new DFFieldTextCapability());
                fields.getItems().add(field);
                return Collections.singletonList(field);
            }
        });
    }

    public DFSchema getSchema() {
        return schema;
    }

    public DFContainer<DFField> getFields() {
        return fields;
    }
}
