/*
 * Builds a new volatile event for the selected record, or for several invoices of one business
 * account, and hands it to EventDialog for editing. It prefills the event's account, contact,
 * project and order from what was selected. Subclasses pick the event type and menu name through
 * getLuEventType and getMenuName, and a null type stops exec before the dialog opens.
 * canEnableAction greys the action out for orders at or past the sourcing status, and
 * isMultiSelectionAllowed decides when several invoices may be chosen together. When the dialog
 * returns an event for an invoice selection, exec saves a copy of it on the order of each other
 * selected invoice.
 */
package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.dialog.EventDialog;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * This abstract class is the class responsible of defining CustEvent creation action
 * 
 */
public abstract class AbstractNewEventAction 
	extends ViewerActionAbstract 
{
	
	
	/** The logger. */
	public final Logger logger = Logger.getLogger(getClass());	

	/** The selectables. */
	private List<Class> selectables = null;
	
	/**
	 * Instantiates a new cust event action abstract.
	 * 
	 * @param _id the _id
	 */
	public AbstractNewEventAction(String _id)
	{
		super(_id);

	}


	/**
	 * Exec.
	 */
	@Override
	protected void exec()
	{

		// Only the first selected client drives the prefilling, so exec expects the list to hold
		// at least one entry; the others are used only by the invoice copy loop below.
		List<IClient> selectedClients = getSelectedClients();
		
		Object selection = selectedClients.get(0);

		LuEventTypeClient type = null;
		
		// The event starts volatile and is owned by the current system user; this method only
		// hands it to the dialog and does not save it itself.
		CustEventClient input =  CustFactory.getInstance().createVolatileCustEventClient();
		input.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
		
		// The type comes from the subclass; when it is null nothing below runs, so no dialog opens
		// and nothing is copied.
		type = getLuEventType();
		if(type != null)
		{
			input.setLuEventType(type);
			
			// Each branch fills the links the selected type can reach: an account brings its main
			// contact, a contact brings its main company, and order-like records bring the order
			// and, where reachable, its project, account and contact. A FetchException in a branch
			// is logged and the dialog still opens with whatever was set before the failure.
			if(selection instanceof CustAccountClient)
			{
				input.setCustAccount((CustAccountClient) selection);
				input.setCustContact(
						CustFactory.getInstance().loadCustAccountMainContact(
						((CustAccountClient) selection).getAccountId(),
						getClientTag()));
			}
			else if(selection instanceof CustContactClient)
			{
				input.setCustAccount(CustFactory.getInstance().loadCustContactMainCompany(
						((CustContactClient) selection).getContactId(),
						getClientTag()));
				
				input.setCustContact((CustContactClient) selection);
			}
			else if(selection instanceof CustProjectClient)
			{
				input.setCustProject((CustProjectClient) selection);
				try
				{
					input.setCustProject((CustProjectClient) selection);
					input.setCustAccount(((CustProjectClient) selection).getCustAccount());
					
					input.setCustContact(CustFactory.getInstance().loadCustAccountMainContact(
							((CustProjectClient) selection).getCustAccount().getAccountId(),
							getClientTag()));
				}
				catch (FetchException e)
				{
					logger.error("", e);
				}
			}
			else if(selection instanceof OmOrderClient)
			{
				OmOrderClient order = (OmOrderClient) selection;
				try
				{
					input.setOmOrder(order);
					// Project and account are reached through the order's project container; a
					// fetch failure part way leaves the later fields unset.
					input.setCustProject(order.getOmProjectContainer().getCustProject());
					input.setCustAccount(order.getOmProjectContainer().getCustProject().getCustAccount());
					input.setCustContact(order.getCustContact());
				
				}
				catch (FetchException e)
				{
					// The log message names the viewer's class so the failure can be traced to the
					// view it came from, falling back to a fixed text when no viewer is attached.
					String viewer = "Pas de Viewer ?!";
					if(getViewer() != null)
					{
						viewer = getViewer().getClass().getCanonicalName() ;
					}
					logger.error(""+viewer, e);
				}
			}
			else if(selection instanceof OmInvoiceClient)
			{
				try
				{
					OmOrderClient order = ((OmInvoiceClient) selection).getOmOrder();
					// An invoice whose order id equals IDefaultParams.BDD_DEFAULT_LONG_ID gets the
					// event on its invoiced account; any other invoice gets it on its order.
					if(order.getOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID))
					{
						input.setCustAccount(((OmInvoiceClient) selection).getCustAccountInvoice());
					}
					else
					{
						input.setOmOrder(order);
					}
				}
				catch (FetchException e)
				{
					String viewer = "Pas de Viewer ?!";
					if(getViewer() != null)
					{
						viewer = getViewer().getClass().getCanonicalName() ;
					}
					logger.error(""+viewer, e);
				}
			}
			else if(selection instanceof OmBuyOrderDetailClient)
			{
				try
				{
					OmOrderClient order = ((OmBuyOrderDetailClient) selection).getOmOrder();
					input.setOmOrder(order);
					input.setCustProject(order.getOmProjectContainer().getCustProject());
					input.setCustAccount(order.getOmProjectContainer().getCustProject().getCustAccount());
					input.setCustContact(order.getCustContact());
				
				}
				catch (FetchException e)
				{
					String viewer = "Pas de Viewer ?!";
					if(getViewer() != null)
					{
						viewer = getViewer().getClass().getCanonicalName() ;
					}
					logger.error(""+viewer, e);
				}
			}
			else if(selection instanceof CustAccountContactClient)
			{
				try
				{
					// These lookups take the client tag, unlike the order getters used in the
					// branches above.
					input.setCustAccount(((CustAccountContactClient) selection).getCustAccount(getClientTag()));
					input.setCustContact(((CustAccountContactClient) selection).getCustContact(getClientTag()));
				}
				catch (FetchException e)
				{
					logger.error("",e);
				}
			}
			else if(selection instanceof OmOrderReservationClient)
			{
				try
				{
					input.setOmOrder(((OmOrderReservationClient) selection).getOmOrder(getClientTag()));
				}
				catch (FetchException e)
				{
					logger.error("",e);
				}
			}
			else if(selection instanceof OmOrderReturnClient)
			{
				try
				{
					input.setOmOrder(((OmOrderReturnClient) selection).getOmOrder(getClientTag()));
				}
				catch (FetchException e)
				{
					logger.error("",e);
				}
			}
			else if(selection instanceof OmOrderCancellationClient)
			{
				try
				{
					input.setOmOrder(((OmOrderCancellationClient) selection).getOmOrder(getClientTag()));
				}
				catch (FetchException e)
				{
					logger.error("",e);
				}
			}
			else if(selection instanceof CustEventClient)
			{
				try
				{
				// A selected event passes its order, project, account and contact on to the new
				// one.
				input.setOmOrder(((CustEventClient) selection).getOmOrder());
				input.setCustProject(((CustEventClient) selection).getCustProject());
				input.setCustAccount(((CustEventClient) selection).getCustAccount(getClientTag()));
				input.setCustContact(((CustEventClient) selection).getCustContact(getClientTag()));
				}
				catch (FetchException e)
				{
					logger.error("",e);
				}
			}			
			
			// Display.getCurrent() returns a display only on the UI thread, so exec must run
			// there.
			EventDialog dialog = new EventDialog(Display.getCurrent().getActiveShell());
			// Copies are made only when the dialog returns a CustEventClient and the first
			// selection is an invoice.
			IClient cl = dialog.openClient(input);
			
			// copy the created event onto the orders of the other selected invoices
			if(cl instanceof CustEventClient && selection instanceof OmInvoiceClient)
			{
				CustEventClient event2Copy = (CustEventClient) cl;
				CustEventClient ev;
				for(IClient  client: selectedClients)
				{
					// The cast relies on the selection holding only invoices, which is what
					// isMultiSelectionAllowed requires before it returns true.
					OmInvoiceClient inv = (OmInvoiceClient) client; 
					try
					{
						// Invoices whose order already carries the dialog's event are skipped. For
						// example, with invoices on orders 10 and 11 and the event saved on order
						// 10, only order 11 gets a copy.
						if(!inv.getOmOrder().getOrderId().equals(event2Copy.getOmOrder().getOrderId()))
						{
							// The copy takes this action's type plus the name, description, dates,
							// done flag and priority of the saved event, but no account, contact
							// or project.
							ev = CustFactory.getInstance().createVolatileCustEventClient();
							ev.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
							ev.setLuEventType(type);
							ev.setOmOrder(inv.getOmOrder());
							ev.setDescription(event2Copy.getDescription());
							ev.setDone(event2Copy.isDone());
							ev.setDoneDate(event2Copy.getDoneDate());							
							ev.setEventDate(event2Copy.getEventDate());
							ev.setName(event2Copy.getName());
							ev.setPriority(event2Copy.getPriority());
							
							// Each copy is saved at once with the generic pool tag; a
							// FetchException on one invoice is logged and the loop moves on to the
							// next.
							CustFactory.getInstance().saveCustEvent(
									ev,
									UserContextSGS.getInstance().getSystemUserId(),
									0,
									ClientPoolTagger.getInstance().getGenericTag());
						}
					}
					catch (FetchException e)
					{
						logger.error("",e);
					}

				}
				
					
			}
		}
	}
	
	/**
	 * Can enable action.
	 * 
	 * @param selectedClient the selected client
	 * @return true, if successful
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		boolean value = true;
		
		try
		{
			// An order is disabled when its status id is at or above the sourcing status id, or
			// when it is volatile. With a sourcing id of 5, an order at status 4 stays enabled
			// while one at 5 or 6 is disabled. Any other selected type stays enabled here.
			if(selectedClient instanceof OmOrderClient &&
					(((OmOrderClient) selectedClient).getCurrentStatut().getOrderStatutId()
							>= LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()
						|| selectedClient.isVolatile()))
			{
				value = false;
			}
		}
		catch (FetchException e)
		{
			// A failed status fetch disables the action rather than leaving it enabled.
			value = false;
			logger.error("",e);
		}
		
		return value;
	}

	/**
	 * Checks if is multi selection allowed.
	 * 
	 * @return true, if is multi selection allowed
	 */
	@Override
	public boolean isMultiSelectionAllowed()
	{
		// Returns true only if the first client is an invoice and every selected client is an
		// invoice with the same business account id; an empty selection gives false. For example,
		// invoices on accounts 7 and 7 give true, while 7 and 8, or an invoice followed by an
		// order, give false.
		List<IClient> clients = getSelectedClients();
		boolean value = false;
		Long accountId = null;
		if(!clients.isEmpty() 
				&& (clients.get(0) instanceof OmInvoiceClient))
		{
			try
			{
				for(IClient client: clients)
				{
					if(!(client instanceof OmInvoiceClient))
					{
						value = false;
						break;
					}
					OmInvoiceClient inv = (OmInvoiceClient) client; 
					if(accountId == null)
					{
						// The first invoice fixes the account id that the rest must match.
						accountId = inv.getCustAccountBusiness().getAccountId();
						value = true;
					}
					else if(inv.getCustAccountBusiness().getAccountId().equals(accountId))
					{
						value = true;
					}
					else
					{
						value = false;
						break;
					}
				}
			}
			catch (FetchException e)
			{
				// A fetch failure on any invoice refuses multi-selection.
				value = false;
				logger.error("",e);
			}
		}
		return value;
	}
	
	/**
	 * Gets the selectable candidate classes.
	 * 
	 * 
	 * @return A list of selectable candidate classes
	 */
	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// The list is built once on the first call and the same instance is returned afterwards,
		// so a caller that changes it changes it for later calls too.
		if(selectables == null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(CustEventClient.class);
			selectables.add(CustAccountClient.class);
			selectables.add(CustContactClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(CustAccountContactClient.class);
			selectables.add(OmOrderClient.class);
			selectables.add(OmInvoiceClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(OmOrderReservationClient.class);
			selectables.add(OmOrderReturnClient.class);
			selectables.add(OmOrderCancellationClient.class);
		}
		return selectables;
	}
	
	/**
	 * Gets the menu label.
	 * 
	 * @return the menu label
	 */
	@Override
	public String getMenuLabel()
	{
		// The label is delegated to getMenuName so each subclass supplies its own.
		return getMenuName();
	}
	
	/**
	 * Gets the lu event type.
	 * 
	 * @return the lu event type
	 */
	public abstract LuEventTypeClient getLuEventType();
	
	/**
	 * Gets the menu name.
	 * 
	 * @return the menu name
	 */
	public abstract String getMenuName();
	
	/**
	 * Checks if is dirty controled.
	 * 
	 * @return true, if is dirty controled
	 */
	@Override
	public boolean isDirtyControled()
	{
		// Subclasses may override this; NewEventAction and NewCommentSourcingAction4Sourcing
		// return false.
		return true;
	}
	
}
