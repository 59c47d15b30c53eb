/*
 * Opens a ManufQuoteDialog for each selected quote, one dialog at a time in selection order. The
 * action is enabled only for quote clients and does nothing when the selection is empty.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.ManufQuoteDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditManufQuoteAction extends ViewerActionAbstract {
	public static final String ID = EditManufQuoteAction.class.getCanonicalName();

	public EditManufQuoteAction() {
		// Calls the base constructor with null as its second argument.
		super( ID, null);
	}

	@Override
	protected void exec() {
		List< IClient> clients = getSelectedClients();
		if( clients == null || clients.size() <= 0 ) {
			return;
		}

		for ( IClient selected : clients ) {
			// The cast relies on the selection holding only quotes; canEnableAction accepts only
			// OmQuoteClient instances.
			OmQuoteClient quote = (OmQuoteClient) selected;
			ManufQuoteDialog dialog = new ManufQuoteDialog( Display.getDefault().getActiveShell());
			dialog.openClient( quote );
		}
	}

	@Override
	public boolean canEnableAction( IClient selectedClient ) {
		return selectedClient instanceof OmQuoteClient;
	}

	public List< Class> getSelectableCandidateClasses() {
		// Builds a new one-element list on every call instead of caching it, so each caller gets
		// its own modifiable copy.
		return new ArrayList< Class>( Arrays.asList( new Class[] { OmQuoteClient.class } ) );
	}

	public String getMenuLabel() {
		return "Edit Manuf. Quote";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_MANUF_QUOTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}


}
