/*
 * Declares the view whose newGui builds a fresh GanttPushProductGui on every call, while
 * cancelUpdate and save ignore their argument and return null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.GanttPushProductGui;

public class PushProduct extends BelrorexView {
	
	/**
	 * Written as a literal, so moving or renaming the class leaves it unchanged.
	 */
	public static final String ID = "com.belrorex.plugin.catalogue.view.PushProduct";
	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new GanttPushProductGui();
	}

}
