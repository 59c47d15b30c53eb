/*
 * Shows a modal legend that pairs each small status icon used for card payment records with a
 * one-line meaning, closed by a single button. open builds the widgets, packs and centers the
 * shell, then runs the event loop until the shell is disposed. createContents relies on a
 * three-column GridLayout that fills cells in creation order, so the empty Labels act as spacers
 * that keep the icons in column 2 and their texts in column 3.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgCBStatusInfo extends Dialog {

	protected Object result;
	protected Shell shell;
	private Label label_2;
	private Label label_1;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public DlgCBStatusInfo(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public DlgCBStatusInfo(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		// pack sets the shell to the grid's preferred size, replacing the 345x258 set in
		// createContents.
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		shell.open();
		shell.layout();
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
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setMinimumSize(new Point(345, 268));
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/INFO_SMALL.png"));
		GridLayout gridLayout = new GridLayout();
		// Cells fill left to right and row by row in the order children are created, so adding or
		// removing any Label shifts every later widget into a different cell.
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		shell.setSize(345, 258);
		shell.setText("CB statut details");

		// Row 1 holds this large icon in column 1, a spacer, then the title in column 3; the
		// icon's vertical grab lets this row absorb extra height.
		final Label imgInfo = new Label(shell, SWT.NONE);
		imgInfo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
		imgInfo.setImage(ImagesResourcesManager.getImage("icons/LARGE/INFO_LARGE.png"));
		new Label(shell, SWT.NONE);

		final Label lblIconsDetail = new Label(shell, SWT.NONE);
		lblIconsDetail.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		lblIconsDetail.setText("Icons detail");
		// Each later row starts with a spacer like this one in column 1, followed by an icon in
		// column 2 and its text in column 3.
		new Label(shell, SWT.NONE);

		final Label label = new Label(shell, SWT.NONE);
		label.setImage(ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_DARK_SMALL.png"));

		final Label lblOrderIsFully = new Label(shell, SWT.NONE);
		lblOrderIsFully.setText("100% Fianet covered.");
		new Label(shell, SWT.NONE);

		final Label imgTrue = new Label(shell, SWT.NONE);
		imgTrue.setImage(ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png"));

		final Label lblTrue = new Label(shell, SWT.NONE);
		lblTrue.setText("90% Fianet covered.");
		new Label(shell, SWT.NONE);

		final Label imgForced = new Label(shell, SWT.NONE);
		imgForced.setImage(ImagesResourcesManager.getImage("icons/SMALL/ROUND_RED_SMALL.png"));

		final Label lblForced = new Label(shell, SWT.NONE);
		lblForced.setText("Fianet Rejected, 0% covered");
		new Label(shell, SWT.NONE);

		final Label imgFalse = new Label(shell, SWT.NONE);
		imgFalse.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSEFALSE_SMALL.png"));

		final Label lblNoPaymentLinked = new Label(shell, SWT.NONE);
		lblNoPaymentLinked.setText("Waiting for Fianet answer.");
		new Label(shell, SWT.NONE);

		final Label imgBlocked = new Label(shell, SWT.NONE);
		imgBlocked.setImage(ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png"));

		final Label lblOrderIsBlocked = new Label(shell, SWT.NONE);
		lblOrderIsBlocked.setText("Transaction error.");
		new Label(shell, SWT.NONE);

		final Label imgCanceled = new Label(shell, SWT.NONE);
		imgCanceled.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));

		final Label lblOrderIsCanceled = new Label(shell, SWT.NONE);
		lblOrderIsCanceled.setText("CB canceled.");
		new Label(shell, SWT.NONE);

		label_1 = new Label(shell, SWT.NONE);
		label_1.setImage(ImagesResourcesManager.getImage("icons/SMALL/INFO_SMALL.png"));

		label_2 = new Label(shell, SWT.NONE);
		label_2.setText("Record downloaded from telecollect.");
		// Five spacers fill the rest of this row and the first two cells of the next row, so the
		// Close button lands in column 3 of the last row.
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);

		final Button btnClose = new Button(shell, SWT.NONE);
		// The vertical grab lets the last row also take spare height when the shell is taller than
		// its content.
		final GridData gd_btnClose = new GridData(SWT.RIGHT, SWT.CENTER, false, true);
		btnClose.setLayoutData(gd_btnClose);
		btnClose.setText("Close");
		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
	}
}
