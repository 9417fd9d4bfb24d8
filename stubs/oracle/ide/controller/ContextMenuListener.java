// Stand-in for the IDE's context menu listener: adds its items to a menu about to show.
package oracle.ide.controller;

public interface ContextMenuListener {
    void menuWillShow(ContextMenu menu);
}
