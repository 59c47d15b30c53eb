/*
 * Adds a phone number to the selected contact through an input dialog whose validator also checks
 * whether the number is already in use. Each time the dialog validates the text, the number is
 * looked up: a single owner whose first and last names are both "--" is remembered in recup, while
 * other owners are listed as the error message, which keeps OK disabled. After OK, a remembered
 * owner is merged into the selected contact; otherwise a new phone-book entry is saved for it.
 * recup is shared between the validator and exec, so exec sees the value from the last validation.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class AddPhoneBookAction extends ViewerActionAbstract 
{
	/** Action Id */
	public static final String ID = AddPhoneBookAction.class.getCanonicalName();
	
	final static Logger logger = Logger.getLogger(AddPhoneBookAction.class);
	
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
	public AddPhoneBookAction() 
	{
		super(ID);
	}

	/** Id of a placeholder contact ("--" names) already owning the entered number, to merge into the selected contact */
	private Long recup;
	
	/** Execute Action */
	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();

		if(selectedClients == null || selectedClients.size() <= 0)		return;
				
		// Only the first selection is used, and it is cast without a check, so a first item that
		// is not a contact throws ClassCastException.
		final CustContactClient selectedClient = (CustContactClient)selectedClients.get(0);

		InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "New Phone Number", "Phone number : ", "", new IInputValidator() {
			public String isValid(String newText) 
			{
				// Reset on every validation, so an id from an earlier text is never merged.
				recup = null;
				List<CustPhoneBookClient> phones = CustFactory.getInstance().loadCustPhoneBooks(newText, getClientTag());
				if(phones != null && !phones.isEmpty())
				{
					try
					{
						// Example: one match owned by a contact named "--" "--" sets recup and
						// falls through to the format checks, while two matches, or one match with
						// a named owner, return the list of owners.
						if(phones.size() == 1
						&& phones.get(0).getCustContact().getFirstName().compareTo("--") == 0 
						&& phones.get(0).getCustContact().getLastName().compareTo("--") == 0)
						{
							recup = phones.get(0).getCustContact().getContactId();
						}
						else
						{
							String suspects = "";
							
							for(CustPhoneBookClient p : phones)
								suspects += "Phone Number used by contact:" + 
										p.getCustContact().getContactId() + " " + 
										p.getCustContact().getFirstName() + " " + 
										p.getCustContact().getLastName() + "\n";
							
							return suspects;
						}
					}
					catch(Exception e)
					{
						// Any failure reading the owners clears recup and rejects the text.
						logger.error("enteredPhone:" +newText, e);
						recup = null;
						return "Unable to check whether this Phone Number is already used";
					}
				}
				
				// The number lookup runs before this check. For example, "555-1234" and empty text
				// are rejected here, while "5551234" passes.
				if(newText.length() == 0)
					return "Phone Number required";
				// Matches when the text contains a non-digit character anywhere.
				if(Pattern.compile(".*\\D+.*").matcher(newText).matches())
					return "Invalid Phone Number, use only digits";

				return null;
			}
		});
		
		// recup now holds what the last validation of the accepted text set.
		if (dlg.open() == InputDialog.OK)
		{
			if(recup != null)
			{
				// The placeholder's id goes into a one-element list for mergeContacts, after the
				// selected contact id; no phone-book entry is saved on this path.
				List<Long> tomerge = new ArrayList<Long>(); 
				tomerge.add(recup);
				CustFactory.getInstance().mergeContacts(selectedClient.getContactId(), tomerge, UserContextSGS.getInstance().getSystemUserId());
			}
			else
			{
				// The number as typed, already checked to be all digits, is linked to the selected
				// contact and saved under the system user id.
				CustPhoneBookClient phoneBook = CustFactory.getInstance().createVolatileCustPhoneBookClient();
				phoneBook.setPhoneNumber(dlg.getValue());
				phoneBook.setCustContact(selectedClient);
				CustFactory.getInstance().saveCustPhoneBook(phoneBook, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
			}
		}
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
			selectables.add(CustContactClient.class);
		}
		
		return selectables;
	}

	public String getMenuLabel() 
	{
		return "Add Phone";
	}

	public String getImageString() 
	{
		return "icons/SMALL/ADD_PHONE_SMALL.png";
	}

	public boolean isDirtyControled() 
	{
		return false;
	}
}
