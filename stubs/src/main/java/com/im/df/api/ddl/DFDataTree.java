// Stand-in for the host application's API: a data tree over one entity, with its views.
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;

public class DFDataTree extends DFItem<DFDataTree> {

    private final Vertex rootVertex;
    private final DFContainer<DFView> views = new DFContainer<DFView>();
    private String description;

    DFDataTree(DFEntity entity, String name) {
        super(name);
        rootVertex = new Vertex(entity);
    }

    public Vertex getRootVertex() {
        return rootVertex;
    }

    public DFContainer<DFView> getViews() {
        return views;
    }

    public void setName(String name, DFEnvironmentRW env) {
        this.name = name;
    }

    public void setDescription(String description, DFEnvironmentRW env) {
        this.description = description;
    }

    /**
     * A tree is valid while its schema lists it.
     */
    public boolean isValid() {
        return DFSchemas.find(this).getDataTrees().getItems().contains(this);
    }

    public static final class Vertex {

        private final DFEntity entity;

        Vertex(DFEntity entity) {
            this.entity = entity;
        }

        public DFEntity getEntity() {
            return entity;
        }
    }
}
