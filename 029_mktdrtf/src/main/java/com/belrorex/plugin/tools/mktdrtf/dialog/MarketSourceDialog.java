/*
 * Edits a market source record in a BelrorexDialog: newGui supplies a MarketSourceGui, and save
 * writes the record through MarketFactory, tagged with that GUI's client tag.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketSourceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.gui.MarketSourceGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class MarketSourceDialog extends BelrorexDialog {

	/**
	 * Kept from newGui so that save can read its tag; save throws NullPointerException if it is
	 * called before newGui.
	 */
	IGuiBelrorex gui;

	public MarketSourceDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public MarketSourceDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException{
		gui = new MarketSourceGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// The cast throws ClassCastException unless the record is a MarketSourceClient; the system
		// user id is passed as the saving user.
		return MarketFactory.getInstance().saveMarketSource(
				(MarketSourceClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),
				0,
				gui.getClientTag()
				);
	}

}
