/*
 * Shows a modal, read-only property sheet for one order, with a table of the payments linked to
 * it. open() first loads the order's payment data through OmFactory under this dialog's client
 * tag. It then builds the widgets in createContents(), copies the order's values into them in
 * fillFields(), and runs the SWT event loop until the shell is disposed. createContents() must run
 * before fillFields() because the fields that fillFields() writes are only created there. The
 * order passed to open() is kept in input, which fillFields(), the Cleared checkbox listener and
 * the table viewer all read.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.DlgOrderPropertyColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgOrderPropertyContentProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the SWT Dialog, which holds only the parent shell and the style; the shell itself and
 * its event loop are built here in createContents() and open().
 */
public class DlgOrderProperty extends Dialog {
    /**
     * Holds the fully qualified class name as a string constant.
     */
    public static final String ID = "com.belrorex.plugin.finance.reglement.dialogs.DlgOrderProperty";
    /**
     * Each dialog instance gets its own client tag for this class; open() passes it to
     * loadOmOrderPayment and removes it on both of its exits.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());
    private Text txtBookingDate;
    private Text txtCustName;
    private Text txtDescription;
    private Text txtSalesRep;
    private Text txtAmountDue;
    private Text txtTtc;
    private Text txtOrderId;
    private Text txtPTerm;
    private Text txtStatus;
    private Text txtInfoDetail;
    private Button btnCleared;
    private Table table;
    private TableViewer tableViewer;
    /**
     * The order being shown; it is null until open() assigns it, and every reader of it runs after
     * that assignment.
     */
    OmOrderClient input;

    public DlgOrderProperty(final Shell parent, final int style) {
        super(parent, style);
    }

    public DlgOrderProperty(final Shell parent) {
        this(parent, SWT.NONE);
    }

    protected Object result;
    /**
     * Created by createContents(); open() packs, centers and opens it, then waits until it is
     * disposed.
     */
    protected Shell shell;
    private static final Logger logger = Logger.getLogger(DlgBankOpProperty.class);

    /**
     * Open the dialog for the given order.
     * @return the result
     */
    public Object open(final OmOrderClient oOrder) {
        // Stored before anything else so that createContents(), fillFields() and the checkbox
        // listener can all reach the order.
        input = oOrder;
        try {
            // On charge l'order a affiche
            OmFactory.getInstance().loadOmOrderPayment(oOrder.getOrderId(), TAG);
        } catch (RecordNotFoundException_Exception e) {
            // No widgets exist yet at this point, so the error box is parented to whichever shell
            // is active, and open() returns null without ever showing the dialog.
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Fatal Error", "cannot find order " + oOrder.getOrderId());
            logger.error("", e);
            ClientPoolTagger.getInstance().removeTag(TAG);
            return null;
        }
        // debut creer les elements
        createContents();
        // On donne au elements les valeurs
        fillFields();
        // On l'afficher
        shell.pack();
        shell.layout(true);
        // Centering runs after pack so that it uses the shell's final computed size.
        GuiUtils.centerDialog(getParent(), shell);
        shell.open();
        final Display display = getParent().getDisplay();
        // Modal event loop: open() blocks here until the Close button or the window trim closes
        // and disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // The tag is released only after the shell is disposed, so the objects held under it stay
        // available while the dialog is shown. The early-return path above releases it itself.
        ClientPoolTagger.getInstance().removeTag(TAG);
        return result;
    }

    /**
     * The four values reached through related objects share one try block, so a FetchException
     * from any of them is logged and leaves that field and the later ones in the block empty,
     * while the fields set before the block keep their values.
     */
    private void fillFields() {
        txtBookingDate.setText(Convertion.date2FormatedString(input.getBookDate()));
        // The Order Id field shows getDocRef(), while the load in open() uses getOrderId().
        txtOrderId.setText(String.valueOf(input.getDocRef()));
        txtDescription.setText(input.getName());
        txtTtc.setText(Convertion.formatDouble(input.getTotalPriceTtc()));
        txtAmountDue.setText(Convertion.formatDouble(input.getAmountDue()));
        // The checkbox mirrors isAllPaid(); its listener in createContents() restores this value
        // on every click.
        btnCleared.setSelection(input.isAllPaid());
        try {
            txtCustName.setText(input.getCustAccountBusiness().getName());
            txtStatus.setText(input.getCurrentStatut().getName());
            txtPTerm.setText(input.getLuPaymentTerm().getName());
            txtSalesRep.setText(input.getSalesMan().getLogin());
        } catch (FetchException e) {
            logger.error("", e);
        }
        // Because this line is outside the try, the payment status text is still filled in when
        // one of the fetches above fails.
        txtInfoDetail.setText(OmFactory.getInstance().getPaymentStatus(input));
    }

    /**
     * Create the dialog.
     */
    protected void createContents() {
        // APPLICATION_MODAL blocks input to the application's other windows while this shell is
        // open.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new FormLayout());
        shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/ORDER_SMALL.png"));
        shell.setText("Order Properties");

        final Button btnClose = new Button(shell, SWT.NONE);
        final FormData fd_btnClose = new FormData();
        // The Close button is pinned 5 pixels above the shell's bottom edge and is 80 pixels wide;
        // its right edge is attached once the group exists.
        fd_btnClose.bottom = new FormAttachment(100, -5);
        fd_btnClose.width = 80;
        btnClose.setLayoutData(fd_btnClose);
        btnClose.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
        btnClose.setText("Close");
        btnClose.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Closing disposes the shell, which ends the event loop in open().
                shell.close();
            }

        });

        final Group group = new Group(shell, SWT.NONE);
        // This attachment lines the button's right edge up with the group's right edge, which sits
        // 5 pixels in from the shell's right side.
        fd_btnClose.right = new FormAttachment(group, 0, SWT.RIGHT);

        final FormData fd_group = new FormData();
        fd_group.bottom = new FormAttachment(0, 295);
        fd_group.right = new FormAttachment(100, -5);
        fd_group.top = new FormAttachment(0, 10);
        // The group runs from 10 to 295 pixels below the shell top and starts 100 pixels from the
        // left, which leaves room for the large icon placed at 15,15.
        fd_group.left = new FormAttachment(0, 100);
        group.setLayoutData(fd_group);
        final GridLayout gridLayout = new GridLayout();
        // Two columns: each right-aligned caption is followed by a value field that grabs the
        // remaining width.
        gridLayout.numColumns = 2;
        group.setLayout(gridLayout);

        final Label lblTransacDate = new Label(group, SWT.NONE);
        lblTransacDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblTransacDate.setText("Booking Date :");

        txtBookingDate = new Text(group, SWT.BORDER);
        final GridData gd_txtBookingDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtBookingDate.setLayoutData(gd_txtBookingDate);
        // Every value field is non-editable and uses the system info background, so it reads as
        // display-only.
        txtBookingDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtBookingDate.setEditable(false);

        final Label lblOrderId = new Label(group, SWT.NONE);
        lblOrderId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblOrderId.setText("Order Id :");

        txtOrderId = new Text(group, SWT.BORDER);
        final GridData gd_txtOrderId = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtOrderId.setLayoutData(gd_txtOrderId);
        txtOrderId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtOrderId.setEditable(false);

        final Label lblCustName = new Label(group, SWT.NONE);
        lblCustName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblCustName.setText("Customer Name :");

        txtCustName = new Text(group, SWT.BORDER);
        final GridData gd_txtCustName = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtCustName.setLayoutData(gd_txtCustName);
        txtCustName.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtCustName.setEditable(false);

        final Label lblDescription = new Label(group, SWT.NONE);
        lblDescription.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblDescription.setText("Description :");

        txtDescription = new Text(group, SWT.BORDER);
        final GridData gd_txtDescription = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtDescription.setLayoutData(gd_txtDescription);
        txtDescription.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtDescription.setEditable(false);

        final Label lblTtc = new Label(group, SWT.NONE);
        lblTtc.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblTtc.setText("TTC :");

        txtTtc = new Text(group, SWT.BORDER);
        final GridData gd_txtTtc = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtTtc.setLayoutData(gd_txtTtc);
        txtTtc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtTtc.setEditable(false);

        final Label lblAmountDue = new Label(group, SWT.NONE);
        lblAmountDue.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblAmountDue.setText("Amount Due :");

        txtAmountDue = new Text(group, SWT.BORDER);
        final GridData gd_txtAmountDue = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtAmountDue.setLayoutData(gd_txtAmountDue);
        txtAmountDue.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtAmountDue.setEditable(false);

        final Label lblAmount = new Label(group, SWT.NONE);
        lblAmount.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblAmount.setText("Sales Rep. :");

        txtSalesRep = new Text(group, SWT.BORDER);
        final GridData gd_txtSalesRep = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtSalesRep.setLayoutData(gd_txtSalesRep);
        txtSalesRep.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtSalesRep.setEditable(false);

        final Label lblPTerm = new Label(group, SWT.NONE);
        lblPTerm.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblPTerm.setText("Payment Term :");

        txtPTerm = new Text(group, SWT.BORDER);
        final GridData gd_txtPTerm = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtPTerm.setLayoutData(gd_txtPTerm);
        txtPTerm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtPTerm.setEditable(false);

        final Label lblStatus = new Label(group, SWT.NONE);
        lblStatus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblStatus.setText("Status :");

        txtStatus = new Text(group, SWT.BORDER);
        final GridData gd_txtStatus = new GridData(SWT.FILL, SWT.CENTER, true, false);
        txtStatus.setLayoutData(gd_txtStatus);
        txtStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        txtStatus.setEditable(false);
        // This empty label fills the left cell, so the Cleared checkbox lands in the value column.
        new Label(group, SWT.NONE);

        btnCleared = new Button(group, SWT.CHECK);
        btnCleared.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        btnCleared.setText("Cleared");
        btnCleared.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // A check button has already toggled by the time this listener runs, so resetting
                // it to isAllPaid() reverts any user click.
                final Button b = (Button) e.getSource();
                b.setSelection(input.isAllPaid());
            }
        });

        final Label label = new Label(shell, SWT.NONE);
        label.setImage(ImagesResourcesManager.getImage("icons/LARGE/ORDER_2_LARGE.png"));
        final FormData fd_label = new FormData();
        fd_label.top = new FormAttachment(0, 15);
        fd_label.left = new FormAttachment(0, 15);
        label.setLayoutData(fd_label);

        tableViewer = new TableViewer(shell, SWT.BORDER);
        // The content provider receives the order itself through setInput below.
        tableViewer.setContentProvider(new DlgOrderPropertyContentProvider());
        table = tableViewer.getTable();
        final FormData fd_table = new FormData();
        fd_table.bottom = new FormAttachment(0, 460);
        // The table starts 30 pixels below the group, ends 460 pixels below the shell top, spans
        // from 5 pixels on the left to the group's right edge, and asks for 1024 pixels of width.
        fd_table.top = new FormAttachment(group, 30, SWT.DEFAULT);
        fd_table.left = new FormAttachment(0, 5);
        fd_table.right = new FormAttachment(group, 0, SWT.RIGHT);
        fd_table.width = 1024;
        table.setLayoutData(fd_table);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        // On cree a tableau les colones et les headers
        for (int i = 0; i < DlgOrderPropertyColumnDescriptor.NEW.getTotalColumn(); i++) {
            // For each column index i, init(i) on the NEW descriptor supplies that column's style,
            // header text, width and cell label provider.
            final DlgOrderPropertyColumnDescriptor cd = DlgOrderPropertyColumnDescriptor.NEW.init(i);
            final TableViewerColumn c = new TableViewerColumn(tableViewer, cd.getColumnStyle());
            c.getColumn().setText(cd.getColumnName());
            c.getColumn().setWidth(cd.getColumnWidth());
            c.setLabelProvider(cd.getCellLabelProvider(tableViewer, i));
        }
        table.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                // On each resize, the last column absorbs the gap between the table width and the
                // sum of the column widths, adjusted by a margin. With columns summing to 900 in a
                // 1000-pixel table, the last column grows by 100 - 20 = 80. With columns summing
                // to 1100, it shrinks by 100 + 10 = 110. When the widths are exactly equal, the
                // else branch runs and the last column shrinks by 10.
                final Table t = (Table) e.getSource();
                final TableColumn[] cs = t.getColumns();
                int size = 0;
                for (int i = 0; i < cs.length; i++) {
                    size += cs[i].getWidth();
                }
                if (size < t.getSize().x) {
                    final int dif = t.getSize().x - size;
                    final TableColumn c = cs[cs.length - 1];
                    c.setWidth(c.getWidth() + dif - 20);
                } else {
                    final int dif = size - t.getSize().x;
                    final TableColumn c = cs[cs.length - 1];
                    c.setWidth(c.getWidth() - dif - 10);
                }
            }
        });

        final String[] headers = DlgOrderPropertyColumnDescriptor.NEW.getColumnHeader();
        // The descriptor's header names become the viewer's column property identifiers.
        tableViewer.setColumnProperties(headers);
        tableViewer.setInput(input);
        // Packing sizes the table to its columns before open() packs the whole shell.
        table.pack();
        table.layout();

        final Label lblOrdersLinked = new Label(shell, SWT.NONE);
        final FormData fd_lblOrdersLinked = new FormData();
        // The caption sits 3 pixels above the table, so it moves with the table's top attachment.
        fd_lblOrdersLinked.bottom = new FormAttachment(table, -3, SWT.DEFAULT);
        fd_lblOrdersLinked.left = new FormAttachment(table, 1, SWT.LEFT);
        lblOrdersLinked.setLayoutData(fd_lblOrdersLinked);
        lblOrdersLinked.setText("Payments Linked");

        final Label lblInformation = new Label(shell, SWT.NONE);
        final FormData fd_lblInformation = new FormData();
        fd_lblInformation.top = new FormAttachment(table, 10, SWT.BOTTOM);
        fd_lblInformation.left = new FormAttachment(table, 0, SWT.LEFT);
        lblInformation.setLayoutData(fd_lblInformation);
        lblInformation.setText("Information");

        txtInfoDetail = new Text(shell, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        txtInfoDetail.setEditable(false);
        final FormData fd_txtInfoDetail = new FormData();
        // The Information text stretches from just under its caption down to 10 pixels above the
        // Close button, with its right edge matched to the table's; wrapping and a vertical
        // scrollbar handle long status text from getPaymentStatus.
        fd_txtInfoDetail.bottom = new FormAttachment(btnClose, -10, SWT.DEFAULT);
        fd_txtInfoDetail.right = new FormAttachment(table, 0, SWT.RIGHT);
        fd_txtInfoDetail.top = new FormAttachment(lblInformation, 2, SWT.BOTTOM);
        fd_txtInfoDetail.left = new FormAttachment(lblInformation, 0, SWT.LEFT);
        txtInfoDetail.setLayoutData(fd_txtInfoDetail);

    }
}
