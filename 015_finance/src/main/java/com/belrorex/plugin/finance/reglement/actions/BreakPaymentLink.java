/*
 * Viewer action that, after a warning, asks the data factory to remove the link between the
 * selected bank operation and a received payment. The whole selected list is stored when its first
 * element is a bank operation, but breakLink acts only on the first entry. The menu label is
 * computed from that selection. The factory call runs under a busy cursor on the UI thread, and a
 * missing record is logged and reported in an error dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <p>Break the link between a bank operation and a payment received.</p>
 * <br>
 *
 */
public class BreakPaymentLink extends BelrorexAllowedAction implements ISelectionChangedListener {

    public final static String ID = BreakPaymentLink.class.getCanonicalName();
    private Viewer viewer;
    /**
     * Starts empty and is filled only through selectionChanged, which is attached only when
     * isAllowed() is true.
     */
    private List<OmBankOperationClient> selections;
    private static final Logger logger = Logger.getLogger( BreakPaymentLink.class);

    public BreakPaymentLink( Viewer _viewer) {
        super( BreakPaymentLink.ID);

        this.viewer = _viewer;
        this.selections = new ArrayList<OmBankOperationClient>();

        if ( isAllowed())
            this.viewer.addSelectionChangedListener( this);
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.belrorex.plugin.finance.reglement", "icons/decrypted.png");
    }

    @Override
    public String getText() {

        try {

            // The label reads Break Payment Link only when exactly one operation is selected and
            // its type id is 10. Any other count or type, including an empty list, gives Break
            // Deposit Link.
            if( selections.size() != 1 || selections.get( 0).getLuBankOperationType().getBankOperationTypeId() != 10)
                return "Break Deposit Link";
            else
                return "Break Payment Link";

        } catch( FetchException e) {
            // no action
        }

        // Reached only when fetching the operation type throws FetchException. The label then
        // falls back to Break Deposit Link.
        return "Break Deposit Link";
    }

    public void run() {

        final String[] buts = new String[]{"Ok", "No"};
        final String msgTxt = "\nYou are going to break the link between a bank operation and a payment." 
                            + "\nBe carefull! "
                            + "\nIf this order is released and alredy sent to our provider,"
                            + "\nthis can produce discrepancy within Sage and let you beleive "
                            + "\nthat this order is already paid when it will not"
                            + "\nWould you like to proceed anyway ?";

        final MessageDialog msg = new MessageDialog(this.viewer.getControl().getShell(),
                "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);

        // MessageDialog.OK equals 0, the Ok button's index, so only Ok proceeds.
        if( msg.open() == MessageDialog.OK) {
            BusyIndicator.showWhile( Display.getCurrent(), new Runnable() {

                boolean state = false;

                public void run() {
                    // The body runs once, since state is set true after breakLink.
                    while( !state) {
                        breakLink();
                        state = true;
                    }
                }
            });
        }
    }

    void breakLink() {

        // An empty list makes this a no-op with no message.
        if ( selections.isEmpty())
            return;
        // Only the first selected operation is unlinked, whatever the size of the selection.
        final OmBankOperationClient bOp = selections.get( 0);
        try {
            OmFactory.getInstance().breakBankOpPaymentReceivedLink(
                    bOp.getBankOperationId(), ApplicationContext.getInstance().getSystemUserId());

        } catch (RecordNotFoundException_Exception e) {
            // A missing record is logged and reported to the user. The viewer is not
            // refreshed.
            logger.error( "", e);
            MessageDialog.openError( this.viewer.getControl().getShell(), "Error",
                    "The link could not be broken: the bank operation was not found.");
        }
    }

    public void selectionChanged( SelectionChangedEvent event) {

        final ISelection _selection = event.getSelection();
        // An empty selection keeps the previous list.
        if ( _selection.isEmpty())
            return;

        final Object object = ((StructuredSelection)_selection).getFirstElement();

        // Only the first element's type is checked before the whole list is stored.
        if( object instanceof OmBankOperationClient)
            this.selections = ((StructuredSelection)_selection).toList();
    }

}
