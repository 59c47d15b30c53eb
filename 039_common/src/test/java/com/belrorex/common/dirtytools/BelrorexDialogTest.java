/*
 * Exercises BelrorexDialog through openClient, using java.lang.reflect.Proxy guis that act only on
 * the calls each test cares about and answer false or null to every other call. openClient blocks
 * in the dialog's event loop until its shell closes. Each test therefore schedules its checks and
 * the close with Display.timerExec, which fires inside that loop. The tests cover showing a gui
 * that lays out its parent with FormData, growing a fixed size to fit the contents, the order
 * between handing back the saved record and notifying registered comet parts, and undoing edits to
 * pooled records on cancel.
 */
package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display. */
public class BelrorexDialogTest {

	/** A gui that sizes its parent for a form, as the order delivery dialog's does. */
	private static IGuiBelrorex formGui() {
		// Only createContents acts here: it gives the composite it receives FormData whose right
		// and bottom edges sit 600 pixels from the zero-percent origin.
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					if (m.getName().equals("createContents")) {
						FormData fd = new FormData();
						fd.right = new FormAttachment(0, 600);
						fd.bottom = new FormAttachment(0, 600);
						((Composite) args[0]).setLayoutData(fd);
					}
					// A proxy method declared to return primitive boolean throws
					// NullPointerException if the handler returns null, so boolean methods get
					// false and everything else gets null.
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	/** A gui whose contents need 600 x 600 pixels. */
	private static IGuiBelrorex bigGui() {
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					if (m.getName().equals("createContents")) {
						Composite contents = new Composite((Composite) args[0], SWT.NONE);
						contents.setLayout(new GridLayout());
						// A 600 by 600 size hint on one label makes the contents' preferred size
						// at least 600 by 600, plus the GridLayout margins.
						new Label(contents, SWT.NONE).setLayoutData(new GridData(600, 600));
					}
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	@Test
	public void aGuiSizedForAFormOpensInTheDialog() {
		final Shell parent = new Shell(Display.getDefault());
		try {
			final BelrorexDialog dialog = new BelrorexDialog(parent) {
				public IGuiBelrorex newGui() {
					return formGui();
				}

				public IClient save(IClient daoToSave) {
					return daoToSave;
				}
			};
			final boolean[] shown = { false };
			// The timer runs inside the dialog's modal loop about 200 ms after scheduling. It
			// records whether the shell is visible and then closes it, which lets openClient
			// return.
			Display.getDefault().timerExec(200, () -> {
				shown[0] = dialog.getShell().isVisible();
				dialog.getShell().close();
			});
			dialog.openClient(null);
			assertTrue(shown[0]);
		} finally {
			parent.dispose();
		}
	}

	@Test
	public void aFixedSizeGrowsToWhatItsContentsNeed() {
		final Shell parent = new Shell(Display.getDefault());
		try {
			// Asks for 300 by 200, smaller than the contents bigGui builds.
			final BelrorexDialog dialog = new BelrorexDialog(parent, new Point(300, 200)) {
				public IGuiBelrorex newGui() {
					return bigGui();
				}

				public IClient save(IClient daoToSave) {
					return daoToSave;
				}
			};
			final Point[] size = { null };
			Display.getDefault().timerExec(200, () -> {
				size[0] = dialog.getShell().getSize();
				dialog.getShell().close();
			});
			dialog.openClient(null);
			// The measured size is the failure message. The test passes only when both width and
			// height reached 600.
			assertTrue(String.valueOf(size[0]), size[0].x >= 600 && size[0].y >= 600);
		} finally {
			parent.dispose();
		}
	}

	/**
	 * 022 Generate Manuf. Quote reads the lines ticked in its Select Order Lines dialog after OK; a part
	 * told of the order's save reads it again and drops the ticks, so it is told after the caller has it.
	 */
	@Test
	public void partsLearnOfADialogsSaveAfterItsCallerHasTheRecord() {
		final Shell parent = new Shell(Display.getDefault());
		final List<Object> told = new ArrayList<Object>();
		// Records the argument of each updateUi call, so the test can see whether the comet
		// observer has told this part yet.
		ICometPart part = (ICometPart) Proxy.newProxyInstance(
				IGuiBelrorex.class.getClassLoader(), new Class<?>[] { ICometPart.class }, (proxy, m, args) -> {
					if (m.getName().equals("updateUi"))
						told.add(args[0]);
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// The observer is a shared singleton, so the part is unregistered in finally. Otherwise it
		// would keep collecting notifications from later tests.
		CometObserverSGS.getInstance().registerPart(part);
		try {
			final BelrorexDialog dialog = new BelrorexDialog(parent, false, true, true, BelrorexDialog.DEFAULT_STYLE) {
				public IGuiBelrorex newGui() {
					// validateInput always passes and getInput returns the shared supplier, so OK
					// gets as far as saving.
					return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
							(proxy, m, args) -> m.getName().equals("validateInput") ? Boolean.TRUE
									: m.getName().equals("getInput") ? supplier() : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
				}

				public IClient save(IClient daoToSave) {
					return daoToSave;
				}
			};
			// OK is pressed from inside the modal loop, 200 ms after the dialog opens.
			Display.getDefault().timerExec(200, () -> dialog.okPressed());
			// openClient must return a record while the part has not yet been told of the save.
			assertTrue(dialog.openClient(supplier()) != null && told.isEmpty());
			// Draining the pending events lets the queued notification run, after which the part
			// must have been told.
			while (Display.getDefault().readAndDispatch())
				;
			assertTrue(!told.isEmpty());
		} finally {
			CometObserverSGS.getInstance().unRegisterPart(part);
			parent.dispose();
		}
	}

	/** Product Details' Bundle tab edits the Part of a component, another record than the dialog's: Cancel drops it too. */
	@Test
	public void aCancelledDialogDropsTheEditsMadeInItToOtherRecords() {
		final Shell parent = new Shell(Display.getDefault());
		CatSupplierClient other = new CatSupplierClient();
		// Id -78 differs from the -77 that supplier() uses, so this pooled record is a different
		// record from the one the dialog opens.
		other.setSupplierId(-78L);
		other.setName("Distri Pro");
		// The test edits and checks the instance that share returns, not the one it built.
		final CatSupplierClient pooled = ClientPoolManager.getInstance().share(other);
		try {
			final BelrorexDialog dialog = new BelrorexDialog(parent, false, true, true, BelrorexDialog.DEFAULT_STYLE) {
				public IGuiBelrorex newGui() {
					return formGui();
				}

				public IClient save(IClient daoToSave) {
					return daoToSave;
				}
			};
			Display.getDefault().timerExec(200, () -> {
				// The edit happens while the dialog is open, and the shell is then closed without
				// OK.
				pooled.setName("Distri Pro XX");
				dialog.getShell().close();
			});
			dialog.openClient(supplier());
			// The pooled record's name must be back to its value from before the dialog opened.
			assertEquals("Distri Pro", pooled.getName());
		} finally {
			// The record is removed from the shared pool so later tests do not find it.
			ClientPoolManager.getInstance().remove(pooled);
			parent.dispose();
		}
	}

	private static final CatSupplierClient SUPPLIER = new CatSupplierClient();

	/**
	 * The same static record is returned on every call, with its id set to -77 each time.
	 */
	private static CatSupplierClient supplier() {
		SUPPLIER.setSupplierId(-77L);
		return SUPPLIER;
	}
}
