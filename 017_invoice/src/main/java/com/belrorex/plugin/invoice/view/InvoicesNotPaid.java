/*
 * View that only hosts an InvoicesNotPaidGui. save and cancelUpdate both return null for any
 * input, so the view neither stores nor restores any object.
 */
package com.belrorex.plugin.invoice.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.gui.InvoicesNotPaidGui;

public class InvoicesNotPaid extends BelrorexView {
	public static final String ID = InvoicesNotPaid.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new InvoicesNotPaidGui() ;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}
	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
	

	
}
