package com.belrorex.plugin.finance.supplier.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.DirtyStateImpl;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: buy order 2 holds line 2, 4 laser printers, none supplier-invoiced yet. */
public class SupplierInvoiceDetailTreeImplTest {

	private final OmFactory om = OmFactory.getInstance();
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/** The invoice's lines tree, as its gui registers it. */
	private SupplierInvoiceDetailTreeImpl lines(OmSupplierInvoiceClient invoice) {
		// Each call builds a fresh tree over the invoice with its own dirty state, which a drop is
		// expected to mark dirty.
		SupplierInvoiceDetailTreeImpl tree = new SupplierInvoiceDetailTreeImpl();
		tree.setInput(invoice);
		tree.setDirtyState(new DirtyStateImpl());
		return tree;
	}

	@After
	public void dropTheInvoices() {
		Store.get().execute("DELETE FROM OM_SupplierInvoiceDetail WHERE OmBuyOrderDetailId = 2");
		Store.get().execute("DELETE FROM OM_SupplierInvoice WHERE SupplierInvoiceRef = 'TEST-BO2'");
		Store.get().execute("UPDATE OM_BuyOrderDetail SET QuantitySupplierInvoiced = 0 WHERE BuyOrderDetailId = 2");
	}

	@Test
	public void aBuyOrderDroppedOnAnInvoiceBillsWhatItsSupplierHasNotInvoicedYet() throws Exception {
		OmSupplierInvoiceClient invoice = om.createVolatileOmSupplierInvoice();
		invoice.setSupplierInvoiceRef("TEST-BO2");
		SupplierInvoiceDetailTreeImpl tree = lines(invoice);
		// The list returned holds the nodes the drop added, one for the single open buy order
		// line.
		assertEquals(1, tree.dropTreeNode(null, new TreeObject(om.loadOmBuyOrder(2L, tag)), 0).size());
		assertEquals(1, invoice.getOmSupplierInvoiceDetails().size());
		assertEquals(4L, (long) invoice.getOmSupplierInvoiceDetails().get(0).getProductQty());
		assertTrue(tree.getDirtyState().isDirty());
		invoice = om.saveOmSupplierInvoic(invoice, null, 2, tag);
		// The recompute runs after the save and before the reload, which must then show all 4
		// units invoiced.
		om.computeChangedSupplierInvoice(invoice.getSupplierInvoiceId(), null);
		assertEquals(4L, (long) om.loadOmBuyOrderDetail(2L, tag).getQuantitySupplierInvoiced());

		OmSupplierInvoiceClient next = om.createVolatileOmSupplierInvoice();
		next.setSupplierInvoiceRef("TEST-BO2");
		// With all 4 units already invoiced, a drop on a second invoice with the same reference
		// adds no node.
		assertTrue(lines(next).dropTreeNode(null, new TreeObject(om.loadOmBuyOrder(2L, tag)), 0).isEmpty());
	}

	/** Needs a display. */
	@Test
	public void aBuyOrderDroppedOnTheFreightCostsAddsItsOpenLinesToTheLinesTree() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			OmSupplierInvoiceClient invoice = om.createVolatileOmSupplierInvoice();
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "lines");
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			// The lines tree itself is the viewer's input, and the shared content provider builds
			// the viewer's items from it.
			viewer.setInput(lines(invoice));
			// the freight/cost tree hands the dropped buy order on to the lines tree
			viewer.pasteNode(null, new TreeObject(om.loadOmBuyOrder(2L, tag)), DND.DROP_COPY);
			assertEquals(1, viewer.getTree().getItemCount());
			assertEquals(4L, (long) invoice.getOmSupplierInvoiceDetails().get(0).getProductQty());
		} finally {
			shell.dispose();
		}
	}

	/** Needs a display. */
	@Test
	public void aLineFilledFromABuyOrderLineWithEcotaxShowsNoPriceError() throws Exception {
		OmSupplierInvoiceClient invoice = om.createVolatileOmSupplierInvoice();
		OmBuyOrderClient order = om.loadOmBuyOrder(2L, tag);
		// The ecotax is set only on the loaded object and never saved, so only this drop sees it.
		order.getOmBuyOrderDetails().get(0).setParaFiscalTax(0.5);
		lines(invoice).dropTreeNode(null, new TreeObject(order), 0);
		// A null image for the filled line means the pricing column marks no price error.
		assertNull(new TreeColorProviderImagePricingGood().getImage(invoice.getOmSupplierInvoiceDetails().get(0)));
	}
}
