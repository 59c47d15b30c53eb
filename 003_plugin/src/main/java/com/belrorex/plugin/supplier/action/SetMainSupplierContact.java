/*
 * Marks one supplier-contact link as the main one, in a mode chosen by setMainIsAccount. In
 * account mode it loads every link of the selected link's contact, clears and saves their
 * main-company flag, then flags the selected link. In contact mode it does the same over every
 * link of the selected link's supplier, using the main-contact flag. Nothing changes until the
 * user confirms, and the selected link is saved last. The mode is held in a field that defaults to
 * contact mode, so setMainIsAccount(true) must be called before exec for account mode.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class SetMainSupplierContact extends ViewerActionAbstract {
	public static final String ID = SetMainSupplierContact.class.getCanonicalName();
	static final Logger logger = Logger.getLogger(SetMainSupplierContact.class);
	/**
	 * Built on the first call to getSelectableCandidateClasses and reused after that.
	 */
	private List<Class> selectables 	= null;
	/**
	 * False until setMainIsAccount(true) is called; exec reads it to choose which flag to clear
	 * and set.
	 */
	private boolean     setMainAccount;

	public SetMainSupplierContact() {
			super(ID);
			addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
	}

	/**
	 * Keeps the action's text and icon in step with the mode. getMenuLabel and getImageString
	 * still return the contact label and icon in both modes.
	 */
	public void setMainIsAccount(boolean _mainAccount){
		   setMainAccount = _mainAccount;
		   if(_mainAccount){
			   setText("Main Account");
			   setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/CUSTOMER_SMALL.png"));
		   }else{
			   setText("Main Contact");
			   setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/CONTACT_SMALL.png"));
		   }
	}

	@Override
	protected void exec() {
		List<IClient> vSelectedClients = getSelectedClients();
		if (vSelectedClients!=null && vSelectedClients.size()>0){
			// Only the first selected client is used. The cast relies on the selection holding
			// CatSupplierContactClient objects, the one class getSelectableCandidateClasses
			// declares.
			CatSupplierContactClient csc = (CatSupplierContactClient) vSelectedClients.get(0);
			try {
				// A link already flagged as main for the current mode is left untouched: main
				// company in main-account mode, main contact otherwise.
				if ( !(setMainAccount ? csc.isMainCompany() : csc.isMainContact())) {
					boolean doIt = MessageDialog.openConfirm(getShell(), "Confirm", "Are you sure you want to set "
							+csc.getCustContact().getFirstName()+" "+csc.getCustContact().getLastName()
							+	"\nAs Main contact for account "+ csc.getCatSupplier().getName());
					// If the user cancels, nothing is loaded or saved.
					if(doIt){

						if(setMainAccount){
							// The selected link belongs to this contact, so it is cleared and
							// saved in the loop as well, then flagged again before the final save.
							List<CatSupplierContactClient> contacts = CatFactory.getInstance().loadCatSupplierContact4Contact(
																							csc.getCustContact().getContactId(),
																							ClientPoolTagger.getInstance().getGenericTag());

							for(CatSupplierContactClient contact : contacts ){
								contact.setMainCompany(false);
								CatFactory.getInstance().saveCatSupplierContact(
														contact,
														UserContextSGS.getInstance().getSystemUserId(),
														0,
														ClientPoolTagger.getInstance().getGenericTag());
							}
							csc.setMainCompany(true);

						}else{

							// The selected link belongs to this supplier, so it is cleared and
							// saved with the others, then flagged again before the final save.
							List<CatSupplierContactClient> contacts = CatFactory.getInstance().loadCatSupplierContact4Supplier(
																							csc.getCatSupplier().getSupplierId(),
																							ClientPoolTagger.getInstance().getGenericTag());

							//clear the main before save
							for(CatSupplierContactClient contact : contacts ){
								contact.setMainContact(false);
								CatFactory.getInstance().saveCatSupplierContact(
														contact,
														UserContextSGS.getInstance().getSystemUserId(),
														0,
														ClientPoolTagger.getInstance().getGenericTag());
							}
							csc.setMainContact(true);

						}
						
						// This save must come after the clearing loop, because the loop may
						// already have saved this same link with its flag off.
						CatFactory.getInstance().saveCatSupplierContact(
								csc, 
								UserContextSGS.getInstance().getSystemUserId(),
								0,
								ClientPoolTagger.getInstance().getGenericTag());
					}
				}
			} catch (FetchException e) {
				// A FetchException stops the remaining steps and is only logged. Saves already
				// issued by the loop are not undone here, so some links can end up cleared with no
				// new main set.
				logger.error("",e);
			}


		}
	}

	@Override
	public boolean canEnableAction(IClient _selectedClient) {

		// The action is enabled for any selected client; exec does the type and state checks
		// itself.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatSupplierContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Main Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CONTACT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled(){
		return false;
	}
}
