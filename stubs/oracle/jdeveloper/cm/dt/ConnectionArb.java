// Stand-in for the IDE's connection icons: every icon is a blank placeholder.
package oracle.jdeveloper.cm.dt;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ConnectionArb {
    public static Icon getIcon(int id) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
