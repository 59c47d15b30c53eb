/*
 * Opens a ManufQuoteDialog for the first selected quote, but only when that quote's customer
 * project has id 1. exec and canEnableAction apply the same project check. canEnableAction also
 * rejects volatile clients and the quote whose id equals IDefaultParams.BDD_DEFAULT_LONG_ID. If
 * the project cannot be fetched in exec, the failure is logged and shown in an error dialog, and
 * no quote dialog opens.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.ManufQuoteDialog;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class EditOpenQuoteAction extends ViewerActionAbstract {
	public static final String ID = EditOpenQuoteAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger( EditOpenQuoteAction.class );
	private List< Class> selectables = null;

	public EditOpenQuoteAction() {
		super( ID );
	}

	@Override
	protected void exec() {
		List< IClient> clients = getSelectedClients();
		if( clients == null || clients.size() <= 0 ) {
			return;
		}
		// Only the first selected client is used; any further selections are ignored.
		IClient input = clients.get( 0 );
		OmQuoteClient quote = null;
		try {
			if( input instanceof OmQuoteClient
					&& ((OmQuoteClient) input).getCustProject().getProjectId().longValue() == 1L ) {
				quote = (OmQuoteClient) input;
			}
		}
		catch ( FetchException e ) {
			logger.error( "Project fetch failed for the selected quote", e );
			MessageDialog.openError( Display.getDefault().getActiveShell(), getMenuLabel(), "The project of the selected quote could not be loaded." );
		}
		// quote stays null when the input is not a quote, when its project id differs from 1, or
		// when the fetch failed.
		if( quote != null ) {
			ManufQuoteDialog dialog = new ManufQuoteDialog( Display.getDefault().getActiveShell());
			dialog.openClient( quote );
		}
	}

	@Override
	public boolean canEnableAction( IClient selectedClient ) {
		OmQuoteClient quote = null;
		// Volatile clients are rejected before any project lookup.
		if( selectedClient.isVolatile() )
			return false;
		if( selectedClient instanceof OmQuoteClient ) {
			try {
				if( ((OmQuoteClient) selectedClient).getCustProject().getProjectId().longValue() != 1L ) {
					return false;
				}
			}
			catch ( FetchException e ) {
				// A fetch failure is printed but does not disable the action by itself; the quote
				// still goes on to the default-id check below.
				e.printStackTrace();
			}
			quote = (OmQuoteClient) selectedClient;
		}
		// A client that is not a quote leaves quote null, which disables the action.
		return quote != null && !quote.getQuoteId().equals( IDefaultParams.BDD_DEFAULT_LONG_ID );
	}

	public List< Class> getSelectableCandidateClasses() {
		if( selectables == null ) {
			selectables = new ArrayList< Class>();
			selectables.add( OmQuoteClient.class );
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Edit Open Quote";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_MANUF_QUOTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

	@Override
	public Class getPreferedCandidateClass() {
		return OmQuoteClient.class;
	}
}
