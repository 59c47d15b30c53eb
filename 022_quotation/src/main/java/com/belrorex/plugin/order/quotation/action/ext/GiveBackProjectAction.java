/*
 * Sets the owner of each selected customer project to the current owner of its account, then saves
 * the project through CustFactory with the system user id. decorate names that account owner in
 * the menu text and tooltip when the first selection is a project. canEnableAction accepts
 * projects that have an account and whose owner equals the system user. It treats any other client
 * as a customer event and enables it when the event's project id is not 1. exec changes only
 * project selections and skips events.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GiveBackProjectAction extends ViewerActionAbstract {
	public static final String ID = GiveBackOrderAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger( GiveBackOrderAction.class );

	/**
	 * Lazily holds the project and event classes returned by getSelectableCandidateClasses.
	 */
	private ArrayList< Class> selectables;

	/**
	 * Constructor.
	 */
	public GiveBackProjectAction() {
		super( ID );
		addRestrictedPerspectiveId( "com.belrorex.plugin.crm.customer.perspective.Perspective" );
	}

	protected void decorate() {
		setText( "Give Back Project" + getDebugString() );
		setToolTipText( "GiveBackProject" + getDebugString() );
		List< IClient> clients = getSelectedClients();
		if( clients == null || clients.size() <= 0 ) {
			return;
		}
		IClient input = clients.get( 0 );
		// The owner name is looked up only when the first selection is a project, so an event
		// selection keeps the generic label.
		if( !(input instanceof CustProjectClient) ) {
			return;
		}

		try {
			setText( "Give Back Project to: " + ((CustProjectClient) input).getCustAccount().getCurrentOwner().getFirstName() + " "
					+ ((CustProjectClient) input).getCustAccount().getCurrentOwner().getLastName() );
			setToolTipText( "Give Back Project to:" + ((CustProjectClient) input).getCustAccount().getCurrentOwner().getFirstName() + " "
					+ ((CustProjectClient) input).getCustAccount().getCurrentOwner().getLastName() );
		}
		catch ( FetchException e ) {
			// A fetch failure is printed and leaves the generic label in place.
			e.printStackTrace();
		}

	}

	protected void exec() {

		try {
			List< CustProjectClient> input = new ArrayList< CustProjectClient>();
			// Keeps only project selections; with none, get(0) in the single-item branch throws
			// and the exception is only logged.
			for ( int i = 0; i < getSelectedClients().size(); i++ ) {
				if( getSelectedClients().get( i ) instanceof CustProjectClient ) {
					input.add( (CustProjectClient) getSelectedClients().get( i ) );
				}
			}
			int result = 0;
			if( input != null ) {
				if( input.size() > 1 ) {
					if( result != 1 ) {
						for ( int i = 0; i != input.size(); i++ ) {
							input.get( i ).setOwner( input.get( i ).getCustAccount().getCurrentOwner() );

							// Each project is saved straight after its owner changes, so a failure
							// partway through leaves earlier projects saved and later ones
							// unchanged.
							CustFactory.getInstance().saveCustProject( input.get( i ), UserContextSGS.getInstance().getSystemUserId(),
									0, getClientTag() );

						}
					}
				}
				else {
					input.get( 0 ).setOwner( input.get( 0 ).getCustAccount().getCurrentOwner() );
					CustFactory.getInstance().saveCustProject( input.get( 0 ), UserContextSGS.getInstance().getSystemUserId(), 0,
							getClientTag() );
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

			if( selectedClient instanceof CustProjectClient ) {
				account = ((CustProjectClient) selectedClient).getCustAccount();
				if( account != null
						&& ((CustProjectClient) selectedClient).getOwner().equals( UserContextSGS.getInstance().getSystemUser() ) ) {
					return true;
				}
				return false;
			}
			else {
				// Every client that is not a project is cast to a customer event here; any other
				// type throws ClassCastException, which the outer handler logs before disabling
				// the action.
				try {
					// Events are enabled whenever their project id differs from 1, with no
					// ownership check.
					if( ((CustEventClient) selectedClient).getCustProject().getProjectId().longValue() != 1L ) {
						return true;
					}
					return false;
				}
				catch ( FetchException e ) {
					// A failed project fetch disables the action.
					logger.error( "", e );
					return false;
				}
			}
		}
		catch ( Exception e ) {
			// Unexpected failures, such as a null owner, are logged with the viewer, the client
			// class and the key, and disable the action.
			logger.error( "viewer:" + getViewer() + " clientClass::" + selectedClient.getClass().getCanonicalName() + " clientKey:"
					+ selectedClient.getKey(), e );
			return false;
		}
	}

	@Override
	public List< Class> getSelectableCandidateClasses() {
		if( selectables == null ) {
			selectables = new ArrayList< Class>();
			selectables.add( CustProjectClient.class );
			selectables.add( CustEventClient.class );
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Give Back Project";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/QUICK_EDIT_PROJECT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

}
