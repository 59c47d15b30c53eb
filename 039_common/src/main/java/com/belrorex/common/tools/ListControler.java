/*
 * Shows every record of the combo data in a bordered, scrolling list that allows multiple
 * selections, and hands the selection back as IClient records. The list's item indices follow the
 * order of getAllDaoObjects, and addSelection relies on this when it selects by index.
 */
package com.belrorex.common.tools;

import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A multi-selection list of the records of a ComboDaoDataAbstract.
 */
public class ListControler {

	private final ListViewer listViewer;
	private final ComboDaoDataAbstract comboDaoData;

	public ListControler(Composite parent, ComboDaoDataAbstract comboDaoData) {
		this.comboDaoData = comboDaoData;
		listViewer = new ListViewer(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		// The content provider must be set before setInput, which asks it for the rows.
		listViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		listViewer.setLabelProvider(comboDaoData.getLabelProvider());
		listViewer.setInput(comboDaoData.getAllDaoObjects());
	}

	public org.eclipse.swt.widgets.List getList() {
		return listViewer.getList();
	}

	public ListViewer getListViewer() {
		return listViewer;
	}

	/** Adds the record of the same key to the selection. */
	public void addSelection(IClient client) {
		// Matches on the same class and an equal key, so a copy of a record loaded as another
		// object is still found. Selecting adds to the current selection, and a null client
		// selects nothing.
		List<IClient> records = comboDaoData.getAllDaoObjects();
		for (int i = 0; i < records.size(); i++)
			if (client != null && client.getClass() == records.get(i).getClass() && records.get(i).getKey().equals(client.getKey()))
				getList().select(i);
	}

	public List<IClient> getSelections() {
		List<IClient> selected = new ArrayList<IClient>();
		// Each selected element is cast to IClient.
		for (Object o : ((IStructuredSelection) listViewer.getSelection()).toList())
			selected.add((IClient) o);
		return selected;
	}
}
