/*
 * Edits the view cell with a combo box whose choices are rebuilt from the row's data tree views on
 * every edit, with the cell's current view name selected.
 */
package com.im.ijc.sfs;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ViewComboEditor extends DefaultCellEditor {

    public ViewComboEditor() {
        super(new JComboBox());
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int column) {

        ConfigTableModel model = (ConfigTableModel) table.getModel();

        FederatedSearchConfig config = model.getConfig();
        List<FederatedSearchConfig.Item> viewsConfigs = config.getViewsConfigs();
        // A row past the end of the list gets no editor component.
        if (row < viewsConfigs.size()) {
            FederatedSearchConfig.Item item = viewsConfigs.get(row);

            JComboBox combo = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);

            // A new model is built on each edit because each row's tree has its own set of views.
            combo.setModel(item.getModel());
            combo.setSelectedItem(value);

            return combo;
        }
        return null;
    }

}
