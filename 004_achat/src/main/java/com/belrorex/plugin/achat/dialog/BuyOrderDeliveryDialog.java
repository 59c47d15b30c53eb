/*
 * Dialog sized 1350 by 650 with a small rights icon that shows a buy order's detail lines through
 * a BuyOrderDetailGui, and whose save step returns the object it was given without persisting
 * anything.
 */
package com.belrorex.plugin.achat.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.gui.BuyOrderDetailGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class BuyOrderDeliveryDialog extends BelrorexDialog {

	private static final Logger logger = Logger.getLogger(BuyOrderDeliveryDialog.class);
	private BuyOrderDetailGui gui;
	private boolean inputConsoDeliveries; 

	
	public BuyOrderDeliveryDialog(Shell parentShell, boolean _inputConsoDeliveries) {
		super(parentShell, new Point(1350, 650));
		super.setIcon("icons/SMALL/V_RIGHTS_COMPONENT_SMALL.png");
		inputConsoDeliveries = _inputConsoDeliveries;
	}
	
	/**
	 * Creates the view on the first call only, passing this dialog as the lock manager part and no
	 * sync engine; every later call returns that same instance.
	 */
	public IGuiBelrorex newGui () throws IllegalAccessException {
		if (gui == null) {
			gui = new BuyOrderDetailGui(this, null);
		}
		return gui;
	}
	

	
	public IClient save(IClient daoToSave) {
		
		return daoToSave;
	}
}
