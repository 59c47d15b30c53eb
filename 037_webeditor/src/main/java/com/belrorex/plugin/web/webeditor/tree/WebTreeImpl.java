/*
 * Builds a tree model of the site's web pages and supports drag-and-drop between them.
 * basicRebuild loads every SiteWebTreeClient for the client tag and links each one to its parent
 * by id. dropTreeNode either copies or moves a source node under a target node, saves the result
 * through SiteFactory and returns it wrapped in a TreeObject. isCopyPasteAllowed decides whether a
 * drop may happen.
 */
package com.belrorex.plugin.web.webeditor.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class WebTreeImpl extends ITreeDataModel {

	/**
	 * The class's canonical name, used as its identifier.
	 */
	public static final String ID = WebTreeImpl.class.getCanonicalName();
	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(WebTreeImpl.class);
	
	
	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Only SiteWebTreeClient records are held in this tree.
		if (daoClass.equals(SiteWebTreeClient.class.getCanonicalName())){
			return true;
		}else
			return false;
	}
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target,
			ITreeObject source, int dndOperation) {
		
		List<ITreeObject> result = new ArrayList<ITreeObject>();
		
		SiteWebTreeClient webTarget = (SiteWebTreeClient) target.getNodeObject();
		// The child path is the target's own path plus its file name, for example "/site/" and
		// "docs" give "/site/docs/".
		String newPath = webTarget.getFilePath() + webTarget.getFileName() + "/";
		SiteWebTreeClient newItem = null;
		
		SiteWebTreeClient sourceItem = (SiteWebTreeClient) source.getNodeObject();
		// 1 = copy operation: build a new node from the source, otherwise move the source itself
		if (dndOperation == 1){
			//TODO ici il faut voir comment copier les pages de contenus....
			try{
				// The copy gets the current date as its go-live date instead of the source's date.
				newItem = SiteFactory.getInstance().createVolatileSiteWebTreeClient();
				newItem.setCurrentContent(sourceItem.getCurrentContent());
				newItem.setFileName(sourceItem.getFileName());
				newItem.setLastNode(sourceItem.isLastNode());
				newItem.setTestContent(sourceItem.getTestContent());
				newItem.setDescription(sourceItem.getDescription());
				newItem.setLastGoLiveDate(Convertion.currentDate());
				newItem.setLuWebTreeType(sourceItem.getLuWebTreeType());
				newItem.setName(sourceItem.getName());
				
				
			}catch (Exception ex){
				// If building the copy fails, nothing is saved and the caller gets an empty list.
				logger.error("",ex);
				return result;
			}
		}else{
			newItem = sourceItem;
		}
		// Parent and path are set for both copy and move, so a moved node is re-parented in place.
		newItem.setParentTreeId(webTarget.getWebTreeId());
		newItem.setFilePath(newPath);
		// The list holds the instance returned by the save, not the one passed in.
		newItem =  SiteFactory.getInstance().saveSiteWebTree(newItem,UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
		result.add(new TreeObject(newItem));
		return result;
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		// Only sets the flag, because basicRebuild has already attached every child.
		if (!treeNode.wasExpended())
			treeNode.setExpended(true);
	}

	@Override
	public String getParentDaoClass(IClient object) {
		return SiteWebTreeClient.class.getCanonicalName();
	}

	public WebTreeImpl(){
		super("WebTreeImpl");
		this.rebuildTree();
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		
		if (target == null)
			return false;
		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();
		
		// A node cannot be dropped onto itself.
		if (target.equals(source))
			return false;
		if (oTarget instanceof SiteWebTreeClient && oSource instanceof SiteWebTreeClient){
			try{
				// Drops are allowed only onto folders; any failure reading the type name, such as
				// a missing type, gives false.
				return ((SiteWebTreeClient) oTarget).getLuWebTreeType().getName().equals("Folder");
			}catch (Exception ex){
				logger.error("",ex);
				return false;
			}
		}
		
		return false;
	}

	@Override
	public void basicRebuild() {
		this.clear();
		this.setExpended(true);
		try{
			List<SiteWebTreeClient> listePages = SiteFactory.getInstance().loadAllSiteWebTree(getClientTag());
			HashMap<Long, ITreeObject> categObject = new HashMap<Long, ITreeObject>();
			ITreeObject parent;
			for (SiteWebTreeClient pages : listePages){
				ITreeObject obj = new TreeObject(pages);
				obj.setExpended(true);
				// The record with id 1 hangs directly under the model root.
				if (pages.getWebTreeId().equals(1L)){
					parent = this;
				}else 
					parent = categObject.get(pages.getParentTreeId());
				// Parents must come before their children in the loaded list. An orphan is logged
				// and skipped, and its own children are skipped too, because it never enters the
				// map. For example, the order 1, 5 (parent 1), 7 (parent 5) nests fully, but if 7
				// comes before 5, then 7 is dropped.
				if (parent == null){
					logger.error("parent shouldn't be null " + pages.getFileName()+pages.getWebTreeId()) ;
					continue;
				}
				parent.addChild(obj);
				categObject.put(pages.getWebTreeId(), obj);
			}
			logger.debug("loaded");
			
		}catch (Exception ex){
			logger.error("",ex);
		}
		
	}
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Every client is reported as interesting.
		return true;
	}

}
