/*
 * Drives the Reports add-in end to end as a user would: it starts it through initialize, finds the
 * tree in the docked frame, and acts through key and mouse events and the transfer handler. Before
 * each test the user's report file is rewritten, so deletes and moves from one test don't carry
 * over. It checks the bundled and user folders, tooltips, the shared-report refresh, opening
 * reports against an in-memory H2 database, the context menu's Delete, and a move that is saved
 * and read back from disk.
 */
package oracle.report.navigator;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import oracle.dbtools.util.Resource;
import oracle.report.addin.ReportAddin;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportNavigatorTest {
    private final File userFile = new File(Resource.raptorUser, "UserReports.xml");
    private JFrame frame;

    @BeforeEach
    void writeUserReports() throws Exception {
        // The user file holds a folder Mine with People, the disabled Off, Broken with a missing
        // table, and Tables, whose name clashes with a bundled report; the escaped &amp; and &lt;
        // are checked after a round trip.
        Files.writeString(userFile.toPath(), "<reports><folder><name>Mine</name><description>My folder</description>"
                + "<report><name>People</name><tooltip>Everyone &amp; more</tooltip><enable>true</enable>"
                + "<query>SELECT * FROM PEOPLE WHERE ID &lt; 100</query></report></folder>"
                + "<report><name>Off</name><enable>false</enable><query>SELECT 1</query></report>"
                + "<report><name>Broken</name><query>SELECT * FROM NO_SUCH_TABLE</query></report>"
                + "<report><name>Tables</name><query>SELECT 1</query></report></reports>");
    }

    @AfterEach
    void closeWindows() {
        // Disposing every frame makes window() skip report windows left by earlier tests, since it
        // only matches displayable frames.
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
        System.clearProperty("raptor.shared.reports");
    }

    /** Starts the add-in as the IDE does and returns the tree of the window it shows. */
    private ReportTree start() {
        new ReportAddin().initialize();
        Frame[] frames = Frame.getFrames();
        // Takes the newest frame from Frame.getFrames(), the one just docked.
        frame = (JFrame) frames[frames.length - 1];
        // The docked window's GUI sits in the centre of the frame's BorderLayout, with the toolbar
        // in the north.
        JScrollPane pane = (JScrollPane) layout().getLayoutComponent(BorderLayout.CENTER);
        return (ReportTree) pane.getViewport().getView();
    }

    private BorderLayout layout() {
        return (BorderLayout) frame.getContentPane().getLayout();
    }

    /**
     * Returns null when no child has the name.
     */
    private static TreeNode child(TreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (((TreeNode) parent.getChildAt(i)).getName().equals(name)) {
                return (TreeNode) parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A missing last name gives null, as assertNull uses it; a missing name earlier in the path
     * throws a NullPointerException on the next step.
     */
    private static TreeNode node(ReportTree tree, String... path) {
        TreeNode node = (TreeNode) tree.getModel().getRoot();
        for (String name : path) {
            node = child(node, name);
        }
        return node;
    }

    /** The names below a node, depth first, with brackets around each folder's children. */
    private static String names(TreeNode node) {
        // A leaf or an empty folder gives just its name; Mine holding People gives Mine[People],
        // and siblings are joined by commas.
        StringBuilder s = new StringBuilder(node.getName());
        if (node.getChildCount() > 0) {
            s.append("[");
            for (int i = 0; i < node.getChildCount(); i++) {
                s.append(i > 0 ? "," : "").append(names((TreeNode) node.getChildAt(i)));
            }
            s.append("]");
        }
        return s.toString();
    }

    private static Rectangle show(ReportTree tree, TreeNode node) {
        TreePath path = new TreePath(node.getPath());
        // makeVisible expands the ancestors, so getPathBounds returns a row's bounds.
        tree.makeVisible(path);
        return tree.getPathBounds(path);
    }

    private static JFrame window(String title) {
        for (Frame f : Frame.getFrames()) {
            // A matching title alone isn't enough; disposed frames from earlier reports are not
            // displayable.
            if (f.isDisplayable() && f.getTitle().equals(title)) {
                return (JFrame) f;
            }
        }
        return null;
    }

    private static void enter(ReportTree tree, TreeNode node) {
        tree.setSelectionPath(new TreePath(node.getPath()));
        // The test expects this Enter release to open enabled reports and to leave disabled ones
        // shut.
        tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }

    private static List<String> rightClick(ReportTree tree, TreeNode node, String choose) {
        // Clearing the old menu path makes the first selected element afterwards the popup this
        // click opens.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        Rectangle r = show(tree, node);
        // A button-3 release marked as popup trigger, 2 pixels inside the row.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, true,
                MouseEvent.BUTTON3));
        List<String> items = new ArrayList<>();
        for (Component item : ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponents()) {
            items.add(((AbstractButton) item).getText());
            // A null choose clicks nothing and only lists the items.
            if (((AbstractButton) item).getText().equals(choose)) {
                ((AbstractButton) item).doClick();
            }
        }
        return items;
    }

    @Test
    void windowShowsBundledAndUserReportsWithTooltips() {
        ReportTree tree = start();
        // The frame's title comes from the add-in's string 1.
        assertEquals("Reports", frame.getTitle());
        assertEquals("Data Dictionary Reports[Tables,Columns]", names(node(tree, "Data Dictionary Reports")));
        assertEquals("User Defined Reports[Mine[People],Off,Broken,Tables]", names(node(tree, "User Defined Reports")));
        Rectangle r = show(tree, node(tree, "Data Dictionary Reports", "Tables"));
        assertEquals("Schema, name and type of every table",
                tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false)));
        // A point far below the last row is on no row, so there is no tooltip.
        assertNull(tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, 2000, 0, false)));
    }

    @Test
    void refreshRebuildsOnceWithSharedReports(@TempDir Path dir) throws Exception {
        Path shared = Files.writeString(dir.resolve("shared.xml"),
                "<reports><report><name>Shared One</name><query>SELECT 42</query></report></reports>");
        // The second file doesn't exist; the assertions below show it adds nothing and stops
        // nothing.
        System.setProperty("raptor.shared.reports", shared + File.pathSeparator + dir.resolve("missing.xml"));
        ReportTree tree = start();
        String first = names((TreeNode) tree.getModel().getRoot());
        ((AbstractButton) ((JToolBar) layout().getLayoutComponent(BorderLayout.NORTH)).getComponent(0)).doClick();
        assertEquals(first, names((TreeNode) tree.getModel().getRoot()));
        // Counts occurrences by splitting: one occurrence gives two parts. This works because
        // names ends with ] and not with the searched text, which split would drop as an empty
        // trailing part.
        assertEquals(1, first.split("Shared Reports").length - 1);
        assertEquals("Shared Reports[Shared One]", names(node(tree, "Shared Reports")));
    }

    @Test
    void enterOpensEnabledReportsAndShowsErrors() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so
        // openReport's own connection sees PEOPLE.
        System.setProperty("raptor.connection", "jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1");
        DriverManager.getConnection(System.getProperty("raptor.connection")).createStatement().execute(
                "CREATE TABLE PEOPLE(ID INT, NAME VARCHAR(20)); INSERT INTO PEOPLE VALUES (1, 'Ann'), (2, 'Bob')");
        ReportTree tree = start();
        enter(tree, node(tree, "User Defined Reports", "Mine", "People"));
        JTable table = (JTable) ((JScrollPane) window("People").getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(2, table.getRowCount());
        // Column indexes are zero-based here, so 1 is NAME.
        assertEquals("NAME", table.getColumnName(1));
        assertEquals("Bob", table.getValueAt(1, 1));

        enter(tree, node(tree, "User Defined Reports", "Broken"));
        // Broken opens a window too; the failed query's message is shown in a label instead of a
        // table.
        assertTrue(((JLabel) window("Broken").getContentPane().getComponent(0)).getText().contains("NO_SUCH_TABLE"));
        enter(tree, node(tree, "User Defined Reports", "Off"));
        assertNull(window("Off"));
    }

    @Test
    void contextMenuDeletesOnlyUserReports() throws Exception {
        ReportTree tree = start();
        // Broken has no enable element, so it is enabled and gets Open as well as Delete.
        assertEquals(List.of("Open", "Delete"), rightClick(tree, node(tree, "User Defined Reports", "Broken"), "Delete"));
        assertNull(node(tree, "User Defined Reports", "Broken"));
        String saved = Files.readString(userFile.toPath());
        assertFalse(saved.contains("Broken"));
        assertTrue(saved.contains("People"));
        TreeNode noUserFolder = new TreeNode("Reports", "");
        // A root without a User Defined Reports folder makes saveUserDef throw, and the file must
        // stay as the delete left it.
        assertThrows(IOException.class, () -> new ReportTree(noUserFolder, "").saveUserDef(noUserFolder));
        assertEquals(saved, Files.readString(userFile.toPath()));
        // Bundled reports outside the user folder get only Open.
        assertEquals(List.of("Open"), rightClick(tree, node(tree, "Data Dictionary Reports", "Tables"), null));
    }

    @Test
    void moveIntoUserFolderRenamesClashAndIsReadBack() throws Exception {
        ReportTree tree = start();
        NodeMoveTransferHandler handler = (NodeMoveTransferHandler) tree.getTransferHandler();
        tree.setSelectionPath(new TreePath(node(tree, "Data Dictionary Reports", "Tables").getPath()));
        // The drag source is Tables from the bundled folder; importData reads its target from the
        // selection set next.
        Transferable moved = handler.createTransferable(tree);
        tree.setSelectionPath(new TreePath(node(tree, "User Defined Reports", "Off").getPath()));
        // Off is a report, not a folder, so the drop is refused.
        assertFalse(handler.importData(tree, moved));
        tree.setSelectionPath(new TreePath(node(tree, "User Defined Reports").getPath()));
        assertTrue(handler.importData(tree, moved));
        // Called by hand as Swing would after a finished move; this removes the original and
        // writes the user file.
        handler.exportDone(tree, moved, TransferHandler.MOVE);
        assertEquals("Data Dictionary Reports[Columns]", names(node(tree, "Data Dictionary Reports")));

        // A fresh tree built from disk shows what was saved, not what the live tree holds.
        ReportTree reread = new ReportTree(new TreeNode("Reports", ""));
        reread.buildTree();
        // The moved report is renamed Tables(0) because the user folder already holds Tables.
        assertEquals("User Defined Reports[Mine[People],Off,Broken,Tables,Tables(0)]",
                names(node(reread, "User Defined Reports")));
        Report copy = node(reread, "User Defined Reports", "Tables(0)").getReport();
        assertEquals("Tables(0)", copy.getName());
        assertEquals("Schema, name and type of every table", copy.getToolTip());
        assertTrue(copy.getEnable());
        assertTrue(copy.getQueryList().get(0).getSql().startsWith("SELECT TABLE_SCHEMA, TABLE_NAME"));
        Report people = node(reread, "User Defined Reports", "Mine", "People").getReport();
        // The escaped &amp; and &lt; come back as plain characters after the file is read.
        assertEquals("Everyone & more", people.getToolTip());
        assertEquals("SELECT * FROM PEOPLE WHERE ID < 100", people.getQueryList().get(0).getSql());
        assertFalse(node(reread, "User Defined Reports", "Off").getReport().getEnable());
    }
}
