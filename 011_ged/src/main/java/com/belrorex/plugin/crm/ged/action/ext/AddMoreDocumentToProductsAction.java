/*
 * Links documents chosen in a search dialog to every product in the current selection. exec first
 * runs the picker registered for SelectProductDocumentAction, which fills its own selection, then
 * reads the picked product-document rows. For each selected client it resolves a product id and
 * asks CatFactory to attach each picked document to that product. Any exception is logged and not
 * shown to the user.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddMoreDocumentToProductsAction extends ViewerActionAbstract {

	public static String ID = AddMoreDocumentToProductsAction.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(AddMoreDocumentToProductsAction.class);

	private List<Class> selectable;

	/**
	 * Resolved once per instance from the viewer-action extension point; exec runs it to open the
	 * picker and then reads its selection.
	 */
	private ViewerActionAbstract searchProductDocument = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
			"com.belrorex.plugin.crm.ged.action.ext.SelectProductDocumentAction", null);

	public AddMoreDocumentToProductsAction() {
		super(ID);
	}

	@Override
	protected void exec() {

		if (this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) {
			return;
		}

		try {

			long producId = 0;
			// Runs before the loop, so the dialog opens once even when several products are
			// selected.
			searchProductDocument.run();
			List<IClient> selecteds = searchProductDocument.getSelectedClients();
			for (IClient selected : this.getSelectedClients()) {
				// Reset for each client, so a client that matches no branch keeps 0 and is skipped
				// instead of reusing the previous product's id.
				producId = 0;

				if ((selected instanceof CatProductClient)) {
					producId = ((CatProductClient) selected).getProductId();

				} else if ((selected instanceof CatProductLocalClient)) {
					producId = ((CatProductLocalClient) selected).getProductLocalId();

				} else if ((selected instanceof CatProductDocumentClient)) {
					// A product-document row contributes the id of its local product, the same id
					// getProductLocalId gives for a CatProductLocalClient row.
					producId = ((CatProductDocumentClient) selected).getCatProductLocal().getProductLocalId();
				}

				if (producId != 0) {

					for (IClient selectedDoc : selecteds) {

						// Each picked entry is cast to CatProductDocumentClient; a pick of another
						// type throws, and the catch outside the loop ends the whole run.
						CatFactory.getInstance().addExistingDocToProduct(((CatProductDocumentClient) selectedDoc).getCustDocument().getDocumentId(),
								producId, UserContextSGS.getInstance().getSystemUserId(), getClientTag());
					}
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		return true;

	}

	@Override
	public List<Class> getSelectableCandidateClasses() {

		if (this.selectable == null) {

			this.selectable = new ArrayList<Class>();
			this.selectable.add(CatProductClient.class);
			this.selectable.add(CatProductLocalClient.class);
			this.selectable.add(CatProductDocumentClient.class);
		}

		return this.selectable;

	}

	@Override
	public String getMenuLabel() {

		return "Add More Docs";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_DOCUMENT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {

		return false;
	}

}
