/*
 * Toggles the online flag of the first selected app tree node after checking tree rules, then
 * saves it. decorate sets the action text to "Off Line" or "On Line" from the node's current
 * state, and exec reads that text to learn the requested direction, so decorate must have run on
 * the current selection first. Level 0 nodes need only have no online descendants before going
 * offline. Deeper nodes need an online parent to go online, and to go offline they must not be
 * canonical (unless forceRight) and must have no online descendants. A confirmation dialog comes
 * before the flip and the save.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class SetOnline extends ViewerActionAbstract
{
    public final static String ID = SetOnline.class.getCanonicalName();
    
    private static final Logger logger = Logger.getLogger(SetOnline.class);
    
    private List<Class> selectables;
    /**
     * Used both as action text in decorate and in the getText comparisons in exec, so both uses
     * must keep the same values.
     */
    private static String OFFLINE="Off Line";
    private static String ONLINE="On Line";
    
    /**
     * Defaults to false; when true, the canonical guard in exec is skipped.
     */
    private boolean forceRight;
    
    public SetOnline()
    {
        super(ID);
    }
    
    protected void exec()
    {
        CatAppTreeClient appTree = (CatAppTreeClient) getSelectedClients()
                .get(0);
        
        //si on veut passer On Line, il faut etre sur que l'objet parent est On Line egalement
        //si on passe il Off Line, il faut etre sur que l'objet ne possede pas une Canonical map
        switch (appTree.getLevel().intValue())
        {
            case 0:{

            	// Text OFFLINE means decorate saw the node online, so this is a request to take it
            	// offline.
            	if(this.getText().equals(OFFLINE)){
	            	if(enfantsOnline(this.getSelectedNodes().get(0))){
	            		String msg = "Imposible to set this module offline\nbecause one or more childs are still online.\n" +
	            		"You need to set all its childs offline\nbefore setting it offline again.";
	            		GuiUtils.asyncMessageWarning("Warning",msg);
	            		return;
	            	}
            	}
                break;
            }
            default:{
            	
                CatAppTreeClient parent = null;

                try
                {
                    // A FetchException is only logged; parent stays null and exec returns below
                    // without any message.
                    parent = appTree.getCatAppTreeParent();
                }
                catch (FetchException e)
                {
                    logger.error("", e);
                }
                
                if (parent==null)
                    return;

                // Going online needs an online parent. Example: a level 2 node whose level 1
                // parent is offline gets a warning and stays unchanged.
                if(this.getText().equals(ONLINE) && !parent.isIsOnline()){
                	String msg = "Imposible to set this module online\n" +
    				"while his parent is offline.\n" +
    				"Please change his parent state before trying again.";
            		GuiUtils.asyncMessageWarning("Warning",msg);
            		return;
                }
                
                //on verifie si le node possede une canonical
                if(this.getText().equals(OFFLINE)){
                	// The canonical check comes before the descendant check, so a canonical node
                	// with online children reports the canonical reason.
                	if(CatFactory.getInstance().isCannonicalAppTree(appTree.getAppTreeId()) && !forceRight){
                		String msg = "Imposible to set this module offline\n" +
        				"because it has canonical TreeMap.\n" +
        				"You need to go inside catalog Managment to move\n" +
        				"BasicTree's Canonical Mapping.";
                		GuiUtils.asyncMessageWarning("Warning",msg);
                		return;
                	}
                	else if(enfantsOnline(this.getSelectedNodes().get(0))){
    	            		String msg = "Imposible to set this module offline\nbecause one or more childs are still online.\n" +
    	            		"You need to set all its childs offline\nbefore setting it offline again.";
    	            		GuiUtils.asyncMessageWarning("Warning",msg);
    	            		return;
    	        	}
                }   
                
                break;
            }
        }
        
        // Title, message and the flip below follow the node's stored state, not the action text.
        String title = appTree.isIsOnline() ? "Set Offline" : "Set Online";
        String msg = appTree.isIsOnline() ? appTree.getName()
                + " is Online, Are you sure you want to set it Offline ?"
                : appTree.getName()
                        + " is Offline, Are you sure you want to set it Online ?";
        if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
                title, msg))
        {
            
            // Inverts the stored flag, then saves the node with the system user id and the view's
            // client tag.
            appTree.setIsOnline(!appTree.isIsOnline());
        
            CatFactory.getInstance().saveCatAppTree(appTree,
                UserContextSGS.getInstance().getSystemUserId(), 0,AppTreeViewGui.clientTag);
        }
   }
  
    
	@Override
	protected void decorate() {
		// With a selection, the first client is cast to CatAppTreeClient, the only candidate
		// class.
		if(this.getSelectedClients() != null && !this.getSelectedClients().isEmpty()){
			CatAppTreeClient appTree = (CatAppTreeClient) getSelectedClients().get(0);
			
			if(appTree.isIsOnline()){
    			this.setText(OFFLINE);	
            	this.setToolTipText("Switch element Off Line");
            	this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/SITEKO_SMALL.png"));
			}
			else{
    			this.setText(ONLINE);
    			this.setToolTipText("Switch element On Line");	
            	this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/SITE_SMALL.png"));
			}
		}
		else {
			// With no selection, the text falls back to OFFLINE with a generic tooltip.
			this.setText(OFFLINE);	
        	this.setToolTipText("Online Toggle");
        	this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/SITE_SMALL.png"));
		}
			
	}


    
    /*
	 * enfantsOnline est une fonction qui verifie si un objet possede encore des enfants On Line
	 */
	public boolean enfantsOnline(ITreeObject item){
	     
		 // Depth-first search that stops at the first online descendant; the item's own state is
		 // not checked. Example: an offline child with an online grandchild makes the recursive
		 // call return true, which ends the loop.
		 boolean enfantOnline=false;
	     
	     	     
	     ITreeObject[] listeEnfants=item.getChildren();
	     for(int i=0;i<listeEnfants.length&&!enfantOnline;i++){
	    	
	    	if(((CatAppTreeClient)listeEnfants[i].getNodeObject()).isIsOnline())
	    		enfantOnline=true;
	    	else
	    		enfantOnline=enfantsOnline(listeEnfants[i]);
	    	 
	     }
	      
	     return enfantOnline;
		}
    
	
    
    /**
     * Always true; every direction rule is enforced inside exec.
     */
    public boolean canEnableAction(IClient selectedClient)
    {
        return true;
    }
    
    @Override
    public List<Class> getSelectableCandidateClasses()
    {
        // Created once per instance and then reused.
        if (selectables == null)
        {
            selectables = new ArrayList<Class>();
            selectables.add(CatAppTreeClient.class);
        }
        return selectables;
    }
    
  
    @Override
    public String getMenuLabel()
    {
        return "Online Toggle";
    }
    
    @Override
    public String getImageString()
    {
        return "icons/SMALL/SITE_SMALL.png";
    }

    
    @Override
    public boolean isDirtyControled()
    {
        return false;
    }
    
   
    
}
