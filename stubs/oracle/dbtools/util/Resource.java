// Stand-in for the IDE's resources: the user's settings folder (~/.raptor, or the system
// property raptor.user) and the add-in's bundled files.
package oracle.dbtools.util;

import java.io.File;
import java.io.InputStream;

public class Resource {
    public static final File raptorUser =
            new File(System.getProperty("raptor.user", System.getProperty("user.home") + File.separator + ".raptor"));

    static {
        raptorUser.mkdirs();
    }

    public static InputStream getResourceAsStream(Class<?> owner, String name) {
        return owner.getResourceAsStream(name);
    }
}
