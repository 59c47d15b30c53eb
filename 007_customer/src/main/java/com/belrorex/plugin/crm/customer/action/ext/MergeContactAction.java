/*
 * Merges several contact records into one. The selected rows may be contacts, or account and
 * supplier links that point to a contact, and they are turned into a list of contacts. The user
 * picks one contact as the target, and the keys of all the others go to the customer factory's
 * mergeContacts call together with the current user's id. With exactly one contact no dialog opens
 * and the target is that contact. The action is always enabled, and its list of selectable classes
 * is built once and reused.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.SelectIClientDialog;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class MergeContactAction extends ViewerActionAbstract {

	public static final String ID = MergeContactAction.class.getCanonicalName();

    static final Logger logger = Logger.getLogger(MergeContactAction.class);
	
    private List<Class> selectables=null;

	public MergeContactAction() {
		super(ID);
	}

    protected void exec() {
		// Each selected row is mapped to the contact it stands for. A row whose contact lookup
		// throws FetchException is logged and left out, so the merge still runs on the remaining
		// rows.
		List<IClient> selectedClients=getSelectedClients();
		if(selectedClients!=null && selectedClients.size()>0){
			List<IClient> contacts = new ArrayList<IClient>();
			for(IClient selected:selectedClients){
				if(selected instanceof CustContactClient){
					contacts.add(selected);
				}
				else if(selected instanceof CustAccountContactClient){
					try {
						contacts.add(((CustAccountContactClient) selected).getCustContact());
					} catch (FetchException e) {
						logger.error("",e);
					}
				}
				else if(selected instanceof CatSupplierContactClient){
					try {
						contacts.add(((CatSupplierContactClient) selected).getCustContact());
					} catch (FetchException e) {
						logger.error("",e);
					}
				}
			}
			IClient contact = null;
			// With a single contact no dialog is shown. For example, selecting one contact gives
			// target = that contact and an empty merged list, and mergeContacts is still called.
			if(contacts.size()==1){
				contact = contacts.get(0);
			}
			if(contacts.size()> 1) {
			  // ask the user which contact is kept as the target for all the others
				SelectIClientDialog selectContactDialog = new SelectIClientDialog(Display.getDefault().getActiveShell());
				contact = selectContactDialog.open("Select the contact to keep.\nIt will be the target to merge other contacts.", contacts);
			}
			// contact stays null when no row produced a contact or the dialog returned null, and
			// then nothing is merged.
			if(contact!=null){
				List<Long> merged = new ArrayList<Long>();
				for(IClient merge:contacts){
					// Keys are compared with equals, so the target is left out. Any repeat of the
					// target is dropped too, such as the same contact reached through two account
					// links. A repeated non-target contact is added twice.
					if(!merge.getKey().equals(contact.getKey())){
						merged.add(Convertion.toLong(merge.getKey()));
					}
				}
				CustFactory.getInstance().mergeContacts(Convertion.toLong(contact.getKey()), merged, UserContextSGS.getInstance().getSystemUserId());
			}
		}
    }
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call and returned as the same list afterwards.
		if(this.selectables==null){
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CustContactClient.class);
			this.selectables.add(CustAccountContactClient.class);
			this.selectables.add(CatSupplierContactClient.class);
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Merge";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MERGE_SMALL.png";
	}

    public boolean isDirtyControled() {
        return false;
    }
}
