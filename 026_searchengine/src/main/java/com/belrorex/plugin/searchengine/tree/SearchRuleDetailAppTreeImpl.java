/*
 * Tree model listing the app tree nodes attached to the search rule set as its input, reloaded
 * from that rule on rebuild. Dropping a last app tree node attaches it to the input rule and saves
 * it. Deleting a node moves it back to the default search rule, so it is saved again rather than
 * removed. Copy-paste accepts only last app tree nodes that isMyChild does not report. Incoming
 * clients are kept when their rule equals the input.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SearchRuleDetailAppTreeImpl extends ITreeDataModel implements IDirtyControled {

	private static final Logger logger = Logger.getLogger(SearchRuleDetailAppTreeImpl.class);

	/**
	 * Only app tree nodes are handled; any other node is ignored and nothing is saved.
	 */
	@Override
	public void deleteTreeNode(ITreeObject treeNode){
		//dans le cas l'utilisateur supprime un AppTree il faut le mettre à jour cad le replacer sur la searchRule par defaut
		if(!(treeNode.getNodeObject() instanceof CatAppTreeClient)) return;
		
		CatAppTreeClient tempAppTree = ((CatAppTreeClient)treeNode.getNodeObject());
		
		//on set la searchRule par defaut sur l'appTree
		tempAppTree.setCatSearchRule(CatFactory.getInstance().getDefaultSearchRule());

		CatFactory.getInstance().saveCatAppTree(tempAppTree,  UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
	}
	
	
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject targetTreeObject,ITreeObject sourceTreeObject,int _dndOperation) {
		//la source est un appTree
		CatAppTreeClient aSource= (CatAppTreeClient)  sourceTreeObject.getNodeObject();
		
		// getInput must be a search rule here, or the cast fails. The saved copy then replaces the
		// source's node object, and the source is returned.
		aSource.setCatSearchRule((CatSearchRuleClient)getInput());
		CatAppTreeClient tempSource = CatFactory.getInstance().saveCatAppTree(aSource,  UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
		
		sourceTreeObject.setNodeObject(tempSource);
		
		List<ITreeObject> result = new ArrayList<ITreeObject>();
		result.add(sourceTreeObject);
		return result;
	}
	
	private IDirtyState dirtyState = null;

	public SearchRuleDetailAppTreeImpl() {
		super("SearchRuleDetailAppTreeImpl");
		rebuildTree();
	}
	/**
	 * Refused when there is no source, or when there is neither a target nor an input rule. Inner
	 * app tree nodes are always refused. A last node is accepted only if isMyChild does not report
	 * it, so a node already listed cannot be added twice.
	 */
	@Override
	public boolean isCopyPasteAllowed(ITreeObject targetTreeObject,ITreeObject sourceTreeObject)
	{
		
		if(sourceTreeObject==null) return false;
		if(targetTreeObject==null && (CatSearchRuleClient)getInput()==null) return false;
		
		Object oSource = sourceTreeObject.getNodeObject();
		
		if((oSource instanceof CatAppTreeClient)){
			if(((CatAppTreeClient)oSource).isLastNode())
				return !isMyChild(sourceTreeObject);
			else
				return false;
		}
		return false;
	}		
	@Override
	public void 	basicRebuild(){
		super.basicRebuild();
		// Without a search rule as input, the tree stays as the base rebuild left it.
		if(
				getInput()!=null
		   &&(getInput() instanceof CatSearchRuleClient)
		  ){
			
		List<CatAppTreeClient> arbres =null;
		arbres = CatFactory.getInstance().loadCatAppTree4CatSearchRule(((CatSearchRuleClient)getInput()).getSearchRuleId(),getClientTag());
		
		if (arbres!=null && arbres.size() >0){	
			//plus qu'a ajouter tous ces client au sein d'un noeud
			addNodeList2Tree(arbres);
			}
		}
		
	}
	
	public boolean isClassStoredInTree(String daoClientClass){
		if(daoClientClass.equals(CatAppTreeClient.class.getCanonicalName()))
			return true;
		return false;
	}

	/**
	 * Rejects everything while there is no input. A FetchException on the client's rule is logged
	 * and the client is rejected.
	 */
	public boolean isClientInterresting(IClient daoClient) {
		//pour faire mieux il faudrait verifier que le daoClient n'est pas aussi enfant de lui meme
		if(getInput()==null) return false;
		
		boolean result=false;
		try {
			if(((CatSearchRuleClient)getInput()).equals(((CatAppTreeClient)daoClient).getCatSearchRule()))
				result=true;
		} catch (FetchException e) {
			logger.error("",e);
		}
		return result;
	}


	/**
	 * Holds whatever dirty state was last handed to setDirtyState; it is null until then.
	 */
	public IDirtyState getDirtyState() {
		return dirtyState;
	}
	public void setDirtyState(IDirtyState _dirtyState) {
		dirtyState = _dirtyState;
	}

}
