package com.belrorex.common.swt;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.interfaces.IClient;

/**
 * Picks a record in a read-only combo. The records are those of the combo data when given, else
 * the list set by setInput. The value is the record picked, or its selection when the caller gave
 * a selection.
 */
public class ComboViewerCellEditor extends CellEditor {

	private ComboViewer viewer;
	private ComboDaoDataAbstract comboDaoData;
	private Object input;
	private boolean selectionValued;

	/** The control is made later, in the table or tree (CellEditModif creates it). */
	public ComboViewerCellEditor(ComboDaoDataAbstract comboDaoData) {
		super();
		this.comboDaoData = comboDaoData;
	}

	public ComboViewerCellEditor(Composite parent) {
		this(parent, null);
	}

	public ComboViewerCellEditor(Composite parent, ComboDaoDataAbstract comboDaoData) {
		super();
		this.comboDaoData = comboDaoData;
		create(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		// a CCombo, as cell editors use
		viewer = new ComboViewer(new CCombo(parent, SWT.READ_ONLY));
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setLabelProvider(BelrorexLabelProviderSGA.getInstance());
		viewer.setInput(comboDaoData != null ? comboDaoData.getAllDaoObjects() : input);
		viewer.addSelectionChangedListener(e -> markDirty());
		viewer.getCCombo().addListener(SWT.DefaultSelection, e -> fireApplyEditorValue());
		viewer.getCCombo().addListener(SWT.Selection, e -> fireApplyEditorValue());
		viewer.getCCombo().addListener(SWT.FocusOut, e -> focusLost());
		return viewer.getControl();
	}

	/** The records to pick from. */
	public void setInput(List<? extends IClient> records) {
		input = records;
		if (viewer != null)
			viewer.setInput(records);
	}

	public ComboViewer getViewer() {
		return viewer;
	}

	@Override
	protected Object doGetValue() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		return selectionValued ? selection : selection.getFirstElement();
	}

	@Override
	protected void doSetValue(Object value) {
		if (comboDaoData != null)
			viewer.setInput(comboDaoData.getAllDaoObjects());
		selectionValued = value instanceof ISelection;
		viewer.setSelection(value == null ? StructuredSelection.EMPTY : selectionValued ? (ISelection) value : new StructuredSelection(value));
	}

	@Override
	protected void doSetFocus() {
		viewer.getControl().setFocus();
	}
}
