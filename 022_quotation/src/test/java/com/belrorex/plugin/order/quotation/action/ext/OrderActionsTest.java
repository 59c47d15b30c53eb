package com.belrorex.plugin.order.quotation.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the order seed (03-seed-om.sql): order 2 is a taken order of account two. */
public class OrderActionsTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	private final OmFactory om = OmFactory.getInstance();

	/**
	 * The Projects view hands its account to GiveBackOrderAction while a project row is still selected
	 * (another account picked in the Portfolio): the view goes on to show that account's projects.
	 */
	@Test
	public void giveBackOrderTakesTheProjectsViewsAccountWithAProjectRowSelected() throws Exception {
		final org.eclipse.jface.viewers.ISelection[] projectRow = { org.eclipse.jface.viewers.StructuredSelection.EMPTY };
		GiveBackOrderAction action = new GiveBackOrderAction();
		action.setViewer(new org.eclipse.jface.viewers.ISelectionProvider() {
			public void addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener l) {
			}

			public org.eclipse.jface.viewers.ISelection getSelection() {
				return projectRow[0];
			}

			public void removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener l) {
			}

			public void setSelection(org.eclipse.jface.viewers.ISelection s) {
			}
		});
		projectRow[0] = new org.eclipse.jface.viewers.StructuredSelection(com.belrorex.data.factory.CustFactory.getInstance().loadCustProject(3L, tag));
		action.setInput(com.belrorex.data.factory.CustFactory.getInstance().loadCustAccount(2L, tag));
		assertFalse(action.isEnabled());
	}

	/** Give Back Project bound to a viewer whose selected row is an event (of project 2): it takes its generic label. */
	@Test
	public void giveBackProjectIsLabelledForASelectedEvent() throws Exception {
		final org.eclipse.jface.viewers.ISelection event = new org.eclipse.jface.viewers.StructuredSelection(
				com.belrorex.data.factory.CustFactory.getInstance().loadCustEvent(1L, tag));
		GiveBackProjectAction action = new GiveBackProjectAction();
		action.setViewer(new org.eclipse.jface.viewers.ISelectionProvider() {
			public void addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener l) {
			}

			public org.eclipse.jface.viewers.ISelection getSelection() {
				return event;
			}

			public void removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener l) {
			}

			public void setSelection(org.eclipse.jface.viewers.ISelection s) {
			}
		});
		assertEquals("Give Back Project", action.getText());
	}

	/** What PasteOrderAction makes of the order CopyOrderAction kept: an unsaved copy with the same lines. */
	@Test
	public void aCopiedOrderIsAnUnsavedOrderWithTheSameLines() throws Exception {
		OmOrderClient source = om.loadOmOrder(2L, tag);
		OmOrderClient copy = om.cloneOmOrder(source, "Copy", tag);
		assertNull(copy.getOrderId());
		assertEquals("Copy", copy.getName());
		assertEquals(source.getOmOrderDetails().size(), copy.getOmOrderDetails().size());
		assertEquals(source.getOmOrderDetails().get(0).getCatProductLocal(), copy.getOmOrderDetails().get(0).getCatProductLocal());
		assertNull(copy.getOmOrderDetails().get(0).getOrderDetailId());
	}

	/**
	 * Invoiced and paid order 3 of account three, copied from a list (read without its lines, as by its
	 * invoice 3), pasted on account two: a new quotation of account two holding its line.
	 */
	@Test
	public void aPastedOrderIsANewQuotationOfTheTargetAccount() throws Exception {
		OmOrderClient quote = new PasteOrderAction().paste(om.loadOmOrder4Invoice(3L, tag).get(0),
				com.belrorex.data.factory.CustFactory.getInstance().loadCustAccount(2L, tag));
		assertNull(quote.getBookDate());
		assertNull(quote.getBillDate());
		assertFalse(quote.isAllPaid());
		assertEquals(Long.valueOf(3), quote.getLuPaymentTerm().getPaymentTermId());
		assertEquals("2 station road", quote.getInvoiceAddresse().getStreet1());
		assertEquals("Network cable 3m", quote.getOmOrderDetails().get(0).getDescription());
		assertSame(quote, quote.getOmOrderDetails().get(0).getOmOrder());
		assertEquals(Long.valueOf(0), quote.getOmOrderDetails().get(0).getQuantityDelivered());
		assertFalse(quote.getOmOrderDetails().get(0).isAllBought());
	}

	/**
	 * CancelQuoteAction's cancel: the quotation leaves the flow with the reason written on it, in a
	 * comment owned by the user (the comment view shows its owner).
	 */
	@Test
	public void aCanceledQuotationIsCanceledWithItsReason() throws Exception {
		OmOrderClient quote = om.saveOmOrder(om.createVolatileOmOrder(null, null, null, tag), null, false, 1, tag);
		try {
			om.cancelOrder(quote.getOrderId(), 2L, "order canceled");
			OmOrderClient canceled = om.loadOmOrder(quote.getOrderId(), tag);
			assertEquals(LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId(), canceled.getCurrentStatut().getOrderStatutId());
			assertEquals("order canceled", om.loadWebOrderComment(quote.getOrderId()));
			assertEquals(Long.valueOf(2), om.loadOrderComments(quote.getOrderId(), tag).get(0).getEmpUserOwner().getUserId());
		} finally {
			Store.get().execute("DELETE FROM CUST_Event WHERE OmOrderId = ?", quote.getOrderId());
			Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", quote.getOrderId());
		}
	}

	/** ValidateQuotationAction's workflow run makes a valid quotation, SaveAsOrderAction's an accepted order. */
	@Test
	public void aValidatedQuotationSavedAsOrderIsAccepted() throws Exception {
		OmOrderClient quote = om.saveOmOrder(om.createVolatileOmOrder(null, null, null, tag), null, false, 1, tag);
		try {
			assertTrue(new ValidateQuotationAction().canEnableAction(quote));
			om.runWorkflow(LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId(), quote.getOrderId(), null);
			OmOrderClient valid = om.loadOmOrder(quote.getOrderId(), tag);
			assertEquals(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId(), valid.getCurrentStatut().getOrderStatutId());
			assertFalse(new ValidateQuotationAction().canEnableAction(valid));
			assertTrue(new SaveAsOrderAction().canEnableAction(valid));
			om.runWorkflow(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId(), quote.getOrderId(), null);
			assertEquals(LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId(),
					om.loadOmOrder(quote.getOrderId(), tag).getCurrentStatut().getOrderStatutId());
		} finally {
			Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", quote.getOrderId());
		}
	}

	/** A manufacturer quote made on a project (New Manuf. Quote) starts in progress, as its dialog and Delete read it. */
	@Test
	public void aNewManufacturerQuoteIsInProgress() throws Exception {
		com.belrorex.data.om.OmQuoteClient quote = om.createVolatileOmQuote();
		quote.setCustProject(com.belrorex.data.factory.CustFactory.getInstance().loadCustProject(2L, tag));
		assertTrue(new DeleteManufQuoteAction().canEnableAction(quote));
	}

	/** Send on a quote in progress of an EDI-capable supplier, its form unchanged: the action is offered. */
	@Test
	public void sendIsOfferedForAQuoteInProgressOfAnEdiSupplier() throws Exception {
		com.belrorex.data.om.OmQuoteClient quote = om.createVolatileOmQuote();
		quote.setStatut(0);
		quote.setCatSupplier(CatFactory.getInstance().createVolatileCatSupplierClient());
		quote.getCatSupplier().setEdiQuoteCapable(true);
		com.belrorex.plugin.order.quotation.action.EdiSendQuoteAction send = new com.belrorex.plugin.order.quotation.action.EdiSendQuoteAction(quote) {
			@Override
			public boolean isAllowed() {
				// a user whose roles give the right to send
				return true;
			}
		};
		send.setDirtyControler(new com.belrorex.common.dirtytools.DirtyControler());
		assertTrue(send.isEnabled());
	}

	/** Generate Manuf Quote opens its dialog on a new quote, which the Quotations tree's tooltip shows once saved. */
	@Test
	public void generateManufQuoteOpensItsDialogOnAQuoteTheTreeShows() throws Exception {
		org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell(org.eclipse.swt.widgets.Display.getDefault());
		try {
			com.belrorex.data.om.OmQuoteClient quote = om.createVolatileOmQuote();
			com.belrorex.plugin.order.quotation.dialog.quote.ManufQuoteGUI gui = new com.belrorex.plugin.order.quotation.dialog.quote.ManufQuoteGUI();
			gui.createContents(shell);
			gui.setInput(quote);
			quote.setCreatedDate(new java.util.Date());
			assertTrue(new com.belrorex.plugin.order.quotation.tool.quotation.QuotationListLabelProvider().getToolTipText(new com.belrorex.common.treetools.TreeObject(quote))
					.contains("Response date : " + com.belrorex.utils.Convertion.dateFormatter_dd_MM_yyyy.format(new java.util.Date())));
		} finally {
			shell.dispose();
		}
	}

	/** ProductCompare's Export to a new file of a writable folder: the compare PDF is written at the path chosen. */
	@Test
	public void theProductCompareIsExportedToTheNewFileChosen() throws Exception {
		java.io.File folder = java.nio.file.Files.createTempDirectory("compare").toFile();
		java.io.File pdf = new java.io.File(folder, "compare.pdf");
		try {
			// the stand-in's web server, on the port of bo.url.image.prefix: the pictures the compare shows
			stubs.backend.JsonServer.start();
		} catch (java.net.BindException e) {
			// another client on this machine already serves them
		}
		try {
			com.belrorex.plugin.order.quotation.action.ExportProductsCompare export = new com.belrorex.plugin.order.quotation.action.ExportProductsCompare(
					java.util.Arrays.asList(CatFactory.getInstance().loadCatProductLocal(3L, tag), CatFactory.getInstance().loadCatProductLocal(4L, tag)),
					java.util.Arrays.asList(3L, 4L));
			export.setPath(pdf.getPath());
			export.asPDF(2);
			assertEquals(1, new com.lowagie.text.pdf.PdfReader(pdf.getPath()).getNumberOfPages());
		} finally {
			stubs.backend.JsonServer.stop();
			pdf.delete();
			folder.delete();
		}
	}
}
