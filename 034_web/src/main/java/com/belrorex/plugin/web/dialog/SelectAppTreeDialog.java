/*
 * Shows a FeedAppTreeGui in a BelrorexDialog for making a choice; nothing is ever persisted.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.FeedAppTreeGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class SelectAppTreeDialog extends BelrorexDialog {

	public SelectAppTreeDialog(Shell parent) {
		// Hands the base class a fixed Point of 350 by 600.
		super(parent,new Point(350,600));
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {		
		return new FeedAppTreeGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Saves nothing and returns null whatever the GUI holds.
		return null;
	}

}
