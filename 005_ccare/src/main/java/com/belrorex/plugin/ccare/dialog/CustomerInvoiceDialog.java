/*
 * Shows the invoices of one order in a table and lets the user pick one. The constructor loads the
 * invoices and defines the columns. createDialogArea binds both to a SqlTableViewer, and okPressed
 * copies the first selected row into selection before closing. getSelection therefore returns null
 * until OK is accepted with a row chosen, and Cancel never sets it.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CustomerInvoiceDialog extends Dialog {

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    private SqlTableViewer viewer;
    /**
     * Column specs in display order. Each names a property path of OmInvoiceClient and the header
     * text shown for it.
     */
    private List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
    /**
     * Filled in the constructor before any widget exists, then set as the table input once the
     * viewer is built.
     */
    private List<OmInvoiceClient> invoices = new ArrayList<OmInvoiceClient>();
    private OmInvoiceClient selection;

    public CustomerInvoiceDialog(Shell parentShell, long orderId) {
        super(parentShell);
        // The fetch happens at construction time, even if open() is never called, using the
        // generic pool tag.
        invoices = OmFactory.getInstance().
                loadOmInvoicesForOrder(orderId, 
                        ClientPoolTagger.getInstance().getGenericTag());
              
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceId"), "InvoiceId", -1, null, null, null, null, GroupOperationType.NOOP));
        // Nested paths, such as the order's DocRef, are passed to stackUFields as a list of field
        // names instead of a single name.
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{StringUtil.upFirstChar("omOrder"),"DocRef"}), "DocRef", -1, null, null, null, null, GroupOperationType.NOOP));
        // Both date columns pass Convertion's dd_MM_yyyy formatter in the slot where every other
        // column passes null.
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceDate"), "Date", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("dueDate"), "Due", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"custAccountBusiness","name"}), "Business Account", -1, null, null, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"currentStatut","name"}), "Status", -1, null, null, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"salesMan","login"}), "Salesman", -1, null, null, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("customerPrice"), "CustPrice", -1, null, null, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("amountDue"), "Amount due", -1, null, null, null, null, GroupOperationType.NOOP));
        columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("amountPaid"), "Amount paid", -1, null, null, null, null, GroupOperationType.NOOP));

    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Selection dialog");
    }

    @Override
    protected Point getInitialSize() {
        // Fixed starting size of 600 by 300 for the shell.
        return new Point(600, 300);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        // FillLayout lets the table take up the whole dialog area.
        container.setLayout(new FillLayout(SWT.HORIZONTAL));

        // The viewer receives the column list built in the constructor, so every column must be
        // added before open().
        viewer = new SqlTableViewer(container, "returnLines", 
                68098, 
                columns, 
                null, 
                null);
        
        // The loaded list is the input, so selected elements are objects from this same list.
        viewer.getTableViewer().setInput(invoices);
        return container;
    }

    // sets the labels of the OK and Cancel buttons
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, JFaceResources.getString("ok"), true);
        createButton(parent, IDialogConstants.CANCEL_ID, JFaceResources.getString("cancel"), false);
    }

    @Override
    protected void okPressed() {
        // With no row selected, the dialog stays open and shows an information box instead of
        // closing.
        if(viewer.getSelection().isEmpty()){
            MessageDialog.openInformation(getShell(), "Warning", "You need to select a record above !");
            return;
        }

        // Only the first element is kept, even if the selection holds several rows.
        selection = (OmInvoiceClient)viewer.getSelection().getFirstElement(); 
        super.okPressed();
    }

    public OmInvoiceClient getSelection() {
        return selection;
    }
}
