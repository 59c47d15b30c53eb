/*
 * Creates a new contact for the supplier behind the first selected item. exec resolves the
 * supplier and lets the user fill in a new contact in ContactModifier. It then saves the contact
 * and a link between the contact and the supplier under the action's client tag. After the tag is
 * cleared, the saved contact is loaded again and kept in the list that getCreated returns. If the
 * dialog is cancelled, the unsaved contact is released instead.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.dialog.ContactModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewContactAction extends ViewerActionAbstract {

	public static final String ID = NewContactAction.class.getCanonicalName();
	static Logger logger = Logger.getLogger(NewContactAction.class);
	
	private List<Class> selectables=null;
	/**
	 * This list is replaced at the start of each exec, so it holds only the latest run's contact,
	 * or nothing if that run stopped early or was cancelled.
	 */
	private List<IClient> created;
	
	private ClientTag clientTag = null;
	
	@Override
	public ClientTag getClientTag() {
		// The tag is created on first use for this class and kept for the action's lifetime;
		// clearClientTag empties it by name but does not reset this field.
		if ( clientTag == null ) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}
	
	public NewContactAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.supplier.SupplierPerspective");
	}
	
	@Override
	protected void exec() {
		created = new ArrayList<IClient>();
		List<IClient> selectedClients = getSelectedClients();
		
		if(selectedClients != null && selectedClients.size() > 0 ) {
			IClient selectedClient = selectedClients.get(0);
			CatSupplierClient supplier = null;
			try{
				// A supplier is used directly and a supplier contact yields its supplier; any
				// other type, or an exception (logged), leaves supplier null, so exec returns.
				if ( selectedClient instanceof CatSupplierClient )
					supplier = (CatSupplierClient)selectedClient;
				else
					if (selectedClient instanceof CatSupplierContactClient )
						supplier = ((CatSupplierContactClient)selectedClient).getCatSupplier();
			} catch ( Exception e ) {logger.error("",e);}
			if ( supplier==null) return;
			
			CustContactClient contact = CustFactory.getInstance().createVolatileCustContactClient();
			// A non-null result from openClient counts as confirmation; null leads to the cancel
			// branch.
			if ( new ContactModifier( Display.getDefault().getActiveShell(), false ).openClient(contact) != null ) {

				// The contact is saved before the link is built from it, and the returned stored
				// copy replaces the volatile reference.
				contact = CustFactory.getInstance().saveCustContact(
						contact, UserContextSGS.getInstance().getSystemUserId(), 1,getClientTag());
				CatSupplierContactClient found = CatFactory.getInstance().createVolatileCatSupplierContactClient(
						supplier, contact);

				found = CatFactory.getInstance().saveCatSupplierContact(
						found, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				
				// Release every client held under this tag
				ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
				
				// Reload the contact, since clearing the tag released it
				try {
					// A failed reload is logged and leaves created empty, even though the contact
					// and the link are already saved.
					created.add(CustFactory.getInstance().loadCustContact(contact.getContactId(), getClientTag()));
				}
				catch (Exception e) {
					logger.error("",e);
				}
				
			}
			else {
				// On cancel, the volatile contact is dropped from the pool and nothing is saved.
				ClientPoolManager.getInstance().cancelVolatile(contact);
				contact = null;
			}
			
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if ( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatSupplierClient.class);
			selectables.add(CatSupplierContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "New Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PERSON_SMALL.png";
	}
	
	/**
	 * Returns null before the first exec; after that it returns the list from the latest run.
	 */
	public List<IClient> getCreated() {
		return created;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
}
