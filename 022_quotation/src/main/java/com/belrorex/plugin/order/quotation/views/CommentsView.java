/*
 * Save/cancel view hosting a CommentsGui; save and cancelUpdate do nothing with the given client
 * and return null.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.plugin.order.quotation.gui.CommentsGui;

public class CommentsView extends SaveCancelView {

	public static final String ID = CommentsView.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new CommentsGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
