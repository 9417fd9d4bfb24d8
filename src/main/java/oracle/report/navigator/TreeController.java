package oracle.report.navigator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;

import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

/**
 * Opens reports on the database named by the system property raptor.connection, and fills the
 * tree's context menu.
 */
public class TreeController implements ContextMenuListener {
    private static final TreeController instance = new TreeController();

    public static TreeController getInstance() {
        return instance;
    }

    /**
     * Runs the report's first query and shows its rows, or the error, in a window named after
     * the report. The second argument is kept as its callers pass it.
     */
    public void openReport(Report report, boolean option) {
        JComponent view;
        // raptor.connection must be a JDBC URL whose driver is on the classpath. A null or unknown
        // URL throws, and the error ends up in the label below.
        try (Connection connection = DriverManager.getConnection(System.getProperty("raptor.connection"));
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(report.getQueryList().get(0).getSql())) {
            ResultSetMetaData meta = rs.getMetaData();
            Vector<String> columns = new Vector<String>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                // JDBC columns count from 1. Labels are used rather than names, so a column alias
                // becomes the header.
                columns.add(meta.getColumnLabel(i));
            }
            Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
            while (rs.next()) {
                Vector<Object> row = new Vector<Object>();
                for (int i = 1; i <= columns.size(); i++) {
                    row.add(rs.getObject(i));
                }
                rows.add(row);
            }
            view = new JScrollPane(new JTable(rows, columns));
        } catch (Exception e) {
            // A null message shows as the text "null" rather than an empty label.
            view = new JLabel(String.valueOf(e.getMessage()));
        }
        // Each call opens a new frame, so opening a report twice gives two windows.
        JFrame frame = new JFrame(report.getName());
        frame.add(view);
        frame.setSize(600, 300);
        frame.setVisible(true);
    }

    /**
     * Open for an enabled report; Delete for a folder or report inside "User Defined Reports",
     * which tells the user when the file could not be saved.
     */
    public void menuWillShow(ContextMenu menu) {
        Context context = menu.getContext();
        // Both properties are read without a null check, so whoever shows the menu must set them.
        TreeNode node = (TreeNode) context.getProperty("TreeNode");
        ReportTree tree = (ReportTree) context.getProperty("ReportTree");
        if ("report".equals(node.getType()) && node.getReport().getEnable()) {
            menu.add(Translate.translate("Open")).addActionListener(e -> openReport(node.getReport(), false));
        }
        TreeNode user = tree.getUserRoot((TreeNode) node.getRoot());
        // user != node keeps the User Defined Reports folder itself from being deleted, since
        // isNodeDescendant counts a node as its own descendant.
        if (user != null && user != node && user.isNodeDescendant(node)) {
            menu.add(Translate.translate("Delete")).addActionListener(e -> {
                ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
                try {
                    tree.saveUserDef(user);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(tree, ex.getMessage(), node.getName(), JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
}
