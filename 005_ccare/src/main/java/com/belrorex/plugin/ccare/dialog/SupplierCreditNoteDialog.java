/*
 * Lets the user pick one supplier document linked to a buy order, from a two-table selection
 * dialog. The constructor loads the supplier records for the given buy order and keeps only those
 * whose isInvoice() is false. It also builds the column definitions for both tables.
 * createDialogArea stacks a master table of those records above a detail table, and a selection
 * listener refills the detail table with the chosen record's lines. okPressed requires a selected
 * row, stores its first element in a field, and closes the dialog; callers then read it through
 * getSelection.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SupplierCreditNoteDialog extends Dialog {

	/**
	 * The logger is named by the class's canonical name.
	 */
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	private SqlTableViewer viewer;
	private SqlTableViewer viewerDetails;
	private List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
	private List<ColumnDefinitionBean> columnDetails = new ArrayList<ColumnDefinitionBean>();
	/**
	 * Filled once in the constructor and used as the upper table's input.
	 */
	private List<OmSupplierInvoiceClient> invoices = new ArrayList<OmSupplierInvoiceClient>();
	/**
	 * Set only in okPressed; stays null after Cancel. The listener's local variable of the same
	 * name is separate and never writes here.
	 */
	private OmSupplierInvoiceClient selection;

	public SupplierCreditNoteDialog(Shell parentShell, long buyOrderId) {
		super(parentShell);
		// The load runs in the constructor, before any widget exists, and is tagged with the
		// generic tag from ClientPoolTagger.
		List<OmSupplierInvoiceClient> invs = OmFactory.getInstance().loadOmSupplierInvoicesForBuyOrder(buyOrderId,
				ClientPoolTagger.getInstance().getGenericTag());
		// Only records whose isInvoice() returns false are shown; for example, if the load returns
		// two invoices and one other record, the table has one row.
		for (OmSupplierInvoiceClient inv : invs)
			if (!inv.isInvoice())
				invoices.add(inv);
		// There are eight upper-table columns over OmSupplierInvoiceClient. The date column is
		// formatted with Convertion.dateFormatter_dd_MM_yyyy.
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("supplierInvoiceId"), "ID", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("catSupplier", "name"), "Supplier", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceDate"), "Date", -1, null, Convertion.dateFormatter_dd_MM_yyyy,
				null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.RIGHT, StringUtil.upFirstChar("totalPriceTtc"), "TTC", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.RIGHT, StringUtil.stackUFields("ediReceived"), "EDI", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.RIGHT, StringUtil.stackUFields("financeValidated"), "Validated", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.RIGHT, StringUtil.stackUFields("accountancyExported"), "Exported", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmSupplierInvoiceClient.class, SWT.RIGHT, StringUtil.stackUFields("invoice"), "Invoice", -1, null, null, null, null,
				GroupOperationType.NOOP));

		// There are twelve lower-table columns over OmSupplierInvoiceDetailClient, several read
		// through the line's omBuyOrderDetail path.
		columnDetails
				.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.RIGHT, StringUtil.stackUFields("omBuyOrderDetail", "omBuyOrder", "buyOrderId"), "PO",
						-1, null, null, null, null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.LEFT, StringUtil.stackUFields("omBuyOrderDetail", "omBuyOrder", "companyName"),
				"Cust", -1, null, null, null, null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("supplierProductRef"), "Ref", -1, null, null, null,
				null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.LEFT, StringUtil
				.stackUFields("catProductLocal", "catProduct", "manufacturerRef"), "Manuf Ref", -1, null, null, null, null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("supplierProductName"), "Product", -1, null, null,
				null, null, GroupOperationType.NOOP));
		// This property name is written as a literal, where the other columns build theirs with
		// StringUtil.
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.RIGHT, "TotalPrice", "Tot", -1, null, null, null, null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.CENTER, StringUtil.upFirstChar("productQty"), "Qty", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("supplierProductPrice"), "Price", -1, null, null, null,
				null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("ecotax"), "EcoTax", -1, null, null, null, null,
				GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.RIGHT, StringUtil.stackUFields("omBuyOrderDetail", "productSupplierPrice"), "BuyPrice",
				-1, null, null, null, null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.RIGHT, StringUtil.stackUFields("omBuyOrderDetail", "productSupplierPriceInitial"),
				"Init Buy", -1, null, null, null, null, GroupOperationType.NOOP));
		columnDetails.add(new ColumnDefinitionBean(OmSupplierInvoiceDetailClient.class, SWT.CENTER, StringUtil.upFirstChar("returnedGood"), "Ret", -1, null, null, null, null,
				GroupOperationType.NOOP));
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Selection dialog");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600, 400);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Percentage attachments split the area evenly: the upper table spans 0 to 50 percent of
		// the height, the lower 50 to 100, both at full width.
		container.setLayout(new FormLayout());

		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(50);
		fd_table.right = new FormAttachment(100);
		fd_table.top = new FormAttachment(0);
		fd_table.left = new FormAttachment(0);
		viewer = new SqlTableViewer(container, "suppInvoice", SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.MULTI, columns, null, null);
		viewer.getTableViewer().getTable().setLayoutData(fd_table);
		viewer.getTableViewer().setInput(invoices);
		// The listener reads viewerDetails when an event fires, so it relies on that field,
		// assigned further down, being set before the first selection change.
		viewer.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				logger.debug(event);
				// Only the first selected record drives the detail table, even though SWT.MULTI
				// lets several rows be selected.
				OmSupplierInvoiceClient selection = (OmSupplierInvoiceClient) (((IStructuredSelection) event.getSelection()).getFirstElement());
				// A cleared selection yields a null first element, and the detail table then gets
				// an empty list rather than a null input.
				if (selection == null) {
					viewerDetails.getTableViewer().setInput(new ArrayList<OmSupplierInvoiceDetailClient>());
					return;
				}
				try {
					// The detail lines are fetched from the selected record on each selection
					// change; the call can throw FetchException.
					viewerDetails.getTableViewer().setInput(selection.getOmSupplierInvoiceDetails());
				} catch (FetchException e) {
					// On a FetchException the detail table is emptied.
					viewerDetails.getTableViewer().setInput(new ArrayList<OmSupplierInvoiceDetailClient>());
					logger.error("", e);
				}
			}
		});

		// The lower table gets no listener and no input until an upper row is selected.
		viewerDetails = new SqlTableViewer(container, "suppInvoiceDatails", SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.MULTI, columnDetails, null, null);

		FormData fd_table_1 = new FormData();
		fd_table_1.bottom = new FormAttachment(100);
		fd_table_1.right = new FormAttachment(100);
		fd_table_1.top = new FormAttachment(50);
		fd_table_1.left = new FormAttachment(0);
		viewerDetails.getTableViewer().getTable().setLayoutData(fd_table_1);

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is made the default button, so Enter triggers okPressed.
		createButton(parent, IDialogConstants.OK_ID, JFaceResources.getString("ok"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, JFaceResources.getString("cancel"), false);
	}

	@Override
	protected void okPressed() {
		// With nothing selected, the info box is shown and the method returns before
		// super.okPressed, so the dialog stays open.
		if (viewer.getSelection().isEmpty()) {
			MessageDialog.openInformation(getShell(), "Warning", "You need to select a record above !");
			return;
		}
		// Like the listener, this keeps only the first of possibly several selected rows.
		selection = (OmSupplierInvoiceClient) viewer.getSelection().getFirstElement();
		super.okPressed();
	}

	/**
	 * Returns null unless the dialog closed through a successful OK.
	 */
	public OmSupplierInvoiceClient getSelection() {
		return selection;
	}

}
