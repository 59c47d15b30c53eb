package com.belrorex.common.tools.columnbean;

import org.eclipse.jface.viewers.CheckboxCellEditor;

/**
 * A check box editing a boolean property of the row's record: a tick is stored at once, the lists
 * showing one having no Save (the validation patterns' Block and Live).
 */
public class SampleBooleanCellEditModif extends CellEditModif {

	public SampleBooleanCellEditModif() {
		super(new CheckboxCellEditor(), null);
		setForceSaving(true);
	}

	@Override
	public Object getValue(Object element, String property) {
		return Boolean.TRUE.equals(getBean().getValue(element));
	}
}
