/*
 * Inserts a new line into one of two trees that show a supplier invoice. A mouse-down or the
 * Insert key on a tree makes that tree current and sets `insertMap`, which decides what `run`
 * builds. On the map tree it builds the default buy order. On the detail tree it builds a new
 * volatile detail that is added to the invoice the GUI shows. The object is wrapped in a
 * `TreeObject` and pasted into the current tree, anchored on the first selected node, or on null
 * when nothing is selected. Unlike deletion, enabling needs no selection, only an enabled current
 * tree.
 */
package com.belrorex.plugin.finance.supplier.action;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoiceDetailGui;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class InsertSupplierInvoiceAction extends BelrorexAllowedAction {
	public static final String ID = InsertSupplierInvoiceAction.class
			.getCanonicalName();
	/**
	 * Logs the codes of keys other than Insert at info level, as well as failures to build a
	 * detail line.
	 */
	static final Logger logger = Logger
			.getLogger(InsertSupplierInvoiceAction.class);

	boolean running;
	TreeViewerControler supInvoiceBuyOrderMapControler;
	TreeViewerControler supInvoiceDetailControler;
	/**
	 * Null until the first mouse-down or Insert key, so the action stays disabled until a tree is
	 * picked.
	 */
	TreeViewerControler currentViewerControler;
	/**
	 * Chooses which kind of object run() creates. A mouse-down on a tree or the Insert key in a
	 * tree sets it.
	 */
	boolean insertMap;
	private SupplierInvoiceDetailGui gui;

	public InsertSupplierInvoiceAction(SupplierInvoiceDetailGui _gui,
			TreeViewerControler _supInvoiceBuyOrderMapControler,
			TreeViewerControler _supInvoiceDetailControler) {
		super(ID);

		gui = _gui;

		supInvoiceBuyOrderMapControler = _supInvoiceBuyOrderMapControler;
		supInvoiceDetailControler = _supInvoiceDetailControler;

		setImageDescriptor(Activator
				.getImageDescriptor("icons/SMALL/ADD_SMALL.png"));
		setText("Insert");
		setToolTipText("insert a new line");
		running = false;
		resetMenu();

		supInvoiceBuyOrderMapControler.getControl().addMouseListener(
				new MouseAdapter() {

					@Override
					public void mouseDown(MouseEvent e) {
						// This listens to mouse-down, not mouse-up, so the current tree and
						// `insertMap` are already set before the context menu appears.
						currentViewerControler = supInvoiceBuyOrderMapControler;
						insertMap = true;
						resetMenu();
					}
				});

		supInvoiceDetailControler.getControl().addMouseListener(
				new MouseAdapter() {

					@Override
					public void mouseDown(MouseEvent e) {
						currentViewerControler = supInvoiceDetailControler;
						insertMap = false;
						resetMenu();
					}
				});

		supInvoiceBuyOrderMapControler.getControl().addKeyListener(
				new KeyAdapter() {

					@Override
					public void keyReleased(KeyEvent e) {
						// Insert targets this tree, so the kind of object created follows
						// this tree.
						if (e.keyCode == SWT.INSERT) {
							currentViewerControler = supInvoiceBuyOrderMapControler;
							insertMap = true;
							// `resetMenu` runs before `isEnabled()` so the check uses the tree
							// chosen just now. For example, the action becomes enabled when this
							// control is enabled and the user is allowed.
							resetMenu();
							if (isEnabled()) {
								run();
							}
						} else {
							// Any key other than Insert only writes its code to the log.
							logger.info("---------------<" + e.keyCode + ">");
						}

					}
				});

		supInvoiceDetailControler.getControl().addKeyListener(
				new KeyAdapter() {

					@Override
					public void keyReleased(KeyEvent e) {
						if (e.keyCode == SWT.INSERT) {
							currentViewerControler = supInvoiceDetailControler;
							insertMap = false;
							resetMenu();
							if (isEnabled()) {
								run();
							}
						} else {
							logger.info("---------------<" + e.keyCode + ">");
						}
					}
				});
	}

	@Override
	public void run() {
		if (running) {
			return;
		}
		running = true;
		resetMenu();

		Object obj = null;
		if (insertMap) {
			// The default buy order from the factory is pasted as it is. No fields are set on it
			// here.
			obj = OmFactory.getInstance().getDefaultBuyOrder();
		} else {
			try {

				// `gui.getInput()` is cast to `OmSupplierInvoiceClient`. A failing cast or a
				// factory exception is caught by the handler below.
				OmSupplierInvoiceDetailClient supInvDet = OmFactory
						.getInstance()
						.createVolatileOmSupplierInvoiceDetail((OmSupplierInvoiceClient) gui
								.getInput());
				supInvDet.setOmBuyOrderDetail(OmFactory.getInstance()
						.getDefaultBuyOrderDetail());
				// The new detail starts with zero quantity, price and ecotax, empty name and
				// reference strings, and the factory's default buy-order detail and local product.
				supInvDet.setProductQty(0l);
				supInvDet.setCatProductLocal(CatFactory.getInstance()
						.getDefaultProductLocal());
				supInvDet.setSupplierProductName("");
				supInvDet.setSupplierProductPrice(0d);
				supInvDet.setEcotax(0d);
				supInvDet.setSupplierInvoiceDetailRef("");
				supInvDet.setSupplierProductRef("");
				((OmSupplierInvoiceClient) gui.getInput())
						.getOmSupplierInvoiceDetails().add(supInvDet);
				// The sort position is the list size after the add, so the new line goes last. For
				// example, 3 existing details become 4 after the add, and this line gets sorting
				// 4.
				supInvDet.setLineSorting(new Long(((OmSupplierInvoiceClient) gui
						.getInput()).getOmSupplierInvoiceDetails().size()));
				obj = supInvDet;
			} catch (Exception e) {
				// On failure the error is logged and nothing is pasted.
				logger.error("", e);
				// Without clearing `running` here, every later `run()` would return at once and
				// `resetMenu` would keep the action disabled.
				running = false;
				resetMenu();
				return;
			}
		}

		// When no tree is current, the detail built above has already been added to the invoice
		// but is not pasted into any tree.
		if (currentViewerControler != null) {
			if (currentViewerControler.getSelection().isEmpty()) {
				// With an empty selection the node is pasted with a null anchor. Where it lands is
				// up to `pasteNode`.
				currentViewerControler.pasteNode(null, new TreeObject(obj));
			} else {
				// Only the first selected element is used as the anchor, and it is cast to
				// `ITreeObject`.
				currentViewerControler
						.pasteNode(
								(ITreeObject) ((IStructuredSelection) currentViewerControler
										.getSelection()).getFirstElement(),
								new TreeObject(obj));
			}
			gui.repaint();
		}

		running = false;
		resetMenu();
	}

	public void resetMenu() {
		// Only the current tree's control state matters. The selection does not affect enabling.
		boolean canValid = currentViewerControler != null
				&& currentViewerControler.getControl().isEnabled();
		setEnabled((isAllowed() && !running && canValid));
	}
}
