/*
 * Builds one shared product tree: main-module category app-tree entries become nested nodes,
 * deeper categories carry their page's site templates, and pages outside any category sit under a
 * final "Other Pages" node with their templates. The instance is created lazily through the
 * synchronized accessor, and its constructor rebuilds the tree right after passing the class's
 * canonical name to the superclass. A dirty-state object can be attached and read back.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.service.exception.FetchException;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class AppTreeProductsTreeImpl extends ITreeDataModel implements IDirtyControled {
    private static final Logger logger = Logger.getLogger(AppTreeProductsTreeImpl.class);

    /**
     * Holds the single instance; it is created on the first getInstance call and never reset here.
     */
    private static AppTreeProductsTreeImpl instance = null;

    public static final String ID = AppTreeProductsTreeImpl.class.getCanonicalName();

    private IDirtyState dirtyState = null;

    private AppTreeProductsTreeImpl() {
        super(ID);
        rebuildTree();
    }

    /**
     * Synchronized so concurrent first calls cannot build two trees.
     */
    public static synchronized AppTreeProductsTreeImpl getInstance(){
        if(instance == null){
            instance = new AppTreeProductsTreeImpl();
        }
        return instance;
    }

    @Override
    public void basicRebuild() {
        super.basicRebuild();
        // Maps each app tree id to its node so later entries can find their parent; this relies on
        // a parent coming earlier in the loaded list than its children.
        HashMap<Long,PageTreeObject> categObject = new HashMap<Long,PageTreeObject>();
        List<CatAppTreeClient> appTrees =
                CatFactory.getInstance().loadAllCatAppTreeMainModule(this.getClientTag());
        for (CatAppTreeClient apptree : appTrees) {
            PageTreeObject obj = new PageTreeObject(apptree, this.getClientTag());
            obj.setExpended(true);
            if (apptree.getLevel() == 0) {
                this.addChild(obj);
            } else {
                // An entry whose parent is missing or was itself dropped is logged and skipped,
                // and since it never enters the map, all its descendants are skipped too.
                PageTreeObject parent = categObject.get(apptree.getParentAppTreeId());
                if (parent == null) {
                    logger.error("parent shouldn't be null for appTreeId: " + apptree.getAppTreeId()); //$NON-NLS-1$
                    continue;
                }
                parent.addChild(obj);
                
                if(!(obj.getNodeObject() instanceof CatAppTreeClient)){
                    logger.error("obj should be a CatAppTreeClient"); //$NON-NLS-1$
                    continue;
                }
                CatAppTreeClient child = (CatAppTreeClient)obj.getNodeObject();
                // Only entries at level 2 or deeper get template children; level 1 entries hold
                // only categories.
                if(child.getLevel() > 1){
                    try {
                        List<SiteTemplateClient> tpls = child.getSitePage().getSiteTemplates();
                        if(tpls != null){
                            for(SiteTemplateClient tpl:tpls){
                                obj.addChild(new PageTreeObject(tpl, getClientTag()));
                            }
                        }
                    } catch (FetchException e) {
                        // A fetch failure leaves this node without templates but keeps it in the
                        // tree.
                        logger.error("SiteTemplates could not be fetched for appTreeId: " + apptree.getAppTreeId(), e); //$NON-NLS-1$
                    }
                }
            }
            // Roots are registered as well, so level 1 entries can attach to them.
            categObject.put(apptree.getAppTreeId(), obj);
        }
        categObject.clear();
        
        PageTreeObject otherPages = new PageTreeObject("Other Pages", this.getClientTag());
        this.addChild(otherPages);
        List<SitePageClient> pages =
                SiteFactory.getInstance().loadPagesNotInCatAppTree(this.getClientTag());
        for(SitePageClient page:pages){
            otherPages.addChild(new PageTreeObject(page, this.getClientTag()));
        }
        // Templates are added in a second pass over the children created just above, each from a
        // SitePageClient, which the cast below relies on.
        for(ITreeObject child:otherPages.getChildren()){
            SitePageClient page = (SitePageClient)child.getNodeObject();
            try {
                List<SiteTemplateClient> templates = page.getSiteTemplates();
                if(templates == null){
                    continue;
                }
                for(SiteTemplateClient template:templates){
                    ((PageTreeObject)child).addChild(new PageTreeObject(template, getClientTag()));
                }
            } catch (FetchException e) {
                // A failure skips only this page's templates; the remaining pages are still
                // processed.
                logger.error("SiteTemplat must be fetched"); //$NON-NLS-1$
            }
        }
        
    }

    @Override
    public IDirtyState getDirtyState() {
        return this.dirtyState;
    }

    public void setDirtyState(IDirtyState _dirtyState) {
        this.dirtyState = _dirtyState;
    }

}
