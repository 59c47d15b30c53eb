/*
 * Declares the view titled Quotations, whose content comes from
 * ListQuotationsGuiSGS.getInstance(); save and cancelUpdate ignore their argument and return null.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.ListQuotationsGuiSGS;

public class ListQuotationsView extends BelrorexView {

	public static final String ID = ListQuotationsView.class.getCanonicalName();

	public ListQuotationsView(){
		super();
		setPartName("Quotations");
	}

	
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
		// Unlike QuoteDetailsView, which constructs a new gui, this takes its gui from
		// getInstance.
		return ListQuotationsGuiSGS.getInstance();
	}

}
