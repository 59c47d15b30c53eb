/*
 * Modal dialog that edits a CatManufacturerClient in ManufacturerGui and saves it through
 * CatFactory.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ManufacturerGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class ManufacturerDialog extends BelrorexDialog {


	public ManufacturerDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	
	public ManufacturerDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}
	

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		// The GUI gets this dialog's dirty controller so edits made in it can mark the dialog as
		// changed.
		return new ManufacturerGui(getDirtyControler());
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// Unlike the other save dialogs here, this one passes the pool's generic tag rather than
		// the GUI's own client tag, so the saved object is tagged there.
		return CatFactory.getInstance().saveCatManufacturer((CatManufacturerClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
	}

}
