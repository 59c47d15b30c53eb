package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSearchSpecIdClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tree model of the search specs of the input search rule. Each spec node expands lazily into its
 * search combos. Orderings are kept as a gap-free sequence. Dropping a search spec moves it and
 * shifts the siblings between its old and new place. Dropping a plain spec creates a search spec,
 * saves it, shifts later siblings and generates its combos. Deleting shifts later siblings down.
 * The constructor sets the client tag before rebuilding, because loads and saves use it.
 */
public class SearchRuleDetailSpecTreeImpl extends ITreeDataModel implements IDirtyControled {

	private static final Logger logger = Logger.getLogger(SearchRuleDetailSpecTreeImpl.class);
	
	/**
	 * The freed ordering is read before the delete. Only siblings above it move down, so orderings
	 * 0,1,2,3 with 1 deleted become 0,1,2. The deleted node keeps its own ordering and is not
	 * shifted. A FetchException on a volatile record is logged, and the remaining steps are
	 * skipped.
	 */
	public void deleteTreeNode(ITreeObject input)  {
		try {
		Long placeLibre = ((CatSearchSpecClient)(input.getNodeObject())).getOrdering();
		
		CatSearchSpecIdClient id = ((CatSearchSpecClient)(input.getNodeObject())).getId();
		CatFactory.getInstance().deleteCatSearchSpec(id.getSpecId(), id.getSearchRuleId());
				
		
		ITreeObject[] brothers =getChildren();
		for (int i=0 ; i < brothers.length ; i++){
			CatSearchSpecClient brother =  ((CatSearchSpecClient)(brothers[i].getNodeObject()));
			Long testedPlace = brother.getOrdering();
			
			if((testedPlace!=null && placeLibre!=null) && testedPlace >placeLibre ){
				brother.setOrdering(brother.getOrdering()-1);
				// These shifted siblings are saved with the generic pool tag rather than this
				// model's client tag.
				CatFactory.getInstance().saveCatSearchSpec(brother,UserContextSGS.getInstance().getSystemUserId(), 0,ClientPoolTagger.getInstance().getGenericTag());
			}
		}
		
		
		} catch (FetchException e) {
			logger.info("CatSearchSpecId not Fetched trying to delete a volatil record");
		}
	}
	
	
	/**
	 * Finds the target ordering first. With no target, the drop goes after the last child. With a
	 * String target node, it goes after that node's children. With a search spec target, it takes
	 * that spec's place. Exactly one tree object is returned. Every sibling must have an ordering,
	 * since the comparisons unbox it.
	 */
	public List<ITreeObject> dropTreeNode(ITreeObject targetTreeObject,ITreeObject sourceTreeObject,int _dndOperation) {
		//deux cas soit on a une drop sur le noeud racine, soit sur un des noeuds resultat
		ITreeObject retour=null;
		
		Long newPlace=0l;
		Long oldPlace=0l;
		
		if(targetTreeObject==null)
			newPlace=Integer.valueOf(getChildren().length).longValue();
		else if(targetTreeObject.getNodeObject() instanceof String){
			newPlace=Integer.valueOf(targetTreeObject.getChildren().length).longValue();
		}
	 else
			newPlace= ((CatSearchSpecClient)(targetTreeObject.getNodeObject())).getOrdering();
		
		//il faut verifier que les freres sont bien numeroter correctement
		//il fait soi mettre à jour leur ordering s'il change soit le sauvegarder
		ITreeObject[] brothers =getChildren();
		
		if(sourceTreeObject.getNodeObject() instanceof CatSearchSpecClient){
			//soit un deplacement
			//dans ce cas il faut effectuer le nettoyage ordering sur le tableau
			CatSearchSpecClient searchSpec = (CatSearchSpecClient)sourceTreeObject.getNodeObject();
			
			oldPlace = searchSpec.getOrdering();
			// A spec already in the list that is moved to the end takes the last existing place.
			if(targetTreeObject==null)
				newPlace=newPlace-1;
			
			List<CatSearchSpecClient> brother2save = new ArrayList<CatSearchSpecClient>();
			
			for (int i=0 ; i < brothers.length ; i++){
				CatSearchSpecClient brother =  ((CatSearchSpecClient)(brothers[i].getNodeObject()));
				Long testedPlace = brother.getOrdering();
				
				// True when testedPlace lies between oldPlace and newPlace inclusive. Moving from
				// 3 to 1 in 0..4 shifts 1,2,3 up to 2,3,4. Moving from 1 to 3 shifts them down to
				// 0,1,2. The moved spec is shifted with them, then reset to newPlace.
				if((testedPlace>=newPlace || testedPlace>=oldPlace) && (testedPlace<=newPlace || testedPlace<=oldPlace)){
				 if(newPlace<oldPlace) brother.setOrdering(brother.getOrdering()+1);
				 else brother.setOrdering(brother.getOrdering()-1);;
				 brother2save.add(brother);
				}
				//else on en ai une qui n'est pas à observer
			}
			searchSpec.setOrdering(newPlace);
			brother2save.add(searchSpec);
			
			for (CatSearchSpecClient searchSpec2save:brother2save)
				CatFactory.getInstance().saveCatSearchSpec(searchSpec2save,UserContextSGS.getInstance().getSystemUserId(), 0,getClientTag());
			
			retour= sourceTreeObject;
			
		}
		else{
			//un ajout
			CatSpecClient spec = (CatSpecClient)sourceTreeObject.getNodeObject();
			// New volatile search spec tied to the input rule, with its name cut to at most 45
			// characters.
			CatSearchSpecClient searchSpec = CatFactory.getInstance().createVolatileCatSearchSpecClient();
			searchSpec.setCatSearchRule((CatSearchRuleClient)getInput());
			searchSpec.setCatSpec(spec);
			String tmpName =spec.getName();
			if(tmpName.length()>45)
				searchSpec.setName(tmpName.substring(0, 45));
			else
				searchSpec.setName(tmpName);
			
			List<CatSearchSpecClient> brother2save = new ArrayList<CatSearchSpecClient>();
			
			for (int i=0 ; i < brothers.length ; i++){
				CatSearchSpecClient brother =  ((CatSearchSpecClient)(brothers[i].getNodeObject()));
				Long testedPlace = brother.getOrdering();
				
				// Siblings at or after the insert point move up one. In 0,1,2, a drop at 1 gives
				// 2,3 and the new spec takes 1. A drop with no target uses 3, so nothing shifts.
				if(testedPlace>=newPlace){
				 brother.setOrdering(brother.getOrdering()+1);
				 brother2save.add(brother);
				}
				//else on en ai une qui n'est pas à observer
			}
			searchSpec.setOrdering(newPlace);
			// The new spec is saved before its combos are generated, because generation needs its
			// rule and spec ids.
			searchSpec = CatFactory.getInstance().saveCatSearchSpec(searchSpec,UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			
			for (CatSearchSpecClient searchSpec2save:brother2save)
				searchSpec2save = CatFactory.getInstance().saveCatSearchSpec(searchSpec2save,UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			retour = new TreeObject(searchSpec);
			try {
				//une fois la spec en bdd on peut generer les content combo de base cad les valeurs du spec parent
				CatFactory.getInstance().generateCatSearchCombo4NewSearchSpec(searchSpec.getId().getSearchRuleId(), searchSpec.getId().getSpecId());
			} catch (FetchException e) {
				logger.error("",e);
			}
			
			
		}
		
		List<ITreeObject> result = new ArrayList<ITreeObject>();
		result.add(retour);
		return result;
	}
	
	@Override
	protected void expandTreeNode(ITreeObject currentData) {
		// The expanded flag is set first, so a spec whose combo load fails is not retried. A null
		// or empty combo list adds nothing.
		if (!currentData.wasExpended()){
			
			//mettre le flag comme quoi on deja fait l'expand
			currentData.setExpended(true);
			
				if(currentData.getNodeObject() instanceof CatSearchSpecClient){
					List<CatSearchComboClient> searchCombos =null;
					try {
						searchCombos = CatFactory.
							getInstance().loadCatSearchCombo4CatSearchSpec(
								((CatSearchSpecClient)(currentData.getNodeObject())).getId().getSearchRuleId()
								,((CatSearchSpecClient)(currentData.getNodeObject())).getId().getSpecId()
								,getClientTag()
								);
						if (searchCombos!=null && searchCombos.size() >0){	
							//plus qu'a ajouter tous ces client au sein d'un noeud
							currentData.addNodeList2Tree(searchCombos);
						}
					} catch (FetchException e) {
						//ce cas est recuperere du a l'utilisation de composant volatil
						logger.error("",e);
					}
					
			}
		}
	}
	
	public SearchRuleDetailSpecTreeImpl(ClientTag _clientTag) { 
		super("SearchRuleDetailSpecTreeImpl");
		setClientTag(_clientTag);
		rebuildTree();
	}
 	/**
 	 * A null source is refused, as is a null target with no input, or a target equal to the
 	 * source. An existing search spec may be dropped on the root, a String node or another search
 	 * spec. A plain spec may be dropped there only if no search spec in this tree already uses it.
 	 * Other pairs are refused.
 	 */
 	@Override
	public boolean isCopyPasteAllowed(ITreeObject targetTreeObject,ITreeObject sourceTreeObject)
	{
		if(targetTreeObject==null && sourceTreeObject==null) return false;
		if(sourceTreeObject==null) return false;
		
		Object oTarget = null;
		
		
		if(targetTreeObject==null && getInput()==null) return false;
		else if(targetTreeObject!=null) 
		 oTarget = targetTreeObject.getNodeObject();
		else
			oTarget = getNodeObject();
		Object oSource = sourceTreeObject.getNodeObject();
		
		//dans le cas if n'y a pas de noeud selectioner donc on réorganise uniquement
		//not allowed
		if (targetTreeObject!=null && targetTreeObject.equals(sourceTreeObject) ) return false;
		//pour eviter la redondance d'element
		
		if (targetTreeObject==null && oSource instanceof CatSearchSpecClient) return true;
		
		if(targetTreeObject==null && oSource instanceof CatSpecClient) return !isSpecSubChild(this,sourceTreeObject);
		
		if( (oTarget instanceof String || oTarget instanceof CatSearchSpecClient) && (oSource instanceof CatSearchSpecClient))return true;
		
		if( (oTarget instanceof String || oTarget instanceof CatSearchSpecClient) && (oSource instanceof CatSpecClient))return !isSpecSubChild(this,sourceTreeObject);
		
		return false;
	}		
	
	
 	/**
 	 * Returns 1 only for a spec or search spec dropped onto a search spec node, otherwise 0.
 	 */
 	public int getCopyPasteLevel(ITreeObject targetTreeObject,ITreeObject sourceTreeObject){
 		if( targetTreeObject!=null && sourceTreeObject!=null && (sourceTreeObject.getNodeObject() instanceof CatSpecClient || sourceTreeObject.getNodeObject() instanceof CatSearchSpecClient)&& targetTreeObject.getNodeObject() instanceof CatSearchSpecClient )
 			return 1;
 		
 		return 0;
 	}
	
	
	/**
	 * Searches depth first from parent for a search spec whose spec equals dao's node object. A
	 * FetchException on a volatile node returns false for that node without searching its
	 * children.
	 */
	private boolean isSpecSubChild(ITreeObject parent,ITreeObject dao){
		try {
			if(parent.getNodeObject() instanceof CatSearchSpecClient && dao.getNodeObject().equals(((CatSearchSpecClient)parent.getNodeObject()).getCatSpec()))
				return true;
		} catch (FetchException e) {
			//cela est normal dans la mesure qui c'est un volatil
			return false;
		}
		
		ITreeObject[] temp = parent.getChildren();
		for (int i =0 ; i<temp.length ; i++){
			if(isSpecSubChild(temp[i], dao)) return true;
		}
		return false;
	}

	
	public IDirtyState getDirtyState() {
		return dirtyState;
	}
	public void setDirtyState(IDirtyState _dirtyState) {
		dirtyState = _dirtyState;
	}
	private IDirtyState dirtyState = null;

	@Override
	public void 	basicRebuild(){
		super.basicRebuild();
		if(
				getInput()!=null
		   && (getInput() instanceof CatSearchRuleClient)
		  ){
		List<CatSearchSpecClient> searchSpecs =  CatFactory.getInstance().loadCatSearchSpec4CatSearchRule(((CatSearchRuleClient)getInput()).getSearchRuleId(),getClientTag());
		
		if (searchSpecs!=null && searchSpecs.size() >0){	
			//plus qu'a ajouter tous ces client au sein d'un noeud
			addNodeList2Tree(searchSpecs);
			}
		}
	}
	
	/**
	 * Both combos and search specs are tracked; getParentDaoClass hangs combos under a search spec
	 * and gives null for everything else.
	 */
	public boolean isClassStoredInTree(String daoClientClass){
		if(daoClientClass.equals(CatSearchComboClient.class.getCanonicalName()))
			return true;
		if(daoClientClass.equals(CatSearchSpecClient.class.getCanonicalName()))
			return true;
		return false;
	}
	
	public String getParentDaoClass(IClient daoClient) {
		if((Object)daoClient instanceof CatSearchComboClient)
			return CatSearchSpecClient.class.getCanonicalName();

		return null;
	}
	
	/**
	 * A combo or search spec is kept only if its rule id equals the input rule's id. Other types
	 * are rejected, and a FetchException is logged and rejects the client.
	 */
	public boolean isClientInterresting(IClient daoClient) {
		if(getInput()==null) return false;
		try {
			//se seraient que ceux qui concerne la searchRule choise
			if((Object)daoClient instanceof CatSearchComboClient) {
				if( ((CatSearchComboClient)(Object)daoClient).getCatSearchSpec().getId().getSearchRuleId()==(((CatSearchRuleClient)getInput())).getSearchRuleId())
					return true;
				else return false;
			}
			else if(daoClient instanceof CatSearchSpecClient) {
				if( ((CatSearchSpecClient)daoClient).getId().getSearchRuleId()==(((CatSearchRuleClient)getInput())).getSearchRuleId())
				return true;
			else return false;
			}
			else return false;
		} catch (FetchException e) {
			logger.error("",e);
			return false;
		}
	}

}
