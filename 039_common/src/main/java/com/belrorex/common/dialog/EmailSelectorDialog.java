/*
 * Offers the supplier's addresses in an editable drop-down and keeps the one the user confirmed.
 * createDialogArea fills the combo from emails(): the supplier's purchase-order address first,
 * then each contact's address in load order, trimmed, with blanks skipped and repeats kept once.
 * The first entry is preselected. okPressed reads the combo's text, so a typed address counts too,
 * and getEmailTo returns it, or null when the dialog was cancelled.
 */
package com.belrorex.common.dialog;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

/**
 * Asks for the recipient of a mail to a supplier: its purchase-order address first, then its
 * contacts' addresses; another address may be typed.
 */
public class EmailSelectorDialog extends Dialog {
	private static final Logger logger = Logger.getLogger(EmailSelectorDialog.class);

	private final CatSupplierClient supplier;
	private Combo combo;
	private String emailTo;

	public EmailSelectorDialog(Shell parentShell, CatSupplierClient supplier) {
		super(parentShell);
		this.supplier = supplier;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Email Selection");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText("Send to " + (supplier == null ? "" : supplier.getName()) + " :");
		combo = new Combo(area, SWT.DROP_DOWN);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 300;
		combo.setLayoutData(gd);
		// An empty set, as with no supplier, leaves the combo empty with nothing selected.
		combo.setItems(emails().toArray(new String[0]));
		if (combo.getItemCount() > 0)
			combo.select(0);
		return area;
	}

	/** The supplier's addresses, without blanks and duplicates. */
	private Set<String> emails() {
		Set<String> emails = new LinkedHashSet<String>();
		if (supplier == null)
			return emails;
		add(emails, supplier.getEmailBuyOrder());
		// A failed contact load is logged, and the purchase-order address alone is offered.
		try {
			for (CatSupplierContactClient link : CatFactory.getInstance().loadCatSupplierContact4Supplier(supplier.getSupplierId(),
					ClientPoolTagger.getInstance().getGenericTag()))
				if (link.getCustContact() != null)
					add(emails, link.getCustContact().getEmail());
		} catch (Exception e) {
			logger.error("", e);
		}
		return emails;
	}

	private static void add(Set<String> emails, String email) {
		// Trimmed before adding, so " x " and "x" make one entry in the LinkedHashSet.
		if (email != null && email.trim().length() > 0)
			emails.add(email.trim());
	}

	@Override
	protected void okPressed() {
		emailTo = combo.getText().trim();
		super.okPressed();
	}

	public String getEmailTo() {
		return emailTo;
	}
}
