/*
 * Opens the edit dialog for the feed in the first selected node. TemplateUtil.getPublicationDialog
 * picks the dialog from the node's client object, and when it returns one, the same client is
 * opened in it. The candidate classes are the same five feed client types, built once and cached.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;

import java.util.ArrayList;
import java.util.List;

public class EditFeedAction extends ViewerActionAbstract {
    public static final String ID = EditFeedAction.class.getCanonicalName();
    private List<Class>        selectables;

    public EditFeedAction() {
        super(ID);
        setToolTipText("Edit the selected feed");
    }

    @Override
    protected void exec() {
        // The node object is cast to IClient, so the first selected node must hold a client; it is
        // read again below for openClient.
        BelrorexDialog dialog = TemplateUtil.getPublicationDialog(
                (IClient) getSelectedNodes().get(0).getNodeObject(),
                this.getShell(), false);
        // A null dialog from TemplateUtil means the action does nothing for this client.
        if (dialog != null)
            dialog.openClient((IClient) getSelectedNodes().get(0).getNodeObject());

    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built on the first call; later calls get the same list.
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(SitePubFlashClient.class);
            selectables.add(SitePubMenuClient.class);
            selectables.add(SitePubRssClient.class);
            selectables.add(SitePubHqlClient.class);
            selectables.add(SitePubHtmlClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Edit Feed";
    }

    public String getImageString() {
        return "icons/SMALL/EDIT_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
