/*
 * Creates HQL feeds in a loop. Each pass gets a fresh volatile SitePubHqlClient from SiteFactory
 * and opens a PubHqlDialog on it, repeating as long as the dialog says save-and-new was clicked.
 * When the final openClient call returns null, that pass's volatile client is cancelled in
 * ClientPoolManager. The action is always enabled and may run with nothing selected.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.PubHqlDialog;

import java.util.List;

public class AddFeedPubHqlAction extends ViewerActionAbstract {
    public static final String ID = AddFeedPubHqlAction.class
            .getCanonicalName();

    public AddFeedPubHqlAction() {
        super(ID);
        setToolTipText("add a new HQL Feed that will be available for HQL publications");
    }

    @Override
    protected void exec() {
        IClient ret = null;
        SitePubHqlClient newFeed = null;
        PubHqlDialog dialog;
        boolean boucle = true;
        // open a fresh dialog again as long as the user picks "save and new"
        while (boucle) {
            newFeed = SiteFactory.getInstance().createVolatileSitePubHqlClient();
            dialog = new PubHqlDialog(getShell(),
                    true);
            ret = dialog.openClient(newFeed);
            // The flag is read after openClient returns, so the loop ends whenever the dialog
            // closes without save-and-new.
            boucle = dialog.isSaveAndNewClicked();
        }
        // Only the last pass's result decides the cancel; feeds kept through earlier save-and-new
        // passes are not revisited.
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
        return "Add new HQL Feed";
    }

    public String getImageString() {
        return "icons/SMALL/ADD_PUBHQL_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
