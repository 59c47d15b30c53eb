/*
 * Handles drag and drop onto basic catalogue tree nodes. allowCopyPaste decides from the target
 * and source types whether a drop is accepted. dropNode then picks a relation updater that matches
 * the dragged item's type and calls its updateParent with the target, which saves the new link.
 * Drops on this tree require confirmation and count as saving.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class BasicTreeDnD implements IDnDOperations{
	public static final String ID=BasicTreeDnD.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(BasicTreeDnD.class);	
	private Viewer viewer;
	
	@Override
	public void expandNode(IClient client2expand) {}
	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient,
			int _dndOperation) {

                // The updater stays null for any other dragged type, and also for a local product
                // whose catalogue product cannot be fetched; in both cases no parent update runs.
                IdaoRelationUpdate update = null;
		if (dragClient instanceof CatSupplierCategoryClient) {
			update = new SupplierCategoryBasicTreeUpdate(dragClient);
                }
		else if (dragClient instanceof CatProductClient) {
			update = new ProductBasicTreeUpdate(dragClient);
                }
		else if (dragClient instanceof CatProductLocalClient) {
			try {
				// A local product is relinked through its catalogue product, so it uses the same
				// updater as a plain product.
				update=	new ProductBasicTreeUpdate(((CatProductLocalClient)dragClient).getCatProduct());
			} catch (FetchException e) {
				logger.error("CatProduct not Fetched while dropping ProductLocalId:"+((CatProductLocalClient)dragClient).getProductLocalId(),e);
			}
                }
		else if (dragClient instanceof CatBasicTreeClient) {
			update = new BasicTreeParentUpdate(dragClient);
                }
		else if (dragClient instanceof CatTreeMapClient) {
			update = new BasicTreeMapTreeUpdate(dragClient);
                }

		if (update!=null)
			update.updateParent(targetClient);

		// The result holds only the dragged client, whether or not an update ran.
		List<IClient> lines=new ArrayList<IClient>();
		lines.add(dragClient);
		return lines;
	}

	@Override
	public boolean allowCopyPaste(IClient targetClient,
			IClient sourceClient) {
		
		// Dropping an item onto itself is refused.
		if (sourceClient.equals(targetClient))
			return false;
		
		if (targetClient!= null) {
                        // Supplier categories and products, plain or local, may only go on leaf
                        // nodes, which are the ones flagged as last node.
                        if (targetClient instanceof CatBasicTreeClient && sourceClient instanceof CatSupplierCategoryClient)
                            return ((CatBasicTreeClient)targetClient).isLastNode() ;
                        else if (targetClient instanceof CatBasicTreeClient && (sourceClient instanceof CatProductClient || sourceClient instanceof CatProductLocalClient))
                            return ((CatBasicTreeClient)targetClient).isLastNode();
                        else if (targetClient instanceof CatBasicTreeClient && sourceClient instanceof CatTreeMapClient){
	                        // A tree map is accepted only on a leaf, only when it is not the
	                        // canonical map, and only when the target differs from the tree it
	                        // already points at. An exception here is logged and the method falls
	                        // through to false.
	                        try{ 
	                            return ((CatBasicTreeClient)targetClient).isLastNode() 
	                            			&& 
	                            			!((CatTreeMapClient)sourceClient).isCanonicalMap()
	                            			&&
	                            			!((CatBasicTreeClient)targetClient).getBasicTreeId().equals(((CatTreeMapClient)sourceClient).getCatBasicTree().getBasicTreeId());
	                        }
	                        catch (Exception e) {
	                            logger.error("",e);
	                    	}
                        }
                        else if (targetClient instanceof CatBasicTreeClient && sourceClient instanceof CatBasicTreeClient){
	                        // Tree nodes are the reverse case: a node may only be moved under a
	                        // node that is not a leaf.
	                        CatBasicTreeClient btTarget = (CatBasicTreeClient)targetClient;
                            return !btTarget.isLastNode();
                        }
                }

		//TODO add here allowCopyPaste override with specify validation rules for data in DnD context
		return false;
	}
	@Override
	public boolean isNeedDropConfirm() {
		return true;
	}
	@Override
	public boolean dropIsSaving() {
		return true;
	}
	public Viewer getViewer() {
		return viewer;
	}
	public void setViewer(Viewer _viewer) {
		viewer = _viewer;
	}
}
