/*
 * Creates a sticker without needing a selection. exec makes a volatile CatStickerClient, opens it
 * in a StickerDialog and cancels the volatile if the dialog returns null. The action is restricted
 * to the catalogue perspective, is always enabled and can run on an empty selection.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.StickerDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddSticker extends ViewerActionAbstract {

	public static final String ID = AddSticker.class.getCanonicalName();
	
	public AddSticker() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");

	}

	@Override
	protected void exec() {
		CatStickerClient sticker = CatFactory.getInstance().createVolatileCatStickerClient();
		if (new StickerDialog(Display.getDefault().getActiveShell()).openClient(sticker) == null) {
			ClientPoolManager.getInstance().cancelVolatile(sticker);
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// No selectable classes are declared; the action relies on canRunOnEmptySelection instead.
		return null;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Add Sticker";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

}
