/*
 * Sets the salesman of each selected order to the current owner of that order's business customer
 * account, then saves the order. decorate names that owner in the menu text and tooltip, using the
 * first selection. canEnableAction allows the action only on orders that have an account and whose
 * salesman equals the system user from UserContextSGS. Orders are saved one at a time through
 * OmFactory with the system user id, so an exception stops the remaining saves and is only logged.
 * The action is restricted to the customer perspective.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GiveBackOrderAction extends ViewerActionAbstract {
	public static final String ID = GiveBackOrderAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger( GiveBackOrderAction.class );

	/**
	 * Filled lazily with the order class by getSelectableCandidateClasses.
	 */
	private ArrayList< Class> selectables;

	/**
	 * Constructor.
	 */
	public GiveBackOrderAction() {
		super( ID );
		addRestrictedPerspectiveId( "com.belrorex.plugin.crm.customer.perspective.Perspective" );
	}

	protected void decorate() {
		// Sets the generic label first, so the text stays in place when the selection is empty or
		// the owner lookup fails.
		setText( "Give Back Order" + getDebugString() );
		setToolTipText( "GiveBackOrder" + getDebugString() );
		List< IClient> clients = getSelectedClients();
		if( clients == null || clients.size() <= 0 ) {
			return;
		}
		IClient input = clients.get( 0 );

		try {
			// The first selection is cast to an order without a type check, and the owner's first
			// and last names are joined by a space.
			setText( "Give Back Order to: " + ((OmOrderClient) input).getCustAccountBusiness().getCurrentOwner().getFirstName()
					+ " " + ((OmOrderClient) input).getCustAccountBusiness().getCurrentOwner().getLastName() );
			setToolTipText( "Give Back Order to:" + ((OmOrderClient) input).getCustAccountBusiness().getCurrentOwner().getFirstName() + " "
					+ ((OmOrderClient) input).getCustAccountBusiness().getCurrentOwner().getLastName() );
		}
		catch ( FetchException e ) {
			e.printStackTrace();
		}

	}

	protected void exec() {

		try {
			List< OmOrderClient> input = new ArrayList< OmOrderClient>();
			// Selections that are not orders are filtered out before anything changes.
			for ( int i = 0; i < getSelectedClients().size(); i++ ) {
				if( getSelectedClients().get( i ) instanceof OmOrderClient ) {
					input.add( (OmOrderClient) getSelectedClients().get( i ) );
				}
			}
			int result = 0;
			if( input != null ) {
				// Several orders are updated and saved in the loop; a single order takes the else
				// branch, and with no order selected, get(0) there throws and the catch only logs
				// it.
				if( input.size() > 1 ) {
					if( result != 1 ) {
						for ( int i = 0; i != input.size(); i++ ) {
							input.get( i ).setSalesMan( input.get( i ).getCustAccountBusiness().getCurrentOwner() );

							// Each order is saved straight after its salesman changes, so orders
							// processed before a failing one stay saved.
							OmFactory.getInstance().saveOmOrder( input.get( i ),
									UserContextSGS.getInstance().getSystemUserId(), false, 0, getClientTag() );

						}
					}
				}
				else {
					input.get( 0 ).setSalesMan( input.get( 0 ).getCustAccountBusiness().getCurrentOwner() );
					OmFactory.getInstance().saveOmOrder( input.get( 0 ),
							UserContextSGS.getInstance().getSystemUserId(), false, 0, getClientTag() );
				}
			}
		}
		catch ( Exception e ) {
			logger.error( "", e );
		}

	}

	public boolean canEnableAction( IClient selectedClient ) {
		CustAccountClient account = null;
		try {

			if( selectedClient instanceof OmOrderClient ) {// order
				account = ((OmOrderClient) selectedClient).getCustAccountBusiness();
			}

			// account is non-null only for orders, so this cast is reached only for order clients.
			if( account != null
					&& ((OmOrderClient) selectedClient).getSalesMan().equals( UserContextSGS.getInstance().getSystemUser() ) ) {
				return true;
			}
			return false;
		}
		catch ( Exception e ) {
			// Any failure, such as a null salesman, is logged with the viewer, the client class
			// and the key, and disables the action.
			logger.error( "viewer:" + getViewer() + " clientClass::" + selectedClient.getClass().getCanonicalName() + " clientKey:"
					+ selectedClient.getKey(), e );
			return false;
		}
	}

	@Override
	public List< Class> getSelectableCandidateClasses() {
		if( selectables == null ) {
			selectables = new ArrayList< Class>();
			selectables.add( OmOrderClient.class );
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Give Back Order";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CHANGE_ORDER_OWNER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

}
