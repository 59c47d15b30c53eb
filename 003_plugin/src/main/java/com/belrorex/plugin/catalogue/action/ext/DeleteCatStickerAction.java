/*
 * Deletes stickers. One confirmation lists the selected CatStickerClient names, and on OK each is
 * deleted through CatFactory by its sticker id. The action is restricted to the Catalogue
 * perspective id and is always enabled for its candidate class.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteCatStickerAction extends ViewerActionAbstract {

	private static final Logger						logger	= Logger.getLogger(DeleteCatStickerAction.class);

	public static final String						ID		= DeleteCatStickerAction.class.getCanonicalName();
	private List<Class> selectables = null;

	public DeleteCatStickerAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");
	}

	@Override
	protected void exec() {
		String confirm = "Are you sure you want to delete the following lines:\n";
		IClient selectedLine = null;
		CatStickerClient sticker= null;
		try {
			List<IClient> selectedClients = this.getSelectedClients();
			for (Iterator<IClient> iterator = this.getSelectedClients().iterator(); iterator.hasNext();) {
				selectedLine = iterator.next();
				// Every selected client must be a CatStickerClient; any other type throws
				// ClassCastException here, and the catch ends the action before any dialog.
				confirm = confirm+ ((CatStickerClient)selectedLine).getName()+"\n";
			}
			boolean confirmResult = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Delete Confirm", confirm);
			// Cancel leaves everything untouched, while OK runs one delete call per sticker.
			if (confirmResult == true) {
				for (Iterator iterator = selectedClients.iterator(); iterator.hasNext();) {
					selectedLine = (IClient) iterator.next();
					sticker = (CatStickerClient)selectedLine;
					// The deletes stop at the first failure, and stickers earlier in the selection
					// stay deleted.
					CatFactory.getInstance().deleteCatSticker(sticker.getStickerId());
				}
			}
		} catch (Exception e) {
			// Errors are only logged, with an empty message.
			logger.error("", e);
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built once and cached, so every call returns the same list.
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CatStickerClient.class);
		}
		return this.selectables;
	}

	public String getMenuLabel() {
		return "Delete Sticker";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CatStickerClient.class;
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
