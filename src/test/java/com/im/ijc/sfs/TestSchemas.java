package com.im.ijc.sfs;

import chemaxon.formats.MolImporter;

import com.im.df.api.ddl.DFSchema;
import com.im.ijc.example.SFSExample;

import java.awt.EventQueue;
import java.io.File;
import java.util.Arrays;

/**
 * Builds schemas from the sample data as the example does, and runs the module's queries.
 */
public class TestSchemas {

    /**
     * One data tree per named file of stubs/data: drugs (6 molecules, 4 with a benzene ring),
     * leads (6, 5 with a benzene ring), notes (text), reactions.
     */
    public static DFSchema schema(String... files) throws Exception {
        DFSchema schema = new DFSchema("Test");
        // With no files given, all four are read in this order, which fixes the row order.
        for (String file : files.length > 0 ? files : new String[]{"drugs.smi", "leads.smi", "notes.txt", "reactions.smi"}) {
            SFSExample.addDataTree(schema, new File("stubs/data", file));
        }
        return schema;
    }

    public static FederatedSearchConfig.Item item(FederatedSearchConfig config, String treeName) {
        for (FederatedSearchConfig.Item item : config.getViewsConfigs()) {
            if (item.getDataTree().getName().equals(treeName)) {
                return item;
            }
        }
        // Null when no tree has the name.
        return null;
    }

    /**
     * Runs the query on the item's tree and waits until both phases have run.
     */
    public static void search(FederatedSearchConfig.Item item, String smiles, String filter, Runnable callback) throws Exception {
        Expr expr = new Expr();
        expr.setMol(MolImporter.importMol(smiles));
        expr.setChemTermsFilter(filter);
        expr.createQuery(item, callback).start().waitFinished();
        // Phase 2 is queued on the AWT thread before the task ends, so this empty invokeAndWait
        // runs after it.
        flushEventQueue();
    }

    public static void flushEventQueue() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {

            public void run() {
            }
        });
    }
}
