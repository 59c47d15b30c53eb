/*
 * Deletes the account-contact link selected in the viewer, after a confirmation that names its
 * account and contact. exec wraps the first selection in a list when it is a link, builds one
 * description line per link, asks for confirmation and deletes each link by account id and contact
 * id, showing an error dialog for each failure. A selection that is not a link gets an information
 * message instead. The client tag is cleared at the end of every path that gets past the
 * empty-selection check.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteAccountContactAction extends ViewerActionAbstract 
{
	/** Action Id */
	public static final String ID = DeleteAccountContactAction.class.getCanonicalName();
	
	static final Logger logger = Logger.getLogger(DeleteAccountContactAction.class);
	
	/** Selectable Classes */
	private List<Class> selectables = null;
	
	/** CLient Tag */
	private ClientTag clientTag = null;
	
	/** Get Client Tag */
	public ClientTag getClientTag()
	{
		if(this.clientTag == null)	this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());		
		return this.clientTag;
	}
	
	/** Constructor */
	public DeleteAccountContactAction() 
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");	
	}

	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();

		// Returning here skips the tag clearing at the end.
		if(selectedClients == null || selectedClients.size() <= 0)		return;
				
		IClient selectedClient = selectedClients.get(0);
		List<CustAccountContactClient> lst = null; 

		// Only the first selected item is considered; for any other type lst stays null, which
		// leads to the information message below.
		if(selectedClient instanceof CustAccountContactClient)
		{
			lst = new ArrayList<CustAccountContactClient>();
			lst.add((CustAccountContactClient)selectedClient);
		}

		if (lst != null && !lst.isEmpty())
		{
			String assoc = "";
			for (CustAccountContactClient cac : lst)
			{
				try
				{
					// Each line reads "<account name> <-> <first name> <last name>"; a fetch
					// failure adds a placeholder line instead of stopping.
					assoc += (cac.getCustAccount().getName() + " <-> " + cac.getCustContact().getFirstName() + " " +cac.getCustContact().getLastName()) + "\n";
				}
				catch (FetchException e)
				{
					assoc += ("Unkown account <-> Unkown contact call IT") + "\n";
				}
			}

			// If the user cancels, nothing is deleted, but the tag is still cleared.
			if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "DELETE", "Are you sure you want to delete theses account-contact associations:\n" + assoc))
			{
				for (CustAccountContactClient cac : lst)
				{
					try
					{
						// Each failure is logged and reported in its own error dialog, and the
						// remaining links are still processed.
						CustFactory.getInstance().deleteCustAccountContact(cac.getCustAccount().getAccountId(), cac.getCustContact().getContactId());
					}
					catch (Exception e)
					{
						logger.error("", e);
						MessageDialog.openError(Display.getDefault().getActiveShell(), "DELETE", "Failed to delete account-contact association. Please Contact IT");
					}
				}
			}
		}
		else
		{
			// Reached when the first selected item is not an account-contact link.
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Delete Contact", "Failed to Delete Contact. Please Contact IT");
		}
		
		//Clear any client tag used 
		ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
	}

	public boolean canEnableAction(IClient selectedClient) 
	{
		return true;
	}

	public List<Class> getSelectableCandidateClasses() 
	{
		// Built on the first call and cached afterwards.
		if (selectables == null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountContactClient.class);
		}
		
		return selectables;
	}

	public String getMenuLabel() 
	{
		return "Delete";
	}

	public String getImageString() 
	{
		return "icons/SMALL/DELETE_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
