/*
 * Creates a new volatile supplier invoice with its invoice flag set to true and shows it in the
 * supplier invoice detail view. Enabling is tied to a `DirtyControler`: the action stays disabled
 * while no controller is set, while it reports unsaved changes, or during a run. The action
 * observes that controller, so each change it notifies re-runs `resetMenu`.
 */
package com.belrorex.plugin.finance.supplier.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.plugin.finance.supplier.view.SupplierInvoiceDetail;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NewSupplierInvoiceAction extends BelrorexAllowedAction
		implements Observer, IDirtyObserver {
	public static final String ID = NewSupplierInvoiceAction.class
			.getCanonicalName();
	private final Logger logger = Logger
			.getLogger(NewSupplierInvoiceAction.class);

	/**
	 * Null until `setDirtyControler` is called, so the action built by the constructor starts
	 * disabled.
	 */
	private DirtyControler dirtyC;
	boolean running;

	public NewSupplierInvoiceAction() {
		super(ID);
		setImageDescriptor(Activator
				.getImageDescriptor("icons/SMALL/ADD_INVOICE_SMALL.png"));
		setText("New Invoice");
		setToolTipText("New Supplier Invoice.");
		running = false;
		resetMenu();
	}

	@Override
	public void run() {
		if (running) {
			return;
		}
		running = true;
		resetMenu();

		OmSupplierInvoiceClient inv = OmFactory.getInstance()
				.createVolatileOmSupplierInvoice();
		// True marks a regular invoice, in contrast with the credit note action, which sets false.
		inv.setInvoice(true);
		try {
			// If the view cannot be opened, a `PartInitException` is logged and the unsaved
			// invoice is lost. `running` is still cleared below.
			SupplierInvoiceDetail supplierInvoiceDetail = (SupplierInvoiceDetail) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(SupplierInvoiceDetail.ID);
			supplierInvoiceDetail.directRefresh(inv);
		} catch (PartInitException e) {
			logger.error("", e);
		}

		running = false;
		resetMenu();
	}

	/**
	 * Only `DirtyControler` notifications re-evaluate the enabled state.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof DirtyControler) {
			resetMenu();
		}
	}

	private void resetMenu() {
		setEnabled((isAllowed() && (dirtyC != null) && !dirtyC.isDirty() && !running));
	}

	public DirtyControler getDirtyControler() {
		return dirtyC;
	}

	/**
	 * The action leaves the previous controller's observers before joining the new one. Passing
	 * null would fail at `addObserver`.
	 */
	public void setDirtyControler(DirtyControler controler) {
		if (dirtyC != null) {
			dirtyC.deleteObserver(this);
		}
		dirtyC = controler;
		dirtyC.addObserver(this);
		resetMenu();
	}
}
