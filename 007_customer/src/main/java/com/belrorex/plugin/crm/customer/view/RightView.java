/*
 * Shows the rights panel in a save/cancel view; save and cancelUpdate return null, so the view
 * only provides the form.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.plugin.crm.customer.gui.RightViewGui;

public class RightView extends SaveCancelView {

	public static final String ID = RightView.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		// Each call builds a new form and keeps no reference to it.
		return new RightViewGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
