/*
 * Tree model of the application tree, seeded on construction with every active root node and
 * filled lazily on expansion. Inner nodes load their child nodes. A last node loads the single
 * search rule attached to it. Dropping a search rule onto a last node attaches that rule to the
 * node and saves it. The remaining methods tell the shared tree machinery which incoming clients
 * belong here: only app tree clients that are not deleted.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

public class AppTreeImpl extends ITreeDataModel {

	public final static String ID=AppTreeImpl.class.getCanonicalName();
	
	/**
	 * Expects a last app tree node as the target and a search rule as the source, since both casts
	 * fail otherwise. The saved app tree returned by the factory replaces the source tree object's
	 * node object, and that source tree object is the one item returned.
	 */
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject targetTreeObject,ITreeObject sourceTreeObject,int _dndOperation) {
		//le drop est obligatoirement sur un noeud feuille
		CatAppTreeClient aFeuille = (CatAppTreeClient)targetTreeObject.getNodeObject();
		
		//la source est une searchRule
		CatSearchRuleClient aSearchRuleSource = (CatSearchRuleClient)  sourceTreeObject.getNodeObject();
		aFeuille.setCatSearchRule(aSearchRuleSource);
		
		CatAppTreeClient newFeuille = CatFactory.getInstance().saveCatAppTree(aFeuille, UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
		sourceTreeObject.setNodeObject(newFeuille);
		
		List<ITreeObject> result = new ArrayList<ITreeObject>();
		result.add(sourceTreeObject);
		return result;
	}

	@Override
	protected void expandTreeNode(ITreeObject currentData) {
		// The expanded flag is set before loading, so each node is loaded at most once. A last
		// node whose rule is not found stays empty and is not retried.
		if (!currentData.wasExpended()){
			
			//mettre le flag comme quoi on deja fait l'expand
			currentData.setExpended(true);
			
			if(currentData.getNodeObject() instanceof CatAppTreeClient){
				if(
						((CatAppTreeClient)(currentData.getNodeObject())).isLastNode()
				){
					
					try {
						//on matche un noeud finale de l'arbre
						//alors on doit charger la searchRule
						CatSearchRuleClient temp = CatFactory.getInstance().loadCatSearchRule4AppTree(((CatAppTreeClient)(currentData.getNodeObject())).getAppTreeId(),getClientTag());
						//il ne faut jamais avoir plus de 1 fils
						currentData.clear();
						currentData.addChild(new TreeObject(temp));
						
					} catch (RecordNotFoundException_Exception e) {}
				}
					else{
					List<CatAppTreeClient> arbres =null;
					arbres = CatFactory.getInstance().loadAppTreeNodeChildsProductFillable(((CatAppTreeClient)(currentData.getNodeObject())).getAppTreeId(),getClientTag());
					
					
					// A null or empty child list leaves the node without children.
					if (arbres!=null && arbres.size() >0){	
						//plus qu'a ajouter tous ces client au sein d'un noeud
						currentData.addNodeList2Tree(arbres);
					}
				}
			}
		}
	}
	
	public AppTreeImpl() {
		super("AppTreeImpl");
		rebuildTree();
	}
	@Override
	public void 	basicRebuild(){
		super.basicRebuild();
		List<CatAppTreeClient> arbres =null;
		arbres = CatFactory.getInstance().loadAllActiveAppTreeRootNode(getClientTag());
		//plus qu'a ajouter tous ces client au sein d'un noeud
		addNodeList2Tree(arbres);
		
	}
	
	public boolean isClassStoredInTree(String daoClientClass){
		if(daoClientClass.equals(CatAppTreeClient.class.getCanonicalName()))
			return true;
		return false;
	}

	public boolean isClientInterresting(IClient daoClient) {
		boolean result=false;
		// Casts without checking, so daoClient must be an app tree client.
		result=!((CatAppTreeClient)daoClient).isDeleted();
		return result;
	}

	public String getParentDaoClass(IClient daoClient) {
		if(daoClient instanceof CatAppTreeClient)
			return CatAppTreeClient.class.getCanonicalName();
		return null;
	}

	
}
