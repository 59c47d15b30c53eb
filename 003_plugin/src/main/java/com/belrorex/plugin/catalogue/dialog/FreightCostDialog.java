/*
 * Modal dialog that edits a LuFreightCostClient in FreightCostGui and saves it through LuFactory.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuFreightCostClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.FreightCostGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class FreightCostDialog extends BelrorexDialog {


	/**
	 * Uses trim and application-modal style when no style is given.
	 */
	public FreightCostDialog(Shell parentShell) {
		super(parentShell,  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public FreightCostDialog(Shell parentShell, int style) {
		super(parentShell,style);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() {
		// Unlike some sibling dialogs, the GUI gets no dirty controller.
		return new FreightCostGui();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// The argument must be a LuFreightCostClient or the cast throws; the result is whatever
		// LuFactory returns, saved under the system user id and the GUI's client tag.
		return LuFactory.getInstance().saveLuFreightCost((LuFreightCostClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}

}
