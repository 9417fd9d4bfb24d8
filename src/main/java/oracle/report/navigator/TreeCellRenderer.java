package oracle.report.navigator;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows folders with a folder icon, also when empty, and reports with the report icon.
 */
public class TreeCellRenderer extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = 1L;
    /** The report icon: a blank placeholder. */
    public static Icon rIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // super sets the text, colours and default icon first. For a node with no type, that
        // default icon is kept.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        String type = ((TreeNode) value).getType();
        if ("folder".equals(type)) {
            // Without this, an empty folder is a leaf and would get the leaf icon.
            setIcon(expanded ? getOpenIcon() : getClosedIcon());
        } else if ("report".equals(type)) {
            setIcon(rIcon);
        }
        return this;
    }
}
