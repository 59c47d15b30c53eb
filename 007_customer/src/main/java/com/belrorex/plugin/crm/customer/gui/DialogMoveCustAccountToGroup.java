/*
 * Dialog listing candidate groups by name in a single-selection list. The candidates come either
 * from a tree model's children or from a group list. List rows follow the order of candidates, so
 * okPressed maps the selected row index straight back to its candidate. getSelection returns that
 * candidate cast to the caller's type.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cust.CustGroupClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick the group an account moves to, among the children of a tree model or among a
 * list of groups. getSelection gives the picked node or group, null when none was picked.
 */
public class DialogMoveCustAccountToGroup extends Dialog {

	/**
	 * Filled only in a constructor and not changed afterwards, so a row index from the SWT list is
	 * always a valid index here.
	 */
	private final List<Object> candidates = new ArrayList<Object>();
	private final String accountName;
	private org.eclipse.swt.widgets.List list;
	private Object selection;

	public DialogMoveCustAccountToGroup(Shell parentShell, ITreeDataModel groups, String accountName) {
		super(parentShell);
		this.candidates.addAll(Arrays.asList(groups.getChildren()));
		this.accountName = accountName;
	}

	public DialogMoveCustAccountToGroup(Shell parentShell, List<CustGroupClient> groups, String accountName) {
		super(parentShell);
		// A null group list gives an empty dialog instead of a NullPointerException.
		if (groups != null)
			this.candidates.addAll(groups);
		this.accountName = accountName;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Move " + accountName + " to group");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(1, false));
		new Label(area, SWT.NONE).setText("Move " + accountName + " to the group:");
		list = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 300;
		data.heightHint = 300;
		list.setLayoutData(data);
		for (Object candidate : candidates)
			list.add(candidate instanceof ITreeObject ? ((ITreeObject) candidate).getName() : String.valueOf(((CustGroupClient) candidate).getName()));
		return area;
	}

	@Override
	protected void okPressed() {
		int index = list.getSelectionIndex();
		// With no row picked the index is -1, so the selection becomes null. It is read before
		// super.okPressed, which closes the dialog and disposes the list.
		selection = index < 0 ? null : candidates.get(index);
		super.okPressed();
	}

	/** The picked tree node or group. */
	@SuppressWarnings("unchecked")
	public <T> T getSelection() {
		// The cast is unchecked, so assigning the result to the wrong type fails with
		// ClassCastException at the caller.
		return (T) selection;
	}
}
