package oracle.report.navigator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the report tree: its user object is its name, and it holds a folder, a report or
 * neither (the root).
 */
public class TreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;
    private final String toolTip;
    private Folder folder;
    private Report report;

    public TreeNode(String name, String toolTip) {
        super(name);
        this.toolTip = toolTip;
    }

    public String getName() {
        // The cast requires the user object to stay a String; any other user object makes this
        // throw.
        return (String) getUserObject();
    }

    public String getToolTipText() {
        return toolTip;
    }

    public String getType() {
        // A folder wins if both are set. When neither is set the type is null, and such a node
        // cannot be dragged or given a typed icon.
        return folder != null ? "folder" : report != null ? "report" : null;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }
}
