/*
 * Viewer action that, after a warning, asks the data factory to remove the link between the
 * selected bank operation and its group deposit. Selection events store the whole selected list
 * when its first element is a bank operation, but breakLink acts only on the first entry. The
 * factory call runs under a busy cursor on the UI thread. A missing record is logged and reported
 * in an error dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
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
 * <p>Break the link between a bank operation and a group deposit.</p>
 * <br>
 *
 */
public class BreakDepositLink extends BelrorexAllowedAction implements ISelectionChangedListener {

    public final static String ID = BreakDepositLink.class.getCanonicalName();
    private Viewer viewer;
    /**
     * Starts empty and is replaced by the viewer's selection list. The listener is attached only
     * when isAllowed() is true; otherwise the list stays empty and breakLink does nothing.
     */
    private List<OmBankOperationClient> selections;
    private static final Logger logger = Logger.getLogger( BreakDepositLink.class);

    public BreakDepositLink( Viewer _viewer) {
        super( BreakDepositLink.ID);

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
        return "Break Deposit Link";
    }

    public void run() {

        final String[] buts = new String[]{"Ok", "No"};
        final String msgTxt = "\nYou are going to break the link between a bank operation and a group deposit."
                            + "\nThis link was probably built automaticaly during the import process"
                            + "\nand should normaly not be broken."
                            + "\n\nBe carefull! "
                            + "\nIf this order is released and alredy sent to our provider,"
                            + "\nthis can produce discrepancy within Sage and let you beleive "
                            + "\nthat this order is already paid when it will not"
                            + "\nWould you like to proceed anyway ?";

        // The warning is parented to the viewer's own shell.
        final MessageDialog msg = new MessageDialog(this.viewer.getControl().getShell(),
                "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);

        // MessageDialog.OK equals 0, the index of the Ok button, so only Ok proceeds. No returns
        // 1.
        if( msg.open() == MessageDialog.OK) {
            BusyIndicator.showWhile( Display.getCurrent(), new Runnable() {

                boolean state = false;

                public void run() {
                    // The body runs once, since state is set true right after breakLink.
                    while( !state) {
                        breakLink();
                        state = true;
                    }
                }
            });
        }
    }

    void breakLink() {

        // With nothing selected, no call is made and no message is shown.
        if ( selections.isEmpty())
            return;
        // Only the first selected operation is unlinked, even when several are selected.
        final OmBankOperationClient bOp = selections.get( 0);
        try {
            OmFactory.getInstance().breakBankOpDepositLink(
                    bOp.getBankOperationId(), ApplicationContext.getInstance().getSystemUserId());

        } catch (RecordNotFoundException_Exception e) {
            // A missing record is logged and reported to the user. The viewer is not
            // refreshed.
            logger.error( "", e);
            MessageDialog.openError( this.viewer.getControl().getShell(), "ERROR",
                    "The bank operation could not be found. The link was not broken.");
        }
    }

    public void selectionChanged( SelectionChangedEvent event) {

        final ISelection _selection = event.getSelection();
        // An empty selection leaves the previous list in place.
        if ( _selection.isEmpty())
            return;

        final Object object = ((StructuredSelection)_selection).getFirstElement();

        // Only the first element's type is checked before the whole list is stored. A selection
        // starting with another type is ignored.
        if( object instanceof OmBankOperationClient)
            this.selections = ((StructuredSelection)_selection).toList();
    }

}
