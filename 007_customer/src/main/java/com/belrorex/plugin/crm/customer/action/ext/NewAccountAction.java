/*
 * Creates a customer account through an edit dialog, optionally inside a new group. setLeaser
 * picks the account category and the permission result, and setWithGroup chooses the label and
 * icon; both rebuild the text through resetText. exec finds or creates the target group and fills
 * a volatile account with defaults, then opens the editor. On confirm it saves the account twice,
 * first to get its id and then with the derived accountancy number and delivery address, and
 * renames a group it created after the account. Loads and saves share one lazily created client
 * tag, which is cleared at the end.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.CopyPasteBufferSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.data.lu.LuAccountEntityClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.CustomerModifier;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewAccountAction extends ViewerActionAbstract{
	public static final String ID=NewAccountAction.class.getCanonicalName();
    private static Logger logger=Logger.getLogger(NewAccountAction.class);
    /**
     * Category given to new accounts; set by setLeaser to the leaser or the prospect category.
     */
    private LuAccountCategoryClient categ;
    private LuAccountEntityClient accountEntity;
    private boolean leaser,withGroup;
    /**
     * Result of the permission lookup for the current mode; getAllowed returns it.
     */
    private int newAllowed;
    private List<Class> selectables=null;
    private ClientTag clientTag=null;
    private List<IClient> created;
    /**
     * Created on first use and kept, so every load and save in a run shares one tag name, which
     * exec clears at its end.
     */
    @Override
    public ClientTag getClientTag(){
    	if(this.clientTag==null){
    		this.clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
    	}
    	return this.clientTag;
    }
    public NewAccountAction(){
		super(ID);
		setLeaser(false);
		setWithGroup(false);
		accountEntity=LuFactory.getInstance().getAccountEntityAddress();
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
	}
    public int getAllowed() {
    	return newAllowed;
    }
    public void setAccountEntity(LuAccountEntityClient _accountEntity){
    	this.accountEntity=_accountEntity;
    }
    public void setLeaser(boolean _leaser){
    	leaser=_leaser;
    	// The permission key appends the boolean to the id, giving ID + "true" in leaser mode and
    	// ID + "false" otherwise, so each mode is checked separately.
    	newAllowed=EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(),getId()+leaser);
    	if(leaser){
    		categ=LuFactory.getInstance().getAccountCategoryLeaser();
    	} else {
    		categ=LuFactory.getInstance().getAccountCategoryProspect();
    	}
    	resetText();
    }
    public void setWithGroup(boolean _group){
    	withGroup=_group;
    	resetText();
    }
    /**
     * Rebuilds label, tooltip and icon from both flags. For example, leaser with group gives
     * "Create New Leaser With Group", the debug string on the label only, and the add-group icon.
     * It ends by calling checkSelection.
     */
    private void resetText(){
    	if(leaser){
    		this.setText("Create New Leaser"+getDebugString());
    		this.setToolTipText("Create New Leaser");
    	} else {
    		this.setText("Create New Account"+getDebugString());
    		this.setToolTipText("Create New Account");
    	}
    	if(withGroup){
    		this.setText(this.getText()+" With Group");
    		this.setToolTipText(this.getToolTipText()+" With Group");
    		this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_GROUP_SMALL.png"));
    	} else{
    		this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_CUSTOMER_SMALL.png"));
    	}
    	this.checkSelection();
    }
	protected void exec() {
		created=new ArrayList<IClient>();
		List<IClient> selectedClients=getSelectedClients();
		boolean createGroup=withGroup;
		// With an empty selection a new group is created even when withGroup is false.
		if(!withGroup && (selectedClients==null || selectedClients.size()<=0)){
			createGroup=true;
		}
		CustGroupClient group=null;
		IClient selectedClient=null;
		if(selectedClients!=null && selectedClients.size()>0){
			selectedClient=selectedClients.get(0);
		}
		if(createGroup){
			CustGroupClient volGroup=CustFactory.getInstance().createVolatileCustGroupClient();
			volGroup.setName("TEMP CREATION");
			volGroup.setOwner(UserContextSGS.getInstance().getSystemUser());
			// The volatile group is saved to get a persisted group, and the volatile copy is then
			// cancelled in the pool.
			group=CustFactory.getInstance().saveCustGroup(volGroup, UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
			ClientPoolManager.getInstance().cancelVolatile(volGroup);
		} else {
			try{
				// The group comes from the first selected row: the group itself, an account's
				// group, or the group of a link's account. Any exception here is logged and ends
				// the action before anything is created.
				if(selectedClient!=null){
					if(selectedClient instanceof CustGroupClient){
						group=(CustGroupClient)selectedClient;
					} else if(selectedClient instanceof CustAccountClient){
						group=((CustAccountClient)selectedClient).getCustGroup();
					} else if(selectedClient instanceof CustAccountContactClient){
						group=((CustAccountContactClient)selectedClient).getCustAccount().getCustGroup();
					}
				} else {
					group=CustFactory.getInstance().createVolatileCustGroupClient();
				}
			} catch(Exception e){
				logger.error("",e);
				return;
			}
		} 
		if(selectedClient!=null && selectedClient instanceof CustAccountContactClient){
			CustAccountContactClient client=(CustAccountContactClient)selectedClient;
		}
		CustAccountClient cust=CustFactory.getInstance().createVolatileCustAccountClient();
		cust.setCurrentCategory(categ);
		// The group is reloaded by id under this action's tag before it is attached to the
		// account.
		group=CustFactory.getInstance().loadCustGroup(group.getGroupId(),getClientTag());
		cust.setCustGroup(group);
		cust.setCreatedByEmp(UserContextSGS.getInstance().getSystemUser());
		// The main phone is prefilled from the copy-paste buffer.
		cust.setMainPhone(CopyPasteBufferSGS.getInstance().getString());
		cust.setLuAccountEntity(this.accountEntity);
		try {
			// If reading the group's owner throws, the temporary user becomes the owner instead.
			cust.setCurrentOwner(group.getOwner());
		} catch (Exception e) {
			logger.error("",e);
			cust.setCurrentOwner(EmpFactory.getInstance().getTempUser());
		}
		// Only a null result, meaning cancel, is checked; the object saved afterwards is cust.
		CustAccountClient tempCust=(CustAccountClient)new CustomerModifier(Display.getDefault().getActiveShell(),false).openClient(cust);
		if(tempCust!=null){
			// The first save, with 1 as third argument, yields the account id that the accountancy
			// number needs. For example, a parameter of 4110000 and id 25 give 4110025.
			cust=CustFactory.getInstance().saveCustAccount(cust, UserContextSGS.getInstance().getSystemUserId(),1,getClientTag());
			cust.setAccountancyNumber((ParameterPool.getInstance().getLongParam("all.cie.accountancyNum"))+cust.getAccountId());
            try{	
            	// A missing default delivery address, or one whose id is 1, is replaced by the
            	// current address.
            	if(cust.getDefaultDeliveryAddresse()==null || cust.getDefaultDeliveryAddresse().getAddresseId().equals(1l)){
            		cust.setDefaultDeliveryAddresse(cust.getCurrentAddresse());
            	}
            } catch(FetchException e){
				logger.error("",e);
			}
			// The second save stores the derived number and delivery address.
			cust=CustFactory.getInstance().saveCustAccount(cust, UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
			// A group created by this run takes the account's name as its name and description.
			if(createGroup){
				group.setName(cust.getName());
				group.setDescription(cust.getName());
				group=CustFactory.getInstance().saveCustGroup(group, UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
			}
			try {
				created.add(CustFactory.getInstance().loadCustAccount(cust.getAccountId(),getClientTag()));
			} catch (Exception e) {
				logger.error("",e);
			}
		} else {
			// On cancel, a volatile group is discarded. A group saved by this action is deleted
			// only if it holds no accounts.
			if(group.isVolatile()){
				ClientPoolManager.getInstance().cancelVolatile(group);
			} else if(createGroup){
				CustFactory.getInstance().deleteCustGroupIfEmpty(group.getGroupId());
			}
		}
		// Runs after both confirm and cancel: the account held in cust is cancelled in the pool
		// and the tag is cleared.
		ClientPoolManager.getInstance().cancelVolatile(cust);
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		cust=null;		
	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(this.selectables==null){
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CustGroupClient.class);
			this.selectables.add(CustAccountClient.class);
			this.selectables.add(CustAccountContactClient.class);
		}
		return this.selectables;
	}
	@Override
    public String getMenuLabel(){
    	return "Create New Account";
    }
    @Override
	public String getImageString() {
		return "icons/SMALL/ADD_CUSTOMER_SMALL.png";
	}
    @Override
	public boolean canRunOnEmptySelection(){
		// An empty selection is accepted only in with-group mode.
		return withGroup;
	}
    /**
     * Holds at most the one account reloaded by the last run; it is null before exec first runs.
     */
    public List<IClient> getCreated(){
		return this.created;
	}
	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
