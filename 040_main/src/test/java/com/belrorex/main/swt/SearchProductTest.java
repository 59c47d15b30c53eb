/*
 * Builds the product search form inside a ScrolledComposite on a real SWT shell and checks that,
 * after layout, the form's composite has a non-zero width and height. The finally block disposes
 * the shell even when the assertion fails.
 */
package com.belrorex.main.swt;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The product search form where 022's Product Search view puts it. Needs a display. */
public class SearchProductTest {

	@Test
	public void theFormShowsInABareScrolledComposite() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		try {
			ScrolledComposite scroll = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL);
			Composite main = new Composite(scroll, SWT.NONE);
			scroll.setContent(main);
			scroll.setExpandVertical(true);
			scroll.setExpandHorizontal(true);
			SearchProduct form = new SearchProduct(main, true, true);
			shell.setSize(400, 300);
			// layout(true, true) lays out every descendant, so the form's composite has its size
			// before the check.
			shell.layout(true, true);
			assertTrue(form.getComposite().getSize().x > 0 && form.getComposite().getSize().y > 0);
		} finally {
			shell.dispose();
		}
	}
}
