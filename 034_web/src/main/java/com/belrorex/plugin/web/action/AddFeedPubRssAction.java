/*
 * Adds RSS feeds through a loop of PubRssDialog sessions. Each pass asks SiteFactory for a new
 * volatile SitePubRssClient and opens the dialog on it, going round again while save-and-new was
 * clicked. When the last openClient call returns null, the last volatile client is cancelled in
 * ClientPoolManager. The action is always enabled, and exec never reads the selection.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.PubRssDialog;

import java.util.List;

public class AddFeedPubRssAction extends ViewerActionAbstract {
    public static final String ID = AddFeedPubRssAction.class
            .getCanonicalName();

    public AddFeedPubRssAction() {
        super(ID);
        setToolTipText("add a new Rss Feed that will be available for Rss publications");
    }

    @Override
    protected void exec() {
        IClient ret = null;
        SitePubRssClient newFeed = null;
        PubRssDialog dialog;
        boolean boucle = true;
        // open a fresh dialog again as long as the user picks "save and new"
        while (boucle) {
            // Each dialog gets its own new client; a feed saved with save-and-new is not reused.
            newFeed = SiteFactory.getInstance().createVolatileSitePubRssClient();
            dialog = new PubRssDialog(getShell(),
                    true);
            ret = dialog.openClient(newFeed);
            boucle = dialog.isSaveAndNewClicked();
        }
        // Only the final pass's client can be cancelled here, since earlier ones were replaced in
        // newFeed.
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
        return "Add new Rss Feed";
    }

    public String getImageString() {
        return "icons/SMALL/ADD_RSS_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
