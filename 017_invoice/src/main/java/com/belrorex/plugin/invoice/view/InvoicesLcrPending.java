/*
 * View that only hosts an InvoicesLcrPendingGui. It holds no editable object: save and
 * cancelUpdate both return null for any input, so neither stores nor restores anything.
 */
package com.belrorex.plugin.invoice.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.gui.InvoicesLcrPendingGui;

public class InvoicesLcrPending extends BelrorexView {
	public static final String ID = InvoicesLcrPending.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new InvoicesLcrPendingGui();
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
