/*
 * Action that marks an order return as refused. It also relinks the return's buy order, supplier
 * and every detail's buy order line to the records loaded with BDD_DEFAULT_LONG_ID. When a
 * ReturnGui is given, it asks the user to confirm and receives the change through
 * updateGuiAfterRefusal. Without a ReturnGui, the action saves the return itself. setInput must be
 * called before run: run reloads the return by the id of the current input, and setInput also sets
 * whether the action is enabled.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.ccare.dialog.gui.ReturnGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;

public class RefuseReturn extends Action

{

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    public static final String ID = RefuseReturn.class.getCanonicalName();
    /**
     * Replaced in run by a freshly loaded copy. The edits are made on that copy, not on the object
     * passed to setInput.
     */
    private OmOrderReturnClient input;
    private ReturnGui gui;


    public RefuseReturn(ReturnGui _gui) {
        gui = _gui;
    }

    @Override
    public void run() {
        // Confirmation is asked only when a GUI exists. Choosing Cancel ends the action before
        // anything is loaded or changed.
        if (gui != null && !MessageDialog.openConfirm(gui.getControl().getShell(), "Warning",
                "Do you realy want to refuse this return ?")) {
            return;
        }
        // Without a GUI, the return is loaded and saved under the generic tag.
        ClientTag tag = gui != null ? gui.getClientTag() : ClientPoolTagger.getInstance().getGenericTag();
        // Reloading under the chosen tag places the copy in the same client pool as the GUI, or in
        // the generic pool when there is no GUI.
        input = OmFactory.getInstance().loadOmOrderReturn(input.getOrderReturnId(), tag);
        try {
            OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(IDefaultParams.BDD_DEFAULT_LONG_ID,
                    tag);
            CatSupplierClient supplier = CatFactory.getInstance().loadCatSupplier(IDefaultParams.BDD_DEFAULT_LONG_ID,
                    tag);
            OmBuyOrderDetailClient bod = OmFactory.getInstance().loadOmBuyOrderDetail(IDefaultParams.BDD_DEFAULT_LONG_ID,
                    tag);
            input.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.REFUSED,
                    tag));
            input.setOmBuyOrder(bo);
            input.setCatSupplier(supplier);
            // Every detail line gets the same buy order detail, so no line keeps its former buy
            // order line.
            for (OmOrderReturnDetailClient rDetail : input.getOmOrderReturnDetails()) {
                rDetail.setOmBuyOrderDetail(bod);
            }
            // With a GUI, saving is left to the GUI. Only the path without a GUI saves here.
            if (gui != null) {
                gui.updateGuiAfterRefusal();
            } else {
                OmFactory.getInstance().saveOmOrderReturn(input,
                        UserContextSGS.getInstance().getSystemUserId(), 1, tag);
            }
        } catch (Exception e) {
            logger.error("", e);
            // Any exception from the loads or updates ends up here. The error dialog gets a null
            // parent shell when there is no GUI.
            MessageDialog.openError(gui != null ? gui.getControl().getShell() : null, "Error", "The return could not be refused.");
        }
    }


    public void setInput(OmOrderReturnClient _input) {
        this.input = _input;
        // Enablement is recomputed for each new input, so it follows the status of the return now
        // shown.
        setEnabled(canEnableAction(this.input));
    }

    @Override
    public String getText() {
        return "Refuse Return";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImagesResourcesManager.getImageDescriptor("icons/SMALL/BAD_CALL_SMALL.png");
    }

    @Override
    public String getId() {
        return ID;
    }

    public boolean canEnableAction(OmOrderReturnClient input) {
        try {
            // Only returns with status ON_GOING can be refused. A fetch failure disables the
            // action.
            if (!input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ON_GOING)) {
                return false;
            }
        } catch (FetchException e) {
            logger.error("", e);
            return false;
        }
        return true;
    }

}
