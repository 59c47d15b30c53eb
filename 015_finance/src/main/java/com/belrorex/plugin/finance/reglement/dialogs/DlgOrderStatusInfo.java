/*
 * Shows a fixed modal legend that explains the order status icons, one icon and one sentence per
 * row, followed by a Close button. open() builds the widgets through createContents(), packs and
 * centers the shell, and runs the event loop until the shell is disposed. No order data is read or
 * written.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgOrderStatusInfo extends Dialog {

    public DlgOrderStatusInfo(final Shell parent, final int style) {
        super(parent, style);
    }

    public DlgOrderStatusInfo(final Shell parent) {
        this(parent, SWT.NONE);
    }

    protected Object result;
    protected Shell shell;

    /**
     * Open the dialog.
     * @return the result
     */
    public Object open() {
        // debut creer les elements
        createContents();
        // On l'afficher
        shell.pack();
        shell.layout(true);
        GuiUtils.centerDialog(getParent(), shell);
        shell.open();
        shell.layout();
        final Display display = getParent().getDisplay();
        // The loop blocks open() until the Close button or the window trim disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }

    /**
     * Create the dialog.
     */
    protected void createContents() {
        // The explicit setSize below is replaced when open() packs the shell to its computed size.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setMinimumSize(new Point(345, 268));
        shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/INFO_SMALL.png"));
        final GridLayout gridLayout = new GridLayout();
        // Cells fill in creation order, three per row. The first row holds the large info icon, an
        // empty cell and the "Icons detail" caption. Each legend row after that is an empty filler
        // in column one, the small icon in column two and its text in column three. Adding a row
        // therefore needs all three cells in that order, or every widget after it shifts by one
        // cell.
        gridLayout.numColumns = 3;
        shell.setLayout(gridLayout);
        shell.setSize(374, 268);
        shell.setText("Order Status Info");

        final Label imgInfo = new Label(shell, SWT.NONE);
        imgInfo.setImage(ImagesResourcesManager.getImage("icons/LARGE/INFO_LARGE.png"));
        new Label(shell, SWT.NONE);

        final Label lblIconsDetail = new Label(shell, SWT.NONE);
        lblIconsDetail.setText("Icons detail");
        new Label(shell, SWT.NONE);

        final Label label = new Label(shell, SWT.NONE);
        label.setImage(ImagesResourcesManager.getImage("icons/SMALL/GREEN_LED_SMALL.png"));
        final Label lblOrderIsFully = new Label(shell, SWT.NONE);
        lblOrderIsFully.setText("Order is fully paid and the payment is secure.");
        new Label(shell, SWT.NONE);

        final Label imgTrue = new Label(shell, SWT.NONE);
        imgTrue.setImage(ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png"));
        final Label lblTrue = new Label(shell, SWT.NONE);
        lblTrue.setText("Order is linked to a payment and it's fully paid.");
        new Label(shell, SWT.NONE);

        final Label imgForced = new Label(shell, SWT.NONE);
        imgForced.setImage(ImagesResourcesManager.getImage("icons/SMALL/FORCE_RELEASE_SMALL.png"));
        final Label lblForced = new Label(shell, SWT.NONE);
        lblForced.setText("Order was forced and not paid yet.");
        new Label(shell, SWT.NONE);

        final Label imgFalse = new Label(shell, SWT.NONE);
        imgFalse.setImage(ImagesResourcesManager.getImage("icons/SMALL/WIP_SMALL.png"));
        final Label lblNoPaymentLinked = new Label(shell, SWT.NONE);
        lblNoPaymentLinked.setText("No payment linked yet or the order is partialy paid.");
        new Label(shell, SWT.NONE);

        final Label imgBlocked = new Label(shell, SWT.NONE);
        imgBlocked.setImage(ImagesResourcesManager.getImage("icons/SMALL/BLOCK_ORDER_SMALL.png"));
        final Label lblOrderIsBlocked = new Label(shell, SWT.NONE);
        lblOrderIsBlocked.setText("Order is Blocked, see order property for details.");
        new Label(shell, SWT.NONE);

        final Label imgCanceled = new Label(shell, SWT.NONE);
        imgCanceled.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
        final Label lblOrderIsCanceled = new Label(shell, SWT.NONE);
        lblOrderIsCanceled.setText("Order is canceled, see order property for details.");
        // Five empty labels: three make a blank spacer row, and two push the Close button into the
        // third column of the last row.
        new Label(shell, SWT.NONE);
        new Label(shell, SWT.NONE);
        new Label(shell, SWT.NONE);
        new Label(shell, SWT.NONE);
        new Label(shell, SWT.NONE);

        final Button btnClose = new Button(shell, SWT.NONE);
        // Right alignment inside the third column places the button at the dialog's right edge.
        final GridData gd_btnClose = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        btnClose.setLayoutData(gd_btnClose);
        btnClose.setText("Close");
        btnClose.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Closing disposes the shell, which ends the loop in open().
                shell.close();
            }
        });

    }
}
