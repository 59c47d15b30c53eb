/*
 * Builds an editable catalogue tree of application-tree nodes and keeps it in step with the
 * CatFactory store. basicRebuild seeds the roots and expandTreeNode loads children lazily. A last
 * node gets its linked basic trees (CatTreeMapClient records) and manufacturer filters, and any
 * other node gets its child application-tree nodes. isCopyPasteAllowed decides which drops are
 * legal, dropTreeNode saves the new link or filter and returns the node to insert, and
 * deleteTreeNode removes the matching stored record.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatAppTreeManufacturerFilterClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AppTreeImpl extends ITreeDataModel {

	private static final Logger logger = Logger.getLogger( AppTreeImpl.class );

	public final static String ID = AppTreeImpl.class.getCanonicalName();

	public AppTreeImpl() {
		super( "AppTreeImpl" );

		// The tree is built during construction, so the root nodes exist as soon as the model
		// does.
		rebuildTree();
	}

	@Override
	public void deleteTreeNode(ITreeObject treeNode) {

		CatTreeMapClient map;
		// What is deleted depends on the node's object type: a map deletes its own link by its
		// composite id, a basic tree deletes the link to its parent application tree, and a
		// manufacturer filter deletes by application-tree id and manufacturer id; any other type
		// is left alone.
		if( treeNode.getNodeObject() instanceof CatTreeMapClient ){
			map = (CatTreeMapClient) treeNode.getNodeObject();
			try {
				CatFactory.getInstance().deleteCatTreeMap( map.getId().getAppTreeId(), map.getId().getBasicTreeId() );
			} catch (FetchException e) {
				logger.error( "can't fetch TreeMapId keys Exception : ", e );
			}

		}else if(treeNode.getNodeObject() instanceof CatBasicTreeClient){
			ITreeObject parent = treeNode.getParent();
			// A basic tree sits under an application tree only through a link, so the link key is
			// rebuilt from the parent's appTreeId and the node's basicTreeId; under any other
			// parent nothing is deleted.
			if( parent.getNodeObject() instanceof CatAppTreeClient )
				CatFactory.getInstance().deleteCatTreeMap( ((CatAppTreeClient)parent.getNodeObject()).getAppTreeId(), ((CatBasicTreeClient)treeNode.getNodeObject()).getBasicTreeId() );
		}else if(treeNode.getNodeObject() instanceof  CatAppTreeManufacturerFilterClient){
			try {
				CatFactory.getInstance().deleteCatAppTreeManufacturerFilter(((CatAppTreeManufacturerFilterClient)treeNode.getNodeObject()).getCatAppTree().getAppTreeId(),
						((CatAppTreeManufacturerFilterClient)treeNode.getNodeObject()).getCatManufacturer().getManufacturerId());
			} catch (FetchException e) {
				logger.error( "Can't delete this CatAppTreeManufacturerFilterClient "+treeNode.getName(), e );
			}

		}
	}

	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {

		if( source.getNodeObject() instanceof CatBasicTreeClient ){
			// The target is cast to CatAppTreeClient, the only target type isCopyPasteAllowed
			// accepts for a basic-tree source.
			CatTreeMapClient map = CatFactory.getInstance().createVolatileCatTreeMap((CatAppTreeClient)target.getNodeObject(), (CatBasicTreeClient)source.getNodeObject() );
			map = CatFactory.getInstance().saveCatTreeMap( map, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag() );
			List<ITreeObject> t = new ArrayList<ITreeObject>();
			// The saved map, not the volatile one, is wrapped, so the new node holds what
			// saveCatTreeMap returned.
			t.add( new TreeObject(map) );
			return t;
		}else if( source.getNodeObject() instanceof CatManufacturerClient){

			// check Doublon !
			CatAppTreeManufacturerFilterClient appTreeManufacturerFilter = null;

				// Any exception from this lookup leaves the filter null, so a missing record and a
				// failed lookup both let the drop go on to create a new filter.
				try {
					 appTreeManufacturerFilter = CatFactory.getInstance().loadCatAppTreeManufacturerFilter(((CatAppTreeClient) target.getNodeObject()).getAppTreeId(),
							 ((CatManufacturerClient) source.getNodeObject()).getManufacturerId(), getClientTag());
				}catch(Exception e){

				}
				// doublon, nothing to do
			    if( appTreeManufacturerFilter != null )
			    	return new ArrayList<ITreeObject>();

			appTreeManufacturerFilter = CatFactory.getInstance().createVolatileCatAppTreeManufacturerFilterClient((CatAppTreeClient)target.getNodeObject(), (CatManufacturerClient)source.getNodeObject() );

			// si il en existe un autre au meme niveau, je recupere l'etat de l'exclusion
			ITreeObject[] freres = target.getChildren();
			for( int j=0; j<freres.length; j++){
				if( freres[j].getNodeObject() instanceof CatAppTreeManufacturerFilterClient && !appTreeManufacturerFilter.equals( freres[j].getNodeObject()) ){
					appTreeManufacturerFilter.setExcluded( ((CatAppTreeManufacturerFilterClient) freres[j].getNodeObject()).isExcluded());
					break;
				}
			}
			appTreeManufacturerFilter = CatFactory.getInstance().saveCatAppTreeManufacturerFilter( appTreeManufacturerFilter, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag() );
			List<ITreeObject> t = new ArrayList<ITreeObject>();
			t.add( new TreeObject(appTreeManufacturerFilter) );
			return t;
		}else{
			// Any other source type returns an empty list, so nothing is added.
			return new ArrayList<ITreeObject>();
		}
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {

		// The flag is set before loading, so each node loads its children at most once; a later
		// call returns at once even if the first load found nothing.
		if( !treeNode.wasExpended() ){
			treeNode.setExpended( true );
		}
		else return;

		if( treeNode.getNodeObject() instanceof CatAppTreeClient){

			// check if this node is a final node (that does not contain CatAppTree )
			if( ((CatAppTreeClient)treeNode.getNodeObject()).isLastNode() ){

				long appTreeId = ((CatAppTreeClient)treeNode.getNodeObject()).getAppTreeId();
				List<CatTreeMapClient> treeMaps = new ArrayList<CatTreeMapClient>();

				// chargement des arbres BT L'arbre et association de l'elagage
				try{
					// RecordNotFoundException_Exception means the node has no basic trees; other
					// failures are logged, and in both cases treeMaps stays empty so the filters
					// below still load.
					treeMaps = CatFactory.getInstance().loadAllBasicTreeForAppTree( appTreeId,getClientTag() );
				}catch (RecordNotFoundException_Exception e) {
					// aucun element a ajouter
					logger.debug( "No BT for appTreeId "+appTreeId);
				} catch( Exception e1 ){
					// il y a rien a faire
					logger.error( "Exception loading BT for appTreeId "+appTreeId, e1);
				}

				if( treeMaps.size() > 0 ) treeNode.addNodeList2Tree(treeMaps);

				List<CatAppTreeManufacturerFilterClient> filters = null;
				filters = CatFactory.getInstance().loadAllAppTreeManufacturerFilterForAppTree( appTreeId, getClientTag() );
				if( filters != null )
					treeNode.addNodeList2Tree( filters );
			}else{
				// chargement des noeuds fils
				List<CatAppTreeClient> at = null;
				at = CatFactory.getInstance().loadAppTreeNodeChildsProductFillable( ((CatAppTreeClient)treeNode.getNodeObject()).getAppTreeId(), getClientTag() );
				if( at != null )
					treeNode.addNodeList2Tree( at );
			}
		}
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {

		if( target == null )
			return false;

		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();

		if( target.equals( source ) )
			return false;

		// A basic tree is accepted only when both it and the application tree are last nodes; that
		// case falls through to the duplicate check below.
		if( oTarget instanceof CatAppTreeClient && oSource instanceof CatBasicTreeClient ){
			if( ((CatAppTreeClient)oTarget).isLastNode() && ((CatBasicTreeClient)oSource).isLastNode() ){
			}else{
				return false;
			}
		}
		else if( oTarget instanceof CatAppTreeClient && oSource instanceof CatManufacturerClient ){
			// A manufacturer is accepted only under a last-node application tree that has no
			// filter for the same manufacturerId; a FetchException while reading a sibling's
			// manufacturer refuses it.
			if( ((CatAppTreeClient)oTarget).isLastNode() ){

				ITreeObject[] freres = target.getChildren();
				for( int j=0; j<freres.length; j++){
					if( freres[j].getNodeObject() instanceof CatAppTreeManufacturerFilterClient ){
						try {
							if( ((CatAppTreeManufacturerFilterClient) freres[j].getNodeObject()).getCatManufacturer().getManufacturerId().equals( ((CatManufacturerClient)oSource).getManufacturerId() ) )
							   return false;
						} catch (FetchException e) {
							return false;
						}
					}
				}
				return true; // si tout est vrai , on peut rajouter un filtre fabriquant
			}else

				return false;
		}
		else {

			return false;
		}

		// test si le noeud est deja copié sur cette feuille
		boolean found = false;
		// Reached only for a basic-tree source: it is refused when a child link already points at
		// the same basicTreeId, e.g. a leaf linked to basic tree 7 rejects basic tree 7 again. A
		// failure reading a child's link is logged and counted as no match.
		for( ITreeObject child : target.getChildren() ){
			if( child.getNodeObject() instanceof CatTreeMapClient )
				try{
					if( ((CatTreeMapClient)child.getNodeObject()).getCatBasicTree().getBasicTreeId().equals( ((CatBasicTreeClient)oSource).getBasicTreeId() ) ){
						found = true;
						break;
					}
				}catch(Exception e){
					logger.error( "", e );
				}
		}
		return !found;
	}

	@Override
	public void basicRebuild() {

		super.basicRebuild();

		// chargement des arbres
		List<CatAppTreeClient> appTrees = CatFactory.getInstance().loadAllActiveAppTreeRootNode( getClientTag() );
		for( CatAppTreeClient appTree : appTrees ) {

			// Only active root nodes whose typeTree is "tree" become top-level children; other
			// types are skipped.
			if( appTree.getTypeTree().equals( "tree" ) )
				addChild( new TreeObject( appTree ) );
		}
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		if( daoClass.equals( CatTreeMapClient.class.getCanonicalName() ) ||  daoClass.equals( CatAppTreeClient.class.getCanonicalName() ))
			return true;
		else return false;
	}

	@Override
	public String getParentDaoClass(IClient child) {
		// Every child is placed under an application-tree node, whatever its type.
		return CatAppTreeClient.class.getCanonicalName();
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Every client change is accepted as relevant to this model.
		return true;
	}

}
