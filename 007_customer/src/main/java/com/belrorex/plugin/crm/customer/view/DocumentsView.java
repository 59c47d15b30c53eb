/*
 * Shows the documents panel in a save/cancel view that has no save or cancel behaviour, since both
 * return null.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.plugin.crm.customer.gui.DocumentsViewGUI;

public class DocumentsView extends SaveCancelView {

	public static final String ID = DocumentsView.class.getCanonicalName();

	
	private DocumentsViewGUI documentsViewGUI;

	public DocumentsView() {
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {

		// The shared instance is fetched once and kept, so every later call returns the same
		// object.
		if (documentsViewGUI == null) {
			documentsViewGUI = DocumentsViewGUI.getInstance();
		}
		
		return documentsViewGUI;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
