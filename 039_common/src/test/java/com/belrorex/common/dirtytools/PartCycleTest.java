/*
 * Tests PartCycle, which ties together an editor's owner callbacks, its gui and a DirtyControler.
 * These cover showing input, opening a lock edit, saving, enabling actions, passing DAO operations
 * on to guis, and laying out tool bar actions. Each gui is a dynamic proxy of IGuiBelrorex that
 * answers only the methods its test needs. Any other boolean method answers FALSE and any other
 * method answers null, so whatever is not set up reads as no or absent. The owner stub hands back
 * the record it is given from save and cancelUpdate, and keeps the last input it was told of in a
 * one-slot array.
 */
package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.swt.BelrorexTabViewerGui;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.junit.Test;

public class PartCycleTest {

	/** A gui that recomputes (and so rewrites) its fields each time its record is read. */
	private static IGuiBelrorex recomputingGui(final DirtyControler dc) {
		// A one-slot array is used because the handler lambda cannot assign a captured local
		// variable.
		final IClient[] shown = { null };
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "setInput":
						shown[0] = (IClient) args[0];
						return null;
					case "getInput":
						// Each read of the input marks the DirtyControler dirty, so the test can
						// check that showing or reading a record is not counted as an edit.
						dc.dirtWorker();
						return shown[0];
					case "hasInput":
						return shown[0] != null;
					case "getClientTag":
						return new ClientTag("test");
					default:
						// A proxy must not return null for a primitive boolean, since unboxing
						// that null throws a NullPointerException, so boolean methods get FALSE.
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	/**
	 * The owner stub saves and cancels by returning its argument, and records each inputChanged in
	 * told so a test can check which record the owner was given.
	 */
	private static PartCycle.Owner owner(final IClient[] told) {
		return new PartCycle.Owner() {
			public IClient save(IClient daoToSave) {
				return daoToSave;
			}

			public IClient cancelUpdate(IClient daoToCancel) {
				return daoToCancel;
			}

			public void stateChanged() {
			}

			public void inputChanged(IClient client) {
				told[0] = client;
			}

			public Shell getShell() {
				return null;
			}
		};
	}

	@Test
	public void showingAndReadingARecordIsNoEdit() {
		final IClient[] told = { null };
		DirtyControler dc = new DirtyControler();
		PartCycle cycle = new PartCycle(owner(told), recomputingGui(dc), dc);
		cycle.start();
		CatSupplierClient supplier = new CatSupplierClient();
		supplier.setSupplierId(-77L);
		cycle.setInput(supplier);
		// The owner is told of the very instance passed to setInput.
		assertSame(supplier, told[0]);
		// The saved record has key "-78", not the shown supplier's -77, and handling it must not
		// leave the part dirty either.
		cycle.handle(new DaoOperation(CatSupplierClient.class.getCanonicalName(), "-78", DaoOperationType.DAOSAVE, null));
		assertFalse(cycle.isDirty());
	}

	/** 036 PageViewGui: a page picked in the gui's own list becomes its input, and Edit follows. */
	@Test
	public void aRecordPickedInTheGuisOwnListCanBeEdited() {
		final List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
		// The list stub keeps its listeners, so the test can fire a selection event as a real list
		// would.
		final ISelectionProvider list = new ISelectionProvider() {
			public void addSelectionChangedListener(ISelectionChangedListener l) {
				listeners.add(l);
			}

			public void removeSelectionChangedListener(ISelectionChangedListener l) {
				listeners.remove(l);
			}

			public ISelection getSelection() {
				// getSelection stays empty, so the picked record reaches PartCycle only through
				// the event.
				return StructuredSelection.EMPTY;
			}

			public void setSelection(ISelection selection) {
			}
		};
		final IClient[] shown = { null };
		IGuiBelrorex gui = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getSelectionProvider":
						return list;
					case "hasInput":
						return shown[0] != null;
					case "inputNeedLocking":
						return true;
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		// This constructor takes no DirtyControler.
		PartCycle cycle = new PartCycle(owner(new IClient[1]), gui);
		cycle.start();
		// Edit starts disabled because hasInput answers false while shown is empty.
		assertFalse(cycle.editAction.isEnabled());
		CatSupplierClient picked = new CatSupplierClient();
		// shown is filled before the event is fired, so hasInput already answers true when the
		// listeners run.
		shown[0] = picked;
		for (ISelectionChangedListener l : listeners)
			l.selectionChanged(new SelectionChangedEvent(list, new StructuredSelection(picked)));
		assertTrue(cycle.editAction.isEnabled());
	}

	/** A gui of a new record whose form cannot give its record before it is filled in. */
	private static IGuiBelrorex unfilledFormGui() {
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getInput":
						// Reading the input throws, so the openLockEdit(supplier) below can
						// succeed only if it never calls getInput.
						throw new NullPointerException("no supplier chosen yet");
					case "hasInput":
					case "inputNeedLocking":
						return Boolean.TRUE;
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	@Test
	public void aDialogLocksTheRecordItOpenedOnWithoutReadingItsForm() {
		PartCycle cycle = new PartCycle(owner(new IClient[1]), unfilledFormGui());
		CatSupplierClient supplier = new CatSupplierClient();
		supplier.setSupplierId(-79L);
		assertTrue(cycle.openLockEdit(supplier));
		assertTrue(cycle.isLocking());
		cycle.closeLockEdit();
	}

	@Test
	public void theTabsThatFollowEventsGetThem() {
		final List<Object> received = new ArrayList<Object>();
		IGuiBelrorex tab = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(),
				new Class<?>[] { IGuiBelrorex.class, ICometPart.class }, (proxy, m, args) -> {
					if (m.getName().equals("updateUi"))
						received.add(args[0]);
					// Every boolean method of this tab answers TRUE, while updateUi calls are
					// recorded.
					return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		// The cycle is never started here, and the tab is reached through a BelrorexTabViewerGui
		// that wraps it.
		PartCycle cycle = new PartCycle(owner(new IClient[1]), new BelrorexTabViewerGui(Arrays.asList(tab)));
		DaoOperation saved = new DaoOperation(CatSupplierClient.class.getCanonicalName(), "-80", DaoOperationType.DAOSAVE, null);
		cycle.forward(saved);
		// The tab receives exactly one call, with the same operation object.
		assertEquals(Arrays.asList(saved), received);
	}

	/** 003 SupplierEditor: its Contacts page lists the supplier's contacts again when one is added. */
	@Test
	public void anEditorsOtherPageThatFollowsEventsHearsThem() {
		final List<Object> heard = new ArrayList<Object>();
		IGuiBelrorex contacts = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(),
				new Class<?>[] { IGuiBelrorex.class, ICometPart.class }, (proxy, m, args) -> {
					if (m.getName().equals("updateUi"))
						heard.add(args[0]);
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		DirtyControler dc = new DirtyControler();
		PartCycle cycle = new PartCycle(owner(new IClient[1]), recomputingGui(dc), dc);
		cycle.start();
		// The contacts gui is added after start, next to the recomputing gui.
		cycle.addGui(contacts);
		// The key "2,7" is given as one string.
		DaoOperation added = new DaoOperation(CatSupplierContactClient.class.getCanonicalName(), "2,7", DaoOperationType.DAOSAVE, null);
		cycle.tellGuis(added);
		assertEquals(Arrays.asList(added), heard);
	}

	/** 004 Product deliveries: a gui whose input is its own list of records, with no one record to lock. */
	@Test
	public void aGuiWithNoOneRecordIsEditedWithNoLockAndItsSaveEndsTheEdit() {
		// getInput falls to the default and answers null, so there is no single record to lock.
		IGuiBelrorex list = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "hasInput":
					case "inputNeedLocking":
					case "validateInput":
						return Boolean.TRUE;
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		DirtyControler dc = new DirtyControler();
		PartCycle cycle = new PartCycle(owner(new IClient[1]), list, dc);
		cycle.start();
		assertFalse(cycle.isEditing());
		// The no-argument openLockEdit still succeeds and starts editing, although there is no
		// record.
		assertTrue(cycle.openLockEdit());
		assertTrue(cycle.isEditing());
		// A change is marked directly on the controller, which enables Save.
		dc.dirtWorker();
		assertTrue(cycle.saveAction.isEnabled());
		// Save succeeds because validateInput answers TRUE; afterwards the part is neither dirty
		// nor editing.
		assertTrue(cycle.saveAction());
		assertFalse(cycle.isDirty());
		assertFalse(cycle.isEditing());
	}

	/** 022 quotation editor: after Validate, Save As Order takes its label; the editor's tool bar makes room for it. */
	@Test
	public void aToolBarMakesRoomForTheLabelAnActionTakes() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			ScrolledForm form = new FormToolkit(shell.getDisplay()).createScrolledForm(shell);
			final Action saveAsOrder = new Action() {
			};
			IGuiBelrorex gui = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
					(proxy, m, args) -> m.getName().equals("getActions") ? Arrays.asList(new Action("Validate") {
					}, saveAsOrder) : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
			new PartCycle(owner(new IClient[1]), gui).contributeTo(form.getToolBarManager());
			shell.open();
			// Pending events are dispatched so the form is laid out before the label changes, and
			// again afterwards.
			while (shell.getDisplay().readAndDispatch())
				;
			saveAsOrder.setText("Save As Order");
			while (shell.getDisplay().readAndDispatch())
				;
			ToolBar bar = ((ToolBarManager) form.getToolBarManager()).getControl();
			// The bar's actual width must equal its preferred width once the longer label is set.
			assertEquals(bar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, bar.getSize().x);
		} finally {
			shell.dispose();
		}
	}
}
