// Stand-in for the IDE's XML document: a Xerces DOM document.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;

/**
 * Empty body, so Oracle's own XMLDocument methods, like print, are absent.
 */
public class XMLDocument extends DocumentImpl {
}
