package oracle.report.addin;

/**
 * The add-in's strings: 0 is the tab name, 1 the window's title.
 */
public class RepNav {
    private static final String[] STRINGS = { "Reports", "Reports" };

    /**
     * An id other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    public static String getString(int id) {
        return STRINGS[id];
    }
}
