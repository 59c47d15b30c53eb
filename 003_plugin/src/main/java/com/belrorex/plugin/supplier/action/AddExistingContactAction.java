/*
 * Links contacts picked through a contact search to the supplier behind the current selection.
 * exec resolves the target supplier from the first selected item. It then runs the
 * SearchContactAction found through the viewer-action extension point. For each chosen contact
 * that has no link to that supplier yet, it creates and saves one. Loads and saves all use one
 * lazily created client tag, which is cleared after each new link.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ExtensionPointManager;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddExistingContactAction extends ViewerActionAbstract {

	public static final String ID = AddExistingContactAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AddExistingContactAction.class);
	
	private List<Class> selectables=null;
	
	private ClientTag clientTag = null;
	/**
	 * Looked up once in the constructor by extension point and action ID; exec runs it and then
	 * reads its selection as the contacts to add.
	 */
	private ViewerActionAbstract searchContact;
	
	@Override
	public ClientTag getClientTag() {
		// The tag is created on first use for this class and kept for the action's lifetime;
		// clearClientTag empties it by name but does not reset this field.
		if ( clientTag == null ) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}
	
	public AddExistingContactAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.supplier.SupplierPerspective");
		searchContact = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.supplier.action.SearchContactAction", null);
	}
	
	@Override
	protected void exec() {
		List<IClient> selectedTargetSuppliers = getSelectedClients();
		if ( selectedTargetSuppliers!=null && selectedTargetSuppliers.size() > 0 ) {
			// Only the first selected item decides the target; later items are ignored.
			Object selectedTargetSupplier = selectedTargetSuppliers.get(0);
			
			CatSupplierClient targetSupplier = null;
			try{
				// A supplier is used as is and a supplier contact yields its supplier; any other
				// type, or an exception (logged), leaves the target null, so exec returns below.
				if ( selectedTargetSupplier instanceof CatSupplierClient )
					targetSupplier = (CatSupplierClient)selectedTargetSupplier;
				else
					if (selectedTargetSupplier instanceof CatSupplierContactClient )
						targetSupplier = ((CatSupplierContactClient)selectedTargetSupplier).getCatSupplier();
			} catch ( Exception e ) {logger.error("",e);}
			
			if ( targetSupplier==null) return;
			
			// The contacts to link are whatever the search action holds as its selection after
			// running; a null or empty selection ends exec with no changes.
			searchContact.run();
			List<IClient> selectedContactsToAdd = searchContact.getSelectedClients();
			if ( selectedContactsToAdd == null || selectedContactsToAdd.isEmpty() ) return;
			for(IClient objectSelected: selectedContactsToAdd ) {
				
				CustContactClient contact = null;
				// Selected items that are not CustContactClient are skipped.
				if ( objectSelected instanceof CustContactClient ) {
					contact =  (CustContactClient)objectSelected;
				}
				if ( contact != null ) {
					CatSupplierContactClient foundSameSupplier = null;
					CatSupplierContactClient found1L = null;
					// Two lookups per contact: one for the existing link to the target supplier,
					// and one for a link under supplier id 1, which decides below whether the new
					// link becomes the main company.
					foundSameSupplier = CatFactory.getInstance().loadCatSupplierContact(
							targetSupplier.getSupplierId(),
							contact.getContactId(), getClientTag());
					found1L = CatFactory.getInstance().loadCatSupplierContact(
							1l,
							contact.getContactId(), getClientTag());
					// An existing link to the target means nothing is created for that contact, so
					// picking the same contact again adds no duplicate.
					if(foundSameSupplier==null) {
						foundSameSupplier =CatFactory.getInstance() .createVolatileCatSupplierContactClient(
								targetSupplier, contact);
						// The factory returns the stored copy; later changes are made on saved,
						// not on the volatile object.
						CatSupplierContactClient saved = CatFactory.getInstance().saveCatSupplierContact(
								foundSameSupplier, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
						// If this contact was already linked to supplier 1
						if ( found1L != null ) {
							// Remove the link held under the default account
							CatFactory.getInstance().deleteCatSupplierContact(
									CustFactory.getInstance().getDefaultAccount().getAccountId(),
									contact.getContactId());
							// Make the target supplier the main company
							saved.setMainCompany(true);
							// The second save persists the mainCompany flag set on the stored
							// copy.
							saved = CatFactory.getInstance().saveCatSupplierContact(
									saved, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
						}
						// Once its stored copy exists, the volatile link is released from the
						// pool, and the clients loaded under the tag are dropped before the next
						// contact is handled.
						ClientPoolManager.getInstance().cancelVolatile(foundSameSupplier);
						ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
					}
				}
			}
			
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on the first call and reused after that.
		if ( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatSupplierClient.class);
			selectables.add(CatSupplierContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Existing Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PERSON_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
