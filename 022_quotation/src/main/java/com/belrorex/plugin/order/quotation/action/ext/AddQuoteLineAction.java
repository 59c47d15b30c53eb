/*
 * Adds catalogue products to a quote as new lines. exec runs a product-selection viewer action
 * taken from the extension point and reads the products picked there. It drops each one into the
 * table given to setSqlViewver as a copy drop, then refreshes the viewer. setSqlViewver must be
 * called before exec, because exec uses that table directly. A bundle product stops the loop,
 * while a product that cannot be fetched is reported and skipped.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;

public class AddQuoteLineAction extends ViewerActionAbstract {

	public final static String ID = AddQuoteLineAction.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(AddQuoteLineAction.class);
	
	/**
	 * Built on the first call to getSelectableCandidateClasses and reused after that.
	 */
	private List<Class> selectables = null;
	private ViewerActionAbstract searchProduct;
	
	private IDnDOperations table;
	
	public AddQuoteLineAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
		searchProduct = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.SelectProductAction", null);
	}

	
	public void setSqlViewver(IDnDOperations _table) {
		table = _table;
	}
	
	
	@Override
	protected void exec() {
				
		// The selection is read from searchProduct as soon as run returns, so whatever is selected
		// there at that moment becomes the new lines.
		searchProduct.run();

		List<IClient> selecteds = searchProduct.getSelectedClients();
		
		if (selecteds == null || selecteds.isEmpty()) return;
		
		for (IClient selectedLine : selecteds) {
			try {
				// The cast assumes every client selected in the product search is a
				// CatProductLocalClient.
				CatProductClient productTarget = ((CatProductLocalClient)selectedLine).getCatProduct();
				if (! productTarget.isBundle()) {
					table.dropNode(null, productTarget, DND.DROP_COPY);
				} else {
					// Returning here ends the loop and skips the refresh. Products dropped before
					// the bundle stay in the table.
					MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Erreur Add Quote Line", "Vous ne pouvait pas ajouter un bundle");
					return;
				}
			} catch (FetchException e) {
				logger.error("Unable to fetch the catalogue product of the selected line", e);
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Erreur Add Quote Line", "Impossible de récupérer le produit sélectionné : " + e.getMessage());
			}
		}
		
		getViewer().refresh();
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmQuoteDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Quote Line";
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/ADD_SMALL.png";}

	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		// Products come from the search dialog, not from the quote viewer, so the action must run
		// with nothing selected.
		return true;
	}

}
