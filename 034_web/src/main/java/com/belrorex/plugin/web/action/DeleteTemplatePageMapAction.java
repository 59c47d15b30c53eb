/*
 * Unlinks a template from a page after the user confirms. exec reads the first selected node as a
 * PageTreeObject holding the template and resolves the page from its parent node. It asks
 * SiteFactory to delete the page/template mapping by their ids, and on success removes the node
 * from the tree, selects its parent and refreshes the viewer. Any exception in that path is logged
 * and the user gets no message.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Removes the link between a page and a template, starting from a template node whose tree parent
 * holds a CatAppTreeClient (a menu node, whose page is taken) or a SitePageClient.
 */
public class DeleteTemplatePageMapAction extends ViewerActionAbstract {
    private static final Logger logger = Logger
                                               .getLogger(DeleteTemplatePageMapAction.class);
    public static final String  ID     = DeleteTemplatePageMapAction.class
                                               .getCanonicalName();
    /**
     * Lazily filled with the single candidate class, SiteTemplateClient, and then reused.
     */
    private List<Class>         selectables;
    
    public DeleteTemplatePageMapAction() {
        super(ID);
    }
    
    @Override
    protected void exec() {
        // Guards the get(0) calls below; with no selected clients an error is shown and nothing
        // else runs.
        if (this.getSelectedClients().isEmpty()) {
            MessageDialog.openError(Display.getCurrent()
                                           .getActiveShell(),
                                    "Error",
                                    "Nothing selected to delete");
            return;
        }
        try {
            // The casts assume a PageTreeObject under a CatAppTreeClient or SitePageClient node. A
            // mismatch throws and is only logged by the catch below.
            PageTreeObject treeObject = (PageTreeObject) this
                    .getSelectedNodes().get(0);
            Object parent = treeObject.getParent().getNodeObject();
            // A SitePageClient parent is used as is; any other parent is cast to CatAppTreeClient
            // and its page is fetched through getSitePage.
            SitePageClient page = parent instanceof SitePageClient ? (SitePageClient) parent
                    : ((CatAppTreeClient) parent).getSitePage();
            SiteTemplateClient template = (SiteTemplateClient) treeObject
                    .getNodeObject();
            // Declining the confirmation leaves both the data and the tree unchanged.
            if (MessageDialog.openConfirm(Display.getCurrent()
                    .getActiveShell(), "Confirmation",
                    "Are you Sure you want to delete Template:"
                            + template.getTemplateId() + " in Page:"
                            + page.getPageId())) {
                // The tree is changed only when the factory reports success; on false the node
                // stays and an error is shown.
                if (!SiteFactory.getInstance().deleteSiteTemplatePageMap(
                        page.getPageId(), template.getTemplateId())) {
                    MessageDialog.openError(Display.getCurrent()
                            .getActiveShell(), "Error",
                            "This could not be deleted");
                } else {
                    // deleted, remove the node from the tree
                    ITreeObject treeParent = treeObject.getParent();
                    // The node is removed before its parent is selected, so the selection does not
                    // point at a node that has left the tree; refresh then redraws the viewer.
                    treeParent.removeChild(treeObject);
                    getViewer().setSelection(
                            new StructuredSelection(treeParent));
                    getViewer().refresh();
                }
            }
        } catch (Exception e) {
            // Logged with an empty message, so the stack trace is the only record of the failure.
            logger.error("", e);
        }
    }
    
    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }
    
    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Only template nodes make this action a candidate.
        if (this.selectables == null) {
            this.selectables = new ArrayList<Class>();
            this.selectables.add(SiteTemplateClient.class);
        }
        return this.selectables;
    }
    
    @Override
    public String getMenuLabel() {
        return "Delete Template Map";
    }
    
    public String getImageString() {
        return "icons/SMALL/DELETE_SMALL.png";
    }
    
    @Override
    public boolean isDirtyControled() {
        return false;
    }
    
}
