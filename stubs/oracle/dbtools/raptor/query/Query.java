// Stand-in for the IDE's report query: the SQL text of a <query> element of a <report>.
package oracle.dbtools.raptor.query;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Query {
    private final String sql;

    public Query(String sql) {
        this.sql = sql;
    }

    public static List<Query> getQueries(Node report) {
        List<Query> queries = new ArrayList<>();
        for (Node child = report.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equalsIgnoreCase("query")) {
                queries.add(new Query(child.getTextContent()));
            }
        }
        return queries;
    }

    public String getSql() {
        return sql;
    }

    public String toXML() {
        return "\t\t<query>" + sql.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</query>\n";
    }
}
