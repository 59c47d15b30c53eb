/*
 * View that only hosts an InvoicesReadyGui. save and cancelUpdate both return null for any input,
 * so nothing is stored or restored through this view.
 */
package com.belrorex.plugin.invoice.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.gui.InvoicesReadyGui;

public class InvoicesReady extends BelrorexView {
	public static final String ID = InvoicesReady.class.getCanonicalName() ;
	


	public IGuiBelrorex newGui() {
		return new InvoicesReadyGui() ;
	}


	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
	
}
