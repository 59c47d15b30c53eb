/*
 * View whose GUI is a fresh PendingEventsViewGui for each newGui call. save and cancelUpdate
 * return null for any object.
 */
package com.belrorex.plugin.order.followup.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.followup.gui.PendingEventsViewGui;

public class PendingEventsView extends BelrorexView {

	/**
	 * The view's id is the canonical name of this class.
	 */
	public static final String ID = PendingEventsView.class.getCanonicalName();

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
		return new PendingEventsViewGui();
	}
}
