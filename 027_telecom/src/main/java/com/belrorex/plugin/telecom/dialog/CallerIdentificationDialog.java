/*
 * Records who an incoming call came from. On save it stores the entered contact and the chosen
 * account, links the call's event to both while holding the event's lock, and points the phone
 * book entry at the contact. It then makes sure an account–contact relation exists, emails a new
 * owner when the account is transferred, and can open the account afterwards. The constructor
 * flags the call as being identified. newGui builds the form from the call, and save reads the
 * account, owner, transfer target and client tag from that form, so newGui must run before save.
 * toString dumps the fields that save fills, for error logs.
 */
package com.belrorex.plugin.telecom.dialog;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.CallEvent;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.gui.CallerIdentificationGui;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public class CallerIdentificationDialog extends BelrorexDialog 
{
	final static Logger				logger						= Logger.getLogger(CallerIdentificationDialog.class);

	private CallerIdentificationGui	callerIdentificationGui;
	private CallEvent				callIn;
	/**
	 * Viewer action fetched from the extension point; save runs it with the saved account only
	 * when the call asks for the customer to be opened.
	 */
	private ViewerActionAbstract	openAccount;
	
	/**
	 * These fields are filled only by save and are read by toString when a step fails, so the log
	 * shows how far the save got.
	 */
	private CustContactClient contact;
	private CustAccountClient account;
	private EmpUserClient transferTo;
	private EmpUserClient accountOwner;
	private CustContactClient previousPhoneBookContact;
	private CustPhoneBookClient phoneBook;
	private CustEventClient event;

	
	public CallerIdentificationDialog(CallEvent _callIn, Shell _shell) 
	{
		super(_shell, false, false, true, 67616);
		callIn = _callIn;
		// The shared CallEvent is flagged as soon as the dialog exists; no code in this class
		// clears the flag again.
		callIn.setIdentificationInProgress(true);
		openAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount", null);
		setCloseWhenNotLocking(true);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException 
	{
		// Kept in a field because save later pulls the account, owner, transfer target and client
		// tag from this form.
		callerIdentificationGui = new CallerIdentificationGui(callIn);
		return callerIdentificationGui;
	}

	@Override
	public IClient save(IClient daoToSave) 
	{
		// Anonymous calls persist nothing and return the input unchanged, whereas the normal path
		// returns null.
		if(callIn.isAnonymousCall())
		{
			logger.warn("ANONYMOUS CALL NO SAVE\n"+callIn.toString());
			return daoToSave;
			}
		//1. Create a contact
		//2. Create an account
		//3. Create a client_contact_relation
		//4. Update the event
		
		//5. Replace (create) phone_book_contact_relation, 
		contact = (CustContactClient)daoToSave;
		account = callerIdentificationGui.getCustAccount();
		transferTo = callerIdentificationGui.getTranferTo();
		accountOwner = callerIdentificationGui.getAccountOwner();
		event = callIn.getCustEvent();
		// A deleted contact is revived by clearing the flag before it is saved.
		if(contact.isDeleted())
		    contact.setDeleted(false);
		// A first name that is a case variant of "pb" is blanked when the last name is not one;
		// e.g. first "PB", last "Dupont" gives first "".
		if(isPb(contact.getFirstName()) && ! isPb( contact.getLastName()))
			contact.setFirstName("");
		// The returned contact replaces the field, so the event link, the phone book entry and the
		// relation all use its stored id.
		contact = CustFactory.getInstance().saveCustContact(contact, UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
		account.setCurrentOwner(accountOwner);
		//try to force permanent but it won't do for already saved account
		try
		{
			// Only a volatile account gets its volatile group and current address saved first, so
			// the account points at stored records; the new address also becomes the default
			// delivery address. A failure here is logged and the account is still saved.
			if(account.isVolatile())
			{
				if(account.getCustGroup().isVolatile())
				{
					CustGroupClient grp = CustFactory.getInstance().saveCustGroup(account.getCustGroup(), UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
					account.setCustGroup(grp);
				}
				if(account.getCurrentAddresse().isVolatile())
				{
					CustAddresseClient adr = CustFactory.getInstance().saveCustAddresse(account.getCurrentAddresse(), UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
					account.setCurrentAddresse(adr);
					account.setDefaultDeliveryAddresse(adr);
				}				
			}
		}	
		catch (Exception e) 
		{
			logger.error("", e);
			}

		// The returned account supplies the account id used by the event link, the relation lookup
		// and the accountancy number.
		account = CustFactory.getInstance().saveCustAccount(account, UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
		
		
		// Keeps trying to open the lock on the event until this client holds it, showing a
		// numbered warning on each failed try (1, 2, 3…).
		String locking = LockManagerSGA.getInstance().openLock(event);
		int i = 1;
		while(!LockManagerSGA.getInstance().iAmLocking(locking) )
		{
			GuiUtils.asyncMessageWarning( "Waiting Message Number "+i, "Northvale is waiting for call save to complete.");
			locking = LockManagerSGA.getInstance().openLock(event);
			i++;
			}
		try
		{
			// The event is reloaded by id once the lock is held, so the account and contact are
			// set on its stored state rather than on the call's copy.
			event = CustFactory.getInstance().loadCustEvent(event.getEventId(),callerIdentificationGui.getClientTag());
			event.setCustAccount(account);
			event.setCustContact(contact);
			event = CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
		}
		catch (Exception e) 
		{
			logger.error("", e);
			GuiUtils.asyncMessageWarning("Call not saved", "The call could not be linked to its account and contact.\n"+e);
			}
		// The lock is released even when the reload or save failed, since that catch only logs and
		// warns.
		LockManagerSGA.getInstance().releaseLock(event);
		//5. Replace (create) phone_book_contact_relation
		try
		{	
			phoneBook = callIn.getCustPhoneBook();
			previousPhoneBookContact = phoneBook.getCustContact();
			// The phone book entry is rewritten only when it names a contact other than the one
			// just saved.
			if(!previousPhoneBookContact.getContactId().equals(contact.getContactId()))
			{
				callIn.getCustPhoneBook().setCustContact(contact);
				CustFactory.getInstance().saveCustPhoneBook(callIn.getCustPhoneBook(), UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
				//remove ex-unknown contact if it's his		
				if(previousPhoneBookContact.getContactId().longValue() != 1L)
				{
					if(previousPhoneBookContact.getFirstName().equals("--"))
					{
						List<Long> mergedIds = new ArrayList<Long>();
						mergedIds.add(previousPhoneBookContact.getContactId());
						CustFactory.getInstance().mergeContacts(contact.getContactId(), mergedIds, UserContextSGS.getInstance().getSystemUserId());
						}
					}
				}
		}
		catch(Exception e)
		{
			logger.error(this.toString(),e);
			}
		
		//6. Check client_contact Relation
		try
		{	
			// An accountancy number of 0 becomes 4110000000 plus the account id, e.g. id 42 gives
			// 4110000042, and the account is saved again.
			if(account.getAccountancyNumber().equals(0L))
			{
				account.setAccountancyNumber(4110000000L+account.getAccountId());
				account = CustFactory.getInstance().saveCustAccount(account, UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
			}
			// A relation is created only when none is loaded for this account and contact; the
			// contact's relations are then checked.
			CustAccountContactClient cac = CustFactory.getInstance().loadCustAccountContact(account.getAccountId(), contact.getContactId(),callerIdentificationGui.getClientTag());
			if(cac == null)
			{
				cac = CustFactory.getInstance().createVolatileCustAccountContactClient(account, contact);
				cac = CustFactory.getInstance().saveCustAccountContact(cac, UserContextSGS.getInstance().getSystemUserId(), 0,callerIdentificationGui.getClientTag());
				CustFactory.getInstance().checkCustAccountContactRelation4Contact(contact.getContactId());
			}
			
		}
		catch(Exception e)
		{
			logger.error(this.toString(),e);
			}
			
		//7. Send mail to new owner if changed
		if(transferTo != null && !accountOwner.getUserId().equals(transferTo.getUserId()))
		{
			CustFactory.getInstance().emailOwnershipTransfert(account.getAccountId(), UserContextSGS.getInstance().getSystemUserId(), transferTo.getUserId());
			}
		
		if(callIn.isOpenCust())
			openAccount.run(account);
		return null;
	}

	/**
	 * Builds one line per field, or "… is null" when save has not yet set that field; the event's
	 * linked ids are read in a try, so a failure there logs and drops the remaining event lines.
	 */
	public String toString()
	{
		String msg = "";
		if(phoneBook != null)
		{
			msg+="phoneBook.getPhoneNumber      :\t"+phoneBook.getPhoneNumber()+"\n";			
		}
		else
			msg+="phoneBook is null\n";
		if(previousPhoneBookContact != null)
		{
			msg+="prevPhoneContact.getContactId :\t"+previousPhoneBookContact.getContactId()+"\n";
			msg+="prevPhoneContact.getFirstName :\t"+previousPhoneBookContact.getFirstName()+"\n";
			msg+="prevPhoneContact.getLastName  :\t"+previousPhoneBookContact.getLastName()+"\n";
		}
		else
			msg+="previousPhoneBookContact is null\n";
		if(contact != null)
		{
			msg+="contact.getContactId          :\t"+contact.getContactId()+"\n";
			msg+="contact.getFirstName          :\t"+contact.getFirstName()+"\n";
			msg+="contact.getLastName           :\t"+contact.getLastName()+"\n";
		}
		else
			msg+="Contact is null\n";
		if(account != null)
		{
			msg+="account.getAccountId          :\t"+account.getAccountId()+"\n";
			msg+="account.getName               :\t"+account.getName()+"\n";
		}
		else
			msg+="account is null\n";
		if(transferTo != null)
		{
			msg+="transferTo.getUserId          :\t"+transferTo.getUserId()+"\n";
			msg+="transferTo.getLogin           :\t"+transferTo.getLogin()+"\n";
		}
		else
			msg+="transferTo is null\n";
		if(accountOwner != null)
		{
			msg+="accountOwner.getUserId        :\t"+accountOwner.getUserId()+"\n";
			msg+="accountOwner.getLogin         :\t"+accountOwner.getLogin()+"\n";	
		}
		else
			msg+="accountOwner is null\n";
		if(event != null)
		{
			msg+="event.getEventId              :\t"+event.getEventId()+"\n";
			msg+="event.getName                 :\t"+event.getName()+"\n";
			try
			{	
				msg+="event.getAccountId            :\t"+event.getCustAccount().getAccountId()+"\n";
				msg+="event.getContactId            :\t"+event.getCustContact().getContactId()+"\n";
				msg+="event.getCallUniqueId         :\t"+event.getCallUniqueId()+"\n";
			}
			catch (Exception e) 
			{
				logger.error("", e);
				}
		}
		else
			msg+="event is null\n";
		return msg;
		}

	
	/**
	 * True for "pb", "Pb", "pB" or "PB" exactly; null, "pbx" or " pb" give false.
	 */
	private boolean isPb(String name)
	{
		if(name != null && (name.equals("pb")|| name.equals("Pb") || name.equals("pB") || name.equals("PB")))
		return true;
		else
			return false;
}
}
