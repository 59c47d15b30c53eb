/*
 * Viewer action that removes the order links of each selected bank operation, asking for
 * confirmation once per operation. The list comes from selectionChanged, which stores it only when
 * its first element is a bank operation. It is filled only if the action was registered as a
 * listener because isAllowed() was true. For each confirmed operation the factory call runs under
 * a busy cursor on the UI thread. A missing record is logged and reported, and the loop then moves
 * on to the next operation.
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
 * <p>Break the links between bank operations and their orders.</p>
 * <br>
 *
 */
public class BreakOrderLink extends BelrorexAllowedAction implements ISelectionChangedListener {

    public final static String ID = BreakOrderLink.class.getCanonicalName();

    private Viewer viewer;
    /**
     * Starts empty. run loops over whatever list was stored last, so with no selection it shows
     * nothing and does nothing.
     */
    private List<OmBankOperationClient> selections;

    static final Logger logger = Logger.getLogger( BreakOrderLink.class);

    public BreakOrderLink( Viewer _viewer) {
        super( BreakOrderLink.ID);

        this.viewer = _viewer;
        this.selections = new ArrayList<OmBankOperationClient>();
        if ( this.isAllowed())
            this.viewer.addSelectionChangedListener( this);
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.belrorex.plugin.finance.reglement", "icons/decrypted.png");
    }

    @Override
    public String getText() {
        return "Break Order Link";
    }

    @Override
    public String getToolTipText() {
        return "Will turn off the link to the order and set type to \"To Be Defined\".";
    }

    public void run() {

        // The loop walks the stored list directly and handles the operations one after another, in
        // selection order.
        final List<OmBankOperationClient> bos = selections;
        // Each operation gets its own warning. Example: with operations 5 and 8 selected,
        // answering Ok and then Cancel breaks the links of 5 only and leaves 8 untouched.
        for ( OmBankOperationClient bo : bos ) {
            String[] buts = new String[]{"Ok", "Cancel"};
            String msgTxt = new StringBuilder( "\nYou are ready to delete links to orders for the Bank Operation n\ufffd ").append( bo.getBankOperationId())
                                                                                                                                         .append( ",")
                                                                                                                                         .append( "\nThis action will be definitive.")
                                                                                                                                         .append( "\nAll orders previously linked are going to be blocked.")
                                                                                                                                         .append( "\nWould you like to carry on ?")
                                                                                                                                         .toString();
            MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(),
                    "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
            int answer = msg.open();
            // Index 0 is the Ok button. Cancel or closing the dialog skips just this operation.
            if ( answer == 0) {
                BusyIndicator.showWhile( Display.getCurrent(), new Runnable() {

                    boolean state = false;

                    public void run() {
                        // The body runs once per confirmed operation because state is set true at
                        // the end, whether or not the call failed.
                        while( !state) {
                            try {
                                // bo is captured by the anonymous runnable, which Java allows
                                // because a for-each variable is effectively final in each
                                // iteration. This factory method takes the user id before the
                                // operation id.
                                OmFactory.getInstance().breakBankOpLink2OmOrder(
                                        ApplicationContext.getInstance().getSystemUserId(), bo.getBankOperationId());

                            } catch( RecordNotFoundException_Exception e) {
                                // A missing record is logged and reported to the user, and
                                // processing continues with the next selected operation.
                                logger.error( "", e);
                                MessageDialog.openError( Display.getDefault().getActiveShell(), "ERROR",
                                        "The links to orders for the Bank Operation " + bo.getBankOperationId()
                                        + " could not be deleted: the record was not found.");
                            }
                            state = true;
                        }
                    }

                });
            }
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {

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
