/*
 * A dialog that shows a list of payment maps by handing them to a PaymentMapsGui built with the
 * dialog and returning that same GUI from newGui.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.gui.PaymentMapsGui;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class PaymentMapDialog extends BelrorexDialog {

	/**
	 * Created once per dialog, so the list given to the constructor and the GUI returned by newGui
	 * are tied to one instance.
	 */
	private PaymentMapsGui mapGui = new PaymentMapsGui();
	
	
	public PaymentMapDialog(Shell parentShell, List<OmPaymentMapClient> _pmaps) {
		super(parentShell);
		this.mapGui.setPmaps(_pmaps);
	}
		
	
	/**
	 * Returns the same PaymentMapsGui on every call rather than building a new one, so its
	 * contents are the list given to the constructor.
	 */
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return this.mapGui;
	}


	/**
	 * Returns null and does not use daoToSave.
	 */
	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
