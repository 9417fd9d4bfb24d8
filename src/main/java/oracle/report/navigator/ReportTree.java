/*
 * Builds a Swing tree of report folders and reports from XML, and writes the user-defined part
 * back to disk. buildTree clears the root and parses the bundled reports.xml. While it does so, it
 * loads UserReports.xml into the "User Defined Reports" folder when that folder appears. It then
 * appends every registered shared source under one "Shared Reports" folder and reloads the model.
 * processNode, processFolder and processReport add nodes directly to their parents, and
 * saveUserDef walks the same node types in reverse to write XML. The mouse and key listeners share
 * the mutable tree, path and node fields to open enabled reports or show the context menu.
 */
package oracle.report.navigator;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.Assert;
import oracle.report.addin.ReportAddin;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportTree extends JTree {
	private static final long serialVersionUID = 1L;
	public static final int RELATION_NODE_CHANGED_MESSAGE_ID = UpdateMessage.newMessageID(ReportTree.class.getName() + ".relationNodeChanged");
    TreeNode oldNode = null;
    private TreeNode _sharedNode;
    /**
     * These fields are scratch state that the listeners overwrite on each event, holding the last
     * event's tree, paths and node.
     */
    JTree tree;
    TreePath path;
    TreePath oldPath;
    TreeNode node;
    TreeNode root;
    private ContextMenu _menu = null;
    Element domRoot = null;
    private File file = new File(Resource.raptorUser.getAbsolutePath() + File.separator + "UserReports.xml");

    /**
     * Sets only the root: no context menu is created and no listeners are added, so this tree
     * ignores clicks and keys.
     */
    public ReportTree(TreeNode root, String hack) {
        super(root);
        this.root = root;
    }

    public ReportTree(TreeNode root) {
        super(root);
        this.root = root;
        _menu=new ContextMenu();
        _menu.addContextMenuListener(TreeController.getInstance());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                if (me.getButton()== MouseEvent.BUTTON1){
                    tree=(JTree) me.getComponent();
                    // The path under a left press is kept in oldPath so that mouseReleased can
                    // compare it with the release path using ==.
                    oldPath = tree.getPathForLocation(me.getX(), me.getY());
                    tree.addSelectionPath(oldPath);
                }
            }

            public void mouseReleased(MouseEvent me) {
                tree=(JTree) me.getComponent();
                path = tree.getPathForLocation(me.getX(), me.getY());
                if (me.getButton()== MouseEvent.BUTTON3){
                    // Right clicks on empty space or on a node without a type show no menu;
                    // otherwise the node and this tree reach the menu listeners as the context
                    // properties "TreeNode" and "ReportTree".
                    if(path==null|| path.getLastPathComponent()==null||((TreeNode)path.getLastPathComponent()).getType()==null)
                        return;
                    TreeNode n = (TreeNode)path.getLastPathComponent();
                    Context cc=new Context();
                    cc.setEvent(me);
                    cc.setProperty("TreeNode", n);
                    cc.setProperty("ReportTree", tree);
                    _menu.show(cc);
                } else if(me.getButton() == MouseEvent.BUTTON1 && path!=null) {
                    node = (TreeNode)path.getLastPathComponent();
                    if( node.getType()!=null &&
                            node.getType().equalsIgnoreCase("report") ){
                        // The report opens only when oldPath and path are the same object, and
                        // then only if the report is enabled.
                        if(oldPath==path){
                            Report r = node.getReport( );
                            if( r.getEnable( ) ){
                              TreeController.getInstance( ).
                                      openReport(r, false);
                            }
                        }
                    }
                }

            }
        });
        addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Enter opens the selected node with the same report-type and enabled checks as a
                // click; folders and an empty selection are ignored.
                if( (e.getKeyCode( )==KeyEvent.VK_ENTER) ){
                    tree=(JTree) e.getComponent();
                    path = tree.getSelectionPath();
                    if(path!=null){
                    node = (TreeNode)path.getLastPathComponent();
                    if( node.getType()!=null &&
                            node.getType().equalsIgnoreCase("report")  ){
                        Report r = node.getReport( );
                        if( r.getEnable( ) ){
                          TreeController.getInstance( ).
                                  openReport(r, false);
                        }
                    }}
                }
            }

        });
    }

    /**
     * Copies a node with duplicated strings. A folder keeps only its name and description, and a
     * report gets a new query list holding the same Query objects. Any type other than "folder" is
     * copied as a report, and a null report description or tool tip stays null.
     */
    public TreeNode newNode(TreeNode original){
        String tt = original.getToolTipText();
        TreeNode newNode = new TreeNode( new String(original.getName()),tt);

        if(original.getType().equals("folder")){
            Folder f = new Folder(new String(original.getFolder().getName()),new String(original.getFolder().getDescription()));
            newNode.setFolder(f);
        }else{
            Report oldrep = original.getReport();
            String descr = oldrep.getDescription()!=null?new String(oldrep.getDescription()):null;
            String toolTip = oldrep.getToolTip()!=null?new String(oldrep.getToolTip()):null;
            Report rep = new Report( new String(original.getReport().getName()),descr,Boolean.toString(original.getReport().getEnable()),toolTip);
            ArrayList<Query> query = new ArrayList<Query>(original.getReport().getQueryList());
            rep.setQuery( query );
            newNode.setReport(rep);
        }
        newNode.setAllowsChildren(original.getAllowsChildren());
        newNode.setUserObject(new String((String)original.getUserObject()));
        return newNode;
    }

    /**
     * Returns name unchanged if no child of parent has it; otherwise it tries name(0), name(1) and
     * so on, rescanning all children after each rename. Once count is set, valid stays false, so a
     * pass ends valid only when it found no match. Example: with children A(0) and A and the name
     * A, pass one picks A(0), pass two picks A(1), and pass three finds no match and returns A(1).
     */
    public String checkName(TreeNode node, TreeNode parent){
        boolean valid = false;
        String name = node.getName( );
        String newName = name;
        int i =0;
        while(valid != true){
            if(parent.getChildCount()==0) {valid = true;}
            else {
                boolean count = false;
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if(newName.equals(((TreeNode)parent.getChildAt(j)).getName())) {
                        newName = name + "(" + i + ")";
                        i++;
                        valid = false;
                        count = true;
                    } else if(count != true) {
                        valid = true;
                    }
                }
            }
        }
        return newName;
    }

    /**
     * Looks only at direct children for a folder whose user object reads as the translated "User
     * Defined Reports", and returns null when there is none.
     */
    public TreeNode getUserRoot(TreeNode root){
    	for (int i =0;root.getChildCount( )>i;i++){
    		TreeNode tn = (TreeNode) root.getChildAt( i );
    		if(tn.getType().equals( "folder" ) && tn.getUserObject().toString().equals(Translate.translate("User Defined Reports"))){
    		    return tn;
    		}
    	}
    	return null;
    }

    /**
     * Rewrites UserReports.xml from the user-defined subtree. A failed save leaves the file as it
     * was and throws.
     */
    public void saveUserDef(TreeNode n) throws IOException{
        TreeNode nn = (TreeNode) n.getRoot( );
        TreeNode user = getUserRoot(nn);
        // Written to a temporary file first, which replaces UserReports.xml only once complete.
        File tmp = new File(file.getPath() + ".tmp");

		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
			out.write("<reports>\n".getBytes());
			processFolder(user,out);
	        out.write("</reports>\n".getBytes());
			out.flush();
		} catch (Exception e) {
			throw new IOException("Could not save " + file + ": " + e, e);
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Writes children in tree order. Each folder wraps its own XML and its recursively written
     * children in folder tags, and each report writes its own XML. Nodes of any other type are
     * skipped. Folder tags use one tab at every depth.
     */
    public void processFolder(TreeNode root,BufferedOutputStream out) throws IOException{
    	for (int i =0;root.getChildCount( )>i;i++){
    		TreeNode tn = (TreeNode) root.getChildAt( i );
    		if(tn.getType().equals("folder")){
    			out.write("\t<folder>\n".getBytes());
    			out.write(tn.getFolder( ).toXML(true).getBytes());
    			processFolder(tn,out);
    			out.write("\t</folder>\n".getBytes());
    		}else if(tn.getType().equals("report")){
    			out.write(tn.getReport().toXML().getBytes());
    		}
    	}
    }

    /**
     * Dispatches child elements by name, ignoring case. An element matching the translated
     * "Reports" is walked with the same tree parent, so a wrapper element adds no tree level.
     * Every other node, such as text, is skipped.
     */
    private void processNode(TreeNode root, Node node){
        NodeList kids = node.getChildNodes( );
        for(int i =0; i<kids.getLength( ); i++ ){
            if(kids.item(i).getNodeName( ).equalsIgnoreCase("folder") ){
                processFolder(root,kids.item(i));
            }else if(kids.item(i).getNodeName( ).equalsIgnoreCase("report") ){
                processReport(root,kids.item(i));
            }else if(kids.item(i).getNodeName( ).equalsIgnoreCase(Translate.translate("Reports"))){
            	processNode(root,kids.item(i));
            }
        }
    }

    private void processFolder(TreeNode root, Node folder){
        NodeList kids;
        TreeNode thisNode;
        Folder fObject = new Folder( folder );
        
        thisNode = new TreeNode(fObject.getName(),fObject.getTooltip());
        thisNode.setFolder(fObject);
        thisNode.setAllowsChildren(true);
        root.add(thisNode);
        // The user-defined folder is filled from UserReports.xml before this document's own
        // children are read, so user entries come first.
        if(fObject.getName().equals(Translate.translate("User Defined Reports"))){
        	parseUserXML(thisNode);
        }
        kids = folder.getChildNodes( );
        for(int i =0; i<kids.getLength( ); i++ ){
            if(kids.item(i).getNodeName( ).equalsIgnoreCase("folder") ){
                processFolder(thisNode,kids.item(i));
            }else if(kids.item(i).getNodeName( ).equalsIgnoreCase("report") ){
                processReport(thisNode,kids.item(i));
            }else if(!kids.item(i).getNodeName( ).equalsIgnoreCase("description") &&
                    !kids.item(i).getNodeName( ).equalsIgnoreCase("name")){
            	Assert.print("Folder:Unsupported node in report.xml:"+ kids.item(i).getNodeName( ) +"\n");
            }
        }
    }

    private void processReport(TreeNode root, Node report){
        Report rObject = new Report( report );
        rObject.setQuery(Query.getQueries(report));
        TreeNode thisNode = new TreeNode(rObject.getName(), rObject.getToolTip());
        thisNode.setReport(rObject);
        thisNode.setAllowsChildren(false);
        root.add(thisNode);
    }

    private void parseXML(InputStream xml){
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        // The stream is closed here whether or not parsing succeeds; parse errors are printed, and
        // the walk still runs on the document the parser returns.
        try (xml) {
            parser.parse( xml );
        }catch (SAXException e) {
            e.printStackTrace( );
        }catch (IOException e) {
            e.printStackTrace( );
        }
        XMLDocument domDoc = parser.getDocument();
        processNode(root,domDoc);
    }

    public void buildTree(){
   		// Each build starts from an empty root; the model is told when the build is done.
   		root.removeAllChildren( );
        // Clearing _sharedNode makes appendSharedXML create a fresh Shared Reports folder, because
        // the old one went away with the root's children.
        this._sharedNode = null;
        parseXML( Resource.getResourceAsStream(
                ReportNavigatorWindow.class,"reports.xml") ); 
        if(System.getProperty("raptor.shared.reports")!=null) {
            // load shared reports from system properties
            String[] files = System.getProperty("raptor.shared.reports").split(
                    "[:;]");
            File f = null;
            for ( int i = 0; i < files.length; i++ ) {
                f = new File(files[i]);
                try {
                    // only add to the shared reports list if it exists
                    if(f.exists()) {
                        ReportAddin.registerReport(f.toURL());
                    }
                } catch ( Exception e ) {
                    // Not the end of the world
                    System.err.println("Could not load Report File:"+f.toString());
                }
            }
        }
        // from the list of shared reports fetch xml and append it to the tree
        for (URL url : ReportAddin.getRegisterReport()) {
            try (InputStream in = url.openStream()) {
                appendSharedXML(in);
            } catch ( Exception e ) {
                // Not the end of the world
                System.err.println("Could not load Report URL:"+url.toString());
            }
        }
        ((DefaultTreeModel) getModel()).reload( );
    }
    
    private void parseUserXML(TreeNode n){
    	// A missing or unreadable file leaves the user folder without those entries; on a SAX
    	// error the trace is printed and nothing is added.
    	try (BufferedReader xml = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
		    DOMParser parser = new DOMParser();
		    parser.parse(xml);
		    processNode(n,parser.getDocument());				    	    
		} catch (SAXException e) {
		    e.printStackTrace( );
		} catch (IOException e) {
		    // a missing or unreadable user reports file is ignored
		}    	
    }
    
    /**
     * Takes an xml as {@link InputStream} and appends it to the tree. All trees
     * appended this way are placed inside a common "Shared Reports" folder.
     */
    private void appendSharedXML(InputStream in){
    	try {
		    DOMParser parser = new DOMParser();
		    BufferedReader xml = new BufferedReader(new InputStreamReader(in));
            
            // The folder is created on the first call after a build and added as the last root
            // child. Later calls reuse it, and it stays even if this stream fails to parse.
            if(this._sharedNode == null) {
                TreeNode root = (TreeNode)this.getModel().getRoot();
                Folder fObject = new Folder( "Shared Reports","Shared Reports" );
                this._sharedNode = new TreeNode("Shared Reports","Shared Reports");
                this._sharedNode.setFolder(fObject);
                this._sharedNode.setAllowsChildren(true);
                root.add(this._sharedNode);
                
            }
            
		    parser.parse(xml);
		    XMLDocument dom = parser.getDocument();
		    processNode(this._sharedNode,dom);
		} catch (SAXException e) {
		    e.printStackTrace( );
		} catch ( IOException e ) {
		    // unreadable shared report streams are skipped
		}
    }
}
