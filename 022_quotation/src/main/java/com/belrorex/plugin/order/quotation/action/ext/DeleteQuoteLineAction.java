/*
 * Deletes the selected quote detail lines after confirmation, and refuses the whole operation when
 * any saved line is referenced by an order detail. exec splits the selection into deletable and
 * blocked lists. If anything is blocked, it only shows an information dialog naming those lines.
 * Otherwise it asks for confirmation, removes each line from its quote, renumbers the remaining
 * lines from 1 in sort order, refreshes the viewer and marks the editor dirty. canEnableAction
 * enables the action for every client.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.ComparatorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteQuoteLineAction extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger( DeleteQuoteLineAction.class );
	public static final String ID = DeleteQuoteLineAction.class.getCanonicalName();
	private List< Class> selectables = null;

	public DeleteQuoteLineAction() {
		super( ID );
		addRestrictedPerspectiveId( "com.belrorex.plugin.order.quotation.perspective.Perspective" );
	}

	@Override
	protected void exec() {
		String confirm = "";
		try {
			List< OmQuoteDetailClient> deletable = new ArrayList< OmQuoteDetailClient>();
			List< OmQuoteDetailClient> unDeletable = new ArrayList< OmQuoteDetailClient>();
			for ( IClient selectedLine : getSelectedClients() ) {
				OmQuoteDetailClient qd = (OmQuoteDetailClient) selectedLine;
				// Volatile lines skip the order-usage lookup and always count as deletable; only
				// saved lines are checked through OmFactory by quote detail id.
				if( !selectedLine.isVolatile()
						&& OmFactory.getInstance().isOmQuoteDetailUsedByOrderDetail( qd.getQuoteDetailId() ) ) {
					unDeletable.add( qd );
				}
				else {
					deletable.add( qd );
				}
			}
			// A single blocked line cancels the whole deletion, including the lines that could
			// have been removed.
			if( !unDeletable.isEmpty() ) {
				confirm = "You cannot delete the following lines because they are used by an order:\n";
				for ( OmQuoteDetailClient qd : unDeletable ) {
					confirm += qd.getOrderLineSorting() + " " + qd.getCatProductLocal().getCatProduct().getManufacturerRef() + " "
							+ qd.getCatProductLocal().getCatProduct().getName() + "\n";
				}
				confirm += "to delete this you need to change the quoteLine NewCost and save the quote\n";
				confirm += "this will disconnect the quote from the orders\n";
				confirm += "and then you'll be able to delete the line";
				MessageDialog.openInformation( Display.getDefault().getActiveShell(), "Delete Confirm", confirm );
			}
			else if( !deletable.isEmpty() ) {
				confirm = "Are you sure you want to delete the following lines:\n";
				for ( OmQuoteDetailClient qd : deletable ) {
					confirm += qd.getOrderLineSorting() + " " + qd.getCatProductLocal().getCatProduct().getManufacturerRef() + " "
							+ qd.getCatProductLocal().getCatProduct().getName() + "\n";
				}
				if( MessageDialog.openConfirm( Display.getDefault().getActiveShell(), "Delete Confirm", confirm ) ) {
					// Ends up holding the quote of the last deleted line, and only that quote's
					// lines are resorted and renumbered below.
					OmQuoteClient quote = null;
					for ( OmQuoteDetailClient qd : deletable ) {

						quote = qd.getOmQuote();
						quote.removeOmQuoteDetail( qd );
					}
					// resort
					List< OmQuoteDetailClient> sorted = quote.getOmQuoteDetails();
					Collections.sort( sorted, ComparatorProvider.OmQuoteDetailClientByLineSorting );
					long i = 1;
					for ( OmQuoteDetailClient line : sorted ) {
						line.setOrderLineSorting( i++ );
					}
					getViewer().setInput( sorted );
					if( getDirtyState() != null ) {
						getDirtyState().dirty();
					}
				}
			}
		}
		catch ( Exception e ) {
			// Any failure, including a non-quote selection failing its cast, is only logged; lines
			// already removed stay removed.
			logger.error( "deleting", e );
		}
	}

	@Override
	public boolean canEnableAction( IClient selectedClient ) {
		return true;
	}

	public List< Class> getSelectableCandidateClasses() {
		if( selectables == null ) {
			selectables = new ArrayList< Class>();
			selectables.add( OmQuoteDetailClient.class );
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Delete Quote Line";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return OmQuoteDetailClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

}
