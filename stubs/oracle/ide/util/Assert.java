// Stand-in for the IDE's debug output.
package oracle.ide.util;

import java.util.logging.Logger;

public class Assert {
    public static void print(String message) {
        Logger.getLogger("oracle.ide").fine(message);
    }
}
