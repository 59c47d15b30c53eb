package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.BasicTreeGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that edits a CatBasicTreeClient through BasicTreeGui, which is given this dialog's dirty
 * controller. It is trimmed and application-modal unless a style is given.
 */
public class BasicTreeDialog extends BelrorexDialog {

	public BasicTreeDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public BasicTreeDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new BasicTreeGui(getDirtyControler());
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// Saves as the system user with 0 as the third argument and the GUI's client tag. The cast
		// throws if daoToSave is not a CatBasicTreeClient.
		return CatFactory.getInstance().saveCatBasicTree((CatBasicTreeClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}

}
