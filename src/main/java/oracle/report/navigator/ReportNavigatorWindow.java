/*
 * Hosts the report navigator as a dockable IDE window. getGUI builds a fresh ReportTree through
 * initTree, fills it with buildTree and wraps it in a new borderless scroll pane. The toolbar
 * button rebuilds whichever tree _tree holds when it is clicked, which is the tree most recently
 * created by getGUI. initTree must run before buildTree or the toolbar action can work, because
 * _tree starts as null.
 */
package oracle.report.navigator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.Layout;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.report.addin.RepNav;

public class ReportNavigatorWindow extends DockableWindow {

    public static final String VIEW_ID = "REPORT_NAV_ID";

    private JScrollPane _scrollPane;

    private File file = new File(Resource.raptorUser.getAbsolutePath() + File.separator + "UserReports.xml");
    private ReportTree _tree = null;

    public ReportNavigatorWindow() {
        // The id given to the docking framework comes from getViewId, not from the VIEW_ID
        // constant.
        super(ReportNavigatorWindow.getViewId());
    }

    public Icon getTabIcon() {
        return TreeCellRenderer.rIcon;
    }

    private static String getViewId() {
        return "REPORT_NAV.REPORT_NAV_ID";
    }

    public String getTabName() {
        return RepNav.getString(0);
    }

    public String getTitleName() {
        return RepNav.getString(1);
    }

    public Component getGUI() {
        // initTree will create tree 1st time, on subsequent calls it will reset all
        this.initTree();

        _tree.buildTree( );
        // A new scroll pane is made on every call, so each call returns a component around the
        // newly built tree.
        _scrollPane = new JScrollPane(_tree);
        _scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return _scrollPane;
    }

    public void buildToolBar() {
        this.setToolbarVisible(true);
        Toolbar toolbar = this.getToolbar();
        JButton button = new JButton();
        button.setIcon( ConnectionArb.getIcon(258) );
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Rebuilds the current tree from its files.
            	_tree.buildTree( );
			}
        });
        toolbar.add(button);
    }

    public Context getContext(EventObject event) {
        return Context.newIdeContext(this, event);
    }

    public int getDefaultVisibility(Layout layout) {
        return 1;
    }

    protected TreeCellRenderer getCellRenderer() {
        return null;
    }

    protected String getAccessibleName() {
        return null;
    }

    /**
     * Creates the tree along with its defaults.
     */
    public void initTree() {

        TreeNode root = new TreeNode(Translate.translate("Reports"),"");
        // An anonymous subclass supplies tool tips per node: a row under the mouse returns its
        // node's own text, and empty space (row -1) returns null so no tip shows.
        _tree = new ReportTree(root) {
			private static final long serialVersionUID = 1L;

			public String getToolTipText(MouseEvent evt) {
                if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
                    return null;
                }
                TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
                return ((TreeNode)curPath.getLastPathComponent()).getToolTipText();
            }
        };
        // A non-null tool tip text makes Swing ask getToolTipText(MouseEvent) for this component;
        // the empty value itself is never shown because the override replaces it.
        _tree.setToolTipText("");

        _tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        _tree.setShowsRootHandles(true);
        _tree.setCellRenderer(new TreeCellRenderer( ));

        // One handler instance serves as both drag source handler and drop target, so a drag
        // started here and dropped here goes through the same object.
        NodeMoveTransferHandler nmth=new NodeMoveTransferHandler( );
        _tree.setTransferHandler(nmth);
        _tree.setDropTarget(new TreeDropTarget(nmth));
        _tree.setDragEnabled(true);

        ToolTipManager.sharedInstance().registerComponent(_tree);
    }

}
