/*
 * UI tests that drive the real window. Each test makes a fresh sample schema the host's selection,
 * opens the window through SFSAction on the AWT thread, then uses its text fields, buttons and
 * status links. Components are found by type in component order, so field 0 is the query, field 1
 * the filter, button 0 Search and button 1 Collate. Background work is awaited by polling with
 * short sleeps, then flushing the event queue. The window is one shared instance, and each new
 * schema object gives it a fresh config.
 */
package com.im.ijc.sfs;

import static com.im.ijc.sfs.TestSchemas.flushEventQueue;
import static com.im.ijc.sfs.TestSchemas.item;
import static com.im.ijc.sfs.TestSchemas.schema;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.im.df.api.ddl.DFSchema;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Drives the window as the host and a user do: the host's selected schema, the Window menu action,
 * the fields, buttons and links.
 */
public class SFSTopComponentTest {

    private DFSchema schema;
    private JTable table;
    private ConfigTableModel model;

    @Before
    public void openFromHostMenu() throws Exception {
        schema = schema();
        select(schema);
        EventQueue.invokeAndWait(new Runnable() {

            public void run() {
                // Opens the window as the Window menu action would, on the AWT thread.
                new SFSAction().actionPerformed(null);
            }
        });
        table = find(SFSTopComponent.findInstance(), JTable.class).get(0);
        model = (ConfigTableModel) table.getModel();
        // Drops dialogs recorded during setup, so the counts in each test cover only that test's
        // actions.
        TestDialogDisplayer.SHOWN.clear();
    }

    @Test
    public void openingListsEveryTreeOfTheSelectedSchema() {
        assertTrue(SFSTopComponent.findInstance().isOpened());
        // Four rows, one each for drugs, leads, notes and reactions.
        assertEquals(4, model.getRowCount());
        assertEquals("drugs grid", model.getValueAt(0, ConfigTableModel.Column.VIEW.ordinal()));
    }

    @Test
    public void searchShowsHitsOfIncludedTreesOnly() throws Exception {
        // Excludes row 1, leads, before the search.
        model.setValueAt(false, 1, ConfigTableModel.Column.INCLUDE.ordinal());
        search("c1ccccc1", "");
        // drugs has 4 molecules with a benzene ring; markup tags are stripped from the status
        // message before comparing.
        assertEquals("4 hits", item(model.getConfig(), "drugs").getStatusMessage().replaceAll("<[^>]*>", ""));
        assertEquals("Excluded", model.getValueAt(1, ConfigTableModel.Column.STATUS.ordinal()));
    }

    @Test
    public void emptyQueryOrUnreadableFilterRunsNoQuery() throws Exception {
        search("", "");
        search("c1ccccc1", "unknown()");
        // One dialog for the empty query and one for the filter rejected during validation; no
        // query ran, so drugs stays PENDING.
        assertEquals(2, TestDialogDisplayer.SHOWN.size());
        assertEquals(FederatedSearchConfig.ItemStatus.PENDING, item(model.getConfig(), "drugs").getStatus());
    }

    @Test
    public void clickingHitsOpensTheView() throws Exception {
        search("c1ccccc1", "");
        // The click lands 2 pixels inside the drugs row's status cell.
        final Rectangle cell = table.getCellRect(0, ConfigTableModel.Column.STATUS.ordinal(), true);
        EventQueue.invokeAndWait(new Runnable() {

            public void run() {
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            }
        });
        List<String> names = new ArrayList<String>();
        for (TopComponent window : TopComponent.getRegistry().getOpened()) {
            names.add(window.getName());
        }
        assertTrue(names.toString(), names.contains("drugs - drugs grid"));
    }

    @Test
    public void collateAddsAndListsATreeOfTheHits() throws Exception {
        search("c1ccccc1", "");
        TestDialogDisplayer.answer = "Benzene hits";
        click(1);
        // Collating ends asynchronously, so this polls for up to 100 × 50 ms = 5 s for the fifth
        // row.
        for (int i = 0; i < 100 && model.getRowCount() == 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(5, model.getRowCount());
        assertNotNull(item(model.getConfig(), "Benzene hits"));
    }

    @Test
    public void selectingAnotherSchemaReplacesTheRows() throws Exception {
        // A different schema object replaces the config: leads.smi alone gives one row, and the
        // renderer check shows the columns built once survive setConfig.
        select(schema("leads.smi"));
        assertEquals(1, model.getRowCount());
        assertTrue(table.getCellRenderer(0, ConfigTableModel.Column.STATUS.ordinal()) instanceof LabelCellRenderer);
    }

    /**
     * Makes the schema the host's selection: a window whose lookup holds it becomes active.
     */
    private static void select(final DFSchema schema) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {

            public void run() {
                // Activating a window whose lookup holds the schema puts the schema into the
                // global selection.
                TopComponent host = new TopComponent(Lookups.singleton(schema));
                host.open();
                host.requestActive();
            }
        });
        // Lets events queued by the activation run before the test continues.
        flushEventQueue();
    }

    private void search(String query, String filter) throws Exception {
        find(SFSTopComponent.findInstance(), JTextField.class).get(0).setText(query);
        find(SFSTopComponent.findInstance(), JTextField.class).get(1).setText(filter);
        click(0);
        // Waits up to 5 s for drugs to leave RUNNING, then flushes the events queued so far.
        for (int i = 0; i < 100 && item(model.getConfig(), "drugs").getStatus() == FederatedSearchConfig.ItemStatus.RUNNING; i++) {
            Thread.sleep(50);
        }
        flushEventQueue();
    }

    private static void click(final int button) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {

            public void run() {
                find(SFSTopComponent.findInstance(), JButton.class).get(button).doClick();
            }
        });
    }

    /**
     * Searches depth-first, so results come in component order, which the fixed indexes rely on.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
