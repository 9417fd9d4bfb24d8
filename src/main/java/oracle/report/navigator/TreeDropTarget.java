/*
 * Links drag and drop on the report tree to NodeMoveTransferHandler, whose importData takes its
 * target from the tree's selection rather than from the drop point, so dragging keeps the
 * selection on the row under the pointer.
 */
package oracle.report.navigator;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Selects the row under the pointer while dragging, and on drop hands the transferable to the
 * tree's transfer handler.
 */
public class TreeDropTarget extends DropTarget {
    private static final long serialVersionUID = 1L;
    private final NodeMoveTransferHandler handler;

    public TreeDropTarget(NodeMoveTransferHandler handler) {
        this.handler = handler;
    }

    public void dragOver(DropTargetDragEvent e) {
        JTree tree = (JTree) getComponent();
        // Over empty space no path is found and the previous selection stays the target.
        TreePath path = tree.getPathForLocation(e.getLocation().x, e.getLocation().y);
        if (path != null) {
            tree.setSelectionPath(path);
        }
        e.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    public void drop(DropTargetDropEvent e) {
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        // The drop is accepted as a move first, and dropComplete then reports whether importData
        // took the node.
        e.dropComplete(handler.importData((JComponent) getComponent(), e.getTransferable()));
    }
}
