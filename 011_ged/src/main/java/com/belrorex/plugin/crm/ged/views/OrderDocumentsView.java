/*
 * Supplies a view whose content is a new OrderDocumentsGui; save and cancelUpdate ignore the
 * client passed in and return null.
 */
package com.belrorex.plugin.crm.ged.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.gui.OrderDocumentsGui;

public class OrderDocumentsView extends BelrorexView {

	/**
	 * View identifier, equal to this class's fully qualified name.
	 */
	public static final String	ID	= OrderDocumentsView.class.getCanonicalName ();


	@Override
	public IClient save (final IClient daoToSave) {
		return null;
	}


	@Override
	public IClient cancelUpdate (final IClient daoToCancel) {
		return null;
	}


	@Override
	public IGuiBelrorex newGui () {

		return new OrderDocumentsGui ();
	}


}
