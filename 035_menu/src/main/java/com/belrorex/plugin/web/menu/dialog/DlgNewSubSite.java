/*
 * Shows a modal window titled "New Site" where the user names a site node and picks a sub-type for
 * it. The chosen values are written into the node given to open. The window's lifecycle matches
 * the node dialog: open keeps the node, builds the widgets, then loops on display events until the
 * shell is gone. The close listener cancels the node through ClientPoolManager and nulls it unless
 * the OK handler set hasValidate first. The type choices come from
 * ComboDaoDataCatAppTreeSubTypeSGA.
 */
package com.belrorex.plugin.web.menu.dialog;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatAppTreeSubTypeSGA;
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

public class DlgNewSubSite extends Dialog {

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
	 * Filled by OK, or set to null by the close listener when the window is dismissed; either way
	 * it is open's return value.
	 */
	private CatAppTreeClient input;

	/**
	 * The only signal between the OK handler and the close listener; it stays false for Cancel and
	 * for the window's close box.
	 */
	private boolean hasValidate = false;

	/* ***************** */
	/* * CONSTRUCTEURS * */
	/* ***************** */

	public DlgNewSubSite(Shell parent, int style) {
		super(parent, style);
	}

	public DlgNewSubSite(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open a Shell to choose a name and a type for a new site
	 * @param _input the site to fill in
	 * 
	 * @return the filled site, or null if the dialog was cancelled
	 */
	public CatAppTreeClient open(final CatAppTreeClient _input) {
		// Must be assigned before createContents, because the combo's initial selection is read
		// from this node's current type.
		input = _input;
		createContents();
		GuiUtils.centerDialog(getParent(), shell);
		shell.open();
		shell.layout();
		// Registered before the loop below, so the shell.close calls from OK and Cancel both pass
		// through it.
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
		// Keeps dispatching events until the shell is disposed, making open block its caller until
		// the answer is final.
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
		shell.setText("New Site");

		lblImg = new Label(shell, SWT.NONE);
		lblImg.setImage(ImagesResourcesManager.getImage("icons/LARGE/SITE_LARGE.png"));
		FormData fd_lblImg = new FormData();
		fd_lblImg.top = new FormAttachment(0, 25);
		fd_lblImg.left = new FormAttachment(0, 25);
		lblImg.setLayoutData(fd_lblImg);

		lblPleaseChoose = new Label(shell, SWT.NONE);
		lblPleaseChoose.setText("Please choose a name and a type for this new Site");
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
		// Set only after txtName is created because the prompt's left edge is tied to the text
		// field's left edge.
		fd_lblPleaseChoose.left = new FormAttachment(txtName, 0, SWT.LEFT);
		FormData fd_txtName = new FormData();
		fd_txtName.right = new FormAttachment(100, -15);
		// -1 is SWT.DEFAULT, so the field begins 10 pixels to the right of lblName and ends 15
		// pixels from the window's right edge.
		fd_txtName.left = new FormAttachment(lblName, 10, -1);
		fd_txtName.top = new FormAttachment(lblName, -3, SWT.TOP);
		txtName.setLayoutData(fd_txtName);

		lblType = new Label(shell, SWT.NONE);
		FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(0, 140);
		fd_lblType.left = new FormAttachment(lblName, 0, SWT.LEFT);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type :");

		cmbType = new ComboControler(shell, ComboDaoDataCatAppTreeSubTypeSGA.getInstance());
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(100, -15);
		fd_combo.left = new FormAttachment(txtName, 0, SWT.LEFT);
		fd_combo.top = new FormAttachment(lblType, -3, SWT.TOP);
		cmbType.getCombo().setLayoutData(fd_combo);
		// The combo starts on the sub-type entry the DAO returns for the node's current type. If
		// the user leaves it alone, OK stores that same key.
		cmbType.setSelection(ComboDaoDataCatAppTreeSubTypeSGA.getInstance().getIClient(input.getTypeTree()));

		
		btnOk = new Button(shell, SWT.NONE);
		btnOk.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
		FormData fd_btnOk = new FormData();
		fd_btnOk.width = 80;
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");
		btnOk.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// An empty name is accepted; only a missing type keeps the dialog open
						// with a warning. Otherwise the name and the entry's key go into the node,
						// and hasValidate is set before closing.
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
		// OK's placement waits until btnCancel exists: it shares Cancel's top and ends 5 pixels
		// left of it. Cancel sits 20 pixels below the combo, aligned to its right edge.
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
						// Closing without hasValidate makes the listener cancel the volatile node,
						// so open returns null.
						shell.close();
					}
				});
	}
}
