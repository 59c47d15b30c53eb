/*
 * Deletes sticker links on local products. One confirmation lists each selected sticker's name,
 * and on OK each CatProductStickerClient is deleted through CatFactory by its product-local id and
 * sticker id. The action is restricted to the Catalogue perspective id and is enabled for every
 * item of its candidate class.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteCatProductStickerAction extends ViewerActionAbstract {

	private static final Logger						logger	= Logger.getLogger(DeleteCatProductStickerAction.class);

	public static final String						ID		= DeleteCatProductStickerAction.class.getCanonicalName();
	private List<Class> selectables = null;

	public DeleteCatProductStickerAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");
	}

	@Override
	protected void exec() {
		String confirm = "Are you sure you want to delete the following lines:\n";
		IClient selectedLine = null;
		CatProductStickerClient sticker =null;
		try {
			List<IClient> selectedClients = this.getSelectedClients();
			for (Iterator<IClient> iterator = this.getSelectedClients().iterator(); iterator.hasNext();) {
				selectedLine = iterator.next();
				// The text is built first, so an item of the wrong type fails in this cast before
				// the dialog and the catch below ends the whole action.
				confirm = confirm+ ((CatProductStickerClient)selectedLine).getCatSticker().getName()+"\n";
			}
			boolean confirmResult = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Delete Confirm", confirm);
			if (confirmResult == true) {
				// Deletion runs in selection order; if one delete throws, the rest are not
				// attempted and the earlier ones stay done.
				for (Iterator iterator = selectedClients.iterator(); iterator.hasNext();) {
					selectedLine = (IClient) iterator.next();
					sticker = (CatProductStickerClient)selectedLine;
					// The delete is keyed by two ids together, the local product's id and the
					// sticker's id.
					CatFactory.getInstance().deleteCatProductSticker(sticker.getCatProductLocal().getProductLocalId(), sticker.getCatSticker().getStickerId());
				}
			}
		} catch (Exception e) {
			// Logged with an empty message and swallowed; nothing reports the failure to the user.
			logger.error("", e);
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		// No per-item condition; eligibility comes from the candidate class alone.
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CatProductStickerClient.class);
		}
		return this.selectables;
	}

	public String getMenuLabel() {
		return "Delete Sticker";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CatProductStickerClient.class;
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
