/*
 * Declares the view whose newGui builds a fresh BasicTreeTreeGui on every call, while cancelUpdate
 * and save ignore their argument and return null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.BasicTreeTreeGui;

public class BasicTree extends BelrorexView {
	
	/**
	 * Written as a literal, so moving or renaming the class leaves this value unchanged.
	 */
	public static final String ID = "com.belrorex.plugin.catalogue.view.BasicTree";   

	@Override
	public IGuiBelrorex newGui() {
		return new BasicTreeTreeGui();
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
