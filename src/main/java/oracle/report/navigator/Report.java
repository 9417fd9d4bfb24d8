package oracle.report.navigator;

import java.util.List;

import oracle.dbtools.raptor.query.Query;

import org.w3c.dom.Node;

/**
 * A report, read from a {@code <report>} element: name, description, tooltip, whether it may
 * be opened, and its queries.
 */
public class Report {
    private String name;
    private final String description;
    private final String enable;
    private final String toolTip;
    /**
     * Null until setQuery is called. toXML iterates it, so it must be set before saving.
     */
    private List<Query> queryList;

    public Report(Node report) {
        // Each missing element becomes null, and element() writes nothing for null.
        this(text(report, "name"), text(report, "description"), text(report, "enable"), text(report, "tooltip"));
    }

    public Report(String name, String description, String enable, String toolTip) {
        this.name = name;
        this.description = description;
        this.enable = enable;
        this.toolTip = toolTip;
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

    public String getToolTip() {
        return toolTip;
    }

    /** A report is enabled unless its enable element says false. */
    public boolean getEnable() {
        // A missing element (null), "true" or any other text counts as enabled. Only "false", in
        // any case, disables the report.
        return !"false".equalsIgnoreCase(enable);
    }

    public List<Query> getQueryList() {
        return queryList;
    }

    public void setQuery(List<Query> queryList) {
        this.queryList = queryList;
    }

    public String toXML() {
        StringBuilder xml = new StringBuilder("\t<report>\n");
        xml.append(element("name", name)).append(element("description", description))
                .append(element("tooltip", toolTip)).append(element("enable", Boolean.toString(getEnable())));
        for (Query query : queryList) {
            xml.append(query.toXML());
        }
        return xml.append("\t</report>\n").toString();
    }

    /** The text of the first child element with this name, or null. */
    static String text(Node parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Names match ignoring case, so <Name> counts too. Only direct children are searched.
            if (child.getNodeName().equalsIgnoreCase(name)) {
                return child.getTextContent();
            }
        }
        return null;
    }

    /** One line of XML for a value, escaped; nothing for null. */
    static String element(String name, String value) {
        // & must be replaced first, or the & of &lt; and &gt; would be escaped again. Example: a<b
        // & c becomes a&lt;b &amp; c.
        return value == null ? "" : "\t\t<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;") + "</" + name + ">\n";
    }
}
