/*
 * Shows the items of a FederatedSearchConfig as a three-column Swing table: an include checkbox,
 * the chosen view name and a status message. Each row is the item at the same index in the
 * config's list, and every call fetches a fresh copy of that list, so rows follow the config's
 * current order. Edits to the include and view cells are written straight into the item, and each
 * edit also repaints the status cell. Calling setConfig replaces the whole data source and makes
 * the table rebuild.
 */
package com.im.ijc.sfs;

import com.im.df.api.ddl.DFView;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

public class ConfigTableModel extends AbstractTableModel {

    private FederatedSearchConfig config;

    /**
     * The declaration order sets the column index: INCLUDE is 0, VIEW is 1 and STATUS is 2. Every
     * method maps a column index to its constant through values().
     */
    enum Column {
        INCLUDE("LBL_Include"),
        VIEW("LBL_View"),
        STATUS("LBL_Status");
        /**
         * Bundle key, turned into display text only when getTitle is called.
         */
        private String title;

        String getTitle() {
            return NbBundle.getMessage(ConfigTableModel.class, title);
        }

        Column(String title) {
            this.title = title;
        }

    }

    @Override
    public String getColumnName(int column) {
        return Column.values()[column].getTitle();
    }

    /**
     * Both structure and data events are fired, so a listening table rebuilds its columns and
     * reloads every row for the new config.
     */
    public void setConfig(FederatedSearchConfig config) {
        this.config = config;
        fireTableStructureChanged();
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (config != null) {
            List<FederatedSearchConfig.Item> viewsConfigs = config.getViewsConfigs();
            // A row index past the end of the list, for example after the config has shrunk,
            // leaves every item untouched.
            if (rowIndex < viewsConfigs.size()) {
                FederatedSearchConfig.Item item = viewsConfigs.get(rowIndex);
                switch (Column.values()[columnIndex]) {
                case INCLUDE:
                    item.setUsed((Boolean) aValue);
                    fireTableCellUpdated(rowIndex, columnIndex);
                    break;
                case VIEW:
                    item.selectView((String) aValue);
                    fireTableCellUpdated(rowIndex, columnIndex);
                    break;
                default:
                    break;
                }
                // Status is repainted after any edit because it depends on the include flag.
                // Clearing the checkbox turns the status into EXCLUDED.
                fireTableCellUpdated(rowIndex, Column.STATUS.ordinal());
            }
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        List<FederatedSearchConfig.Item> viewsConfigs = config.getViewsConfigs();
        // Only the include and view cells can be edited, and only for items whose structure field
        // was found.
        return (Column.INCLUDE.ordinal() == columnIndex || Column.VIEW.ordinal() == columnIndex)
                && config != null && rowIndex < viewsConfigs.size()
                && viewsConfigs.get(rowIndex).isValid();
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Reporting Boolean makes the JTable use its checkbox renderer and editor for the include
        // column.
        return Column.values()[columnIndex] == Column.INCLUDE ? Boolean.class : Object.class;
    }

    @Override
    public int getRowCount() {
        return config == null ? 0 : config.getViewsConfigs().size();
    }

    @Override
    public int getColumnCount() {
        return Column.values().length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        List<FederatedSearchConfig.Item> viewsConfigs = config.getViewsConfigs();
        if (rowIndex < viewsConfigs.size()) {
            FederatedSearchConfig.Item item = viewsConfigs.get(rowIndex);
            switch (Column.values()[columnIndex]) {
            case INCLUDE:
                return item.isUsed();
            case VIEW:
                DFView view = item.getView();
                return view != null ? view.getName() : "";
            case STATUS:
                return item.getStatusMessage();
            default:
                throw new IllegalStateException();
            }
        }
        // A row outside the list gives null.
        return null;
    }

    public FederatedSearchConfig getConfig() {
        return config;
    }

}
