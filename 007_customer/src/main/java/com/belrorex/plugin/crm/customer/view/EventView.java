/*
 * Shows events through a new EventGui created on each newGui call. The view does no persistence of
 * its own, since save and cancelUpdate both return null without touching their argument.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.EventGui;

import org.apache.log4j.Logger;

public class EventView extends BelrorexView {
	private static final Logger logger = Logger.getLogger(EventView.class);
	
	public static final String ID = EventView.class.getCanonicalName();
	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new EventGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
