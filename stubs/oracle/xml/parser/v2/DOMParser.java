// Stand-in for the IDE's XML parser: Apache Xerces, building XMLDocuments. Unless whitespace
// is preserved (the default), whitespace-only text is dropped after parsing.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMParser extends org.apache.xerces.parsers.DOMParser {
    private boolean preserveWhitespace = true;

    public DOMParser() {
        fConfiguration.setProperty(DOCUMENT_CLASS_NAME, XMLDocument.class.getName());
    }

    public void setPreserveWhitespace(boolean preserve) {
        preserveWhitespace = preserve;
    }

    public void parse(InputStream in) throws SAXException, IOException {
        parse(new InputSource(in));
    }

    public void parse(Reader in) throws SAXException, IOException {
        parse(new InputSource(in));
    }

    @Override
    public void parse(InputSource in) throws SAXException, IOException {
        super.parse(in);
        if (!preserveWhitespace) {
            dropWhitespace(getDocument());
        }
    }

    @Override
    public XMLDocument getDocument() {
        return (XMLDocument) super.getDocument();
    }

    private static void dropWhitespace(Node node) {
        for (Node child = node.getFirstChild(), next; child != null; child = next) {
            next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                node.removeChild(child);
            } else {
                dropWhitespace(child);
            }
        }
    }
}
