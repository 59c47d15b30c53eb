/*
 * Marks the supplier invoice shown in the detail GUI as finance-validated after the user confirms,
 * then hands it to `SupplierInvoiceTools.validateSupplierInvoice` and refreshes the invoice list.
 * The invoice is read from the GUI only by `resetInput`, so callers must invoke it when the GUI
 * input changes. The label and icon switch between Valid and Un-Valid by the validated flag.
 * Enabling needs several things: a record lock granted through `setRecordIsLocked`, a non-volatile
 * invoice, a clean `DirtyControler`, and an invoice that is neither exported nor already
 * validated.
 */
package com.belrorex.plugin.finance.supplier.action;

import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.main.dirtytools.IRecordLockedNeeded;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoiceDetailGui;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoicesGui;
import com.belrorex.plugin.finance.supplier.tools.SupplierInvoiceTools;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ValidSupplierInvoiceAction extends BelrorexAllowedAction
		implements Observer, IDirtyObserver, IRecordLockedNeeded {
	public static final String ID = ValidSupplierInvoiceAction.class
			.getCanonicalName();
	private static final Logger LOGGER = Logger
			.getLogger(ValidSupplierInvoiceAction.class);
	private SupplierInvoiceDetailGui supplierInvoiceDetailGui;
	private DirtyControler dirtyC;
	private boolean running;
	/**
	 * False until `setRecordIsLocked(true)`, so the action is disabled before the record lock is
	 * granted.
	 */
	private boolean recordLocked;
	private OmSupplierInvoiceClient input;

	public ValidSupplierInvoiceAction(
			SupplierInvoiceDetailGui _supplierInvoiceDetailGui) {
		super(ID);

		supplierInvoiceDetailGui = _supplierInvoiceDetailGui;

		running = false;
		recordLocked = false;
		input = null;
		resetMenu();
	}

	public void resetInput() {
		input = (OmSupplierInvoiceClient) supplierInvoiceDetailGui.getInput();
		resetMenu();
	}

	public void setDecor() {
		// A validated invoice shows Un-Valid with a tooltip saying it cannot be undone. In that
		// state the action is also disabled by `resetMenu`.
		if (input != null && input.isFinanceValidated()) {
			setImageDescriptor(Activator
					.getImageDescriptor("icons/SMALL/FALSE_SMALL.png"));
			setText("Un-Valid");
			setToolTipText("Invoice is validated to send to Accountancy and can't be unvalidated.");
		} else {
			setImageDescriptor(Activator
					.getImageDescriptor("icons/SMALL/TRUE_SMALL.png"));
			setText("Valid");
			setToolTipText("Mark the invoice as valid to send it into Accountancy.");
		}
	}

	@Override
	public void run() {
		// An invoice that is already validated returns before any dialog is shown.
		if (running || input.isFinanceValidated()) {
			return;
		}
		running = true;
		// Re-reads the invoice from the GUI so that the dialog and validation act on what is shown
		// now.
		resetInput();

		if (MessageDialog
				.openConfirm(
						Display.getCurrent().getActiveShell(),
						"WARNING UNRECOVERABLE OPERATION",
						"Are you sure this Supplier Invoice is valid and you want to send it to Accountancy ? This operation can't be undone.")) {
			// The flag is set before the tools call. If the user cancels, nothing is changed, but
			// the menu and the list are still refreshed.
			input.setFinanceValidated(true);
			SupplierInvoiceTools.validateSupplierInvoice(input);
		}
		running = false;
		resetMenu();
		// The invoice list is refreshed on every completed run, whether or not the user confirmed.
		SupplierInvoicesGui.getInstance().refreshViewer();
	}

	public void update(Observable o, Object arg) {
		if (o instanceof DirtyControler) {
			resetMenu();
		}
	}

	private void resetMenu() {
		setDecor();
		// All of these must hold together. For example, a locked, saved and clean invoice that has
		// already been exported stays disabled.
		boolean canValid = recordLocked && input != null
				&& !input.isVolatile() && dirtyC != null && !dirtyC.isDirty()
				&& !input.isAccountancyExported() && !input.isFinanceValidated();
		setEnabled((isAllowed() && input != null && !running && canValid));
	}

	public DirtyControler getDirtyControler() {
		return dirtyC;
	}

	public void setDirtyControler(DirtyControler controler) {
		if (dirtyC != null) {
			dirtyC.deleteObserver(this);
		}
		dirtyC = controler;
		dirtyC.addObserver(this);
		resetMenu();
	}

	/**
	 * Always true. The lock state itself arrives through `setRecordIsLocked`, which re-evaluates
	 * the menu.
	 */
	public boolean isRecordLockedNeeded() {
		return true;
	}

	public void setRecordIsLocked(boolean _locked) {
		recordLocked = _locked;
		resetMenu();
	}
}
