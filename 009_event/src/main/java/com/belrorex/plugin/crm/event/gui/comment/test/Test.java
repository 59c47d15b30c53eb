/*
 * Opens a standalone SWT shell containing a scrolled white body. The body holds two
 * CommentComposit widgets in a one-column grid. The event loop runs until the shell is closed.
 */
package com.belrorex.plugin.crm.event.gui.comment.test;

import com.belrorex.common.utils.gui.GuiUtils;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class Test {
	private final Logger logger=Logger.getLogger(this.getClass().getCanonicalName());
	protected Shell shell;
	private ScrolledComposite scrolledBody;
	private Composite body;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Test window = new Test();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		// Dispatches pending events and sleeps when none are waiting; returns once the shell is
		// disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}


	protected void createContents() {
		shell = new Shell();
		shell.setSize(581, 299);
		shell.setText("SWT Application");
		shell.setLayout(new FillLayout());
		
		scrolledBody = new ScrolledComposite(shell,  SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledBody.setExpandHorizontal(true);
		scrolledBody.setExpandVertical(true);
		body = new Composite(scrolledBody, SWT.NONE);
		body.setBackground(GuiUtils.getColor(SWT.COLOR_WHITE));
		body.setBackgroundMode(SWT.INHERIT_FORCE);

		scrolledBody.setContent(body);
		// Sized while the body is still empty, before any comment widget is added.
		scrolledBody.setSize(body.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		scrolledBody.addListener (SWT.FocusOut,  new Listener () {
			public void handleEvent (Event e) {
				// On focus loss, lays the content out again and sets the minimum size to the
				// shell's preferred size for the current visible height.
				int height = scrolledBody.getClientArea().height;
				scrolledBody.layout(true, true) ;
				scrolledBody.setMinSize(shell.computeSize(SWT.DEFAULT, height));
			}
		});
		GridLayout gl_body = new GridLayout(1, false);
		body.setLayout(gl_body);
		CommentComposit cpComment = new CommentComposit(body);
		// Only the first widget gets grid data, left-aligned and grabbing horizontal space; the
		// second uses the layout's defaults.
		cpComment.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		new CommentComposit(body);
		scrolledBody.layout(true, true) ;
		
	}

}
