/*
 * Modal SWT dialog, laid out as a two-column grid, with an icon and two labelled text fields,
 * Group Name and Campagne. open builds the shell, runs its own event loop until the shell is
 * disposed, then returns result.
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

public class GroupDrtfView_g extends Dialog {

	/**
	 * Returned by open after the shell is disposed; null unless set.
	 */
	protected Object result;
	protected Shell shell;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public GroupDrtfView_g(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public GroupDrtfView_g(Shell parent) {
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
		// The caller blocks here; the thread sleeps whenever no event is waiting.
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
		// APPLICATION_MODAL blocks input to the application's other windows until this shell is
		// disposed; the shell starts at 500 by 375 pixels.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		shell.setSize(500, 375);
		shell.setText("SWT Dialog");
		
		Label label = new Label(shell, SWT.NONE);
		label.setImage(ImagesResourcesManager.getImage("icons/LARGE/BOOKMARK_LIST_LARGE.png"));
		// This single empty label completes the icon's row, so the captions and fields start on
		// the next row.
		new Label(shell, SWT.NONE);
		
		Label lblGroupName = new Label(shell, SWT.NONE);
		lblGroupName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblGroupName.setText("Group Name :");
		
		// Each caption is right-aligned in column one, and its field fills and grabs the spare
		// width of column two.
		Text txtGroupName = new Text(shell, SWT.BORDER);
		GridData gd_txtGroupName = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtGroupName.setLayoutData(gd_txtGroupName);
		
		Label lblCampagne = new Label(shell, SWT.NONE);
		lblCampagne.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblCampagne.setText("Campagne :");
		
		Text txtCampagne = new Text(shell, SWT.BORDER);
		GridData gd_txtCampagne = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCampagne.setLayoutData(gd_txtCampagne);

	}
}
