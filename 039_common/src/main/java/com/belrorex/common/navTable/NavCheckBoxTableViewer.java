package com.belrorex.common.navTable;

import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * A NavTableViewer with a check box on each row: a row is checked when it is one of the records given
 * to setIClient2Check or when the label provider of the first column says so.
 */
public class NavCheckBoxTableViewer<T> extends NavTableViewer<T> {

	private List<IClient> toCheck = new ArrayList<IClient>();

	public NavCheckBoxTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected TableViewer createViewer(Composite parent, int style) {
		return new CheckboxTableViewer(new Table(parent, style | SWT.CHECK));
	}

	@Override
	public CheckboxTableViewer getTableViewer() {
		return (CheckboxTableViewer) tableViewer;
	}

	public void setIClient2Check(List<IClient> clients) {
		toCheck = clients == null ? new ArrayList<IClient>() : clients;
		showChecks();
	}

	@Override
	protected void showChecks() {
		for (Object row : getInput())
			getTableViewer().setChecked(row, toCheck.contains(row)
					|| (!labelProviders.isEmpty() && labelProviders.get(0).isChecked(row)));
	}
}
