/*
 * Resets the selected received payment to the default payment status. The constructor creates a
 * client tag under the action's ID and, when the action is allowed, listens to the viewer's
 * selection. Under a busy cursor, run then loads the default status and assigns it to the payment.
 * It saves the payment as the system user, refreshes the viewer and clears the client tag
 * registered under the ID.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SwitchPayment2NormalSatus extends BelrorexAllowedAction implements ISelectionChangedListener {

    public static final String ID = "com.belrorex.plugin.finance.reglement.actions.SwitchPayment2NormalSatus";
    ClientTag tag;
    Viewer viewer;
    OmPaymentReceivedClient selection;

    private static final Logger logger = Logger.getLogger(SwitchPayment2NormalSatus.class);

    /**
     * Constructor
     */
    public SwitchPayment2NormalSatus(Viewer _viewer) {
        super(ID);
        // tag is an instance field and is still null at this point, so every new instance creates
        // its own tag.
        if (tag == null)
            tag = ClientPoolTagger.getInstance().createClientTag(ID);
        viewer = _viewer;

        if (isAllowed())
            viewer.addSelectionChangedListener(this);

    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/iSync-3.png");
    }

    @Override
    public String getText() {
        return "Switch Status";
    }

    @Override
    public void run() {
        if (selection == null)
            return;
        // showWhile runs the task synchronously and shows a busy cursor while it runs.
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            boolean state = false;

            @Override
            public void run() {
                // state becomes true at the end of the first pass, so the loop body runs exactly
                // once.
                while (!state) {
                    selection.setLuPaymentStatut(LuFactory.getInstance().loadDefaultPaymentStatut(tag));

                    OmFactory.getInstance().saveOmPaymentReceived(selection, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
                    viewer.refresh();
                    state = true;
                    ClientPoolTagger.getInstance().clearClientTag(ID);
                }
            }
        });
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Any non-empty selection is cast to a received payment with no type check, so the viewer
        // must hold only received payments.
        if (!event.getSelection().isEmpty())
            selection = (OmPaymentReceivedClient) ((IStructuredSelection) event.getSelection()).getFirstElement();
    }
}
