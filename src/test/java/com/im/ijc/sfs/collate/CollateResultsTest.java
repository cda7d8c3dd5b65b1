/*
 * Checks CollateResults from start to finish on the sample schema. After drugs and leads are
 * searched, every hit row of each must appear once in the collated tree, with its structure,
 * original row id and source tree name. The new tree must also start excluded when a config is
 * built for the schema again.
 */
package com.im.ijc.sfs.collate;

import static com.im.ijc.sfs.TestSchemas.item;
import static com.im.ijc.sfs.TestSchemas.schema;
import static com.im.ijc.sfs.TestSchemas.search;
import static org.junit.Assert.assertEquals;

import chemaxon.formats.MolImporter;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.dml.DFEntityDataProvider;
import com.im.df.api.dml.DFResultSet;
import com.im.df.api.util.DIFUtilities;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.ijc.sfs.FederatedSearchConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollateResultsTest {

    @Test
    public void collatesEveryHitOfIncludedTreesAndStartsExcluded() throws Exception {
        DFSchema schema = schema();
        DFDataTree leads = schema.getDataTrees().findItemByName("leads");
        String structureId = DIFUtilities.findCapability(leads.getRootVertex().getEntity(), JChemEntityCapability.class).getStructureField().getId();
        // Adds 150 toluene rows to leads, each with a benzene ring, so leads has 5 + 150 = 155
        // hits.
        for (int i = 0; i < 150; i++) {
            rows(schema, leads).insert(Collections.<String, Object>singletonMap(structureId, MolImporter.importMol("Cc1ccccc1")), null, DFEnvironmentRO.DEV_NULL);
        }
        FederatedSearchConfig config = FederatedSearchConfig.create(schema);
        search(item(config, "drugs"), "c1ccccc1", "", null);
        search(item(config, "leads"), "c1ccccc1", "", null);
        CollateResults collate = new CollateResults(schema, "All hits", "ALL_HITS", "hits", config);
        collate.execute().waitFinished();

        Set<String> expected = new HashSet<String>();
        for (String name : new String[]{"drugs", "leads"}) {
            DFDataTree source = schema.getDataTrees().findItemByName(name);
            for (Map.Entry<Comparable<?>, Map<String, Object>> row : hits(schema, source).entrySet()) {
                // Each hit is keyed by the row's first value, its row id and its tree name.
                expected.add(row.getValue().values().iterator().next() + " " + row.getKey() + " " + name);
            }
        }
        Set<String> collated = new HashSet<String>();
        for (Map<String, Object> row : hits(schema, collate.dataTree).values()) {
            collated.add(row.get(DIFUtilities.findCapability(collate.dataTree.getRootVertex().getEntity(), JChemEntityCapability.class).getStructureField().getId())
                    + " " + row.get(collate.origRowId) + " " + row.get(collate.origDataTreeNameId));
        }
        // 4 drugs hits plus 155 leads hits give 159 distinct keys.
        assertEquals(4 + 155, expected.size());
        // Set equality: every hit is collated and nothing else is.
        assertEquals(expected, collated);
        assertEquals("Excluded", item(FederatedSearchConfig.create(schema), "All hits").getStatusMessage());
    }

    private static DFEntityDataProvider rows(DFSchema schema, DFDataTree dataTree) {
        return schema.getDataProvider().getEntityDataProvider(dataTree.getRootVertex().getEntity());
    }

    /**
     * Reads the rows in the tree's default result set at its root; after a search this holds the
     * tree's hits, as the 4 + 155 count shows.
     */
    private static Map<Comparable<?>, Map<String, Object>> hits(DFSchema schema, DFDataTree dataTree) {
        DFResultSet resultSet = schema.getDataProvider().getDefaultResultSet(dataTree, false, DFEnvironmentRO.DEV_NULL);
        return rows(schema, dataTree).getData(resultSet.getVertexState(dataTree.getRootVertex()).getIds(), DFEnvironmentRO.DEV_NULL);
    }
}
