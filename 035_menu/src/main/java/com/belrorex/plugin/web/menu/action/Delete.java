/*
 * Deletes the selected app tree node and its whole subtree from the catalog, after a series of
 * guards. exec refuses canonical and online nodes with a warning, then asks for confirmation and
 * checks recursively that the node and every descendant is offline. If they are, deleteChilds
 * marks and saves each descendant and detaches it, and then the node itself is marked, saved and
 * removed from its parent. A parent left with no children is flagged as last node and saved too,
 * always through CatFactory with the system user id and the view's client tag.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class Delete extends ViewerActionAbstract {
	
	/**
	 * Canonical class name, handed to the superclass as this action's identifier.
	 */
	public final static String ID = Delete.class.getCanonicalName();	
	
	/**
	 * Built lazily by getSelectableCandidateClasses; stays null until its first call.
	 */
	private List<Class> selectables;
	
	public Delete(){
		super(ID);
	}

	protected void exec() {
		
		// Only the first selected client and node are used; the cast matches the single candidate
		// class declared in getSelectableCandidateClasses.
		CatAppTreeClient appTree = (CatAppTreeClient) getSelectedClients().get(0);
		ITreeObject selection = getSelectedNodes().get(0);
		
		// buts serves the warnings; in buts2 Ok sits at index 0 and Cancel at index 1, which is
		// what the answer check below relies on.
		String[] buts = {"Ok"};
		String[] buts2 = {"Ok","Cancel"};
		
        // Canonical is checked first, so a node that is both canonical and online gets the
        // canonical message.
        if (CatFactory.getInstance().isCannonicalAppTree(appTree.getAppTreeId())) {
        	String msg = "You cannot delete a node canonical\nYou need first to go to the Catalog plugin and select another canonical.";
    		
        	new MessageDialog (Display.getCurrent().getActiveShell(),"Warning",null,msg,
        			MessageDialog.WARNING, buts, 0).open();
    		return;
        }
        else if (appTree.isIsOnline()){
        	// Reached only for a non-canonical node; an online one is refused before any
        	// confirmation is asked.
        	String msg = "You cannot delete a node online\nYou need to set it and its childs offline before." ;
        	new MessageDialog (Display.getCurrent().getActiveShell(),"Warning",null,msg,
        			MessageDialog.WARNING, buts, 0).open();
    		return;
        }
        else {
        	
        	String msg = "This action will delete this node and all its childs.\nWould you like to proceed anyway ?";
        	int answer = new MessageDialog (Display.getCurrent().getActiveShell(),"Question",null,msg,
        			MessageDialog.QUESTION, buts2, 0).open();
        	// open returns the index of the pressed button, so 0 means Ok; any other result leaves
        	// the tree untouched.
        	if (answer == 0) {
        		
        		//On verifie que tous ses enfants sont offline
        		if(enfantsOffline(selection)){
        			// Descendants are marked, saved and detached before the selected node is
        			// saved, so a node is only saved once its subtree is saved.
        			deleteChilds(selection);		// on supprime la liste des enfants
        			// These are the same four flags that deleteChilds sets, so a deleted node is
        			// also offline, not product fillable and not main.
        			appTree.setDeleted(true);
                    appTree.setIsOnline(false);
                    appTree.setProductFillable(false);
                    appTree.setMain(false);
                    CatFactory.getInstance().saveCatAppTree(appTree,
                                UserContextSGS.getInstance().getSystemUserId(), 0,AppTreeViewGui.clientTag);
                    
                    // On met a jour l'objet parent
                    ITreeObject nodeParent = selection.getParent();
                    // The node must be detached before the emptiness check below. Example: the
                    // parent had one child, so after removal its length is 0 and it is marked last
                    // node.
                    nodeParent.removeChild(selection);   // on supprime l'element de la liste des enfants du parent
                    // on doit verifier si c' est le dernier enfant, si c' est le cas il faudra mettre a jour l'objet parent dans le catalog
                    if(nodeParent.getChildren().length <= 0){
                    	// Assumes the parent tree node wraps a CatAppTreeClient, like its
                    	// children.
                    	CatAppTreeClient parent = (CatAppTreeClient)nodeParent.getNodeObject();
                    	parent.setLastNode(true);
	                    CatFactory.getInstance().saveCatAppTree(parent,
	                                UserContextSGS.getInstance().getSystemUserId(), 0,AppTreeViewGui.clientTag);
                    }
        		}else{		// sinon on ne peut pas supprimer
            		String msg1 = "You cannot delete this node\nwhile one or more childs are still online." ;
                	new MessageDialog (Display.getCurrent().getActiveShell(),"Warning",null,msg1,
                			MessageDialog.WARNING, buts, 0).open();
        		}
        	}
        }
		
	}
	/*
	 * enfantsOffline est une fonction qui verifie si tous les enfants d un objet soient Offline
	 */
	private boolean enfantsOffline(ITreeObject item){
	     // Starts true and turns false if the item itself is online. The loop stops at the first
	     // child whose subtree is not fully offline. Example: an offline child with an online
	     // grandchild makes the recursive call return false, so the loop ends and false is
	     // returned.
	     boolean enfOff=true;
	     int i=0;
	            
	     if(((CatAppTreeClient)item.getNodeObject()).isIsOnline())
	    			enfOff = false;
	    	    		       
	     ITreeObject[] listeEnfants=item.getChildren();
	     while(i<listeEnfants.length && enfOff==true){
    	 
	    	 		enfOff=enfantsOffline(listeEnfants[i]);
	    	 			    	
	    	 		if(((CatAppTreeClient)listeEnfants[i].getNodeObject()).isIsOnline())
	    	 			enfOff = false;
	    	 		i++;
	     }
	    
	     return enfOff;
	}
	
	/**
	 * Depth-first post-order: recursion into a child runs before that child is marked and saved,
	 * so leaves are saved before their ancestors.
	 */
	private void deleteChilds(ITreeObject item){
		
	     
	    for (ITreeObject node: item.getChildren())
	    	{
	    	 deleteChilds(node);
        	 CatAppTreeClient app = (CatAppTreeClient)node.getNodeObject();
        	 app.setDeleted(true);
             app.setIsOnline(false);
             app.setProductFillable(false);
             app.setMain(false);
             CatFactory.getInstance().saveCatAppTree(app,
                         UserContextSGS.getInstance().getSystemUserId(), 0,AppTreeViewGui.clientTag);
             // Detaches the node from its parent, which is the item passed in.
             node.getParent().removeChild(node);
	    	}
	}
	
	
	/**
	 * Returns true for any client; every safety check for deletion happens in exec instead.
	 */
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Created once per instance; later calls return the same list.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatAppTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
