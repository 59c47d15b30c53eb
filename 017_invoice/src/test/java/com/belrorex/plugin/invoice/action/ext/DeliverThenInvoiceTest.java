/*
 * Drives one supplying order through delivery, invoicing and a credited return against the
 * database, calling the same actions and confirmation dialogs a user reaches from the screens. The
 * @Before method builds an order for three units of product local 3, sources it at supplier 2 and
 * saves it in the supplying status. Each test then delivers on the order's buy order line through
 * deliver and checks the invoices, the partial orders tree or the credit note that follow. The
 * @After method deletes the buy orders, returns, invoice PDFs, invoices and order rows, removing
 * detail rows before the rows they refer to.
 */
package com.belrorex.plugin.invoice.action.ext;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static com.belrorex.common.test.Dialogs.selecting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.invoice.tree.PartialSourceOrdersTreeImpl;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.Store;

/**
 * A supplying order whose buy order line is delivered in part, then invoiced from the Order search as a
 * user does, then a return on it credited. Runs against the seeded MariaDB (product local 3, a laser
 * printer, in stock at supplier 2) with a display.
 */
public class DeliverThenInvoiceTest {

	private final OmFactory om = OmFactory.getInstance();
	/**
	 * The generic tag is used for every load and save except the search, so the loaded clients
	 * share it.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
	private Shell shell;
	/**
	 * Reassigned after each save and reload, because saveOmOrder and loadOmOrder return the order
	 * to keep working on.
	 */
	private OmOrderClient order;

	@Before
	public void orderOfThreePrintersSentToTheSupplier() throws Exception {
		// The user must be set before any save.
		System.setProperty("belrorex.user", "admin");
		shell = new Shell(Display.getDefault());
		order = om.createVolatileOmOrder(null, null, null, tag);
		OmOrderDetailClient line = om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(3L, tag), tag);
		line.setQuantity(3L);
		// The order is saved once in the sourcing status so that sourceOrder can place it at
		// supplier 2, and only then is it moved to supplying.
		order.setCurrentStatut(LuFactory.getInstance().getSourcingOrderStatus());
		order = om.saveOmOrder(order, null, false, 1, tag);
		om.sourceOrder(order.getOrderId(), null, 2L, false);
		order.setCurrentStatut(LuFactory.getInstance().getSupplyingOrderStatus());
		// The second save stores the supplying status on the order that sourceOrder has just
		// sourced.
		order = om.saveOmOrder(order, null, false, 0, tag);
	}

	@After
	public void dropTheOrder() throws Exception {
		// The shell is disposed first so that a failing cleanup below cannot leave it open.
		shell.dispose();
		Long id = order.getOrderId();
		for (OmBuyOrderClient bo : om.loadOmBuyOrderDetails4Order(id, tag))
			om.deleteOmBuyOrder(bo.getBuyOrderId());
		Store.get().execute("DELETE FROM OM_OrderReturnDetail WHERE OmOrderReturnId IN (SELECT OrderReturnId FROM OM_OrderReturn WHERE OmOrderId = ?)", id);
		Store.get().execute("DELETE FROM OM_OrderReturn WHERE OmOrderId = ?", id);
		// PDF names are built from the invoice ids, so the ids are read here, before the
		// OM_Invoice rows are deleted below.
		for (java.util.Map<String, Object> row : Store.get().rows("SELECT InvoiceId FROM OM_Invoice WHERE OmOrderId = ?", id))
			new File(FileNameUtil.HOMEDIR + File.separator + "Invoice" + row.get("InvoiceId") + ".pdf").delete();
		Store.get().execute("DELETE FROM OM_InvoiceDetail WHERE OmInvoiceId IN (SELECT InvoiceId FROM OM_Invoice WHERE OmOrderId = ?)", id);
		// These three tables are keyed by OmOrderId, and OM_Order is deleted last.
		for (String table : new String[] { "OM_Invoice", "CUST_Event", "OM_OrderDetail" })
			Store.get().execute("DELETE FROM " + table + " WHERE OmOrderId = ?", id);
		Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", id);
	}

	/** Delivers that many printers on the buy order line, as the delivery entry does. */
	private void deliver(long quantity) throws Exception {
		// The order has a single line, so its first buy order detail is the one carrying the three
		// printers.
		OmBuyOrderDetailClient line = om.loadAllOmBuyOrderDetailForOrder(order.getOrderId(), tag).get(0);
		line.setQuantityDelivered(quantity);
		om.saveOmBuyOrderDetail(line, null, 0, tag);
	}

	private List<OmInvoiceClient> invoices() {
		return om.loadOmInvoicesForOrder(order.getOrderId(), tag);
	}

	/** The order as the Order search finds it. */
	private OmOrderClient searched() {
		// Finds the order through the same query the Order search runs, an EQ condition on orderId
		// given as text, and keeps the first record under a tag of its own.
		SqlFactoryResolver search = new SqlFactoryResolver(OmOrderClient.class);
		search.addWhereCondition(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ, "orderId",
				String.valueOf(order.getOrderId())));
		return (OmOrderClient) search.getRecords(0, 1, ClientPoolTagger.getInstance().createClientTag(DeliverThenInvoiceTest.class)).get(0);
	}

	@Test
	public void thePartialInvoiceBillsWhatIsDeliveredAndNotYetInvoiced() throws Exception {
		// Two of the three printers are delivered, so two are open for invoicing.
		deliver(2);
		OmOrderClient found = searched();
		GeneratePartialInvoiceAction invoice = new GeneratePartialInvoiceAction();
		// The searched order becomes the viewer's selection that the action works on.
		invoice.addToViewer(selecting(shell, found));
		assertTrue(invoice.canEnableAction(found));
		// The answer is registered before exec because the confirmation dialog is modal and blocks
		// until it is pressed.
		answer("Partial Invoice confirmation", s -> press(s, "OK"));
		invoice.exec();
		assertEquals(1, invoices().size());
		// Two delivered minus zero already invoiced gives 2 on the invoice line.
		assertEquals(2L, (long) invoices().get(0).getOmInvoiceDetails().get(0).getQuantityInvoiced());
		// the invoice line names the product by its manufacturer's reference, as the quotation does
		assertEquals("HL-L5100", invoices().get(0).getOmInvoiceDetails().get(0).getProductManufacturerRef());
		// The buy order line records the 2 invoiced units, which is what the second run reads.
		assertEquals(2L, (long) om.loadAllOmBuyOrderDetailForOrder(order.getOrderId(), tag).get(0).getQuantityCustomerInvoiced());

		// A second run finds 2 delivered minus 2 invoiced, that is 0, so no new invoice is made
		// and the count stays at 1.
		answer("Partial Invoice confirmation", s -> press(s, "OK"));
		invoice.exec();
		assertEquals(1, invoices().size());
	}

	/** The Partial orders list (Invoicing) keeps an order not all sourced once it is invoiced in part. */
	@Test
	public void anOrderInvoicedInPartStaysInThePartialOrders() throws Exception {
		deliver(2);
		order = om.loadOmOrder(order.getOrderId(), tag);
		// Marking the order as not all sourced is what places it in the Partial orders list.
		order.setAllSource(false);
		order = om.saveOmOrder(order, null, false, 0, tag);
		PartialSourceOrdersTreeImpl partial = new PartialSourceOrdersTreeImpl();
		TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "partial");
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setInput(partial);
		om.generatePartialInvoice(order.getOrderId(), null, tag);
		// Tells the viewer that the order was saved, as the screens do after a save, so the tree
		// has to decide again whether to keep it.
		viewer.updateUi(new DaoOperation(order, DaoOperationType.DAOSAVE, null));
		// Exactly one tree node must carry the order's key, so the order is neither dropped nor
		// listed twice.
		assertEquals(1, partial.findTreeObject(OmOrderClient.class.getCanonicalName(), order.getKey()).size());
	}

	@Test
	public void aReturnOnTheInvoiceIsCredited() throws Exception {
		// All three units are delivered, so the invoice bills all of them.
		deliver(3);
		OmInvoiceClient invoiced = om.generatePartialInvoice(order.getOrderId(), null, tag);
		OmOrderReturnClient r = om.createVolatileOmOrderReturnClient(tag);
		r.setOmOrder(order);
		r.setInvoice(invoiced);
		// The return is put in the accounting status and names the invoice, and the credit action
		// needs both.
		r.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.ACCOUNTING, tag));
		OmOrderReturnDetailClient returned = om.createVolatileOmOrderReturnDetailClient(r,
				om.loadOmOrder(order.getOrderId(), tag).getOmOrderDetails().get(0), tag);
		returned.setQuantity(1L);
		r.getOmOrderReturnDetails().add(returned);
		r = om.saveOmOrderReturn(r, 2L, 1, tag);

		GenerateCreditNote4ReturnAction credit = new GenerateCreditNote4ReturnAction();
		credit.addToViewer(selecting(shell, r));
		// Both dialogs are answered ahead of exec: OK confirms the credit note and No is the
		// answer given to the return status question.
		answer("CreditNote confirmation", s -> press(s, "OK"));
		answer("Return Status", s -> press(s, "No"));
		credit.exec();
		// The return is reloaded because the credit note is reached through the stored return.
		OmInvoiceClient note = om.loadOmOrderReturn(r.getOrderReturnId(), tag).getCreditNote();
		// One unit returned is credited as a quantity of -1.
		assertEquals(-1L, (long) note.getOmInvoiceDetails().get(0).getQuantityInvoiced());
		// The note's price is the invoiced line's customer price with its sign reversed.
		assertEquals(-invoiced.getOmInvoiceDetails().get(0).getProductCustomerPrice(), note.getProductPrice(), 0.001);
	}
}
