/*
 * Deletes the feed behind the first selected tree node. exec tests the node object against each of
 * the five feed client types, passes that feed's id to the matching SiteFactory delete method and
 * keeps its boolean result; a false result opens an error dialog. getSelectableCandidateClasses
 * lists the same five types, built once and cached in a field.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteFeedAction extends ViewerActionAbstract {
    public static final String ID = DeleteFeedAction.class.getCanonicalName();
    /**
     * Built lazily by getSelectableCandidateClasses and reused on later calls.
     */
    private List<Class>        selectables;

    public DeleteFeedAction() {
        super(ID);
        setToolTipText("Delete the selected feed");
    }

    @Override
    protected void exec() {
        boolean deleteOk = false;
        // Only the first selected node is used; the selection must be non-empty, since get(0) on
        // an empty list throws.
        ITreeObject input = getSelectedNodes().get(0);
        // The five checks are separate ifs, not else-ifs, so each one is tested; deleteOk holds
        // the result of the last matching delete.
        if (input.getNodeObject() instanceof SitePubFlashClient) {
            deleteOk = SiteFactory.getInstance().deleteSitePubFlash(
                    ((SitePubFlashClient) input.getNodeObject()).getPubFlashId());
        }
        if (input.getNodeObject() instanceof SitePubMenuClient) {
            deleteOk = SiteFactory.getInstance().deleteSitePubMenu(
                    ((SitePubMenuClient) input.getNodeObject()).getPubMenuId());
        }
        if (input.getNodeObject() instanceof SitePubRssClient) {
            deleteOk = SiteFactory.getInstance().deleteSitePubRss(
                    ((SitePubRssClient) input.getNodeObject()).getPubRssId());
        }
        if (input.getNodeObject() instanceof SitePubHqlClient) {
            deleteOk = SiteFactory.getInstance().deleteSitePubHql(
                    ((SitePubHqlClient) input.getNodeObject()).getPubHqlId());
        }
        if (input.getNodeObject() instanceof SitePubHtmlClient) {
            deleteOk = SiteFactory.getInstance().deleteSitePubHtml(
                    ((SitePubHtmlClient) input.getNodeObject()).getPubHtmlId());
        }
        // deleteOk is also false when the node object matches none of the five types, so that case
        // shows the same error.
        if (!deleteOk) {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    "Error Deleting",
                    "this record cannot be deleted probably because it is used by a publication");
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // The list is created on the first call only; later calls return the same list instance.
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
        return "Delete Feed";
    }

    public String getImageString() {
        return "icons/SMALL/DELETE_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
