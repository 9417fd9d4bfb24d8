package oracle.report.addin;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashSet;

import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.report.navigator.ReportNavigatorWindow;

/**
 * The Reports navigator add-in: shows the navigator window and keeps the URLs of the shared
 * report files, each once, in the order registered.
 */
public class ReportAddin implements Addin {
    /**
     * Static, so it is shared by every instance. A URL registered twice is kept once, at its first
     * position.
     */
    private static final Collection<URL> registeredReports = new LinkedHashSet<URL>();

    public void initialize() {
        ReportNavigatorWindow window = new ReportNavigatorWindow();
        window.buildToolBar();
        Ide.dock(window);
    }

    public static void registerReport(URL url) {
        registeredReports.add(url);
    }

    /**
     * This is the live set, not a copy, so a caller's changes alter the registry.
     */
    public static Collection<URL> getRegisterReport() {
        return registeredReports;
    }
}
