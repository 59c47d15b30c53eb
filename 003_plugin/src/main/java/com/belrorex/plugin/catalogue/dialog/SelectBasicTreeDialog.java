/*
 * Shows a basic tree GUI for picking a node; saving writes nothing.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.BasicTreeTreeGui;

import org.eclipse.swt.widgets.Shell;

public class SelectBasicTreeDialog extends BelrorexDialog {

	public SelectBasicTreeDialog(Shell parent) {
		super(parent);
	}

	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new BasicTreeTreeGui();
	}

	public IClient save(IClient daoToSave) {
		// Returns null instead of the argument.
		return null;
	}

}
