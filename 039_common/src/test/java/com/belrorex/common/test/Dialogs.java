package com.belrorex.common.test;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Answers, as a user would, the dialogs that the parts' tests open; shared by those tests (the test-jar). */
public final class Dialogs {

	private Dialogs() {
	}

	/** Answers the dialog titled title once it has opened, from within its event loop. */
	public static void answer(final String title, final Consumer<Shell> step) {
		answer(s -> title.equals(s.getText()), step);
	}

	/** Answers the dialog matched once it has opened, from within its event loop. */
	public static void answer(final Predicate<Shell> dialog, final Consumer<Shell> step) {
		final Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			public void run() {
				for (final Shell s : display.getShells())
					if (!s.isDisposed() && s.isVisible() && dialog.test(s)) {
						// once the dialog has finished opening
						display.timerExec(200, () -> step.accept(s));
						return;
					}
				display.timerExec(50, this);
			}
		});
	}

	/** The first control of that type within c. */
	public static <T> T find(Composite c, Class<T> type) {
		for (Control k : c.getChildren()) {
			if (type.isInstance(k))
				return type.cast(k);
			T inner = k instanceof Composite ? find((Composite) k, type) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Presses the button labelled label within c; false when there is none. */
	public static boolean press(Composite c, String label) {
		for (Control k : c.getChildren())
			if (k instanceof Button && label.equals(((Button) k).getText().replace("&", "").trim())) {
				k.notifyListeners(SWT.Selection, new Event());
				return true;
			} else if (k instanceof Composite && press((Composite) k, label))
				return true;
		return false;
	}

	/** A list in the shell showing the record, selected, as a view gives it to its actions. */
	public static TableViewer selecting(Shell shell, Object record) {
		TableViewer viewer = new TableViewer(shell);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(new Object[] { record });
		viewer.setSelection(new StructuredSelection(record));
		return viewer;
	}

	/** The size at which the dialog that open shows over parent opens; the dialog is then closed. */
	public static Point openedSize(Shell parent, Runnable open) {
		Point[] size = { null };
		answer(s -> s.getParent() == parent, s -> {
			size[0] = s.getSize();
			s.close();
		});
		open.run();
		return size[0];
	}
}
