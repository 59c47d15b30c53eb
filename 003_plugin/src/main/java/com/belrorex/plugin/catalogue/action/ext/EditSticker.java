/*
 * Opens a sticker editing dialog on the first selected sticker client. The action is tied to one
 * catalogue perspective, accepts only sticker clients as candidates and declares that it cannot
 * run without a selection.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.StickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditSticker extends ViewerActionAbstract {
	public static final String ID = EditSticker.class.getCanonicalName();

	/**
	 * Candidate class list, built on the first request and reused after that.
	 */
	private List<Class> selectables = null;

	public EditSticker() {
		super(ID);
		// Limits the action to the catalogue perspective with this id.
		addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");
	}

	@Override
	protected void exec() {
		// The first selected client is cast directly to a sticker client before the dialog is
		// opened on it.
		CatStickerClient sticker = (CatStickerClient) getSelectedClients().get(0);
		StickerDialog stickerDialog = new StickerDialog(Display.getDefault().getActiveShell());
		stickerDialog.openClient(sticker);
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<>();
			selectables.add(CatStickerClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Sticker";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return false;
	}

}
