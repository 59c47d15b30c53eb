package com.belrorex.common.swt;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.belrorex.common.context.UserContextSGS;

/** Picks a component right among "---" to "rwx"; the value is the Integer of its bits. */
public class RightsCellEditor extends ComboBoxCellEditor {

	public RightsCellEditor(Composite parent, int style) {
		super(parent, labels(), style | SWT.READ_ONLY);
	}

	/** Made on no parent (a view opened while no shell is active), its control is made by the list showing it. */
	@Override
	public void create(Composite parent) {
		if (parent != null)
			super.create(parent);
	}

	/** The labels of the rights 0 to 7, shown as by RightFormater. */
	static String[] labels() {
		String[] labels = new String[8];
		for (int right = 0; right < 8; right++)
			labels[right] = new StringBuilder().append((right & UserContextSGS.READ) != 0 ? 'r' : '-')
					.append((right & UserContextSGS.WRITE) != 0 ? 'w' : '-')
					.append((right & UserContextSGS.EXECUTE) != 0 ? 'x' : '-').toString();
		return labels;
	}

	/** Takes the right as a number or its digits. */
	@Override
	protected void doSetValue(Object value) {
		int right = 0;
		if (value instanceof Number)
			right = ((Number) value).intValue();
		else if (value != null && value.toString().trim().matches("\\d+"))
			right = Integer.parseInt(value.toString().trim());
		super.doSetValue(Integer.valueOf(right & 7));
	}
}
