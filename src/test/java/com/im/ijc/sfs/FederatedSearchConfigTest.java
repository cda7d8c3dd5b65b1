/*
 * Unit tests for FederatedSearchConfig and ConfigTableModel on the four-tree sample schema. They
 * cover the initial status of each tree, how updateSchema reconciles items with added and removed
 * trees, which table cells can be edited, and how a query records hits or an error. Queries go
 * through TestSchemas.search, which waits for both phases before the assertions run.
 */
package com.im.ijc.sfs;

import static com.im.ijc.sfs.TestSchemas.item;
import static com.im.ijc.sfs.TestSchemas.schema;
import static com.im.ijc.sfs.TestSchemas.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFDataTrees;
import com.im.df.api.ddl.DFSchema;
import com.im.df.util.DFViewsUtils;

import org.junit.Test;

public class FederatedSearchConfigTest {

    @Test
    public void statusesFollowEachTree() throws Exception {
        // notes has no structure field, so it starts unused; reactions is flagged as a reaction
        // table.
        FederatedSearchConfig config = FederatedSearchConfig.create(schema());
        assertEquals(FederatedSearchConfig.ItemStatus.PENDING, item(config, "drugs").getStatus());
        assertEquals("Missing structure field", item(config, "notes").getStatusMessage());
        assertFalse(item(config, "notes").isUsed());
        assertEquals("Reaction table", item(config, "reactions").getStatusMessage());
    }

    @Test
    public void updateSchemaKeepsItemsAddsAndDropsTrees() throws Exception {
        DFSchema schema = schema();
        FederatedSearchConfig config = FederatedSearchConfig.create(schema);
        FederatedSearchConfig.Item drugs = item(config, "drugs");
        DFDataTree leads = schema.getDataTrees().findItemByName("leads");
        // Removes notes and adds a fifth tree on the same entity as leads, with a view so the
        // config can list it.
        schema.getDataTrees().getItems().remove(schema.getDataTrees().findItemByName("notes"));
        DFDataTree added = DFDataTrees.createDataTree(leads.getRootVertex().getEntity(), "more leads", DFEnvironmentRO.DEV_NULL);
        DFViewsUtils.createViewForDataTree(added, null, DFEnvironmentRO.DEV_NULL);
        config.updateSchema();
        // assertSame: the existing drugs item must be kept as the same object, not replaced by an
        // equal one.
        assertSame(drugs, item(config, "drugs"));
        assertTrue(drugs.isValid());
        assertNull(item(config, "notes"));
        assertEquals(FederatedSearchConfig.ItemStatus.PENDING, item(config, "more leads").getStatus());
    }

    @Test
    public void tableEditsOnlyIncludeAndViewOfValidRows() throws Exception {
        ConfigTableModel model = new ConfigTableModel();
        model.setConfig(FederatedSearchConfig.create(schema()));
        int include = ConfigTableModel.Column.INCLUDE.ordinal();
        int view = ConfigTableModel.Column.VIEW.ordinal();
        int status = ConfigTableModel.Column.STATUS.ordinal();
        // Rows follow the schema's tree order, so row 0 is drugs and row 2 is notes, the tree
        // without a structure field.
        model.setValueAt(false, 0, include);
        assertEquals("Excluded", model.getValueAt(0, status));
        model.setValueAt("drugs form", 0, view);
        assertEquals("drugs form", item(model.getConfig(), "drugs").getView().getName());
        assertTrue(model.isCellEditable(0, include) && model.isCellEditable(0, view));
        assertFalse(model.isCellEditable(0, status));
        // Neither the include cell nor the view cell is editable on the notes row.
        assertFalse(model.isCellEditable(2, include) || model.isCellEditable(2, view));
    }

    @Test
    public void queryCountsHitsOrFailsWithoutCallback() throws Exception {
        FederatedSearchConfig config = FederatedSearchConfig.create(schema());
        final int[] calls = new int[1];
        Runnable callback = new Runnable() {

            public void run() {
                calls[0]++;
            }
        };
        // Of the 4 drugs molecules with a benzene ring, the mass filter keeps 2, and the callback
        // runs once.
        search(item(config, "drugs"), "c1ccccc1", "mass() < 200", callback);
        assertEquals(FederatedSearchConfig.ItemStatus.HITS, item(config, "drugs").getStatus());
        assertEquals(2, item(config, "drugs").getHits());
        assertEquals(1, calls[0]);
        // An unknown filter function makes the query fail: the status becomes Error and the
        // callback count stays at 1.
        search(item(config, "leads"), "c1ccccc1", "unknown()", callback);
        assertEquals("Error", item(config, "leads").getStatusMessage());
        assertEquals(1, calls[0]);
    }
}
