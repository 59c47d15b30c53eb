/*
 * Modal SWT dialog that applies one owner, segment and/or account type to a whole list of customer
 * accounts at once. open(List) stores the list, builds a group with three combos plus OK and
 * Cancel, then blocks in the event loop until the shell is disposed. OK runs validateInput, which
 * may call CustFactory.check_owners and ask the user to confirm before writing each non-null
 * selection onto every account in place. Only a validated OK closes the dialog with the list kept;
 * any other close makes open return null, and the client tag is removed on the way out.
 */
package com.belrorex.plugin.crm.customer.modifier;

import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSegmentSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.data.lu.LuAccountTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CustomerQuickModifier extends Dialog {
	public static final String ID = CustomerQuickModifier.class.getCanonicalName();
	/**
	 * Per-instance tag from ClientPoolTagger, passed to check_owners and removed at the end of
	 * open().
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	private final Logger logger = Logger.getLogger(CustomerQuickModifier.class);
	private FormData fd_projectGroup;
	private int READY = 3;

	private Group projectGroup;
	private ComboControler segment;
	private ComboControler owner;
	private ComboControler type;
	/**
	 * Accounts being edited; after open() returns it holds the same list with edits applied, or
	 * null when the dialog was not validated.
	 */
	List<CustAccountClient> input ;
	/**
	 * @see Dialog#Dialog(Shell)
	 */
	public CustomerQuickModifier(Shell parent) {
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	private Shell shell;
	private Button cancel;
	private Button ok;

	private int ready = 0;
	/**
	 * Written only by the OK listener and read by checkCancel after the event loop ends.
	 */
	boolean validated = false;;

	public CustomerQuickModifier(Shell parent, int style) {
		super(parent, style);
		setText("Customer Editor");
	}

	/**
	 * @return input
	 */
	public List<CustAccountClient> getInput() {
		return input;
	}

	/**
	 * @param _input
	 *            the input
	 */
	public void setInput(List<CustAccountClient> _input) {
		input = _input;
	}

	/**
	 * Entry point for callers: the given list is edited in place, so the caller sees the changes
	 * on its own objects as well as in the returned list.
	 */
	public List<CustAccountClient>open(List<CustAccountClient>projects) {
		input = projects;
		return open();
	}

	/**
	 * Makes the dialog visible.
	 * 
	 * @return the modified accounts, or null if the dialog was cancelled
	 */
	private List<CustAccountClient>  open() {
		ready = 0;
		shell = new Shell(getParent(), getStyle());
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(GuiUtils.getColor(249, 249, 249));
		shell.setLayout(new FormLayout());
		shell.setText(getText());
		this.createContents(shell);

		Display display = getParent().getDisplay();
		initdatas();
		shell.pack();
		shell.open();
		// Blocks until the shell is disposed, whether by OK, Cancel or the window's close box.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Must run after the loop so that Cancel or the close box, which never set validated, turn
		// the result into null.
		checkCancel();
		ClientPoolTagger.getInstance().removeTag(TAG);
		return input;
	}

	private void checkCancel() {
		if (!validated)
			input = null;

	}

	private void initdatas() {

	}

	/**
	 * Maps each account to its id in list order; an empty list gives an empty list.
	 */
	public List<Long> returnIds(List<CustAccountClient> liste) {
		List<Long> ret = new ArrayList<>();
		for (CustAccountClient cl : liste) {
			ret.add(cl.getAccountId());
		}
		return ret;
	}

	/**
	 * A null combo selection means leave that field unchanged. Example: only Segment chosen, so
	 * the owner check is skipped and every account gets the new segment while type and owner stay
	 * as they were; returns false only when the user declines the owner confirmation, in which
	 * case no account is touched.
	 */
	boolean validateInput() {
		if (owner.getSelection() != null) {
			List<CustAccountClient> list = input;
			// The selection is cast to EmpUserClient, so the owner combo's data source must yield
			// that type; check_owners receives the chosen user id and the ids of all input
			// accounts.
			boolean owners = CustFactory.getInstance().check_owners(((EmpUserClient) owner.getSelection()).getUserId(), returnIds(list), TAG);
			if (!owners)
				if (!MessageDialog.openConfirm(shell, "Warning Owners", "Différence d'owners dans les comptes, continuer ?"))
					return false;
		}
		// Runs only after the owner check passes, so accounts are modified only on a true result.
		for (CustAccountClient account : input) {
			if (segment.getSelection() != null)
				account.setCurrentSegment(((LuAccountSegmentClient) segment.getSelection()));
			if (type.getSelection() != null)
				account.setLuAccountType((LuAccountTypeClient) type.getSelection());
			if (owner.getSelection() != null)
				account.setCurrentOwner((EmpUserClient) owner.getSelection());

		}
		return true;
	}

	/**
	 * Creates the dialog's contents
	 * 
	 * @param sh
	 *            the dialog window
	 */
	private void createContents(final Shell sh) {

		projectGroup = new Group(sh, SWT.NONE);
		projectGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		projectGroup.setBackground(GuiUtils.getColor(240, 240, 240));
		fd_projectGroup = new FormData();
		fd_projectGroup.top = new FormAttachment(0, 5);
		fd_projectGroup.right = new FormAttachment(0, 487);
		fd_projectGroup.left = new FormAttachment(0, 5);
		projectGroup.setLayoutData(fd_projectGroup);
		projectGroup.setText("Customer");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		projectGroup.setLayout(gridLayout);

		Label ownerLabel = new Label(projectGroup, SWT.NONE);
		GridData gd_ownerLabel = new GridData();
		ownerLabel.setLayoutData(gd_ownerLabel);
		ownerLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		ownerLabel.setAlignment(SWT.RIGHT);
		ownerLabel.setText("Owner :");
		// Each combo is paired with its data source; the selection types cast in validateInput
		// depend on these sources.
		owner = new ComboControler(projectGroup, ComboDaoDataOwnerSGA.getInstance());
		GridData gd_owner = new GridData(SWT.FILL, SWT.CENTER, true, false);

		owner.getCombo().setLayoutData(gd_owner);

		Label segmentLabel = new Label(projectGroup, SWT.NONE);
		GridData gd_segmentLabel = new GridData();
		segmentLabel.setLayoutData(gd_segmentLabel);
		segmentLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		segmentLabel.setAlignment(SWT.RIGHT);
		segmentLabel.setText("Segment :");
		segment = new ComboControler(projectGroup, ComboDaoDataLuAccountSegmentSGA.getInstance());
		GridData gd_segment = new GridData(SWT.FILL, SWT.CENTER, true, false);
		segment.getCombo().setLayoutData(gd_segment);

		Label typeLabel = new Label(projectGroup, SWT.NONE);
		GridData gd_typeLabel = new GridData();
		typeLabel.setLayoutData(gd_typeLabel);
		typeLabel.setFont(GuiUtils.getFont(10, SWT.BOLD));
		typeLabel.setAlignment(SWT.RIGHT);
		typeLabel.setText("Type :");
		type = new ComboControler(projectGroup, ComboDaoDataLuAccountTypeSGA.getInstance());
		GridData gd_type = new GridData(SWT.FILL, SWT.CENTER, true, false);
		type.getCombo().setLayoutData(gd_type);

		// Added to the shell field, which is the same object passed in as sh; the button is 53
		// pixels wide and right-aligned under the group.
		ok = new Button(shell, SWT.PUSH);
		FormData fd_ok = new FormData();
		fd_ok.bottom = new FormAttachment(100, -5);
		fd_ok.left = new FormAttachment(projectGroup, -53, SWT.RIGHT);
		fd_ok.right = new FormAttachment(projectGroup, 0, SWT.RIGHT);
		fd_ok.top = new FormAttachment(projectGroup, 5, SWT.BOTTOM);
		ok.setLayoutData(fd_ok);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// The shell stays open when validation fails, letting the user change the
				// selections and try again.
				validated = validateInput();
				if (validated)
					shell.close();
			}
		});
		shell.setDefaultButton(ok);
		cancel = new Button(shell, SWT.PUSH);
		FormData fd_cancel = new FormData();
		fd_cancel.left = new FormAttachment(ok, -53, SWT.LEFT);
		fd_cancel.right = new FormAttachment(ok, -5, SWT.LEFT);
		fd_cancel.top = new FormAttachment(ok, 0, SWT.TOP);
		cancel.setLayoutData(fd_cancel);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Closes without touching validated, so open() returns null.
				shell.close();
			}
		});

		GuiUtils.setControlEnable(segment.getCombo(), true);
		GuiUtils.setControlEnable(owner.getCombo(), true);
		GuiUtils.setControlEnable(type.getCombo(), true);




	}


}
