/*
 * Shows a SetDateGui inside a BelrorexDialog. Saving writes nothing; the edited object is simply
 * passed back.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.SetDateGui;

import org.eclipse.swt.widgets.Shell;

public class SetDateDialog extends BelrorexDialog {

	public SetDateDialog(Shell parent, boolean _saveAndNew) {
		super(parent,_saveAndNew);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new SetDateGui();
	}

	@Override
	public IClient save(IClient daoToSave) {	
		// Returns the same object it was given, with no call to a factory.
		return daoToSave;
	}

}
