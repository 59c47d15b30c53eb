package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.ForgeryIClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.lu.LuPhoneTypeNumberClient;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.ILogger;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Needs a display. */
public class TreeViewerControlerTest {

	/** 016 Supplier invoices: a buy order dragged from the BuyOrder search's rows (records, not nodes) onto the freight/costs. */
	@Test
	public void aRecordDraggedFromATableIsDroppedAsANode() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "costs");
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			// The model allows a paste only when the dragged object is a ForgeryIClient, which the
			// test record is.
			viewer.setInput(new ITreeDataModel("costs") {
				public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
					return source.getNodeObject() instanceof ForgeryIClient;
				}
			});
			StructuredSelection rows = new StructuredSelection(new ForgeryIClient("2", null));
			// Leaves the table rows on the shared local transfer, where a drag from another viewer
			// would put them.
			LocalSelectionTransfer.getTransfer().setSelection(rows);
			// Takes the drop listener from the DropTarget stored on the tree control, so the drop
			// runs without a mouse.
			ViewerDropAdapter drop = (ViewerDropAdapter) ((DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
			// With no target item, a copy of the record must still be accepted.
			assertTrue(drop.validateDrop(null, DND.DROP_COPY, null));
			drop.performDrop(rows);
			// The dropped record shows as a single top-level item.
			assertEquals(1, viewer.getTree().getItemCount());
		} finally {
			// The transfer is shared, so it is cleared to keep this selection out of later tests.
			LocalSelectionTransfer.getTransfer().setSelection(null);
			shell.dispose();
		}
	}

	/**
	 * 007 A contact's Phones list: its modifier sets the type picked on the row's phone and leaves the
	 * tree alone; the row shows the new type.
	 */
	@Test
	public void aRowShowsTheValueItsCellWasGiven() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "phones");
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			// The Type column shows the Name of the phone's LuPhoneTypeNumber on
			// CustPhoneBookClient rows.
			TreeListObjectColumnBuilder.addColumn(viewer, CustPhoneBookClient.class, SWT.LEFT, "LuPhoneTypeNumber.Name", "Type", 90);
			viewer.setCellModifier(new ICellModifier() {
				public boolean canModify(Object element, String property) {
					return true;
				}

				public Object getValue(Object element, String property) {
					return null;
				}

				// Gets the TreeItem, unwraps its node data to the phone and sets the picked type;
				// it leaves the tree untouched.
				public void modify(Object element, String property, Object value) {
					((CustPhoneBookClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject())
							.setLuPhoneTypeNumber((LuPhoneTypeNumberClient) value);
				}
			});
			CustPhoneBookClient phone = new CustPhoneBookClient();
			phone.setLuPhoneTypeNumber(type("Mobile"));
			ITreeDataModel phones = new ITreeDataModel("phones") {
			};
			phones.addChild(new TreeObject(phone));
			viewer.setInput(phones);
			// Calls modify as a cell editor would after Home is picked; the row must then show it
			// without a refresh from the test.
			viewer.getCellModifier().modify(viewer.getTree().getItem(0), "Type", type("Home"));
			assertEquals("Home", viewer.getTree().getItem(0).getText(0));
		} finally {
			shell.dispose();
		}
	}

	/** 031 Params Tree: its filter expands the tree it filters when a key matches; the tree opens, and nothing is logged. */
	@Test
	public void aFilterExpandsTheTreeItFiltersWithNothingLogged() {
		Shell shell = new Shell(Display.getDefault());
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogger log = Policy.getLog();
		// Collects every status JFace logs while the test runs, so it can assert that none was.
		Policy.setLog(logged::add);
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "params");
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			ITreeDataModel params = new ITreeDataModel("params") {
			};
			TreeObject all = new TreeObject(new ForgeryIClient("all", null));
			all.addChild(new TreeObject(new ForgeryIClient("all.freight", null)));
			params.addChild(all);
			viewer.setInput(params);
			// The filter expands the whole tree from inside select, that is, while the viewer is
			// filtering.
			viewer.addFilter(new ViewerFilter() {
				public boolean select(Viewer v, Object parent, Object element) {
					viewer.expandAll();
					return true;
				}
			});
			// The top item "all" has a child, so it can be expanded.
			assertTrue(viewer.getTree().getItem(0).getExpanded());
			assertEquals(new ArrayList<IStatus>(), logged);
		} finally {
			// Puts back the previous logger so later tests log as before.
			Policy.setLog(log);
			shell.dispose();
		}
	}

	private static LuPhoneTypeNumberClient type(String name) {
		LuPhoneTypeNumberClient type = new LuPhoneTypeNumberClient();
		type.setName(name);
		return type;
	}
}
