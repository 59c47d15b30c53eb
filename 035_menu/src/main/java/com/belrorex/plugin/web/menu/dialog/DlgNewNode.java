/*
 * Shows a modal window where the user names a tree node and picks its type, then writes both into
 * the node passed in. open stores the node and title, builds the widgets through createContents,
 * and runs the display's event loop until the shell is disposed, so the caller blocks until the
 * user answers. The OK handler and the close listener share the hasValidate flag. Any close
 * without that flag hands the node to ClientPoolManager.cancelVolatile and makes open return null,
 * whether it comes from Cancel or the title bar.
 */
package com.belrorex.plugin.web.menu.dialog;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatAppTreeTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientPoolManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgNewNode extends Dialog {

	/* ************* */
	/* * ATTRIBUTS * */
	/* ************* */

	/* COMPOSANT */
	private Button btnCancel;
	private Button btnOk;
	private ComboControler cmbType;
	private Label lblType;
	private Text txtName;
	private Label lblName;
	private Label lblPleaseChoose;
	private Label lblImg;
	protected Shell shell;

	/**
	 * The node being edited. OK writes into it, and the close listener sets it to null on
	 * dismissal, which is what open then returns.
	 */
	private CatAppTreeClient input;

	/**
	 * Raised only by the OK handler, right before it closes the shell, so the close listener can
	 * tell an accepted dialog from a dismissed one.
	 */
	private boolean hasValidate = false;
	private String title;

	/* ***************** */
	/* * CONSTRUCTEURS * */
	/* ***************** */

	public DlgNewNode(Shell parent, int style) {
		super(parent, style);
	}

	public DlgNewNode(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open a Shell to choose a name and a type for a new node
	 * @param _input the node to fill in
	 * @param _title the title of the dialog
	 * 
	 * @return the filled node, or null if the dialog was cancelled
	 */
	public CatAppTreeClient open(final CatAppTreeClient _input, final String _title) {
		// Both must be set before createContents, which uses title as the window text and reads
		// the node's current type to preselect the combo. A null node would fail there.
		input = _input;
		title = _title;
		createContents();
		GuiUtils.centerDialog(getParent(), shell);
		shell.open();
		shell.layout();
		// Added before the event loop starts, so it sees every close: both buttons call
		// shell.close, and the window's own close box does the same.
		shell.addShellListener( new ShellAdapter() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see org.eclipse.swt.events.ShellAdapter#shellClosed(org.eclipse.swt.events.ShellEvent)
					 */
					public void shellClosed(ShellEvent e) {
						if ( hasValidate == false ) {
							ClientPoolManager.getInstance().cancelVolatile(input);
							input = null;
						}
					};
				});

		Display display = getParent().getDisplay();
		// Pumps events until the shell is disposed. open therefore only returns once the close
		// listener has had its say on input.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return input;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setSize(425, 248);
		shell.setText(title);

		lblImg = new Label(shell, SWT.NONE);
		lblImg.setImage(ImagesResourcesManager.getImage("icons/LARGE/SITE_LARGE.png"));
		FormData fd_lblImg = new FormData();
		fd_lblImg.top = new FormAttachment(0, 25);
		fd_lblImg.left = new FormAttachment(0, 25);
		lblImg.setLayoutData(fd_lblImg);

		lblPleaseChoose = new Label(shell, SWT.NONE);
		lblPleaseChoose.setText("Please choose a name and a type for this new Node");
		FormData fd_lblPleaseChoose = new FormData();
		fd_lblPleaseChoose.right = new FormAttachment(100, -15);
		fd_lblPleaseChoose.top = new FormAttachment(0, 45);
		lblPleaseChoose.setLayoutData(fd_lblPleaseChoose);

		lblName = new Label(shell, SWT.NONE);
		FormData fd_lblName = new FormData();
		fd_lblName.top = new FormAttachment(0, 110);
		fd_lblName.left = new FormAttachment(lblImg, 0, SWT.RIGHT);
		lblName.setLayoutData(fd_lblName);
		lblName.setText("Name :");

		txtName = new Text(shell, SWT.BORDER);
		// This attachment names txtName, so it can only be set after the field exists. It lines
		// the prompt up with the input fields' left edge.
		fd_lblPleaseChoose.left = new FormAttachment(txtName, 0, SWT.LEFT);
		FormData fd_txtName = new FormData();
		fd_txtName.right = new FormAttachment(100, -15);
		// -1 is SWT.DEFAULT, so the field starts 10 pixels past lblName's right edge and stretches
		// to 15 pixels short of the window's right side.
		fd_txtName.left = new FormAttachment(lblName, 10, -1);
		fd_txtName.top = new FormAttachment(lblName, -3, SWT.TOP);
		txtName.setLayoutData(fd_txtName);

		lblType = new Label(shell, SWT.NONE);
		FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(0, 140);
		fd_lblType.left = new FormAttachment(lblName, 0, SWT.LEFT);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type :");

		cmbType = new ComboControler(shell, ComboDaoDataCatAppTreeTypeSGA.getInstance());
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(100, -15);
		fd_combo.left = new FormAttachment(txtName, 0, SWT.LEFT);
		fd_combo.top = new FormAttachment(lblType, -3, SWT.TOP);
		cmbType.getCombo().setLayoutData(fd_combo);
		// Preselects the entry ComboDaoDataCatAppTreeTypeSGA returns for the node's current type.
		// Pressing OK without touching the combo therefore writes that entry's key back.
		cmbType.setSelection(ComboDaoDataCatAppTreeTypeSGA.getInstance().getIClient(input.getTypeTree()));

		
		btnOk = new Button(shell, SWT.NONE);
		btnOk.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
		FormData fd_btnOk = new FormData();
		fd_btnOk.width = 80;
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");
		btnOk.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Only the type is checked. With a type chosen, the node gets the field's
						// text as its name and the entry's key as its type. hasValidate is raised
						// before close, so the listener keeps the node.
						if ( cmbType.getSelection() == null ) {
							GuiUtils.asyncMessageWarning("ERROR", "You should choose a name and a valide type.");
						}
						else {
							input.setName(txtName.getText());
							input.setTypeTree(cmbType.getSelection().getKey());
							hasValidate = true;
							shell.close();
						}
					}
				});

		btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		// OK is positioned here because it hangs off btnCancel: same top, 5 pixels to its left.
		// Cancel itself sits 20 pixels below the combo, flush with its right edge.
		fd_btnOk.top = new FormAttachment(btnCancel, 0, SWT.TOP);
		fd_btnOk.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.width = 80;
		fd_btnCancel.right = new FormAttachment(cmbType.getCombo(), 0, SWT.RIGHT);
		fd_btnCancel.top = new FormAttachment(cmbType.getCombo(), 20, -1);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						shell.close();
					}
				});
	}
}
