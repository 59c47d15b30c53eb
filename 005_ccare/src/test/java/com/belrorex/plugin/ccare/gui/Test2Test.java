package com.belrorex.plugin.ccare.gui;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Makes the panel's widgets on a display. */
public class Test2Test {

	/** In a window narrower than its 412-pixel label, the panel's body scrolls sideways. */
	@Test
	public void aBodyWiderThanItsWindowScrolls() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			Test2 panel = new Test2(shell, SWT.NONE);
			shell.setSize(200, 300);
			shell.open();
			shell.layout(true, true);
			while (Display.getDefault().readAndDispatch())
				;
			ScrolledComposite body = null;
			for (Control c : panel.getChildren())
				if (c instanceof ScrolledComposite)
					body = (ScrolledComposite) c;
			assertTrue(body.getHorizontalBar().getVisible());
		} finally {
			shell.dispose();
		}
	}
}
