/*
 * Builds and runs a modal SWT dialog for entering a marcom event. open() first calls
 * createContents() to build the shell, then runs the display's event loop until the shell is
 * disposed, and returns the result field. createContents() uses a FormLayout to place an icon and
 * a blue header label at the top, a three-column grid of labelled inputs (event name, action,
 * start and end dates) in the middle, and Validate and Cancel buttons in the bottom-right corner.
 * The widget fields are assigned only inside createContents(), so they stay null until open()
 * runs.
 */
package com.belrorex.plugin.tools.mktdrtf.zz;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewMarcomEventDialog_g extends Dialog {

	/**
	 * Value handed back by open() once the shell is disposed; it starts as null.
	 */
	protected Object result;
	protected Shell shell;
	private Combo actionCombo;
	private ComboViewer actionViewer;
	private Text text;
	private Text txtEventName;
	private Combo endDateCombo;
	private IDateChooserCombo startDateChooser;
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public NewMarcomEventDialog_g(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public NewMarcomEventDialog_g(Shell parent) {
		// Style 0 passes no extra style bits to the SWT Dialog superclass.
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// The shell must exist before it can be opened and laid out, so the contents are built
		// first. Each call to open() builds a new shell and replaces the widget fields.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the window closes. readAndDispatch handles one pending event and
		// returns false when the queue is empty; sleep then parks the thread until the next event
		// arrives.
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
		// APPLICATION_MODAL blocks input to the application's other shells while this dialog is
		// open, and DIALOG_TRIM gives it a title bar, close box and border.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/SMS_PROTOCOL_SMALL.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(380, 282);
		shell.setText("New Marcom Event ...");
		
		Composite composite = new Composite(shell, SWT.NONE);
		FormData fd_composite = new FormData();
		// The grid starts 50 px from the left and 90 px from the top, which leaves room for the
		// icon and the header label. It stretches to 5 px short of the right edge.
		fd_composite.left = new FormAttachment(0, 50);
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.top = new FormAttachment(0, 90);
		composite.setLayoutData(fd_composite);
		GridLayout gridLayout_1 = new GridLayout();
		// With three columns, each row below must add exactly three controls; otherwise the later
		// controls shift into the wrong cells.
		gridLayout_1.numColumns = 3;
		composite.setLayout(gridLayout_1);
		
		Label lblEventName = new Label(composite, SWT.NONE);
		lblEventName.setText("Event Name :");
		
		text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		txtEventName = new Text(composite, SWT.BORDER);
		// This cell does not ask for extra width itself, but its column still widens because the
		// third-column controls in the rows below do.
		GridData gd_txtEventName = new GridData(SWT.FILL, SWT.CENTER, false, false);
		txtEventName.setLayoutData(gd_txtEventName);
		
		Label lblAction = new Label(composite, SWT.NONE);
		lblAction.setText("Action :");
		
		actionViewer = new ComboViewer(composite, SWT.BORDER);
		actionCombo = actionViewer.getCombo();
		GridData gd_combo_2_1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		actionCombo.setLayoutData(gd_combo_2_1);
		IDateChooserCombo cmbAction = new CompuDateChooser(composite);
		cmbAction.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Label lblEventDate = new Label(composite, SWT.NONE);
		lblEventDate.setText("Start Date :");
		
		startDateChooser = new CompuDateChooser(composite);
		startDateChooser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		IDateChooserCombo cmbStartDate = new CompuDateChooser(composite);
		cmbStartDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Label lblEndDate = new Label(composite, SWT.NONE);
		lblEndDate.setText("End Date :");
		
		// empty filler cell of the grid
		new Label(composite, SWT.NONE);
		
		// The filler sits in the second column, so the end-date combo lands in the third column,
		// under the right-hand date chooser of the row above.
		ComboViewer cmbEndDate = new ComboViewer(composite, SWT.BORDER);
		endDateCombo = cmbEndDate.getCombo();
		endDateCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Label label_1 = new Label(shell, SWT.NONE);
		label_1.setImage(ImagesResourcesManager.getImage("icons/SMALL/SMS_SMALL.png"));
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(0, 15);
		fd_label_1.left = new FormAttachment(0, 5);
		label_1.setLayoutData(fd_label_1);
		
		Button btnValidate = new Button(shell, SWT.NONE);
		btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png"));
		FormData fd_btnValidate = new FormData();
		btnValidate.setLayoutData(fd_btnValidate);
		btnValidate.setText("Validate");
		
		Button btnCancel = new Button(shell, SWT.NONE);
		// Validate is attached to Cancel's left edge with a 7 px gap and shares its top, so Cancel
		// has to exist before these attachments can reference it.
		fd_btnValidate.right = new FormAttachment(btnCancel, -7, SWT.LEFT);
		fd_btnValidate.top = new FormAttachment(btnCancel, 0, SWT.TOP);
		btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		FormData fd_btnCancel = new FormData();
		// Cancel is pinned 5 px from the bottom and right edges and starts 295 px from the left,
		// so its width is the client-area width minus 300. For example, a client width of 370
		// gives a 70 px button.
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		fd_btnCancel.right = new FormAttachment(100, -5);
		fd_btnCancel.left = new FormAttachment(0, 295);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		Label lbl00 = new Label(shell, SWT.NONE);
		lbl00.setForeground(GuiUtils.getColor(0, 0, 255));
		lbl00.setFont(GuiUtils.getFont(18, SWT.BOLD | SWT.ITALIC));
		FormData fd_lbl00 = new FormData();
		// The header sits 25 px from the top and 80 px from the left, to the right of the icon
		// placed at 5 px.
		fd_lbl00.top = new FormAttachment(0, 25);
		fd_lbl00.left = new FormAttachment(0, 80);
		lbl00.setLayoutData(fd_lbl00);
		lbl00.setText("0100000000");
	}
}
