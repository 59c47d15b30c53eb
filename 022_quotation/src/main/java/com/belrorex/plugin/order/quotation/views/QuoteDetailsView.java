/*
 * Declares the quote details view, whose content is a QuoteDetailsGui; save and cancelUpdate
 * ignore their argument and return null.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.QuoteDetailsGui;

public class QuoteDetailsView extends BelrorexView {

	public static final String ID = QuoteDetailsView.class.getCanonicalName();

	 



	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	


	@Override
	public IGuiBelrorex newGui() {
		// A new QuoteDetailsGui is constructed on every newGui call rather than shared.
		return new QuoteDetailsGui();
	}

	
}
