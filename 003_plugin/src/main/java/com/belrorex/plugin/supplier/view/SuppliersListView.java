/*
 * View that supplies a SuppliersListGui form. Its save and cancelUpdate do nothing and always
 * return null.
 */
package com.belrorex.plugin.supplier.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.gui.SuppliersListGui;

import org.apache.log4j.Logger;

public class SuppliersListView extends BelrorexView {

	private final Logger logger =  Logger.getLogger(this.getClass().getCanonicalName());
	public static final String ID = SuppliersListView.class.getCanonicalName();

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
		// A new form is built on each call and no reference to it is kept.
		return new SuppliersListGui();
	}

}
