/*
 * Stand-in for the Nebula date chooser, which no registry serves: a bordered date and time field
 * (dd/MM/yyyy HH:mm).
 */
package org.eclipse.nebula.widgets.datechooser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CompuDateTimeChooser extends DateChooserCombo {

	public CompuDateTimeChooser(Composite parent, int style) {
		super(parent, style | SWT.BORDER, true);
	}
}
