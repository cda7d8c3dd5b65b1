/*
 * Keeps, for one schema, a list of entries, one per data tree, that record whether the tree takes
 * part in a federated structure search, which view shows it and what its last search produced.
 * create builds the list from the schema's data trees. updateSchema later brings the list in line
 * with the schema by adding new trees and dropping removed ones, while keeping the settings of
 * trees still present. The schema, trees, views and fields are stored as handles and resolved on
 * each access. Changes to the list and the copies handed out happen under lock, so callers get a
 * snapshot they can iterate while the list changes.
 */
package com.im.ijc.sfs;

import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.JChemSchemaCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntities;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.TermErrors;
import com.im.df.api.util.DIFUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public final class FederatedSearchConfig {

    public enum ItemStatus {EXCLUDED, RUNNING, PENDING, HITS, MISSING_STRUCTURE, ERROR, REACTION_TABLE}
    /**
     * Guarded by lock and read from outside through getViewsConfigs, which returns a copy.
     */
    private List<Item> viewsConfig;
    private DFItem.Handle<DFSchema> schema;
    private DFTermExpression termExpression;

    private final Object lock = new Object();
    
    public DFSchema getSchema() {
        return schema == null ? null : schema.getInstance();
    }

    public List<Item> getViewsConfigs() {
        synchronized (lock) {
            // The copy lets table models, renderers and editors iterate without holding the lock.
            return new ArrayList<Item>(viewsConfig);
        }
    }

    /**
     * With a null schema the handle stays unset, so getSchema returns null and init and
     * updateSchema leave the list empty. createEmptyConfig relies on this.
     */
    private FederatedSearchConfig(DFSchema schema) {
        viewsConfig = new ArrayList<Item>();
        if (schema != null) {
            this.schema = schema.getHandle();
        }
    }

    /**
     * Expects the caller to hold lock, as create does.
     */
    private void init() {
        viewsConfig.clear();
        if (getSchema() != null) {
            for (DFDataTree dataTree : getSchema().getDataTrees().getItems()) {
                boolean used = true;
                boolean origFieldId = false;
                boolean origDataTreeName = false;
                for (DFField field : DFFields.forVertex(dataTree.getRootVertex())) {
                    DBFieldCapability cap = DIFUtilities.findCapability(field, DBFieldCapability.class);
                    if (cap != null && cap.getColumns().size() == 1) {
                        DBFieldCapability.DBColumn col = cap.getColumns().get(0);
                        if ("SRC_CPD_ID".equals(col.getColumnName())) {
                            origFieldId = true;
                        }
                        if ("SRC_DATATREE".equals(col.getColumnName())) {
                            origDataTreeName = true;
                        }
                    }
                }
                // A tree starts excluded when its root vertex has single-column fields mapped to
                // both SRC_CPD_ID and SRC_DATATREE. Having only one of the two columns leaves it
                // included.
                if (origFieldId && origDataTreeName) {
                    used = false;
                }
                // The first view, if there is one, becomes the selected view. A tree with no views
                // gets a null view.
                List<DFView> items = dataTree.getViews().getItems();
                if (items.isEmpty()) {
                    viewsConfig.add(new Item(dataTree, null, used));
                } else {
                    viewsConfig.add(new Item(dataTree, items.get(0), used));
                }
            }
        }
    }

    public void updateSchema() {
        synchronized (lock) {
            DFSchema sch = getSchema();
            if (sch == null) {
                viewsConfig.clear();
                return;
            }
            Set<DFDataTree> curTrees = new HashSet<DFDataTree>();
            // getViewsConfigs takes the same lock again, which does not block because Java
            // monitors are reentrant. The loop walks the copy, so the removals further down cannot
            // disturb it.
            for (Item item : getViewsConfigs()) {
                curTrees.add(item.getDataTree());
                // reset lets the item's structure field be looked up again.
                item.reset();
            }
            for (DFDataTree dataTree : sch.getDataTrees().getItems()) {
                // The remove call is also the test: once this loop ends, the trees left in
                // curTrees are the ones no longer in the schema.
                if (curTrees.remove(dataTree)) {
                    continue;
                }
                List<DFView> items = dataTree.getViews().getItems();
                // Unlike init, a newly found tree with no views starts excluded, and a tree with
                // views starts included without the source-column check.
                if (items.isEmpty()) {
                    viewsConfig.add(new Item(dataTree, null, false));
                } else {
                    viewsConfig.add(new Item(dataTree, items.get(0), true));
                }
            }
            // For each removed tree, only the first entry that matches is deleted before the scan
            // moves on.
            for (DFDataTree delTree : curTrees) {
                for (int i = 0; i < viewsConfig.size(); ++ i) {
                    Item item = viewsConfig.get(i);
                    if (item.getDataTree().equals(delTree)) {
                        viewsConfig.remove(i);                        
                        break;
                    }
                }
            }
        }
    }

    public static FederatedSearchConfig create(DFSchema schema) {
        FederatedSearchConfig config = new FederatedSearchConfig(schema);
        // init fills the list under the new config's lock before the object is returned to anyone.
        synchronized (config.lock) {
            config.init();
        }
        return config;
    }

    static FederatedSearchConfig createEmptyConfig() {
        return new FederatedSearchConfig(null);
    }

    /**
     * One data tree's search settings and result, tied to its enclosing config for the schema
     * look-up. The structure field is found on first use and cached until reset. status stores the
     * outcome of the last search, but getStatus first reports states derived from the current
     * settings.
     */
    public final class Item {

        private boolean used;
        private DFItem.Handle<DFView> view;
        private DFItem.Handle<DFDataTree> dataTree;
        private DFItem.Handle<DFField> structureDfField;
        private boolean initialized;
        private ItemStatus status = ItemStatus.PENDING;
        private int hits;

        private Item(DFDataTree dataTree, DFView view, boolean used) {
            this.used = used;
            if (view != null) {
                this.view = view.getHandle();
            }
            this.dataTree = dataTree.getHandle();
        }

        /**
         * Maps the effective status to a bundle message. HITS uses a different key when no view is
         * selected, and both HITS keys receive the hit count as their argument.
         */
        public String getStatusMessage() {
            switch (getStatus()) {
            case EXCLUDED:
                return getBundle("MSG_Excluded");
            case HITS:
                if (getView() != null) {
                    return NbBundle.getMessage(FederatedSearchConfig.class, "MSG_Hits", getHits());
                } else {
                    return NbBundle.getMessage(FederatedSearchConfig.class, "MSG_HitsNoHtml", getHits());
                }
            case RUNNING:
                return getBundle("MSG_Running");
            case PENDING:
                return getBundle("MSG_Pending");
            case MISSING_STRUCTURE:
                return getBundle("MSG_MissingStructureField");
            case REACTION_TABLE:
                return getBundle("MSG_ReactionTable");
            case ERROR:
                return getBundle("MSG_Error");
            default:
                throw new IllegalStateException("Unknown state:" + getStatus());
            }
        }

        /**
         * Lists the view names in the data tree's own order for the view combo box.
         */
        public ComboBoxModel getModel() {
            List<DFView> views = getDataTree().getViews().getItems();
            String[] names = new String[views.size()];
            int i = 0;
            for (DFView v : views) {
                names[i ++] = v.getName();
            }
            return new DefaultComboBoxModel(names);
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        /**
         * Checks run in this order: reaction table, then missing structure field, then excluded,
         * then the stored status. For example, an item stored as HITS whose include box is then
         * cleared reports EXCLUDED.
         */
        public ItemStatus getStatus() {
            // The structure field look-up comes first, since it is what marks a reaction table.
            boolean valid = isValid();
            if (status == ItemStatus.REACTION_TABLE) {
                return status;
            }
            if (!valid) {
                return ItemStatus.MISSING_STRUCTURE;
            }
            if (!isUsed()) {
                return ItemStatus.EXCLUDED;
            }
            return status;
        }

        public void setStatus(ItemStatus status) {
            this.status = status;
        }

        /**
         * The look-up runs at most once between resets and only while a schema resolves. If the
         * schema lacks the JChem capability or the entity lacks the structure capability, no field
         * is stored and the item counts as invalid. A reaction table sets the status to
         * REACTION_TABLE and stores no field.
         */
        DFField getStructureDFField() {
            DFSchema schema = getSchema();
            if (schema != null && !initialized) {
                if (DIFUtilities.findCapability(schema, JChemSchemaCapability.class) != null) {
                    DFEntity ety = getDataTree().getRootVertex().getEntity();
                    StructureEntityCapability entityCap = DIFUtilities.findCapability(ety, StructureEntityCapability.class);
                    if (entityCap != null) {
                        // table type 1 is a JChem reaction table
                        if (entityCap.getJchemTableType() == 1) {
                            status = ItemStatus.REACTION_TABLE;
                        } else {
                            DFField struct = DFFields.findStructureField(ety);
                            if (struct != null) {
                                structureDfField = struct.getHandle();
                            }
                        }
                    }
                }
                // The item is marked initialized even when nothing was found, so a failed look-up
                // is not repeated until reset.
                initialized = true;
            }
            // The cached handle is resolved to its current instance on every call.
            return structureDfField != null ? structureDfField.getInstance() : null;
        }

        public FederatedSearchConfig getFederatedSearchConfig() {
            return FederatedSearchConfig.this;
        }

        public DFView getView() {
            return view != null ? view.getInstance() : null;
        }

        public boolean isUsed() {
            // The include flag only counts when a structure field exists, so an item without one
            // is never used, whatever the user ticked.
            return used && getStructureDFField() != null;
        }

        public boolean isValid() {
            return getStructureDFField() != null;
        }

        public DFDataTree getDataTree() {
            return dataTree != null ? dataTree.getInstance() : null;

        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        /**
         * A view name not found in the tree leaves the current view selected.
         */
        void selectView(String viewName) {
            DFView v = getDataTree().getViews().findItemByName(viewName);
            if (v != null) {
                view = v.getHandle();
            }
        }

        /**
         * Validates the query term against this tree. On errors it shows a dialog listing each
         * wrong term followed by its indented messages, then returns false. It also returns false,
         * without a dialog, when the data tree no longer resolves.
         */
        boolean validate(DFTermExpression queryTerm) {
            if (getDataTree() != null) {
                TermErrors errors = queryTerm.validate(getDataTree());
                StringBuilder strErrors = new StringBuilder();
                if (errors.hasErrors()) {
                    for (DFTerm wrongTerm : errors.getWrongTerms()) {
                        strErrors.append(wrongTerm.toString()).append(":\n");
                        for (String msg : errors.getErrorsFor(wrongTerm))  {
                            strErrors.append("  ").append(msg).append("\n");
                        }
                    }
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(strErrors.toString()));
                    return false;
                }
                return true;
            }
            return false;
        }

        private String getBundle(String key) {
            return NbBundle.getMessage(FederatedSearchConfig.class, key);
        }

        /**
         * Makes getStructureDFField repeat its look-up on the next call.
         */
        private void reset() {
            initialized = false;
        }

        public boolean isMarkush() {
            return DFEntities.isMarkushJChemEntity(getDataTree().getRootVertex().getEntity());
        }

    }
}
