// Stand-in for the host application's API: a window that shows a view of a data tree.
package com.im.ijc.core.api.views;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.ddl.DFView;
import com.im.df.api.dml.DFResultSet;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.windows.TopComponent;

public abstract class AbstractViewTopComponent extends TopComponent {

    private static final ViewRegistry REGISTRY = new ViewRegistry();

    public static ViewRegistry getViewRegistry() {
        return REGISTRY;
    }

    public static final class ViewRegistry {

        /**
         * Opens a window titled with the tree and view name that lists the rows of the tree's
         * default result set: row id, then each field.
         */
        public void open(DFView view) {
            DFDataTree dataTree = view.getDataTree();
            DFSchema schema = DFSchemas.find(dataTree);
            DFResultSet resultSet = schema.getDataProvider().getDefaultResultSet(dataTree, false, DFEnvironmentRO.DEV_NULL);
            List<DFField> fields = dataTree.getRootVertex().getEntity().getFields().getItems();
            DefaultTableModel model = new DefaultTableModel();
            model.addColumn("ID");
            for (DFField field : fields) {
                model.addColumn(field.getName());
            }
            Map<Comparable<?>, Map<String, Object>> data = schema.getDataProvider().getEntityDataProvider(dataTree.getRootVertex().getEntity())
                    .getData(resultSet.getVertexState(dataTree.getRootVertex()).getIds(), DFEnvironmentRO.DEV_NULL);
            for (Map.Entry<Comparable<?>, Map<String, Object>> row : data.entrySet()) {
                Object[] values = new Object[fields.size() + 1];
                values[0] = row.getKey();
                for (int i = 0; i < fields.size(); i++) {
                    values[i + 1] = row.getValue().get(fields.get(i).getId());
                }
                model.addRow(values);
            }
            TopComponent window = new AbstractViewTopComponent() {
            };
            window.setName(dataTree.getName() + " - " + view.getName());
            window.setLayout(new BorderLayout());
            window.add(new JScrollPane(new JTable(model)));
            window.open();
            window.requestActive();
        }
    }
}
