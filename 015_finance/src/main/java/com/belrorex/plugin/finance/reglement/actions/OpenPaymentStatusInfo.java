/*
 * Action labelled "Payment Status Info" that opens the payment status info dialog when run. It
 * uses the same info icon as the order status action and tracks no selection; the viewer passed in
 * is used only to find the parent shell for the dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentStatusInfo;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenPaymentStatusInfo extends BelrorexAllowedAction {
    public static final String ID = OpenPaymentStatusInfo.class.getCanonicalName();

    private Viewer viewer;

    private static final Logger logger = Logger.getLogger(OpenPaymentStatusInfo.class);

    /**
     * Constructor
     */
    public OpenPaymentStatusInfo(Viewer _viewer) {
        super(ID);
        viewer = _viewer;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/info.png");
    }

    @Override
    public String getText() {
        return "Payment Status Info";
    }

    @Override
    public void run() {
        // The viewer's control must already be created at this point, because its shell becomes
        // the parent of the dialog.
        DlgPaymentStatusInfo dialog = new DlgPaymentStatusInfo(viewer.getControl().getShell());
        dialog.open();
    }

}
