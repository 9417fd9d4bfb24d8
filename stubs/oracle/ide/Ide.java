// Stand-in for the IDE host: main loads the add-in as the IDE does, and dock shows a
// dockable window in a frame (title, icon, toolbar on top, the window's GUI in the middle).
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.ide.docking.DockableWindow;
import oracle.report.addin.ReportAddin;

public class Ide {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new ReportAddin().initialize());
    }

    public static void dock(DockableWindow window) {
        JFrame frame = new JFrame(window.getTitleName());
        BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        window.getTabIcon().paintIcon(frame, icon.getGraphics(), 0, 0);
        frame.setIconImage(icon);
        frame.add(window.getToolbar(), BorderLayout.NORTH);
        frame.add(window.getGUI(), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(320, 480);
        frame.setVisible(true);
    }
}
