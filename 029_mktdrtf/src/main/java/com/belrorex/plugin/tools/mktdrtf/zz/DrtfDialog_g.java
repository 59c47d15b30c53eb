/*
 * Modal SWT dialog with an icon and three labelled text fields, DRTF, Label and Campagne, laid out
 * in a two-column grid. open builds the shell, runs its own event loop until the shell is
 * disposed, then returns the result field.
 */
package com.belrorex.plugin.tools.mktdrtf.zz;

import com.belrorex.common.images.utils.ImagesResourcesManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DrtfDialog_g extends Dialog {

	/**
	 * Value returned by open once the shell is disposed; null unless set.
	 */
	protected Object result;
	protected Shell shell;
	private Text txtCampagne;
	private Text txtLabel;
	private Text txtDrtf;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public DrtfDialog_g(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public DrtfDialog_g(Shell parent) {
		// Style 0 asks for no extra style bits.
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed: events are dispatched, and the thread
		// sleeps when the queue is empty.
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
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open; the shell starts at 500 by 375 pixels.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		shell.setSize(500, 375);
		shell.setText("SWT Dialog");
		
		Label label = new Label(shell, SWT.NONE);
		label.setImage(ImagesResourcesManager.getImage("icons/LARGE/BOOKMARK_LIST_LARGE.png"));
		// With two columns, the icon and this empty label fill the first row, and the next two
		// empty labels form a blank second row before the fields.
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		
		Label lblDrtf = new Label(shell, SWT.NONE);
		// Captions are right-aligned in the first column; each text field fills and grabs the
		// spare width of the second.
		lblDrtf.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblDrtf.setText("DRTF :");
		
		txtDrtf = new Text(shell, SWT.BORDER);
		GridData gd_txtDrtf = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtDrtf.setLayoutData(gd_txtDrtf);
		
		Label lblLabel = new Label(shell, SWT.NONE);
		lblLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblLabel.setText("Label :");
		
		txtLabel = new Text(shell, SWT.BORDER);
		GridData gd_txtLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLabel.setLayoutData(gd_txtLabel);
		
		Label lblCampagne = new Label(shell, SWT.NONE);
		lblCampagne.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblCampagne.setText("Campagne :");
		
		txtCampagne = new Text(shell, SWT.BORDER);
		GridData gd_txtCampagne = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCampagne.setLayoutData(gd_txtCampagne);

	}
}
