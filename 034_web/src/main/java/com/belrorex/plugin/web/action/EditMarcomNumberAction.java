/*
 * Opens a MarcomEventDialog for the page behind the first selected node. That node may hold a
 * CatAppTreeClient, whose page is fetched with getSitePage, or the SitePageClient itself. When no
 * page results, nothing opens. After the dialog, the current selection is set again on the viewer.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.MarcomEventDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditMarcomNumberAction extends ViewerActionAbstract {
    private static final Logger logger = Logger
            .getLogger(EditMarcomNumberAction.class);
    public static final String ID = EditMarcomNumberAction.class
            .getCanonicalName();
    /**
     * Cached list, built on the first getSelectableCandidateClasses call.
     */
    private List<Class> selectables;

    public EditMarcomNumberAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        ITreeObject node = getSelectedNodes().get(0);
        SitePageClient page = null;
        if (node.getNodeObject() instanceof CatAppTreeClient) {
            try {
                // A FetchException is logged with the node name and leaves page null, so no dialog
                // is opened.
                page = ((CatAppTreeClient) node.getNodeObject()).getSitePage();
            } catch (FetchException e) {
                logger.error("SitePage not fetched for appTree " + node.getName(), e);
            }
        } else if (node.getNodeObject() instanceof SitePageClient) {
            page = (SitePageClient) node.getNodeObject();
        }
        // page is also null for a node object of any other type.
        if (page != null) {
            // The parent shell comes from the current display's active shell, not from getShell().
            new MarcomEventDialog(Display.getCurrent().getActiveShell()).open(page);
            getViewer().setSelection(getViewer().getSelection()); //force refresh in details part
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(CatAppTreeClient.class); // can be applied on an app
                                                     // tree
            selectables.add(SitePageClient.class); // or on the page
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Edit MarcomEvent";
    }

    public String getImageString() {
        return "icons/SMALL/PAGE_UPDATE_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
