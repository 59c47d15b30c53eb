/*
 * Creates a contact and links it to the account behind the first selected row. That row may be an
 * account or an account-contact link; for any other row, or a failed lookup, the action ends
 * without a message. A warning is shown if the account is of the delivery-address kind. The
 * contact editor then opens on a new volatile contact. On confirm the contact is saved, a link
 * between account and contact is created and saved, and the contact is reloaded into the list
 * returned by getCreated; on cancel the volatile contact is discarded.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.ContactModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewContactAction extends ViewerActionAbstract{
	public static final String ID=NewContactAction.class.getCanonicalName();
	static Logger logger=Logger.getLogger(NewContactAction.class);
    private List<Class> selectables=null;
    private List<IClient> created;
    private ClientTag clientTag=null;
	@Override
	public ClientTag getClientTag(){
		if(this.clientTag==null){
			this.clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}
	public NewContactAction(){
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
	}
	protected void exec() {
		// Reset on every run, so getCreated holds only this run's contact, or nothing after a
		// cancel or an early return.
		created=new ArrayList<IClient>();
		List<IClient> selectedClients=getSelectedClients();
		if(selectedClients!=null && selectedClients.size()>0){
			IClient selectedClient=selectedClients.get(0);
			CustAccountClient acc=null;
			try {
				if (selectedClient instanceof CustAccountClient){
					acc=(CustAccountClient)selectedClient;
				} else if(selectedClient instanceof CustAccountContactClient) {
					acc=((CustAccountContactClient)selectedClient).getCustAccount();
				} 
			} catch (Exception e) {
				logger.error("",e);
			}
			// acc stays null when the row is of another type or its account lookup threw.
			if(acc==null){
				return;
			}
			try {
				// The warning is shown asynchronously and does not stop the creation. An exception
				// in this check is logged with the row's class and key.
				if(acc.getLuAccountEntity().equals(LuFactory.getInstance().getAccountEntityAddress())){
					GuiUtils.asyncMessageWarning("ADDING CONTACT IN DELIVERY ACCOUNT", "WARNING: You are adding a contact inside de delivery address account.\nThis contact will not be able to connected the Web site\nand enter orders.");
				}
			} catch (Exception e) {
				if(selectedClient!=null){
					logger.error("selectedClient:"+selectedClient.getClass().getCanonicalName()+" key:"+selectedClient.getKey(),e);
				} else {
					logger.error("selectedClient null",e);
				}
			}
			CustContactClient contact=CustFactory.getInstance().createVolatileCustContactClient();
			ContactModifier dlg=new ContactModifier(Display.getDefault().getActiveShell(),false);
			if(dlg.openClient(contact)!=null){
				// The contact is saved first, and the link is built from the saved contact and the
				// account.
				contact=CustFactory.getInstance().saveCustContact(contact, UserContextSGS.getInstance().getSystemUserId(),1,getClientTag());
				CustAccountContactClient found=CustFactory.getInstance().createVolatileCustAccountContactClient(acc, contact);
				found=CustFactory.getInstance().saveCustAccountContact(found, UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
				// The tag is cleared after both saves and before the contact is reloaded under it.
				ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
				try {
					created.add(CustFactory.getInstance().loadCustContact(contact.getContactId(),getClientTag()));
				} catch (Exception e) {
					logger.error("",e);
				}
			} else {
				// On cancel nothing is saved and no link is made.
				ClientPoolManager.getInstance().cancelVolatile(contact);
				contact=null;
			}			
			
		}
	    
	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(this.selectables==null){
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CustAccountClient.class);
			this.selectables.add(CustAccountContactClient.class);
		}
		return this.selectables;
	}
	@Override
    public String getMenuLabel(){
    	return "New Contact";
    }
    @Override
	public String getImageString() {
		return "icons/SMALL/ADD_PERSON_SMALL.png";
	}
    /**
     * Null until exec first runs.
     */
    public List<IClient> getCreated(){
		return this.created;
	}
	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
