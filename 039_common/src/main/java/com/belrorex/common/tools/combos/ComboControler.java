package com.belrorex.common.tools.combos;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo showing the records of a ComboDaoDataAbstract. It shows them again when the
 * data are read again (a new seed, a record of their class saved or deleted in the session).
 * With completion on, typed letters select the first record whose text starts with them.
 */
public class ComboControler implements Observer {

	private final ComboViewer comboViewer;
	private ComboDaoDataAbstract comboDaoData;
	private boolean completion = true;
	private String typed = "";
	private long lastKeyTime;

	public ComboControler(Composite parent, ComboDaoDataAbstract comboDaoData) {
		comboViewer = new ComboViewer(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		comboViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		getCombo().addListener(SWT.KeyDown, e -> {
			if (completion && Character.isLetterOrDigit(e.character)) {
				complete(e.character, e.time & 0xFFFFFFFFL);
				e.doit = false;
			}
		});
		getCombo().addListener(SWT.Dispose, e -> {
			if (this.comboDaoData != null)
				this.comboDaoData.deleteObserver(this);
		});
		setComboDaoDataAbstract(comboDaoData);
	}

	public Combo getCombo() {
		return comboViewer.getCombo();
	}

	public ComboViewer getComboViewer() {
		return comboViewer;
	}

	public ComboDaoDataAbstract getComboDaoDataAbstract() {
		return comboDaoData;
	}

	/** Shows the records of other data, keeping the selected record when they hold it. */
	public void setComboDaoDataAbstract(ComboDaoDataAbstract data) {
		IClient selected = comboDaoData == null ? null : getSelection();
		if (comboDaoData != null)
			comboDaoData.deleteObserver(this);
		comboDaoData = data;
		if (data != null) {
			data.addObserver(this);
			comboViewer.setLabelProvider(data.getLabelProvider());
		}
		refresh();
		setSelectionByKey(selected);
	}

	/** The records shown. */
	public List<IClient> getInput() {
		return comboDaoData == null ? new ArrayList<IClient>() : comboDaoData.getAllDaoObjects();
	}

	/** Shows the records again, keeping the selection. */
	public void refresh() {
		IClient selected = getSelection();
		comboViewer.setInput(getInput());
		if (selected != null)
			setSelectionByKey(selected);
	}

	public IClient getSeed() {
		return comboDaoData == null ? null : comboDaoData.getSeed();
	}

	/** Shows the records of the new seed; nothing is selected. */
	public void setSeed(IClient seed) {
		comboDaoData.setSeed(seed);
		comboViewer.setInput(getInput());
	}

	public void setCompletion(boolean completion) {
		this.completion = completion;
	}

	/** The selected record, null for none. */
	public IClient getSelection() {
		Object o = getStructuredSelection().getFirstElement();
		return o instanceof IClient ? (IClient) o : null;
	}

	public IStructuredSelection getStructuredSelection() {
		return comboViewer.getStructuredSelection();
	}

	/** Selects the record; null or a record not shown clears the selection. */
	public void setSelection(IClient client) {
		if (client == null || !getInput().contains(client)) {
			setSelectionByKey(client);
			return;
		}
		comboViewer.setSelection(new StructuredSelection(client), true);
	}

	/** Selects the record shown of the same class and key as client. */
	public void setSelectionByKey(IClient client) {
		IClient found = client == null ? null : find(getInput(), client.getClass(), client.getKey());
		if (found == null)
			comboViewer.setSelection(StructuredSelection.EMPTY);
		else
			comboViewer.setSelection(new StructuredSelection(found), true);
	}

	/** Selects the record shown of that key. */
	public void setSelectionByKey(String key) {
		IClient found = find(getInput(), null, key);
		if (found == null)
			comboViewer.setSelection(StructuredSelection.EMPTY);
		else
			comboViewer.setSelection(new StructuredSelection(found), true);
	}

	/** Selects the first record, if any. */
	public void setFirstSelection() {
		List<IClient> input = getInput();
		if (!input.isEmpty())
			comboViewer.setSelection(new StructuredSelection(input.get(0)), true);
	}

	/** The record of the list of that key (and class, when given), null when none. */
	static IClient find(List<IClient> records, Class<?> type, String key) {
		if (key == null)
			return null;
		for (IClient c : records)
			if (key.equals(c.getKey()) && (type == null || type == c.getClass()))
				return c;
		return null;
	}

	/** The index of the first text starting with the prefix, ignoring case; -1 when none. */
	static int indexStartingWith(String[] items, String prefix) {
		String p = prefix.toLowerCase();
		for (int i = 0; i < items.length; i++)
			if (items[i].toLowerCase().startsWith(p))
				return i;
		return -1;
	}

	private void complete(char c, long time) {
		// a pause of a second starts a new word
		typed = (time - lastKeyTime > 1000 ? "" : typed) + c;
		lastKeyTime = time;
		int index = indexStartingWith(getCombo().getItems(), typed);
		if (index < 0) {
			typed = String.valueOf(c);
			index = indexStartingWith(getCombo().getItems(), typed);
		}
		if (index >= 0) {
			Object element = comboViewer.getElementAt(index);
			comboViewer.setSelection(new StructuredSelection(element), true);
		}
	}

	/** The data were read again. */
	@Override
	public void update(Observable o, Object arg) {
		if (getCombo().isDisposed())
			return;
		if (getCombo().getDisplay().getThread() == Thread.currentThread())
			refresh();
		else
			getCombo().getDisplay().asyncExec(() -> {
				if (!getCombo().isDisposed())
					refresh();
			});
	}
}
