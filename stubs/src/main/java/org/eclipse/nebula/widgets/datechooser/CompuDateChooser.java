/*
 * Stand-in for the Nebula date chooser, which no registry serves: the bordered date field the
 * screens create with only a parent.
 */
package org.eclipse.nebula.widgets.datechooser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CompuDateChooser extends DateChooserCombo {

	public CompuDateChooser(Composite parent) {
		super(parent, SWT.BORDER);
	}
}
