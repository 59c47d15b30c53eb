/*
 * Moves a tree map entry under another basic tree node and recomputes whether it is the canonical
 * map for its site. updateParent first sets the canonical flag from the maps already on the target
 * node, then rewrites the map's basic tree id and saves it as the system user.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

import java.util.List;

import org.apache.log4j.Logger;

public class BasicTreeMapTreeUpdate implements IdaoRelationUpdate{

	private static final Logger logger = Logger.getLogger(BasicTreeMapTreeUpdate.class);		
	private CatTreeMapClient treeMap;
	private long btId;
	
	
	public BasicTreeMapTreeUpdate(Object _treeMap) {
		treeMap=(CatTreeMapClient) _treeMap;
		try {
			// btId keeps the map's current basic tree id; if the fetch fails it stays 0, so
			// getParentId returns "0".
			btId=treeMap.getId().getBasicTreeId();
		} catch (FetchException e) {
			logger.error("",e);
		}
	}

	@Override
	public String getParentId() {
		return btId+"";
	}

	@Override
	public void updateParent(Object catBasicTree) {
		CatBasicTreeClient bt=(CatBasicTreeClient)catBasicTree;
		// This runs before the id changes, so the saved record already carries the new flag.
		resetCanonical(bt);
		try {
			treeMap.getId().setBasicTreeId(bt.getBasicTreeId());
			treeMap.setCatBasicTree(bt);
			CatFactory.getInstance().saveCatTreeMap(treeMap, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag()) ;
		} catch (FetchException e) {
			logger.error("",e);
		}
	}

	@Override
	public void updateToDefault() {
		// TODO find what to do if we want to delete some entry with CatTreeMap
	}

	private void resetCanonical(CatBasicTreeClient catBasicTreeClient) {
		ClientTag clientTag = null;
		try {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
			List<CatTreeMapClient> autres = CatFactory.getInstance().loadAllAppTreeMapForBasicTree(catBasicTreeClient.getBasicTreeId(), clientTag);
			
			// Rules: -an entry is canonical when he only one canonical in same site
			boolean canon=false;
			// Example: if another map of the same site on the target is canonical, canon becomes
			// true and this map is saved as non-canonical; if none is, this map becomes canonical.
			for (CatTreeMapClient autre: autres){
				if (treeMap.getCatAppTree().getSiteSite().equals(autre.getCatAppTree().getSiteSite()) && !autre.equals(treeMap)){
					canon= canon || autre.isCanonicalMap();
				}
			}
			treeMap.setCanonicalMap(!canon);
		} catch (Exception e) {
			logger.error("",e);
		} finally {
			// The temporary tag is removed even when loading fails, and in that case the flag is
			// left as it was.
			if (clientTag != null) {
				ClientPoolTagger.getInstance().removeTag(clientTag);
			}
		}

	}

}
