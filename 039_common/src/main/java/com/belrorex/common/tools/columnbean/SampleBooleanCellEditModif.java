package com.belrorex.common.tools.columnbean;

import org.eclipse.jface.viewers.CheckboxCellEditor;

/**
 * A check box editing a boolean property of the row's record.
 */
public class SampleBooleanCellEditModif extends CellEditModif {

	public SampleBooleanCellEditModif() {
		super(new CheckboxCellEditor(), null);
	}

	@Override
	public Object getValue(Object element, String property) {
		return Boolean.TRUE.equals(getBean().getValue(element));
	}
}
