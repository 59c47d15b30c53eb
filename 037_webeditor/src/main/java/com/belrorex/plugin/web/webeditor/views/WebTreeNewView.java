/*
 * Supplies a WebTreeViewGui as its screen. save and cancelUpdate ignore their argument and return
 * null, so this view itself persists and cancels nothing.
 */
package com.belrorex.plugin.web.webeditor.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.webeditor.gui.WebTreeViewGui;

public class WebTreeNewView extends BelrorexView {

	public static final String ID = WebTreeNewView.class.getCanonicalName();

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
		return new WebTreeViewGui();
	}
	
	
}
