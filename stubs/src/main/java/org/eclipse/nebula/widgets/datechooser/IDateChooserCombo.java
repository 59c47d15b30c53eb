/*
 * Stand-in for the Nebula date chooser, which no registry serves: what the screens call on a date
 * field, whichever chooser stands behind it.
 */
package org.eclipse.nebula.widgets.datechooser;

import java.util.Date;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public interface IDateChooserCombo {

	/** The chosen date, null when the field is empty. */
	Date getValue();

	void setValue(Date date);

	/** Same as getValue. */
	Date getSelection();

	/** Same as setValue. */
	void setSelection(Date date);

	/** The chooser's own widget, to lay out or enable. */
	Control getControl();

	Composite getComposite();

	void setLayoutData(Object layoutData);

	void setEnabled(boolean enabled);

	boolean isEnabled();

	void setEditable(boolean editable);

	void addModifyListener(ModifyListener listener);

	void setBackground(Color color);

	void setBackgroundMode(int mode);

	/** The chooser keeps its own layout; see DateChooserCombo.setLayout. */
	void setLayout(Layout layout);
}
