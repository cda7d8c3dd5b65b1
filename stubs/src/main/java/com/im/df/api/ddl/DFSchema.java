// Stand-in for the host application's API: an in-memory schema of entities and data trees.
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.capabilities.JChemSchemaCapability;
import com.im.df.api.dml.DFDataProvider;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeOptions;
import com.im.df.api.support.DFNewTypeWellKnownOptions;

import java.util.Collections;
import java.util.List;

public class DFSchema extends DFItem<DFSchema> {

    private final DFLock lock = new DFLock();
    private final DFDataProvider dataProvider = new DFDataProvider(lock);
    private final DFContainer<DFEntity> entities = new DFContainer<DFEntity>();
    private final DFContainer<DFDataTree> dataTrees = new DFContainer<DFDataTree>();

    /**
     * An empty schema whose entities' new types are a JChem entity type, whose entities get a
     * structure field, and a plain entity type.
     */
    public DFSchema(String name) {
        super(name, new JChemSchemaCapability());
        entities.getNewTypes().add(new DFNewType<DFEntity>(new DFNewTypeWellKnownOptions.NewJChemBaseEntity(), JChemEntityCapability.class) {

            public List<DFEntity> create(DFEnvironmentRW env) {
                DFNewTypeWellKnownOptions.NewJChemBaseEntity options = (DFNewTypeWellKnownOptions.NewJChemBaseEntity) getOptions();
                DFEntity entity = addEntity(options.getNewDFItemName());
                DFField structure = new DFField("Structure", "cd_structure", new DFFieldStructureCapability());
                entity.getFields().getItems().add(structure);
                entity.getCapabilities().add(new JChemEntityCapability(options.getJchemTableType(), structure));
                return Collections.singletonList(entity);
            }
        });
        entities.getNewTypes().add(new DFNewType<DFEntity>(new DFNewTypeOptions()) {

            public List<DFEntity> create(DFEnvironmentRW env) {
                return Collections.singletonList(addEntity(getOptions().getNewDFItemName()));
            }
        });
    }

    private DFEntity addEntity(String name) {
        DFEntity entity = new DFEntity(this, name);
        entities.getItems().add(entity);
        return entity;
    }

    public DFContainer<DFEntity> getEntities() {
        return entities;
    }

    public DFContainer<DFDataTree> getDataTrees() {
        return dataTrees;
    }

    public DFDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * One lock guards all of the schema's data.
     */
    public DFLock getLockable() {
        return lock;
    }
}
