/*
 * Moves customer accounts into a group chosen by the user. Selected rows are reduced to accounts,
 * with contact links contributing their account. Each account is then locked, given the chosen
 * group, saved and unlocked. With several accounts the group dialog opens once before any locking;
 * with one account the lock is taken first and the dialog opens while it is held. Once a group is
 * chosen, the group itself is saved and an owners check may show a warning.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.DialogMoveCustAccountToGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class MoveCustAccountToGroup extends ViewerActionAbstract {
    
	public static final String ID=MoveCustAccountToGroup.class.getCanonicalName();
	
	private static Logger logger = Logger.getLogger(MoveCustAccountToGroup.class);
	
	
    private List<Class> selectables=null;

	public MoveCustAccountToGroup() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
	}

	/**
	 * Stores the groups offered by the dialog in exec; the field is null until this is called.
	 */
	public void setMyGroups(List<CustGroupClient> _myGroups){
		this.myGroups=_myGroups;
	}
	
	/**
	 * Collects account ids in list order; an empty list gives an empty result.
	 */
	public List<Long> returnIds(List<CustAccountClient> liste){
			List<Long> ret=new ArrayList<Long>();
			for(CustAccountClient cl:liste){
				ret.add(cl.getAccountId());
			}
			return ret;
		}
	
    private List<CustGroupClient> myGroups;
    
    protected void exec() { 
    	  try {
    		  
    		  int i;
    		  List<CustAccountClient> input=new ArrayList<CustAccountClient> ();
    		  // Any selected row that is not an account is cast to an account-contact link and
    		  // replaced by its account. The same account can therefore appear twice when several
    		  // of its contacts are selected.
    		  for (i=0;i<getSelectedClients().size();i++) {
    			 if (getSelectedClients().get(i) instanceof CustAccountClient) input.add((CustAccountClient)getSelectedClients().get(i)); 
    			 else input.add(((CustAccountContactClient)getSelectedClients().get(i)).getCustAccount());
    		  }
    		  if (input!=null) {
	    
 			int result=0;
			CustGroupClient selectedGroup=null;
    		 
    		// Several accounts: the group is asked for once, then each account is locked and saved
    		// in turn.
    		if (input.size()>1) {
    	    	 DialogMoveCustAccountToGroup dlg = new DialogMoveCustAccountToGroup(Display.getDefault().getActiveShell(),myGroups,"accounts");
            	 result=dlg.open();
            	 if (result!=Window.CANCEL) {
            		 selectedGroup=dlg.getSelection();
            		if (selectedGroup!=null) {
            		 
            		i=0;
            		while (i!=input.size()) {
            			
            			 String locker=LockManagerSGA.getInstance().openLock(input.get(i));
            			 
            			 // If the lock is not ours, askWaitForUnlock gets a chance; the account is
            			 // skipped only when both checks fail.
            			 if (!LockManagerSGA.getInstance().iAmLocking(locker)&&!LockManagerSGA.getInstance().askWaitForUnlock(input.get(i), locker)) {
            				 // skip the account whose lock was not obtained
            				 i++;
            				 continue;
            			 }
            			 
            			 try {
            			 input.get(i).setCustGroup(selectedGroup);
            			 CustFactory.getInstance().saveCustAccount(input.get(i), UserContextSGS.getInstance().getSystemUserId(), 0,getClientTag());
            			 } finally {
            			 LockManagerSGA.getInstance().releaseLock(input.get(i));
            			 }
            			 // Advances once per account, so every account is handled
            			 // exactly once.
            			 i++;
            		}
            	 }
                    
           }
    	  }
    	else {
    		
    		
    		 // Single account: the lock is taken before the dialog, which shows the account's
    		 // name. With an empty selection input.get(0) throws and the outer catch logs it.
    		 String locker=LockManagerSGA.getInstance().openLock(input.get(0));
    		
    		if (LockManagerSGA.getInstance().iAmLocking(locker)||LockManagerSGA.getInstance().askWaitForUnlock(input.get(0), locker)) {
    			
    			 try {
    			 DialogMoveCustAccountToGroup dlg = new DialogMoveCustAccountToGroup(Display.getDefault().getActiveShell(),myGroups,input.get(0).getName());
	             result=dlg.open();
	             if (result!=Window.CANCEL) {
	            	 selectedGroup=dlg.getSelection();
	            	 if (selectedGroup!=null) {
	            		 
	            		 input.get(0).setCustGroup(selectedGroup);
                         CustFactory.getInstance().saveCustAccount(input.get(0), UserContextSGS.getInstance().getSystemUserId(), 0,getClientTag());
                        }
	             }
	             
    			 } finally {
	             LockManagerSGA.getInstance().releaseLock(input.get(0));
    			 }
    		}
    		    
    	}
    	
    	// Window.CANCEL is 1, so the initial 0 passes this test; the null check on selectedGroup
    	// is what skips the block when no group was chosen or the lock was refused.
    	if (result!=Window.CANCEL) {
        	if (selectedGroup!=null) {
        		 CustFactory.getInstance().saveCustGroup(selectedGroup, UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
    	         // A false result only shows an information box naming the group; nothing is
    	         // changed.
    	         if (!CustFactory.getInstance().check_owners(selectedGroup.getGroupId(),getClientTag())) {
    	        	 MessageDialog.openInformation(this.getShell(), "Warning", "Certains comptes du groupe "+selectedGroup.getName()+" ont un owner diff\u00e9rent");
    	         }
    	    }
        }
 }
    }
    	 catch (Exception e) {
         	// Any exception in the run, from the cast, a lock or a save, is only logged; accounts
         	// already saved stay saved.
         	logger.error("",e);
          }

    }

	
   public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		if(this.selectables==null){
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CustAccountClient.class);
			this.selectables.add(CustAccountContactClient.class);
		}
		return this.selectables;
	}

    public String getMenuLabel() {
	return "Move Account(s) to group";
    }

    @Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MOVE_GROUP_SMALL.png";
	}
}
