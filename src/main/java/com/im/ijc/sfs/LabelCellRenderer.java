/*
 * Draws the view-name or status cell of the config table as a label. It finds the row's item
 * through the table's ConfigTableModel and ignores the value passed in. Rows whose item has no
 * structure field are drawn disabled, and the colours follow the table's selection state.
 */
package com.im.ijc.sfs;

import com.im.df.api.ddl.DFView;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LabelCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * When true the cell shows the item's view name; when false it shows the status message.
     */
    boolean bView;

    public LabelCellRenderer(boolean bView) {
        this.bView = bView;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        ConfigTableModel configModel = (ConfigTableModel) table.getModel();
        FederatedSearchConfig config = configModel.getConfig();
        List<FederatedSearchConfig.Item> viewsConfigs = config.getViewsConfigs();
        // A row past the end of the list keeps whatever text and colours the label had before.
        if (row < viewsConfigs.size()) {
            FederatedSearchConfig.Item item = viewsConfigs.get(row);
            setEnabled(item.isValid());
            String text = "";
            if (bView) {
                DFView view = item.getView();
                if (view != null) {
                    text = view.getName();
                }
            } else {
                text = item.getStatusMessage();
            }
            setText(text);
            setToolTipText(text);
            // The label must be opaque for its background colour to be painted.
            setOpaque(true);
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
        }
        return this;
    }

}
