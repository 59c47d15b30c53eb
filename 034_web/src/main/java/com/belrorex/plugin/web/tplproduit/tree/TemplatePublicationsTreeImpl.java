/*
 * Builds a tree of the SitePublicationClient entries of one SiteTemplateClient, the input, and
 * edits their ordering values on drag-and-drop. Rebuilding loads the publications and caches the
 * feed class name that copy/paste accepts. A dropped feed becomes a new volatile publication
 * placed last, and a dropped publication is renumbered to sit after its target. Deleting removes
 * the publication and cancels volatile objects in the client pool. Delete and drop mark the
 * IDirtyState dirty, so setDirtyState must be called first.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * TemplatePublicationsTree : permet la manipulation de l'objet feed associé aux SitePublication du template représenté par le noeud
 */
public class TemplatePublicationsTreeImpl extends ITreeDataModel implements IDirtyControled{
	private static final Logger logger = Logger.getLogger(TemplatePublicationsTreeImpl.class);
	/**
	 * Compared with a source's canonical class name in isCopyPasteAllowed; it stays null until
	 * basicRebuild sets it, and while null every non-publication source is rejected.
	 */
	private String feedDaoClass = null; 	// identifiant des feeds permis pour ce package
	private IDirtyState dirtyState;

	/**
	 * Constructeur
	 * @param _template template lié à cet arbre
	 */
	public TemplatePublicationsTreeImpl(SiteTemplateClient _template){
		super(TemplatePublicationsTreeImpl.class.getCanonicalName());
		// The input is set before rebuildTree so the rebuild can read the template.
		setInput(_template);
		rebuildTree();
	}

	/**
	 * Suppression d'un élément de l'arbre
	 * L'objet SitePublication est supprimé du template
	 * Dans le cas ou l'objet (ou son feed) est volatile, il est annulé dans le pool
	 */
	public void deleteTreeNode(ITreeObject treeNode) {
		dirtyState.dirty();
		SitePublicationClient pub = (SitePublicationClient)treeNode.getNodeObject();
		try {
			pub.getSiteTemplate().removeSitePublication(pub);
			// Looked up after the publication leaves the template; a FetchException skips both
			// pool cancellations.
			IClient feed = TemplateUtil.getPublicationFeed(pub);
			if (feed!=null && feed.isVolatile()){
				ClientPoolManager.getInstance().cancelVolatile(feed);
			}
			if (pub.isVolatile()) {
				ClientPoolManager.getInstance().cancelVolatile(pub);
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
	}

	/**
	 * Dépôt d'un noeud : un feed déposé crée une nouvelle publication volatile,
	 * une publication déposée est réordonnée après la cible
	 */
	public List<ITreeObject> dropTreeNode(ITreeObject targetTree, ITreeObject sourceTree, int _dndOperation) {
		dirtyState.dirty();
		// Any non-publication source is treated as a feed; if adding its new volatile publication
		// fails, that publication is cancelled and an empty list is returned.
		if (!(sourceTree.getNodeObject() instanceof SitePublicationClient)){
			IClient feed = (IClient)sourceTree.getNodeObject();
			SitePublicationClient pub = SiteFactory.getInstance().createVolatileSitePublicationClient();
			SiteTemplateClient template = (SiteTemplateClient)getInput();
			try {
				template.addSitePublication(pub);
			} catch (FetchException e) {
				logger.error("",e);
				ClientPoolManager.getInstance().cancelVolatile(pub);
				return new ArrayList<ITreeObject>();
			}
			pub.setSiteTemplate(template);
			TemplateUtil.setPublicationFeed(pub, feed);
			sourceTree = new TreeObject(pub);
		}

		if (sourceTree.getNodeObject() instanceof SitePublicationClient){
			try {
				long target = -1;
				List<SitePublicationClient> publications = new ArrayList<SitePublicationClient>(((SiteTemplateClient)getInput()).getSitePublications());
				for (int i =0;i<publications.size();i++){
					if (TemplateUtil.isPubDisplayable(publications.get(i), false,true,false)){
						if (target < publications.get(i).getOrdering()) target = publications.get(i).getOrdering();
					} else {
						// Non-displayable publications get ordering 99 and leave this copy (they stay in
						// the template); i-- revisits the index that now holds the next element.
						publications.get(i).setOrdering(99);
						publications.remove(publications.get(i));
						i--;
					}
				}
				// max is the highest displayable ordering, or -1 if there is none; without a
				// publication target, target stays at max, so a moved publication goes last.
				long max = target;
				if (targetTree != null && targetTree.getNodeObject() instanceof SitePublicationClient) target = ((SitePublicationClient)targetTree.getNodeObject()).getOrdering()+1;
				
				long moved = 0;
				if (((SitePublicationClient)sourceTree.getNodeObject()).isVolatile()){
					// A volatile publication, such as one just made from a feed, is appended at
					// max+1 without renumbering the others.
					moved = max+1;
					((SitePublicationClient)sourceTree.getNodeObject()).setOrdering(moved);
					List<ITreeObject> t = new ArrayList<ITreeObject>();
					t.add(sourceTree);
					return t;
				}
				moved = ((SitePublicationClient)sourceTree.getNodeObject()).getOrdering();
				// Example: orderings 0,1,2,3, drag 0 onto 2: target 3 drops to 2, orderings 0..2
				// each lose one, and the source is set to 2, so it lands after the target.
				if (target > moved && targetTree != null && targetTree.getNodeObject() instanceof SitePublicationClient) target--;
				for (SitePublicationClient pub : publications){
					long current = pub.getOrdering();
					// Only orderings between target and moved inclusive shift one step toward the
					// gap; the source shifts too, but its value is overwritten just after.
					if (!(current < target && current < moved ||
						current > target && current > moved)){
						if (target<moved){
							pub.setOrdering(pub.getOrdering()+1);
						} else {
							pub.setOrdering(pub.getOrdering()-1);
						}
					}
				}
				((SitePublicationClient)sourceTree.getNodeObject()).setOrdering(target);
			} catch (FetchException e) {
				logger.error("",e);
			}
		}

		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(sourceTree);
		return t;
	}

	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		Object oSource = source.getNodeObject();
		if  (oSource instanceof SitePublicationClient){
			// A publication source must be a node of this tree and displayable, and the target
			// must be non-null and displayable; any other source must be of the feed class.
			if (getTreeObject(oSource).size()<=0) return false;
			if (!TemplateUtil.isPubDisplayable((SitePublicationClient)oSource, false,true,false)) return false;
			if (target == null || !TemplateUtil.isPubDisplayable((SitePublicationClient)target.getNodeObject(), false,true,false)) return false;
		} else {
			if (!oSource.getClass().getCanonicalName().equals(feedDaoClass)) return false;
		}
		return true;
	}

	public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
		if (target==null || target.getNodeObject() instanceof String){
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// super.basicRebuild runs first; publications are added only when the list is non-empty,
		// and a fetch failure leaves feedDaoClass at its previous value.
		if (getInput() != null){
			try {
				feedDaoClass = TemplateUtil.getFeedDaoClass((SiteTemplateClient)getInput());
				List<SitePublicationClient> publications = ((SiteTemplateClient)getInput()).getSitePublications();
				if (publications != null && publications.size()>0) addNodeList2Tree(publications);
			} catch (FetchException e) {
				logger.error(new StringBuilder("SitePublications must be fetched for templateId:").append(((SiteTemplateClient)getInput()).getTemplateId()).toString(),e);
			}
		}
	}

	public boolean isClassStoredInTree(String daoClass) {
		if (SitePublicationClient.class.getCanonicalName().equals(daoClass)){
			return true;
		}
		return false;
	}

	public boolean isClientInterresting(IClient daoClient) {
		try {
			// True only for a publication whose template equals the input; a fetch failure counts
			// as false.
			return ((SitePublicationClient)daoClient).getSiteTemplate().equals(getInput());
		} catch (FetchException e) {
			logger.error("",e);
			return false;
		}
	}

	@Override
	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	public void setDirtyState(IDirtyState _dirtyState) {
		dirtyState = _dirtyState;		
	}
}
