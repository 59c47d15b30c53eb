/*
 * Deletes the selected supplier-invoice detail lines and buy-order map lines from two trees. One
 * selection listener serves both trees, so `selections` holds only the filtered nodes from
 * whichever tree fired last. A mouse-up on a tree makes it the current tree. Delete or Backspace
 * on a tree with a non-empty selection makes it current and runs the action at once. `resetMenu`
 * enables the action only when a current tree exists, its control is enabled and at least one line
 * is selected. `run` sends each line to the tree that matches its object type and then repaints
 * the GUI.
 */
package com.belrorex.plugin.finance.supplier.action;

import com.belrorex.data.om.OmSupplierInvoiceBuyOrderMapClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoiceDetailGui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class DeleteSupplierInvoiceAction extends BelrorexAllowedAction
		implements ISelectionChangedListener {
	public static final String ID = DeleteSupplierInvoiceAction.class
			.getCanonicalName();

	/**
	 * Set for the length of `run()`, so a second call made meanwhile returns at once and
	 * `resetMenu` keeps the action disabled.
	 */
	boolean running;
	TreeViewerControler supInvoiceBuyOrderMapControler;
	TreeViewerControler supInvoiceDetailControler;
	TreeViewerControler currentViewerControler;
	private SupplierInvoiceDetailGui gui;
	/**
	 * A new list replaces this one on every selection event. It only ever holds tree nodes whose
	 * object is a detail client or a map client.
	 */
	private ArrayList<ITreeObject> selections = new ArrayList<ITreeObject>();

	public DeleteSupplierInvoiceAction(SupplierInvoiceDetailGui _gui,
			TreeViewerControler _supInvoiceBuyOrderMapControler,
			TreeViewerControler _supInvoiceDetailControler) {
		super(ID);

		gui = _gui;

		supInvoiceBuyOrderMapControler = _supInvoiceBuyOrderMapControler;
		supInvoiceDetailControler = _supInvoiceDetailControler;
		// Both trees report to this same listener, so a selection event in one tree replaces the
		// lines collected from the other.
		supInvoiceBuyOrderMapControler.addSelectionChangedListener(this);
		supInvoiceDetailControler.addSelectionChangedListener(this);
		setImageDescriptor(Activator
				.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		setText("Delete");
		setToolTipText("Delete the selected Line.");
		running = false;
		resetMenu();

		supInvoiceBuyOrderMapControler.getControl().addMouseListener(
				new MouseListener() {

					public void mouseDoubleClick(MouseEvent e) {
					}

					public void mouseDown(MouseEvent e) {
					}

					// `currentViewerControler` starts as null, and `resetMenu` keeps the action
					// disabled until a mouse-up or a key press picks a tree.
					public void mouseUp(MouseEvent e) {
						currentViewerControler = supInvoiceBuyOrderMapControler;
						resetMenu();
					}
				});

		supInvoiceDetailControler.getControl().addMouseListener(
				new MouseListener() {

					public void mouseDoubleClick(MouseEvent e) {
					}

					public void mouseDown(MouseEvent e) {
					}

					public void mouseUp(MouseEvent e) {
						currentViewerControler = supInvoiceDetailControler;
						resetMenu();
					}
				});

		supInvoiceBuyOrderMapControler.getControl().addKeyListener(
				new KeyAdapter() {

					@Override
					public void keyReleased(KeyEvent e) {
						// `isEnabled()` here still reflects the last `resetMenu`, which was
						// computed against the previously current tree, because this tree becomes
						// current only after the check.
						if ((e.keyCode == SWT.DEL || e.keyCode == SWT.BS)
								&& !supInvoiceBuyOrderMapControler.getSelection()
										.isEmpty() && isEnabled()) {
							currentViewerControler = supInvoiceBuyOrderMapControler;
							run();
						}
					}
				});

		supInvoiceDetailControler.getControl().addKeyListener(
				new KeyAdapter() {

					@Override
					public void keyReleased(KeyEvent e) {
						if ((e.keyCode == SWT.DEL || e.keyCode == SWT.BS)
								&& !supInvoiceDetailControler.getSelection()
										.isEmpty() && isEnabled()) {
							currentViewerControler = supInvoiceDetailControler;
							run();
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		if (running) {
			return;
		}
		running = true;
		resetMenu();

		// Each line goes to the controller matched by its object type rather than to
		// `currentViewerControler`. A detail line is always deleted from the detail tree.
		for (ITreeObject selectedLine : selections) {
			if (selectedLine.getNodeObject() instanceof OmSupplierInvoiceDetailClient) {
				supInvoiceDetailControler.deleteNode(selectedLine);
			} else if (selectedLine.getNodeObject() instanceof OmSupplierInvoiceBuyOrderMapClient) {
				supInvoiceBuyOrderMapControler.deleteNode(selectedLine);
			}
		}
		// The GUI is repainted once, after all deletions.
		gui.repaint();

		running = false;
		resetMenu();
	}

	public void resetMenu() {
		// An empty `selections` list disables the action even when a tree is current and enabled.
		boolean canValid = currentViewerControler != null
				&& currentViewerControler.getControl().isEnabled()
				&& selections.size() > 0;
		setEnabled((isAllowed() && !running && canValid));
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// An empty selection leaves the fresh list empty, which disables the action in
		// `resetMenu`.
		selections = new ArrayList<ITreeObject>();

		if (!event.getSelection().isEmpty()) {
			Iterator<?> iterator = ((IStructuredSelection) event.getSelection())
					.iterator();
			while (iterator.hasNext()) {
				Object selection = iterator.next();
				// Nodes that are not `ITreeObject`s, or that hold any other kind of object, are
				// dropped silently.
				if (selection instanceof ITreeObject
						&& (((ITreeObject) selection).getNodeObject() instanceof OmSupplierInvoiceDetailClient || ((ITreeObject) selection)
								.getNodeObject() instanceof OmSupplierInvoiceBuyOrderMapClient)) {
					selections.add((ITreeObject) selection);
				}
			}
		}
		resetMenu();
	}
}
