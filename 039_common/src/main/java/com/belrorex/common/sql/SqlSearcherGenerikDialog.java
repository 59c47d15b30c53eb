/*
 * Opens a modal shell around a SqlSearcherGui built for this one searcher, with OK and Cancel
 * buttons below it, and runs its own event loop until the shell is disposed. OK and a double-click
 * on a row both copy the GUI's selected records into result and then close the shell. Cancel or
 * the window's close box leave result as the empty list set at the start of open.
 */
package com.belrorex.common.sql;

import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal window showing a searcher, to pick records: open gives the records selected when OK is
 * pressed (or a row double-clicked), and an empty list when the window is cancelled.
 */
public class SqlSearcherGenerikDialog {

	private final ISqlSearcher searcher;
	private final Point size;
	private List<IClient> result = new ArrayList<IClient>();

	public SqlSearcherGenerikDialog(ISqlSearcher searcher) {
		// The default window size is 800 by 600 pixels.
		this(searcher, new Point(800, 600));
	}

	public SqlSearcherGenerikDialog(ISqlSearcher searcher, Point size) {
		this.searcher = searcher;
		this.size = size;
	}

	public List<IClient> open() {
		Display display = Display.getDefault();
		// result is reset on every call, so a dialog cancelled after an earlier OK does not return
		// the earlier pick.
		result = new ArrayList<IClient>();
		final Shell shell = new Shell(display.getActiveShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setText(searcher.getTitle() == null ? "" : searcher.getTitle());
		shell.setLayout(new GridLayout(1, false));
		Composite body = new Composite(shell, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setLayout(new org.eclipse.swt.layout.FillLayout());
		// A one-element list makes SqlSearcherGui put its single panel directly in body, with no
		// tab folder.
		final SqlSearcherGui gui = new SqlSearcherGui(Collections.singletonList(searcher));
		gui.createPartControl(body);

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		buttons.setLayout(new GridLayout(2, true));
		Button ok = new Button(buttons, SWT.PUSH);
		ok.setText("OK");
		ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The selection must be read before shell.close, because closing disposes the table it
		// comes from.
		Runnable choose = () -> {
			result = gui.getSelectedClients();
			shell.close();
		};
		ok.addListener(SWT.Selection, e -> choose.run());
		cancel.addListener(SWT.Selection, e -> shell.close());
		// The panel's own double-click listener on this table also runs its open action, if it has
		// one and it is enabled, so a double-click does both.
		gui.getTableViewer().getTableViewer().addDoubleClickListener(e -> choose.run());

		shell.setSize(size);
		shell.open();
		// The loop blocks the caller until the shell is disposed, which is what makes open return
		// only once a choice is made.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return result;
	}
}
