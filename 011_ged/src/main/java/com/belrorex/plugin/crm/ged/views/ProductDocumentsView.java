/*
 * Supplies a view whose content is a new ProductDocumentsGui; save returns null, while
 * cancelUpdate hands back the client it was given.
 */
package com.belrorex.plugin.crm.ged.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.gui.ProductDocumentsGui;

public class ProductDocumentsView extends BelrorexView {

	public static final String	ID	= ProductDocumentsView.class.getCanonicalName ();


	@Override
	public IClient save (final IClient daoToSave) {
		return null;
	}


	@Override
	public IClient cancelUpdate (final IClient daoToCancel) {
		// Returns the given client unchanged, so a null argument yields null.
		return daoToCancel;
	}


	@Override
	public IGuiBelrorex newGui () {

		return new ProductDocumentsGui ();
	}


}
