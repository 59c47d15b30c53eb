/*
 * Edits which templates a page uses, then brings the tree in line with the result. exec resolves
 * the page from the first selected node (a CatAppTreeClient through getSitePage, or a
 * SitePageClient), stores it in the page field and opens a TemplatePageMapDialog on it. It then
 * walks the whole tree from the viewer input under a busy indicator with rebuildTemplateChildren,
 * which reads that field. Finally it reselects and refreshes the viewer.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.TemplatePageMapDialog;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeObject;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;

public class EditTemplatePageMapAction extends ViewerActionAbstract {
    private static final Logger logger = Logger
            .getLogger(EditTemplatePageMapAction.class);
    public static final String ID = EditTemplatePageMapAction.class
            .getCanonicalName();
    private List<Class> selectables;
    /**
     * Set by exec and read by rebuildTemplateChildren, so exec must run first; the value stays on
     * the instance between runs.
     */
    private SitePageClient page;
    /**
     * Tag given to each PageTreeObject that rebuildTemplateChildren adds.
     */
    private ClientTag tag;

    public EditTemplatePageMapAction() {
        this(null);
    }

    public EditTemplatePageMapAction(ClientTag tag) {
        super(ID);
        // A null tag, as passed by the no-argument constructor, falls back to getClientTag().
        if (tag == null) {
            this.tag = getClientTag();
        } else
            this.tag = tag;
    }

    @Override
    protected void exec() {
        ITreeObject node = getSelectedNodes().get(0);
        if (node.getNodeObject() instanceof CatAppTreeClient) {
            try {
                page = ((CatAppTreeClient) node.getNodeObject()).getSitePage();
            } catch (FetchException e) {
                logger.error("SitePage not fetched for appTree " + node.getName(), e);
            }
        } else if (node.getNodeObject() instanceof SitePageClient) {
            page = (SitePageClient) node.getNodeObject();
        }
        if (page != null) {
            new TemplatePageMapDialog(getShell()).openClient(page);
            BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
                @Override
                public void run() {
                    // Starts from the viewer's input, so every node in the tree is visited, not
                    // just the selected one.
                    rebuildTemplateChildren((ITreeObject) getViewer().getInput());
                }
            });
            getViewer().setSelection(getViewer().getSelection()); // force
                                                                  // refresh in
                                                                  // details
                                                                  // part
            getViewer().refresh();
        }
    }

    /**
     * Walks the tree and, under the node of the edited page, syncs the
     * template children with the page's current templates.
     */
    public void rebuildTemplateChildren(ITreeObject input) {
        try {
            List<ITreeObject> toRem = new ArrayList<ITreeObject>();
            // A node matches when it holds the edited page itself or a CatAppTreeClient whose page
            // is the same object; both tests compare by identity.
            if (((input.getNodeObject() instanceof SitePageClient) && (page == input.getNodeObject()))
                    || ((input.getNodeObject() instanceof CatAppTreeClient) && (page == ((CatAppTreeClient) input.getNodeObject()).getSitePage()))) {
                // Template children no longer in the page's template list are queued for removal;
                // other children are searched recursively, since the page may appear deeper.
                for (ITreeObject child : input.getChildren()) {
                    if (child.getNodeObject() instanceof SiteTemplateClient) {
                        if (!page.getSiteTemplates().contains(
                                child.getNodeObject()))
                            toRem.add(child);
                    } else {
                        rebuildTemplateChildren(child);
                    }
                }
                // Removal happens after the loop so the child list is not changed while it is
                // being iterated.
                for (ITreeObject rem : toRem) {
                    input.removeChild(rem);
                }
                // A template is added only when no child holds that exact object. Example: page
                // templates A and B, children A and C; C is removed above, then B is added,
                // leaving A and B.
                for (SiteTemplateClient tpl : page.getSiteTemplates()) {
                    boolean ok = true;
                    for (ITreeObject child : input.getChildren()) {
                        if (tpl == child.getNodeObject()) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok)
                        input.addChild(new PageTreeObject(tpl, tag));
                }
            } else {

                for (ITreeObject child : input.getChildren()) {
                    rebuildTemplateChildren(child);
                }
            }
        } catch (FetchException e) {
            // Each recursive call has its own catch, so a FetchException ends only the current
            // call and the caller keeps walking its remaining children.
            logger.error("", e);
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
            selectables.add(SitePageClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Edit Templates Map";
    }

    public String getImageString() {
        return "icons/SMALL/PAGE_UPDATE_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
