// Stand-in for the IDE's context menu: a popup that its listeners fill for each context.
package oracle.ide.controller;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPopupMenu;

import oracle.ide.Context;

public class ContextMenu extends JPopupMenu {
    private final List<ContextMenuListener> listeners = new ArrayList<>();
    private Context context;

    public void addContextMenuListener(ContextMenuListener listener) {
        listeners.add(listener);
    }

    public Context getContext() {
        return context;
    }

    public void show(Context context) {
        this.context = context;
        removeAll();
        for (ContextMenuListener listener : listeners) {
            listener.menuWillShow(this);
        }
        MouseEvent event = (MouseEvent) context.getEvent();
        if (getComponentCount() > 0) {
            show(event.getComponent(), event.getX(), event.getY());
        }
    }
}
