// Stand-in for the IDE's dockable window: a view with a toolbar, hidden until asked for.
package oracle.ide.docking;

import java.awt.Component;
import javax.swing.Icon;

import oracle.ide.controls.Toolbar;

public abstract class DockableWindow {
    private final Toolbar toolbar = new Toolbar();

    protected DockableWindow(String viewId) {
        toolbar.setVisible(false);
    }

    public abstract Component getGUI();

    public abstract String getTitleName();

    public abstract Icon getTabIcon();

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisible(visible);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
