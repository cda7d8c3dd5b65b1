/*
 * Gathers the hit IDs from every federated search data tree that is used, has hits and is valid,
 * then copies those rows' structures into a newly created JChem base entity and opens a view on
 * it. execute runs three steps in a fixed order: createDataTree blocks until the new entity, its
 * two source-tracking text fields, the data tree and the view exist; readIds fills results; and
 * copyData starts a background task. That task reads each source in batches and inserts one row
 * per hit through writeRow. The field IDs and data tree set in the first step are shared state the
 * later steps depend on.
 */
package com.im.ijc.sfs.collate;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.BackgroundRunner;
import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFFeedback;
import com.im.commons.progress.Task;
import com.im.commons.progress.UIBackgroundRunnerRW;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFDataTrees;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.dml.DFEntityDataProvider;
import com.im.df.api.dml.DFResultSet;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.DFViewsUtils;
import com.im.ijc.core.api.views.AbstractViewTopComponent;
import com.im.ijc.sfs.FederatedSearchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;

public class CollateResults {

    /**
     * Database field name that is used to remember the original ID of data
     * collated.
     */
    public static final String ORIG_FIELD_DB_ID = "SRC_CPD_ID";
    /**
     * Database field name that is used to remember the name of the original
     * data tree.
     */
    public static final String ORIG_DATATREE_DB_NAME = "SRC_DATATREE";
    private final DFSchema schema;
    private final String dataTreeName;
    private final FederatedSearchConfig config;
    /**
     * Assigned inside createDataTree's background phase; copyData and writeRow depend on it being
     * set before they run, which execute ensures by waiting.
     */
    DFDataTree dataTree;
    /**
     * Stays null when the created entity has no JChemEntityCapability, in which case writeRow puts
     * the structure under a null key.
     */
    private String structId;
    String origDataTreeNameId;
    String origRowId;
    /**
     * Rebuilt on every call to execute, with one entry for each configuration item accepted by
     * readIds.
     */
    private List<SingleResult> results;
    /**
     * Reassigned for each source tree in copyData: the first field of its root entity that has a
     * structure capability.
     */
    private DFField structureField;
    /**
     * Created together with the data tree and opened in the AWT phase once copying ends.
     */
    private DFView view;
    private final String tableName;
    private final String description;

    public CollateResults(DFSchema schema, String dataTreeName, String tableName, String description, FederatedSearchConfig config) {
        this.schema = schema;
        this.dataTreeName = dataTreeName;
        this.config = config;
        this.tableName = tableName;
        this.description = description;
    }

    /**
     * The returned task is already started and may still be copying; only tree creation has
     * finished when this returns.
     */
    public Task execute() {
        results = new ArrayList<SingleResult>();
        createDataTree();
        readIds();
        return copyData();
    }

    private Task copyData() {
        // All rows go to the root entity of the newly created tree, whatever their source.
        DFEntityDataProvider writeEdp = schema.getDataProvider().getEntityDataProvider(dataTree.getRootVertex().getEntity());
        // The progress total is the sum of all ID list sizes; for example, sources with 150 and 30
        // hits give 180 steps.
        int numSteps = 0;
        for (SingleResult result : results) {
            numSteps += result.ids.size();
        }
        final int totalSteps = numSteps;
        BackgroundRunner runner = new UIBackgroundRunnerRW(writeEdp.getLockable(), NbBundle.getMessage(CollateResults.class,
                "CollateResults.task.writingData"), true) {

            @Override
            public void phase1InRequestProcessor() {
                getEnvironment().getFeedback().switchToDeterminate(totalSteps);
                int progress = 0;
                for (SingleResult result : results) {
                    DFEntity entity = result.dataTree.getRootVertex().getEntity();
                    DFEntityDataProvider edp = config.getSchema().getDataProvider().getEntityDataProvider(entity);
                    // Reset so that a structure field found for an earlier source is never reused
                    // for a source that has none.
                    structureField = null;
                    for (DFField field : entity.getFields().getItems()) {
                        DFFieldStructureCapability cap = DIFUtilities.findCapability(field, DFFieldStructureCapability.class);
                        if (cap != null) {
                            structureField = field;
                            break;
                        }
                    }
                    // A source whose root entity has no structure field contributes no rows at
                    // all.
                    if (structureField == null) {
                        continue;   // no structures, continue
                    }
                    final int CACHE_SIZE = 100;
                    List subIds = new ArrayList<Object>(CACHE_SIZE);
                    getEnvironment().getFeedback().addMessage(DFFeedback.Type.PROGRESS_MESSAGE, NbBundle.getMessage(CollateResults.class,
                            "CollateResults.task.copyDataTree", result.dataTree.getName()), null);
                    // idIdx is advanced inside the body, not in the header; 250 IDs give batches
                    // 0–99, 100–199 and 200–249, and progress reports 100, 200 and 250.
                    for (int idIdx = 0; idIdx < result.ids.size();) {
                        // Cancellation is checked only between batches, so a fetched batch is
                        // always written in full, and rows already inserted stay.
                        if (getEnvironment().getFeedback().isCancelled()) {
                            return;
                        }
                        subIds.clear();
                        int i;
                        for (i = idIdx; i < result.ids.size() && i - idIdx < CACHE_SIZE; i++) {
                            subIds.add(result.ids.get(i));
                        }
                        int num = i - idIdx;
                        if (num > 0) {
                            progress += num;
                            getEnvironment().getFeedback().progress(progress);
                        }
                        idIdx = i;
                        // Rows are fetched by ID for the whole batch; only entries present in the
                        // returned map are written, in the map's iteration order.
                        Map<Comparable<?>, Map<String, Object>> data = edp.getData(subIds, DFEnvironmentRO.DEV_NULL);
                        for (Map.Entry<Comparable<?>, Map<String, Object>> entry : data.entrySet()) {
                            writeRow(entry.getKey(), entry.getValue().get(structureField.getId()), result.dataTree, writeEdp, getEnvironment());
                        }
                    }
                }
            }

            @Override
            public void phase2InAWT() {
                AbstractViewTopComponent.getViewRegistry().open(view);
            }
        };

        return runner.start();
    }

    private void createDataTree() {
        // Holds the schema's lock while the entity, fields, data tree and view are created.
        UIBackgroundRunnerRW task = new UIBackgroundRunnerRW(schema.getLockable(), NbBundle.getMessage(CollateResults.class,
                "CollateResults.task.createDataTree"), false) {

            @Override
            public void phase1InRequestProcessor() {
                DFEntity entity = createJChemBaseEntity(dataTreeName, tableName);
                JChemEntityCapability entCap = DIFUtilities.findCapability(entity, JChemEntityCapability.class);
                if (entCap != null) {
                    // The structure column of the new entity is where writeRow later stores each
                    // copied structure.
                    structId = entCap.getStructureField().getId();
                }
                DFField field = createField(entity, NbBundle.getMessage(CollateResults.class,
                        "CollateResults.lbl.Source_datatree_name"), ORIG_DATATREE_DB_NAME, DFFieldTextCapability.class);
                origDataTreeNameId = field.getId();
                field = createField(entity, NbBundle.getMessage(CollateResults.class,
                                                                "CollateResults.lbl.Source_compound_id"), ORIG_FIELD_DB_ID, DFFieldTextCapability.class);
                origRowId = field.getId();
                
                // The tree is created under the entity's name and then renamed to dataTreeName,
                // with the caller's description.
                dataTree = DFDataTrees.createDataTree(entity, entity.getName(), getEnvironment());
                dataTree.setName(dataTreeName, getEnvironment());
                dataTree.setDescription(description, getEnvironment());
                view = DFViewsUtils.createViewForDataTree(dataTree, null, getEnvironment());
            }

            // Uses the first new-item type that offers JChemEntityCapability and places its table
            // in the schema's default database schema under tableName.
            private DFEntity createJChemBaseEntity(String name, String tableName) {
                DFNewType<DFEntity> nt = DIFUtilities.findFirstAppropriateNewType(
                        schema.getEntities().getNewTypes(), false, new Class[]{JChemEntityCapability.class}, new Class[]{});
                DFNewTypeWellKnownOptions.NewJChemBaseEntity newEntityOptions = (DFNewTypeWellKnownOptions.NewJChemBaseEntity) nt.getOptions();
                newEntityOptions.setJchemTableType(2);
                newEntityOptions.setNewDFItemNameSafe(name);
                newEntityOptions.setTableName(new SchemaQualifiedName(DIFUtilities.getDefaultSchemaName(schema), tableName));
                // Only the first created item is used.
                return nt.create(getEnvironment()).iterator().next();
            }

            // The chosen field type must offer both DBFieldCapability and the requested
            // capability; columnName sets the base name of the database column.
            private DFField createField(DFEntity entity, String fieldName, String columnName, Class fieldTypeCapability) {
                DFNewType<DFField> nt = DIFUtilities.findFirstAppropriateNewType(
                        entity.getFields().getNewTypes(), false, new Class[]{DBFieldCapability.class, fieldTypeCapability}, null);
                DFNewTypeWellKnownOptions.NewDBField newFieldOptions = (DFNewTypeWellKnownOptions.NewDBField) nt.getOptions();
                newFieldOptions.setNewDFItemName(fieldName);
                newFieldOptions.setColumnBaseName(columnName);
                return nt.create(getEnvironment()).iterator().next();
            }
        };
        // Blocks the caller until creation finishes, so the field IDs and dataTree are ready for
        // readIds and copyData.
        task.start().waitFinished();
    }

    /**
     * An item is taken only if it is marked used, reports more than zero hits and its data tree is
     * still valid; its IDs come from the root vertex of the default result set.
     */
    private void readIds() {
        for (FederatedSearchConfig.Item item : config.getViewsConfigs()) {
            if (item.isUsed() && item.getHits() > 0 && item.getDataTree().isValid()) {
                DFResultSet resultSet = config.getSchema().getDataProvider().getDefaultResultSet(item.getDataTree(), false, DFEnvironmentRO.DEV_NULL);
                DFResultSet.VertexState vertexState = resultSet.getVertexState(item.getDataTree().getRootVertex());
                results.add(new SingleResult(item.getDataTree(), vertexState.getIds()));
            }
        }
    }

    /**
     * Each inserted row holds three values keyed by field ID: the structure, the source key as
     * text (an integer key 42 becomes "42"), and the source tree's name.
     */
    private void writeRow(Object origKey, Object structure, DFDataTree origDataTree, DFEntityDataProvider edp, DFEnvironmentRW env) {
        Map<String, Object> values = new HashMap<String, Object>();

        values.put(structId, structure);
        values.put(origRowId, origKey.toString());
        values.put(origDataTreeNameId, origDataTree.getName());

        edp.insert(values, null, env);
    }

    /**
     * Pairs a source data tree with the root-vertex IDs read from its result set.
     */
    private static final class SingleResult {

        private DFDataTree dataTree;
        private List ids;

        public SingleResult(DFDataTree dataTree, List ids) {
            this.dataTree = dataTree;
            this.ids = ids;
        }
    }
}
