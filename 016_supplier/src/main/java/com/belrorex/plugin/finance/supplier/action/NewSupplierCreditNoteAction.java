/*
 * Opens the supplier invoice detail view on a new volatile invoice whose invoice flag is false,
 * which makes it a credit note. The action watches a `DirtyControler` and is enabled only when the
 * user is allowed, a controller has been set, it reports no unsaved changes and no run is in
 * progress. Each change that the controller notifies re-evaluates the enabled state through
 * `update`.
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

public class NewSupplierCreditNoteAction extends BelrorexAllowedAction
		implements Observer, IDirtyObserver {
	public static final String ID = NewSupplierCreditNoteAction.class
			.getCanonicalName();
	private final Logger logger = Logger
			.getLogger(NewSupplierCreditNoteAction.class);

	/**
	 * Stays null until `setDirtyControler` is called, and until then `resetMenu` keeps the action
	 * disabled.
	 */
	private DirtyControler dirtyC;
	boolean running;

	public NewSupplierCreditNoteAction() {
		super(ID);
		setImageDescriptor(Activator
				.getImageDescriptor("icons/SMALL/ADD_CREDITNOTE_SMALL.png"));
		setText("New Credit Note");
		setToolTipText("New Supplier Credit Note.");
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
		// A false flag is what separates this credit note from the invoice that
		// `NewSupplierInvoiceAction` creates with true.
		inv.setInvoice(false);
		try {
			// `showView` opens the view or brings it forward, and `directRefresh` loads the new
			// credit note into it. If the view fails to open, the error is logged and the new
			// object is simply dropped.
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
	 * Notifications from any other `Observable` are ignored.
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
	 * The old controller is detached first so its changes stop toggling this action. The argument
	 * must not be null, since `addObserver` is called on it unconditionally.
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
