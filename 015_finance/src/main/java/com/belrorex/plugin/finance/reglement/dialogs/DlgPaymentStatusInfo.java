/*
 * Shows a modal legend that pairs each small payment icon with a sentence describing the payment
 * state it marks. `open` builds the widgets, packs and centres the shell, then runs the SWT event
 * loop until the Close button or the window trim disposes the shell, and returns `result`.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgPaymentStatusInfo extends Dialog {
	protected Object result;
	protected Shell shell;

	private Label lblNotLinkedSecure;
	private Label lblNotFullNotSecure;
	private Label lblNotFullSecure;
	private Label imgNotLinkedSecure;
	private Label imgNotFullNotSecure;
	private Label imgNotFullSecure;

	/**
	 * Create the dialog.
	 */
	public DlgPaymentStatusInfo(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 */
	public DlgPaymentStatusInfo(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// `pack` replaces the 481x268 size set in `createContents` with the grid's preferred size.
		createContents();
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		shell.open();
		shell.layout();
		// Standard SWT modal loop: `open` does not return until the shell is disposed.
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/INFO_SMALL.png"));
		// The three-column grid is filled strictly in creation order. The first row is the large
		// info icon, an empty cell and the "Icons detail" heading.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		shell.setSize(481, 268);
		shell.setText("Payment Status Info");

		Label imgInfo = new Label(shell, SWT.NONE);
		imgInfo.setImage(ImagesResourcesManager
				.getImage("icons/LARGE/INFO_LARGE.png"));
		new Label(shell, SWT.NONE);

		Label lblIconsDetail = new Label(shell, SWT.NONE);
		lblIconsDetail.setText("Icons detail");
		// This filler becomes the first cell of the next row, so each icon lands in the second
		// column and its text in the third. The empty label after each text starts the following
		// row the same way.
		new Label(shell, SWT.NONE);

		Label imgSecure = new Label(shell, SWT.NONE);
		imgSecure.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/GREEN_LED_SMALL.png"));

		Label lblSecure = new Label(shell, SWT.NONE);
		lblSecure.setText("Payment cleared (linked at least to an order) and is secure");
		new Label(shell, SWT.NONE);

		imgNotFullSecure = new Label(shell, SWT.NONE);
		imgNotFullSecure.setLayoutData(new GridData());
		imgNotFullSecure.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));

		lblNotFullSecure = new Label(shell, SWT.NONE);
		lblNotFullSecure.setLayoutData(new GridData());
		lblNotFullSecure.setText("Payments (linked at least to an order) not fully used but secure");
		new Label(shell, SWT.NONE);

		imgNotLinkedSecure = new Label(shell, SWT.NONE);
		imgNotLinkedSecure.setLayoutData(new GridData());
		imgNotLinkedSecure.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png"));

		lblNotLinkedSecure = new Label(shell, SWT.NONE);
		lblNotLinkedSecure.setLayoutData(new GridData());
		lblNotLinkedSecure.setText("Payment not linked to any order but secure");
		new Label(shell, SWT.NONE);
		
		imgNotFullNotSecure = new Label(shell, SWT.NONE);
		imgNotFullNotSecure.setLayoutData(new GridData());
		imgNotFullNotSecure.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/PAYMENT_USED_NOT_SECURE_SMALL.png"));
		lblNotFullNotSecure = new Label(shell, SWT.NONE);
		lblNotFullNotSecure.setLayoutData(new GridData());
		lblNotFullNotSecure.setText("Payment (linked at least to an order) but not fully used and not secure");
		new Label(shell, SWT.NONE);
		
		Label imgTrue = new Label(shell, SWT.NONE);
		imgTrue.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/STOP_SMALL.png"));
		Label lblTrue = new Label(shell, SWT.NONE);
		lblTrue.setText("Payment cleared (linked at least to an order) but not secure");
		new Label(shell, SWT.NONE);
		
		Label imgNotNot = new Label(shell, SWT.NONE);
		imgNotNot.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/DELETE_TABLE_ROW_SMALL.png"));
		Label lblNoPaymentLinked = new Label(shell, SWT.NONE);
		lblNoPaymentLinked.setText("Payment not used and not secure");
		new Label(shell, SWT.NONE);
		
		Label imgCanceled = new Label(shell, SWT.NONE);
		imgCanceled.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/CANCEL_SMALL.png"));
		Label lblOrderIsCanceled = new Label(shell, SWT.NONE);
		lblOrderIsCanceled.setText("Payment is canceled.");
		// These two fillers occupy the first two columns of the last row, which pushes Close into
		// the third column, where it is right-aligned.
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);

		Button btnClose = new Button(shell, SWT.NONE);
		GridData gd_btnClose = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		btnClose.setLayoutData(gd_btnClose);
		btnClose.setText("Close");
		btnClose.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				// Closing disposes the shell, which ends the event loop in `open`.
				shell.close();
			}
		});

	}
}
