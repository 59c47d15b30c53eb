/*
 * Enables a Valid action while the selection in a viewer contains at least one supplier invoice
 * that is neither exported to accountancy nor finance-validated. Each selection event rebuilds the
 * list of such invoice nodes, re-evaluates enabling and updates the label and icon.
 */
package com.belrorex.plugin.finance.supplier.action;

import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;

public class ValidSupplierInvoicesAction extends BelrorexAllowedAction implements
		ISelectionChangedListener {
	public static final String ID = ValidSupplierInvoicesAction.class
			.getCanonicalName();
	private static final Logger LOGGER = Logger
			.getLogger(ValidSupplierInvoicesAction.class);

	boolean running = false;
	private Viewer viewer;
	/**
	 * Holds only tree nodes whose invoice was unexported and unvalidated at the moment of the last
	 * selection event.
	 */
	private List<ITreeObject> selections;

	public ValidSupplierInvoicesAction(Viewer _viewer) {
		super(ID);
		setImageDescriptor(Activator
				.getImageDescriptor("icons/SMALL/TRUE_SMALL.png"));
		setText("Valid");
		setToolTipText("Mark the invoice as valid to send it into Accountancy.");
		viewer = _viewer;
		// The action registers itself on the viewer. The list starts empty, so the action starts
		// disabled.
		viewer.addSelectionChangedListener(this);
		selections = new ArrayList<ITreeObject>();
		resetMenu();
	}

	@Override
	public void run() {
		if (running) {
			return;
		}
		running = true;
		resetMenu();

		running = false;
		resetMenu();
		viewer.refresh();
	}

	private void resetMenu() {
		setEnabled((isAllowed() && !running && selections.size() > 0));
		setDecor();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		selections = new ArrayList<ITreeObject>();

		if (!event.getSelection().isEmpty()) {
			Iterator<?> iterator = ((IStructuredSelection) event.getSelection())
					.iterator();
			while (iterator.hasNext()) {
				Object selection = iterator.next();
				if (selection instanceof ITreeObject
						&& ((ITreeObject) selection).getNodeObject() instanceof OmSupplierInvoiceClient) {
					OmSupplierInvoiceClient si = (OmSupplierInvoiceClient) ((ITreeObject) selection)
							.getNodeObject();
					// Invoices that are exported or already validated are left out, so a selection
					// of only such invoices disables the action.
					if (!si.isAccountancyExported() && !si.isFinanceValidated()) {
						selections.add((ITreeObject) selection);
					}
				}
			}
		}
		resetMenu();
	}
	
	public void setDecor() {
		boolean valid = selections.size() > 0;
		// Only the first collected invoice sets the decoration. Since the list keeps only
		// unvalidated invoices, this branch is taken only if that invoice was validated after it
		// was selected.
		if (valid && ((OmSupplierInvoiceClient) selections.get(0).getNodeObject())
				.isFinanceValidated()) {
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
}
