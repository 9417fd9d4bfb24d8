/*
 * Moves a report or folder by drag and drop in three steps that share the dragged field.
 * createTransferable remembers the selected node, importData inserts a recursive copy under the
 * folder selected at drop time, and exportDone removes the original and saves the whole tree
 * through saveUserDef. Before the copy is inserted, the tree's checkName gives it a name, which is
 * stored on both the node and its folder or report.
 */
package oracle.report.navigator;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Moves the dragged folder or report, with all it holds, into the folder selected at the drop,
 * then saves the user's reports, telling the user when that fails.
 */
public class NodeMoveTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;
    /**
     * The node picked up by createTransferable; importData and exportDone read it, and every
     * exportDone clears it.
     */
    private TreeNode dragged;

    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
        TreePath path = ((ReportTree) c).getSelectionPath();
        // No selection, or the root (which holds neither a folder nor a report), gives no
        // transferable, so no drag starts.
        if (path == null || ((TreeNode) path.getLastPathComponent()).getType() == null) {
            return null;
        }
        dragged = (TreeNode) path.getLastPathComponent();
        return new StringSelection(dragged.getName());
    }

    public boolean importData(JComponent c, Transferable t) {
        ReportTree tree = (ReportTree) c;
        TreePath path = tree.getSelectionPath();
        if (dragged == null || path == null) {
            return false;
        }
        TreeNode target = (TreeNode) path.getLastPathComponent();
        // isNodeDescendant also matches the dragged node itself, so a folder can't be dropped into
        // itself or into any folder below it, and reports are refused as targets.
        if (!"folder".equals(target.getType()) || dragged.isNodeDescendant(target)) {
            return false;
        }
        // A copy is inserted rather than the node itself, since exportDone still has to remove the
        // original from its old parent.
        TreeNode copy = copy(tree, dragged);
        // The name is written both to the label and to the folder or report, so the saved XML
        // matches the tree; in the tests a second Tables becomes Tables(0).
        String name = tree.checkName(copy, target);
        copy.setUserObject(name);
        if (copy.getFolder() != null) {
            copy.getFolder().setName(name);
        } else {
            copy.getReport().setName(name);
        }
        ((DefaultTreeModel) tree.getModel()).insertNodeInto(copy, target, target.getChildCount());
        return true;
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
        if (action == MOVE && dragged != null) {
            ReportTree tree = (ReportTree) source;
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(dragged);
            try {
                tree.saveUserDef((TreeNode) tree.getModel().getRoot());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(tree, e.getMessage(), dragged.getName(), JOptionPane.ERROR_MESSAGE);
            }
        }
        // Cleared whatever the action, so a later drop can't reuse a finished drag.
        dragged = null;
    }

    /**
     * Copies depth first through the tree's newNode, appending each child's copy in its original
     * order.
     */
    private static TreeNode copy(ReportTree tree, TreeNode node) {
        TreeNode copy = tree.newNode(node);
        for (int i = 0; i < node.getChildCount(); i++) {
            copy.add(copy(tree, (TreeNode) node.getChildAt(i)));
        }
        return copy;
    }
}
