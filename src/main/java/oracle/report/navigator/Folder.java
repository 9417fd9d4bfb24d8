package oracle.report.navigator;

import java.util.Objects;

import org.w3c.dom.Node;

/**
 * A report folder, read from a {@code <folder>} element: its name and description.
 */
public class Folder {
    private String name;
    private final String description;

    public Folder(Node folder) {
        // A missing name or description element becomes an empty string here. The Report
        // constructor keeps missing values as null instead.
        this(Objects.toString(Report.text(folder, "name"), ""), Objects.toString(Report.text(folder, "description"), ""));
    }

    public Folder(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A folder has no tooltip of its own, so its description serves as one.
     */
    public String getTooltip() {
        return description;
    }

    /**
     * The folder's own elements; its caller writes the enclosing {@code <folder>} tags.
     */
    public String toXML(boolean inner) {
        return Report.element("name", name) + Report.element("description", description);
    }
}
