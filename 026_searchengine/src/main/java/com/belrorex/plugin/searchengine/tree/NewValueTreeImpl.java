package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Spec values not yet mapped, for specs whose name contains likeSpecName. A null likeSpecName
 * leaves the tree empty.
 */
public class NewValueTreeImpl extends ITreeDataModel {

	private static final Logger logger = Logger.getLogger(NewValueTreeImpl.class);
	
	@Override
	public void deleteTreeNode(ITreeObject treeNode){
		CatFactory.getInstance().deleteCatSpecValue(((CatSpecValueClient)treeNode.getNodeObject()).getSpecValueId());
	}

	
	
	private String likeSpecName;
	
	public NewValueTreeImpl(String _likeSpecName) {
		super("ValueTreeImpl");
		likeSpecName = _likeSpecName;
		rebuildTree();
	}
	@Override
	public void 	basicRebuild(){
		super.basicRebuild();
		

		
		List<CatSpecValueClient> arbres =null;
		try {
			if(likeSpecName!=null){
				arbres = CatFactory.getInstance().loadCatSpecValueNotMapped(likeSpecName,getClientTag());
				//plus qu'a ajouter tous ces client au sein d'un noeud
				addNodeList2Tree(arbres);
			}
		} catch (Exception e) {
			logger.error("",e);
		}
		
		
	}
	
	public boolean isClassStoredInTree(String daoClientClass){
		if(daoClientClass.equals(CatSpecValueClient.class.getCanonicalName()))
			return true;
		return false;
	}

	public boolean isClientInterresting(IClient daoClient) {
		boolean result=false;
		try {
			// likeSpecName is taken literally, so pattern characters in it match themselves; a
			// null one keeps nothing. A value is kept only if its spec is a combo or multi-combo
			// and its combo value equals the default combo value.
			if(likeSpecName!=null && ((CatSpecValueClient)(Object)daoClient).getCatSpec().getName().matches(".*"+Pattern.quote(likeSpecName)+".*")
					&& (((CatSpecValueClient)(Object)daoClient).getCatSpec().isComboValue()||((CatSpecValueClient)(Object)daoClient).getCatSpec().isComboMultiValue())
					&& ((Object)((CatSpecValueClient)(Object)daoClient).getCatComboValue()).equals(CatFactory.getInstance().getDefaultComboValueClient())
					)
				result=true;
		} catch (FetchException e) {
			logger.error("",e);
		}
		return result;
	}
	
	
}
