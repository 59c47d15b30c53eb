/*
 * Builds the shared tree of sites and their app tree nodes, reached as one instance through
 * getInstance. basicRebuild loads every site and all of its app tree nodes, placing level 0 nodes
 * under the site and deeper nodes under their parent, and marks every node it creates as expanded.
 * expandTreeNode fills in children lazily for nodes not yet expanded, loading them by app tree id
 * or by site id. The remaining overrides tell the framework which client classes belong to this
 * tree and what class a node's parent has.
 */
package com.belrorex.plugin.web.page.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.page.Activator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class AppTreeSiteImplSGA extends ITreeDataModel {
    public static final String ID = AppTreeSiteImplSGA.class.getCanonicalName();
   
    private static final Logger logger = Logger
            .getLogger(AppTreeSiteImplSGA.class);

    private AppTreeSiteImplSGA() {
        super(ID);
        this.rebuildTree();
    }

    
    synchronized public static AppTreeSiteImplSGA getInstance() {
        // The instance comes from SingletonProviderGeneric, keyed by this class and the
        // Activator's class loader; the method is synchronized, so concurrent calls go through one
        // at a time.
        return (AppTreeSiteImplSGA) SingletonProviderGeneric.getAppInstance4Class(AppTreeSiteImplSGA.class,
                Activator.class.getClassLoader());
    }

    
    @Override
    public List<ITreeObject> dropTreeNode(ITreeObject target,
            ITreeObject source, int _dndOperation) {
            // The target's contents are cleared, and the result holds a new TreeObject wrapping
            // the source's node object rather than the source node itself.
            target.clear();
            List<ITreeObject> t = new ArrayList<ITreeObject>();
            t.add(new TreeObject(source.getNodeObject()));
            return t;
    }

    
    
    @Override
    protected void expandTreeNode(ITreeObject treeNode) {
        // The expanded flag limits loading to once per node; nodes built by basicRebuild are
        // already flagged, so they never load here.
        if (!treeNode.wasExpended()) {
            treeNode.setExpended(true);
            List<CatAppTreeClient> childsMainModule = new ArrayList<CatAppTreeClient>();
            if (treeNode.getNodeObject() instanceof CatAppTreeClient) {
                childsMainModule = CatFactory.getInstance()
                        .loadAppTreeNodeChilds(
                                ((CatAppTreeClient) treeNode.getNodeObject())
                                        .getAppTreeId(), this.getClientTag());
            }

            if (treeNode.getNodeObject() instanceof SiteSiteClient) {
                childsMainModule = CatFactory.getInstance()
                        .loadAppTreeNodeChildsOnglet4Site(
                                ((SiteSiteClient) treeNode.getNodeObject())
                                        .getSiteId(), this.getClientTag());
            }

            if (childsMainModule.size() > 0) {
                treeNode.addNodeList2Tree(childsMainModule);
            }
        }
    }
    
    @Override
    public void basicRebuild() {
        super.basicRebuild();

        List<SiteSiteClient> sites = SiteFactory.getInstance()
                .loadAllSites(getClientTag());
        
        for (SiteSiteClient site : sites) {
            TreeObject objSite = new TreeObject(site);
            objSite.setExpended(true);
            this.addChild(objSite);

            // Maps app tree id to tree node for the current site only; it is cleared after each
            // site, so parents never resolve across sites.
            HashMap<Long, TreeObject> categObject = new HashMap<Long, TreeObject>();        
            List<CatAppTreeClient> appTrees = CatFactory.getInstance()
                    .loadAppTreeNodeChilds4Site(site.getSiteId(), getClientTag());
            for (CatAppTreeClient apptree : appTrees) {
                TreeObject obj = new TreeObject(apptree);
                obj.setExpended(true);
                if (apptree.getLevel() == 0) {
                    objSite.addChild(obj);
                } else {
                    // A parent is found only if it appeared earlier in the loaded list; for
                    // example, node 7 with parent 5 attaches only if node 5 came first. A node
                    // whose parent is missing is logged and skipped without entering the map, so
                    // its own children are skipped as well.
                    TreeObject parent = categObject.get(apptree
                            .getParentAppTreeId());
                    if (parent == null) {
                        logger.error("parent shouldn't be null for appTreeId: "
                                + apptree.getAppTreeId());
                        continue;
                    } else {
                        parent.addChild(obj);
                        if (!(obj.getNodeObject() instanceof CatAppTreeClient)) {
                            logger.error("obj should be a CatAppTreeClient");
                            continue;
                        }
                    }
                }
                categObject.put(apptree.getAppTreeId(), obj);
            }
            categObject.clear();
        }
    }

    @Override
    public boolean isClassStoredInTree(String daoClass) {
        if (daoClass.equals(CatAppTreeClient.class.getCanonicalName())) {
            return true;
        } else if (daoClass.equals(SiteSiteClient.class.getCanonicalName())) {
            return true;
        }
        return false;
    }

    @Override
    public String getParentDaoClass(IClient child) {
        if (child instanceof CatAppTreeClient) {
            CatAppTreeClient app = (CatAppTreeClient) child;
            // getLevel must not be null here. Level 0 nodes hang under a site, deeper nodes under
            // another app tree node, and sites have no parent class.
            if (app.getLevel().equals(0L)) {
                return SiteSiteClient.class.getCanonicalName();
            }
            return CatAppTreeClient.class.getCanonicalName();
        } else if (child instanceof SiteSiteClient) {
            return null;
        }
        return null;
    }

    @Override
    public boolean isClientInterresting(IClient daoClient) {
        return true;
    }
}
