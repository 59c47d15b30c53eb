/*
 * Hosts a map display whose GUI is built by MapGuiFactory on each newGui call. Save and
 * cancelUpdate ignore their argument and return null, so nothing is stored or reloaded here.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.MapGuiFactory;

public class MapsView extends BelrorexView {
	public static final String ID = MapsView.class.getCanonicalName();


	@Override
	public IGuiBelrorex newGui() {
		return MapGuiFactory.createGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	
	
	
}
