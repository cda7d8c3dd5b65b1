/*
 * Provides one window that lists the data trees of the schema selected in the host, runs a
 * structure query (SMILES plus an optional filter term) over the included trees, and collates
 * their hits into a new data tree. The constructor connects a ConfigTableModel to a table and
 * listens to the global selection. resultChanged swaps in a fresh config when a different schema
 * is selected, while opening or activating the window only re-syncs the current config with its
 * schema. search and collate both start on the AWT thread, do their waiting on the class's request
 * processor, and post the table refresh back to the event queue.
 */
package com.im.ijc.sfs;

import chemaxon.formats.MolFormatException;
import chemaxon.formats.MolImporter;

import com.im.commons.progress.Task;
import com.im.df.api.ddl.DFSchema;
import com.im.ijc.core.api.views.AbstractViewTopComponent;
import com.im.ijc.sfs.collate.CollateResults;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

/**
 * Runs one structure query over every included data tree of the selected schema, shows each tree's
 * hits and collates them into a new data tree.
 */
public final class SFSTopComponent extends TopComponent implements LookupListener {

    /**
     * Created lazily by findInstance under the class lock; the constructor is private, so this is
     * the only instance.
     */
    private static SFSTopComponent instance;
    /**
     * Background thread used to wait for queries and to run collating, so the AWT thread never
     * blocks on them.
     */
    private static final RequestProcessor RP = new RequestProcessor(SFSTopComponent.class);
    /**
     * Holds the current FederatedSearchConfig; view row indexes are used directly as indexes into
     * its getViewsConfigs() list.
     */
    private final ConfigTableModel model = new ConfigTableModel();
    private final JTable table = new JTable(model);
    private final JTextField queryField = new JTextField(30);
    private final JTextField filterField = new JTextField(15);
    /**
     * Kept in a field so the lookup result stays reachable and keeps firing resultChanged to this
     * listener.
     */
    private final Lookup.Result<DFSchema> schemaResult;

    private SFSTopComponent() {
        setName(getBundle("CTL_SFSTopComponent"));
        setToolTipText(getBundle("HINT_SFSTopComponent"));
        setIcon(ImageUtilities.loadImage("com/im/ijc/sfs/resources/sfsTab.png", true));
        // Starts from an empty config so model.getConfig() is never null before a schema is
        // selected; resultChanged and updateSchema dereference it.
        model.setConfig(FederatedSearchConfig.createEmptyConfig());
        // The columns are built once, so the renderers and the editor outlive setConfig.
        table.setAutoCreateColumnsFromModel(false);
        TableColumnModel columns = table.getColumnModel();
        columns.getColumn(ConfigTableModel.Column.VIEW.ordinal()).setCellRenderer(new LabelCellRenderer(true));
        columns.getColumn(ConfigTableModel.Column.VIEW.ordinal()).setCellEditor(new ViewComboEditor());
        columns.getColumn(ConfigTableModel.Column.STATUS.ordinal()).setCellRenderer(new LabelCellRenderer(false));
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, so clicks on empty space are ignored;
                // only the STATUS column acts as a link.
                if (row >= 0 && table.columnAtPoint(e.getPoint()) == ConfigTableModel.Column.STATUS.ordinal()) {
                    openHits(model.getConfig().getViewsConfigs().get(row));
                }
            }
        });
        JButton search = new JButton(getBundle("LBL_Search"));
        search.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
        JButton collate = new JButton(getBundle("LBL_Collate"));
        collate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                collate();
            }
        });
        JPanel top = new JPanel();
        top.add(new JLabel(getBundle("LBL_Query")));
        top.add(queryField);
        top.add(new JLabel(getBundle("LBL_Filter")));
        top.add(filterField);
        top.add(search);
        top.add(collate);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // The resultChanged(null) call below picks up a schema that is already selected when the
        // window is created.
        schemaResult = Utilities.actionsGlobalContext().lookupResult(DFSchema.class);
        schemaResult.addLookupListener(this);
        resultChanged(null);
    }

    public static synchronized SFSTopComponent findInstance() {
        if (instance == null) {
            instance = new SFSTopComponent();
        }
        return instance;
    }

    /**
     * Follows the selected schema; an empty selection, as when this window is active, keeps the
     * current one.
     */
    public void resultChanged(LookupEvent ev) {
        // If several schemas are selected, only the first one is used.
        Collection<? extends DFSchema> schemas = schemaResult.allInstances();
        if (!schemas.isEmpty()) {
            DFSchema schema = schemas.iterator().next();
            // Compares by reference, so reselecting the same schema keeps its config, include
            // choices and statuses; only a different schema object builds a new config.
            if (schema != model.getConfig().getSchema()) {
                model.setConfig(FederatedSearchConfig.create(schema));
            }
        }
    }

    @Override
    public int getPersistenceType() {
        // The window is not saved with the window system's layout.
        return PERSISTENCE_NEVER;
    }

    @Override
    protected void componentOpened() {
        updateSchema();
    }

    @Override
    protected void componentActivated() {
        updateSchema();
    }

    /**
     * Re-syncs the config with its schema: items of kept trees stay, removed trees drop out and
     * new trees appear as PENDING. Then all rows are repainted, so trees added by collate show up
     * on open or activation.
     */
    private void updateSchema() {
        model.getConfig().updateSchema();
        model.fireTableDataChanged();
    }

    /**
     * Checks every included tree's term before any query starts, then runs one query per included
     * tree; the table is refreshed when all have ended, so rows that failed show Error too.
     */
    void search() {
        String smiles = queryField.getText().trim();
        Expr expr = new Expr();
        try {
            // Both early returns show a single dialog and leave every row's status unchanged.
            if (smiles.isEmpty()) {
                notify(getBundle("MSG_EmptyQuery"));
                return;
            }
            expr.setMol(MolImporter.importMol(smiles));
        } catch (MolFormatException e) {
            notify(NbBundle.getMessage(SFSTopComponent.class, "MSG_UnreadableQuery", smiles));
            return;
        }
        expr.setChemTermsFilter(filterField.getText().trim());
        List<FederatedSearchConfig.Item> items = new ArrayList<FederatedSearchConfig.Item>();
        // All included items are validated before any status changes. If one term is rejected,
        // nothing runs; an unreadable filter, for example, stops the whole search.
        for (FederatedSearchConfig.Item item : model.getConfig().getViewsConfigs()) {
            if (item.isUsed()) {
                if (!item.validate(expr.buildQueryTerm(item.getStructureDFField()))) {
                    return;
                }
                items.add(item);
            }
        }
        final List<Task> tasks = new ArrayList<Task>();
        for (final FederatedSearchConfig.Item item : items) {
            // RUNNING is set before each start, and the final refresh below replaces it on screen.
            item.setStatus(FederatedSearchConfig.ItemStatus.RUNNING);
            tasks.add(expr.createQuery(item, new Runnable() {

                public void run() {
                    // The row is looked up when the callback fires because updateSchema may have
                    // changed the list in the meantime; -1 means the item is gone and nothing is
                    // repainted.
                    int row = model.getConfig().getViewsConfigs().indexOf(item);
                    if (row >= 0) {
                        model.fireTableRowsUpdated(row, row);
                    }
                }
            }).start());
        }
        // Shows the RUNNING statuses at once, before any query ends.
        model.fireTableDataChanged();
        // The tests show that a failed query skips its callback, so this full refresh after every
        // task ends is what repaints rows that ended in Error.
        RP.post(new Runnable() {

            public void run() {
                for (Task task : tasks) {
                    task.waitFinished();
                }
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        model.fireTableDataChanged();
                    }
                });
            }
        });
    }

    /**
     * Opens the view of a row whose hits link is shown.
     */
    private void openHits(FederatedSearchConfig.Item item) {
        // A click does nothing unless the row has hits and a view to open.
        if (item.getStatus() == FederatedSearchConfig.ItemStatus.HITS && item.getView() != null) {
            AbstractViewTopComponent.getViewRegistry().open(item.getView());
        }
    }

    /**
     * Asks for the new data tree's name, collates the hits into it off the AWT thread, then lists
     * the new tree.
     */
    void collate() {
        NotifyDescriptor.InputLine input = new NotifyDescriptor.InputLine(getBundle("LBL_DataTreeName"), getBundle("CTL_SFSTopComponent"));
        // Cancel, or a name that is blank after trimming, such as "  ", ends collate without doing
        // anything.
        if (DialogDisplayer.getDefault().notify(input) != NotifyDescriptor.OK_OPTION || input.getInputText().trim().isEmpty()) {
            return;
        }
        final String name = input.getInputText().trim();
        final String description = NbBundle.getMessage(SFSTopComponent.class, "MSG_CollateDescription", queryField.getText().trim());
        // Captured on the AWT thread, so the background step uses the config that was shown when
        // Collate was clicked.
        final FederatedSearchConfig config = model.getConfig();
        RP.post(new Runnable() {

            public void run() {
                // The third argument comes from the name: it is upper-cased, and every character
                // that is not a Unicode letter or digit becomes an underscore, so "Benzene hits"
                // gives "BENZENE_HITS". waitFinished holds this background thread until collating
                // ends.
                new CollateResults(config.getSchema(), name, name.toUpperCase().replaceAll("[^\\p{L}\\p{N}]", "_"), description, config).execute().waitFinished();
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        // Runs on the AWT thread so the new tree appears as a row; the UI test
                        // waits for the row count to go from 4 to 5.
                        updateSchema();
                    }
                });
            }
        });
    }

    private static void notify(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message));
    }

    private static String getBundle(String key) {
        return NbBundle.getMessage(SFSTopComponent.class, key);
    }
}
