package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.apache.log4j.Logger;

public class BasicTreeParentUpdate implements IdaoRelationUpdate{

	private static final Logger logger = Logger.getLogger(BasicTreeParentUpdate.class);		
	private CatBasicTreeClient basicTree;
	private long parentId;
	private CatBasicTreeClient parent;
	
	/**
	 * Captures the parent at construction time, which is the old parent, so its last-node flag can
	 * be recomputed after the move.
	 */
	public BasicTreeParentUpdate(Object _basicTree) {
		basicTree=(CatBasicTreeClient)_basicTree;
		parentId=basicTree.getParentTreeId();
		parent=null;
		try {

			parent=CatFactory.getInstance().loadCatBasicTree(parentId, ClientPoolTagger.getInstance().getGenericTag());
		} catch (Exception e) {
			logger.error("",e);
		}
	}

	@Override
	public String getParentId() {
		return parentId+"";
	}

	@Override
	public void updateParent(Object catBasicTree) {
		CatBasicTreeClient bt=(CatBasicTreeClient)catBasicTree;
		basicTree.setParentTreeId(bt.getBasicTreeId());
		// Saved before the path is rebuilt, because the walk below starts from the new parent id.
		CatFactory.getInstance().saveCatBasicTree(basicTree, UserContextSGS.getInstance().getSystemUserId(),0,  ClientPoolTagger.getInstance().getGenericTag()) ;
		
		
		
		// We update description
		CatBasicTreeClient current = basicTree;
		// The path climbs until a parent id of 1, which is not included. A under B under C, with
		// C's parent 1, gives "/C/B/A". A load failure stops the walk and keeps the partial path.
		String path = "/"+current.getName();
		while(current != null && ! current.getParentTreeId().equals(1L)){
			 try
			 {
				current = CatFactory.getInstance().loadCatBasicTree(current.getParentTreeId(), ClientPoolTagger.getInstance().getGenericTag());
				path = "/"+ current.getName() + path;
			 }
			 catch (Exception e) {
				logger.error("",e);
				current= null;
			}
		}
		basicTree.setDescription(path);
		CatFactory.getInstance().saveCatBasicTree(basicTree, UserContextSGS.getInstance().getSystemUserId(),0,  ClientPoolTagger.getInstance().getGenericTag()) ;

		
		
		
		// A leaf target stops being a leaf. Its products, tree maps and supplier categories move
		// to the dropped node.
		if  (bt.isLastNode()){
			// an element has been inserted in the basicTree which was last node
			// We need to set:
			//who became last node ? 
			bt.setLastNode(false);
			CatFactory.getInstance().saveCatBasicTree(bt, UserContextSGS.getInstance().getSystemUserId(),0,  ClientPoolTagger.getInstance().getGenericTag()) ;
			// what are the products which was linked to Category ?
			CatFactory.getInstance().moveAllProduct(bt.getBasicTreeId(), basicTree.getBasicTreeId()) ;
			// what are the treeMap which was pointing on Category ?
			CatFactory.getInstance().moveAllCatTreeMap(bt.getBasicTreeId(), basicTree.getBasicTreeId()) ;
			// what are the supplier categories which was pointing on Category ?
			CatFactory.getInstance().moveAllCatSupplierCategory(bt.getBasicTreeId(), basicTree.getBasicTreeId()) ;
		}
		// Failures while recomputing the old parent's flag are ignored.
		try{
			if (parent != null)
				parent.setLastNode(CatFactory.getInstance().updateCatBasicTreeLastNode(parentId));
		}
		catch (Exception e) {}
	}

	@Override
	public void updateToDefault() {
        // Moves the node under the default tree and recomputes the old parent's leaf flag. Any
        // error is logged and rethrown.
        try{
	        long oldParent = basicTree.getParentTreeId();
	        basicTree.setParentTreeId(CatFactory.getInstance().getDefaultBasicTree().getBasicTreeId());
			CatFactory.getInstance().saveCatBasicTree(basicTree, UserContextSGS.getInstance().getSystemUserId(),0,  ClientPoolTagger.getInstance().getGenericTag()) ;
	        CatFactory.getInstance().updateCatBasicTreeLastNode(oldParent);
		}
		catch (Exception e) {
			logger.error("",e);
			throw new RuntimeException(e);
		}
	}

}
