/*
 * Checks DirtyControler, which turns edits in registered gui parts into one dirty flag. Observers
 * are notified on the first edit only, and clean clears both the flag and the list of changed
 * parts. Viewer models and record tables report their edits through an IDirtyState the controller
 * hands them when the part is registered. A date chooser marks the form dirty only when a complete
 * date is typed outside a loading phase.
 */
package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DirtyControlerTest {

	@Test
	public void firstEditNotifiesObserversOnce() {
		DirtyControler dc = new DirtyControler();
		// A one-slot array lets the anonymous observer count its calls.
		final int[] calls = { 0 };
		dc.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				calls[0]++;
			}
		});
		dc.dirtWorker();
		// A second dirtWorker on an already dirty controller must not notify observers again.
		dc.dirtWorker();
		assertTrue(dc.isDirty());
		assertEquals(1, calls[0]);
	}

	@Test
	public void cleanForgetsTheChangedParts() {
		DirtyControler dc = new DirtyControler();
		// No control is needed for dirtWorker to list the part as changed.
		GuiPartToControl part = new GuiPartToControl("gui", null, "gui.name");
		dc.dirtWorker(part);
		assertEquals(1, dc.getDirtyParts().size());
		dc.clean();
		assertFalse(dc.isDirty());
		assertTrue(dc.getDirtyParts().isEmpty());
	}

	/** A viewer left out of the rights check (016 supplier invoice lines) still makes its drops an edit. */
	@Test
	public void uncontrolledViewerModelMakesThePartDirty() {
		final IDirtyState[] state = { null };
		// Keeps whatever state the controller sets, so the test can call dirty() on it directly.
		final IDirtyControled lines = new IDirtyControled() {
			public IDirtyState getDirtyState() {
				return state[0];
			}

			public void setDirtyState(IDirtyState dirtyState) {
				state[0] = dirtyState;
			}
		};
		// Only getInput matters: it exposes the IDirtyControled model the controller looks for.
		Viewer viewer = new Viewer() {
			public Control getControl() {
				return null;
			}

			public Object getInput() {
				return lines;
			}

			public ISelection getSelection() {
				return null;
			}

			public void refresh() {
			}

			public void setInput(Object input) {
			}

			public void setSelection(ISelection selection, boolean reveal) {
			}
		};
		DirtyControler dc = new DirtyControler();
		// Registering the part is what hands the viewer's input its IDirtyState, which the next
		// line checks.
		dc.registerPart(new GuiPartToControl("gui", viewer, "gui.lines", false));
		assertNotNull(lines.getDirtyState());
		lines.getDirtyState().dirty();
		assertTrue(dc.isDirty());
	}

	@Test
	public void aTableOfRecordsMakesItsFormDirty() {
		DirtyControler dc = new DirtyControler();
		final IDirtyState[] given = { null };
		IDirtyControled table = new IDirtyControled() {
			public IDirtyState getDirtyState() {
				return given[0];
			}

			public void setDirtyState(IDirtyState dirtyState) {
				given[0] = dirtyState;
			}
		};
		// Here the IDirtyControled itself is the part's control, registered with the flag set to
		// true.
		dc.registerPart(new GuiPartToControl("gui", table, "gui.components", true));
		table.getDirtyState().dirty();
		assertTrue(dc.isDirty());
	}

	/** A date typed in a date field (quotation's Valid date) is an edit; a date loaded or half typed is not. */
	@Test
	public void aDateTypedMakesTheFormDirty() {
		Shell shell = new Shell(Display.getDefault());
		try {
			CompuDateChooser date = new CompuDateChooser(shell);
			DirtyControler dc = new DirtyControler();
			dc.registerPart(new GuiPartToControl("gui", date.getControl(), "gui.date_valid"));
			// Values set between startLoading and endLoading count as loading, so setValue does
			// not mark the form dirty.
			dc.startLoading();
			date.setValue(new java.util.Date());
			dc.endLoading();
			// The chooser's first child is its text field, so typing there acts as a user would.
			Text text = (Text) date.getChildren()[0];
			// A two-digit year is a half-typed date, so the form stays clean.
			text.setText("31/12/20");
			assertFalse(dc.isDirty());
			// The four-digit year completes the date, and this edit makes the form dirty.
			text.setText("31/12/2027");
			assertTrue(dc.isDirty());
		} finally {
			shell.dispose();
		}
	}
}
