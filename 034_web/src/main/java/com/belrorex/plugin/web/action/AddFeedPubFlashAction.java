/*
 * Lets the user create Flash feeds one after another. Each pass asks SiteFactory for a new
 * volatile SitePubFlashClient, opens a PubFlashDialog on it, and loops again while the dialog
 * reports that save-and-new was clicked. After the loop, if the last openClient call returned
 * null, the feed from that last pass goes to ClientPoolManager.cancelVolatile. The action is
 * enabled for any selection, including none.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.PubFlashDialog;

import java.util.List;

public class AddFeedPubFlashAction extends ViewerActionAbstract {
    public static final String    ID                              = AddFeedPubFlashAction.class
                                                                          .getCanonicalName();
    
    public AddFeedPubFlashAction() {
        super(ID);
        setToolTipText("add a new Flash Feed that will be available for Flash publications");
    }
    

    @Override
    protected void exec() {
        IClient ret = null;
        SitePubFlashClient newFeed = null;
        PubFlashDialog dialog;
        boolean boucle = true;
        // open a fresh dialog again as long as the user picks "save and new"
        while (boucle) {
            // A new volatile client is created on every pass, so each dialog edits its own object
            // rather than the one just saved.
            newFeed = SiteFactory.getInstance()
                    .createVolatileSitePubFlashClient();
            dialog = new PubFlashDialog(getShell(), true);
            ret = dialog.openClient(newFeed);
            boucle = dialog.isSaveAndNewClicked();
        }
        // Only ret and newFeed from the final pass are seen here; feeds from earlier save-and-new
        // passes are not touched.
        if (ret == null) {
            ClientPoolManager.getInstance().cancelVolatile(newFeed);
        }
    }
    
    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }
    
    @Override
    public boolean canRunOnEmptySelection() {
        return true;
    }
    
    @Override
    public List<Class> getSelectableCandidateClasses() {
        return null;
    }
    
    @Override
    public String getMenuLabel() {
        return "Add new Flash Feed";
    }
    
    public String getImageString() {
        return "icons/SMALL/ADD_FLASH_SMALL.png";
    }
    
    @Override
    public boolean isDirtyControled() {
        return false;
    }

   
    
}
