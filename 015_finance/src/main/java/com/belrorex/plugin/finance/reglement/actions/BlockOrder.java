/*
 * Viewer action that marks the selected order as blocked after a warning and a reason prompt, then
 * saves it and refreshes the viewer. The constructor registers the action as a selection listener
 * only when isAllowed() is true, and selectionChanged keeps the first selected element as the
 * order to block. run asks for confirmation and a reason of at most 255 characters, then hands the
 * reason to blockOrder. blockOrder sets the blocked flag, adds a stamped entry to the comment
 * history and saves the order.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.utils.Convertion;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <p>Allows the blocking of a specific order; the reason entered is stored
 * in OmOrderClient.blockedComment.
 * </p>
 * <br>
 *
 */
public class BlockOrder extends BelrorexAllowedAction implements ISelectionChangedListener {

    public final static String ID = BlockOrder.class.getCanonicalName();
    private Viewer viewer;
    /**
     * First element of the last non-empty selection, cast to an order. It is null until a
     * selection arrives, and in that case run does nothing.
     */
    private OmOrderClient selection;
    private static final Logger logger = Logger.getLogger( BlockOrder.class);

    public BlockOrder( Viewer _viewer) {
        super( ID);

        this.viewer = _viewer;

        // Without this registration the selection stays null and run returns at once.
        if ( isAllowed())
            this.viewer.addSelectionChangedListener( this);
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.belrorex.plugin.finance.reglement", "icons/agt_action_fail1.png");
    }

    @Override
    public String getText() {
        return "Block Order";
    }

    public void run() {

        if ( selection == null)
            return;

        final String[] buts = new String[]{"Ok", "Cancel"};
        final String msgTxt = new StringBuilder( "\nYou are ready to block the order N\ufffd: ").append( selection.getOrderId())
                                                                                                      .append( ",")
                                                                                                      .append( "\nThis action will stop this order within the workflow.")
                                                                                                      .append( "\nWould you like to carry on ?")
                                                                                                      .toString();

        final MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(),
                "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);

        final int answer = msg.open();

        // Index 0 is the Ok button. Cancel or closing the dialog yields another value and nothing
        // is changed.
        if ( answer == 0) {

            InputDialog dialog = new InputDialog(
                    Display.getDefault().getActiveShell(), "Reason :", "please enter the reason for blocking this order.", "",
                    new IInputValidator(){
                        public String isValid( String newText) {
                            // Returning null accepts the text. A reason longer than 255 characters
                            // shows the message and keeps OK disabled, and an empty reason is
                            // accepted.
                            int len = newText.length();
                            if ( len > 255)
                                return "This field is limited to 255 chars";

                            return null;
                        }
                    });

            // The viewer is refreshed only after a confirmed reason has been saved.
            if ( dialog.open() == Window.OK) {

                blockOrder( dialog.getValue());
                viewer.refresh();
            }
        }
    }


    private void blockOrder( String reason) {
        selection.setBlocked( true);
        // Any existing history is kept and followed by a newline. A null history becomes empty.
        String bc = selection.getBlockedComment() == null ? "" : selection.getBlockedComment() + "\n";
        // New entries go on top. Example: login L blocking with reason R over an old comment X
        // gives "L@" plus the date from Convertion and " blocked :", then R, then an empty line,
        // then X.
        selection.setBlockedComment(
                new StringBuilder( String.valueOf( ApplicationContext.getInstance().getSystemUser().getLogin())).append( "@")
                  .append( Convertion.date2FormatedString( new Date())).append( " blocked :\n")
                  .append( reason).append( "\n\n").append( bc).toString());

        // Blocking always clears the force-release flag before the save.
        selection.setForceRelease( false);

        OmFactory.getInstance().saveOmOrder( selection, ApplicationContext.getInstance().getSystemUserId(), false, 0,
                ClientPoolTagger.getInstance().getGenericTag());
    }

    public void selectionChanged(SelectionChangedEvent event) {

        // An empty selection is ignored, so the previously chosen order stays the target.
        if ( !event.getSelection().isEmpty())
            this.selection = (OmOrderClient) ((IStructuredSelection)event.getSelection()).getFirstElement();
    }

}
