// Example start: stands in for the host application, which builds the schema and loads the module from its layer.
package com.im.ijc.example;

import chemaxon.formats.MolImporter;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRO;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFDataTrees;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.dml.DFEntityDataProvider;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.DFViewsUtils;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.XMLFileSystem;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Builds a schema with one data tree per data file (the arguments, or every file in stubs/data),
 * then opens a host window whose lookup holds the schema and whose Window menu comes from the
 * module's layer.
 */
public class SFSExample {

    public static void main(String[] args) throws Exception {
        final DFSchema schema = new DFSchema("Example");
        File[] files = new File[args.length];
        for (int i = 0; i < args.length; i++) {
            files[i] = new File(args[i]);
        }
        if (args.length == 0) {
            files = new File("stubs/data").listFiles();
            Arrays.sort(files);
        }
        for (File file : files) {
            addDataTree(schema, file);
        }
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                openHostWindow(schema);
            }
        });
    }

    /**
     * A .txt file gives a plain entity with one text field; a file of SMILES gives a molecule table,
     * or a reaction table when its lines hold reactions.
     */
    public static void addDataTree(DFSchema schema, File file) throws Exception {
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        boolean text = file.getName().endsWith(".txt");
        boolean reactions = false;
        DFEntity entity;
        DFField field;
        if (text) {
            DFNewType<DFEntity> entityType = DIFUtilities.findFirstAppropriateNewType(schema.getEntities().getNewTypes(), false, new Class[]{}, new Class[]{JChemEntityCapability.class});
            entityType.getOptions().setNewDFItemName(name);
            entity = entityType.create(DFEnvironmentRO.DEV_NULL).get(0);
            DFNewType<DFField> fieldType = DIFUtilities.findFirstAppropriateNewType(entity.getFields().getNewTypes(), false, new Class[]{DFFieldTextCapability.class}, null);
            DFNewTypeWellKnownOptions.NewDBField fieldOptions = (DFNewTypeWellKnownOptions.NewDBField) fieldType.getOptions();
            fieldOptions.setNewDFItemName("Text");
            fieldOptions.setColumnBaseName("TEXT");
            field = fieldType.create(DFEnvironmentRO.DEV_NULL).get(0);
        } else {
            reactions = new String(Files.readAllBytes(file.toPath())).contains(">>");
            DFNewType<DFEntity> entityType = DIFUtilities.findFirstAppropriateNewType(schema.getEntities().getNewTypes(), false, new Class[]{JChemEntityCapability.class}, null);
            DFNewTypeWellKnownOptions.NewJChemBaseEntity options = (DFNewTypeWellKnownOptions.NewJChemBaseEntity) entityType.getOptions();
            options.setJchemTableType(reactions ? 1 : 0);
            options.setNewDFItemNameSafe(name);
            options.setTableName(new SchemaQualifiedName(DIFUtilities.getDefaultSchemaName(schema), name.toUpperCase()));
            entity = entityType.create(DFEnvironmentRO.DEV_NULL).get(0);
            field = DIFUtilities.findCapability(entity, JChemEntityCapability.class).getStructureField();
        }
        DFDataTree dataTree = DFDataTrees.createDataTree(entity, name, DFEnvironmentRO.DEV_NULL);
        DFViewsUtils.createViewForDataTree(dataTree, name + " grid", DFEnvironmentRO.DEV_NULL);
        DFViewsUtils.createViewForDataTree(dataTree, name + " form", DFEnvironmentRO.DEV_NULL);
        DFEntityDataProvider edp = schema.getDataProvider().getEntityDataProvider(entity);
        for (String line : Files.readAllLines(file.toPath())) {
            if (!line.trim().isEmpty()) {
                // Reactions are kept as text: the stand-in searches molecules only.
                Object value = text || reactions ? line.trim() : MolImporter.importMol(line.trim());
                edp.insert(Collections.<String, Object>singletonMap(field.getId(), value), null, DFEnvironmentRO.DEV_NULL);
            }
        }
    }

    /**
     * The host window lists the schema's data trees; closing it ends the program.
     */
    private static void openHostWindow(final DFSchema schema) {
        final DefaultListModel<String> trees = new DefaultListModel<String>();
        TopComponent host = new TopComponent(Lookups.singleton(schema)) {

            @Override
            protected void componentActivated() {
                trees.clear();
                for (DFDataTree dataTree : schema.getDataTrees().getItems()) {
                    trees.addElement(dataTree.getName());
                }
            }
        };
        host.setName("Schema " + schema.getName());
        host.setLayout(new BorderLayout());
        host.add(new JScrollPane(new JList<String>(trees)));
        host.open();
        host.requestActive();
        JMenu windowMenu = new JMenu("Window");
        try {
            XMLFileSystem layer = new XMLFileSystem(SFSExample.class.getResource("/com/im/ijc/sfs/layer.xml"));
            for (FileObject file : layer.findResource("Menu/Window").getChildren()) {
                if ("instance".equals(file.getExt())) {
                    windowMenu.add((Action) Class.forName(file.getName().replace('-', '.')).getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(windowMenu);
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(host);
        frame.setJMenuBar(menuBar);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 300);
    }
}
