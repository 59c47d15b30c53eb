/*
 * Tree data model for the buy orders linked to one supplier invoice, which is the tree's input.
 * Dropping a buy order checks its supplier, loads or creates the invoice-to-order map and adds it
 * to the invoice. It then pastes the order into a second tree through the controller and marks the
 * shared dirty state. Deleting a map node removes it from the invoice and deletes that second
 * tree's detail nodes for the same order. The controller, GUI and dirty state must be set before
 * any drop, because dropTreeNode uses them without null checks; the supplier combo is optional.
 */
package com.belrorex.plugin.finance.supplier.tree;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmSupplierInvoiceBuyOrderMapClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoiceDetailGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;

public class SupplierInvoiceBuyOrderMapTreeImpl extends ITreeDataModel implements IDirtyControled {

	public static final String ID = SupplierInvoiceBuyOrderMapTreeImpl.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(SupplierInvoiceBuyOrderMapTreeImpl.class);

	private IDirtyState dirtyState = null;


	/**
	 * Controller of the tree that receives the pasted order; deleteTreeNode treats its root
	 * children as invoice detail lines.
	 */
	private TreeViewerControler supplierInvoiceTreeControler;
	private SupplierInvoiceDetailGui gui;
	/**
	 * Optional supplier combo kept in step with dropped orders; when it is null, that step is
	 * skipped.
	 */
	private ComboControler supplier;
	private ViewerActionAbstract insertSupplierInvoiceMapAction;

	public SupplierInvoiceBuyOrderMapTreeImpl(ViewerActionAbstract _insertSupplierInvoiceMapAction) {
		super("Supplier Invoices BuyOrder Freight");
		insertSupplierInvoiceMapAction = _insertSupplierInvoiceMapAction;
		// Rebuilds during construction, before any setter runs; if no input is set yet,
		// basicRebuild adds nothing beyond the superclass rebuild.
		rebuildTree();
	}

	public void setController(TreeViewerControler _supplierInvoiceTreeControler) {
		supplierInvoiceTreeControler = _supplierInvoiceTreeControler;
	}

	public void setGui(SupplierInvoiceDetailGui _gui) {
		gui = _gui;
	}

	public void setSupplierCombo(ComboControler _supplier) {
		supplier = _supplier;
	}	

	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target,
			ITreeObject treeNode, int _dndOperation) {


		// Only buy orders are handled; any other dropped object returns null.
		if(treeNode.getNodeObject() instanceof OmBuyOrderClient){
			OmBuyOrderClient bOrder = (OmBuyOrderClient)treeNode.getNodeObject();
			List<ITreeObject> t = new ArrayList<>();				

			// Stops the drop when the user declines the supplier-mismatch prompt or when the
			// invoice supplier can't be fetched.
			if(!checkInput(bOrder)){
				return null;
			}

			try {
				// Reloads the order by ID with the tree's client tag, so the map is built from the
				// loaded record; if the record is not found, the drop is abandoned.
				bOrder = OmFactory.getInstance().loadOmBuyOrder(bOrder.getBuyOrderId(), getClientTag());
			} catch (RecordNotFoundException_Exception e1) {
				logger.error("",e1);
				return null;
			}

			/*
			 * Supplier Management
			 */
			try {
				if(supplier!=null){
					CatSupplierClient accountSupplier = bOrder.getCatSupplier();
					// A combo selection other than the default supplier is kept; otherwise the
					// combo switches to the order's supplier. For example, with the default
					// supplier shown, dropping an order from supplier A selects A.
					if(supplier.getSelection()!=null && !((CatSupplierClient)supplier.getSelection()).equals(CatFactory.getInstance().getDefaulSupplier())){
						accountSupplier=(CatSupplierClient) supplier.getSelection();
					}
					supplier.setSelection(accountSupplier);
				}
			} catch (FetchException e1) {
				logger.error("",e1);
			}

			OmSupplierInvoiceBuyOrderMapClient supInvboMap = null;

			/*
			 * Load if not volatile else create volatile
			 */
			if(!((OmSupplierInvoiceClient)getInput()).isVolatile() ){
				try { 
					supInvboMap = OmFactory.getInstance().loadOmSupplierInvoiceBuyOrderMap(
							((OmSupplierInvoiceClient)getInput()).getSupplierInvoiceId(),
							bOrder.getBuyOrderId(),
							getClientTag());
				} 
				catch (RecordNotFoundException_Exception e) {
					supInvboMap = OmFactory.getInstance().createVolatileOmSupplierInvoiceBuyOrderMap((OmSupplierInvoiceClient)getInput(), bOrder);
				}
			}	
			else{
				supInvboMap = OmFactory.getInstance().createVolatileOmSupplierInvoiceBuyOrderMap((OmSupplierInvoiceClient)getInput(), bOrder);
			}

			// Credit notes (isInvoice() false) carry negated costs; for example a freight cost
			// of 12.5 becomes -12.5. This happens only for a newly created map.
			if(supInvboMap.isVolatile() && !((OmSupplierInvoiceClient)getInput()).isInvoice()){
				supInvboMap.setExceptCost(supInvboMap.getExceptCost() * -1);
				supInvboMap.setFreightCost(supInvboMap.getFreightCost() * -1);
			}


			try{
				boolean found=false;
				// The map is added to the invoice only if no equal map is already in its list.
				for(OmSupplierInvoiceBuyOrderMapClient sibom : ((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceBuyOrderMaps(getClientTag())){
					if(sibom.equals(supInvboMap)){
						found = true;
					}
				}

				if(!found){
					((OmSupplierInvoiceClient)getInput()).addOmSupplierInvoiceBuyOrderMap(supInvboMap);
				}


				// Test if element is already in tree
				List<ITreeObject> siBoMap = getTreeObject(supInvboMap);
				if(siBoMap != null && siBoMap.size() != 0){
					return null;	
				}
				else{
					t.add(new TreeObject(supInvboMap));
				}

				// The order is pasted into the controller's tree only once the duplicate checks pass.
				supplierInvoiceTreeControler.pasteNode(null, treeNode, DND.DROP_COPY);

				// Marks the shared dirty state and refreshes and repaints the GUI before returning
				// the single new node.
				dirtyState.dirty();
				gui.viewerInvoiceRefresh(true);
				gui.repaint();
				return t;

			}catch(FetchException e){
				logger.error("",e);
				return null;
			}
		}

		return null;
	}
	
	private boolean checkInput(OmBuyOrderClient order) {

		try{
			// The prompt appears only when the invoice's supplier object is not the same reference
			// as the order's and the invoice supplier ID is not the default ID. An invoice still
			// on the default supplier accepts any order without asking.
			if (((OmSupplierInvoiceClient) getInput()).getCatSupplier() != order.getCatSupplier())
				if (!((OmSupplierInvoiceClient) getInput()).getCatSupplier().getSupplierId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID))
					if (!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Different Supplier ?", "Order supplier is not the same than current Invoice are you sure it's ok ?"))
						return false;
			return true;
		}catch(FetchException e){
			logger.error("",e);
			return false;
		}
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Maps are read from storage by invoice ID rather than from the invoice's own list, and
		// only for a stored invoice; a volatile invoice gets no map nodes.
		if(getInput()!=null && !((OmSupplierInvoiceClient)getInput()).isVolatile()){
			List<OmSupplierInvoiceBuyOrderMapClient> lines = OmFactory.getInstance().loadOmSupplierInvoiceBuyOrderMaps(((OmSupplierInvoiceClient)getInput()).getSupplierInvoiceId(), getClientTag());
			addNodeList2Tree(lines);
		}
	}

	@Override
	public void deleteTreeNode(ITreeObject treeNode) {
		if(treeNode.getNodeObject() instanceof OmSupplierInvoiceBuyOrderMapClient){

			List<OmSupplierInvoiceBuyOrderMapClient> lignes;
			try {
				// If the invoice's map list can't be fetched, the node is left in place and
				// nothing is marked dirty.
				lignes = ((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceBuyOrderMaps();
			} catch (FetchException e) {
				logger.error("OmSupplierInvoiceBuyOrderMaps Not Fetched. SupplierInvoiceId=" + ( (OmSupplierInvoiceClient)getInput() ).getSupplierInvoiceId(), e);
				return;
			}
			for(OmSupplierInvoiceBuyOrderMapClient ligne : lignes){
				if(ligne.equals(treeNode.getNodeObject())){
					try {
						((OmSupplierInvoiceClient)getInput()).removeOmSupplierInvoiceBuyOrderMap(ligne);
						dirtyState.dirty();
					} catch (FetchException e) {
						logger.error("Can't removeOmSupplierInvoiceBuyOrderMap. SupplierInvoiceId=" + ( (OmSupplierInvoiceClient)getInput() ).getSupplierInvoiceId(), e);
						return;
					}

					// Removing the map also deletes each root child of the controller's tree whose
					// buy order detail belongs to the same order. A fetch failure here returns at
					// that node, leaving the later ones in place.
					ITreeObject rootDetails = (ITreeObject) supplierInvoiceTreeControler.getInput();
					for (ITreeObject rootDetail : rootDetails.getChildren()) {
						try {
							if ( ((OmSupplierInvoiceDetailClient)rootDetail.getNodeObject()).getOmBuyOrderDetail().getOmBuyOrder().getBuyOrderId().equals(ligne.getOmBuyOrder().getBuyOrderId()) )
								supplierInvoiceTreeControler.deleteNode(rootDetail);
						} catch (FetchException e) {
							logger.error("getOmBuyOrderDetail Not Fetched. OmSupplierInvoiceDetailClient="+ rootDetail.getName() + " K:"+ ( (OmSupplierInvoiceDetailClient)rootDetail.getNodeObject() ).getKey(), e);
							return;
						}
					}

				}
			}
		}

	}

	@Override
	public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
		// A drop is a copy when there is a target node and is disabled otherwise.
		if(target!=null) return DND.DROP_COPY;
		return DND.DROP_NONE;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(OmSupplierInvoiceBuyOrderMapClient.class.getCanonicalName());
	}

	/**
	 * Only maps of the current stored invoice are of interest. A null client, a null input or a
	 * volatile input gives false, and so does a fetch error.
	 */
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if(daoClient==null)return false;
		if(getInput() == null) return false;
		if(((OmSupplierInvoiceClient)getInput()).isVolatile())return false;

		try {
			return (((OmSupplierInvoiceClient)getInput()).getSupplierInvoiceId().equals(((OmSupplierInvoiceBuyOrderMapClient)daoClient).getOmSupplierInvoice().getSupplierInvoiceId()));
		} catch (FetchException e) {
			logger.error("",e);
			return false;
		}
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		// Drops are accepted only while the insert action's part is locking, an input is set, a
		// source exists and that source is a buy order.
		if(insertSupplierInvoiceMapAction!=null && insertSupplierInvoiceMapAction.getCometPart()!=null && insertSupplierInvoiceMapAction.getCometPart().isLocking()){
			if(getInput() == null) return false;
			if(target == null && source == null) return false;
			if(source == null) return false;
			return source.getNodeObject() instanceof OmBuyOrderClient;		
		}
		return false;
	}



	/**
	 * @return the dirtyState
	 */
	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	/**
	 * @param _dirtyState the dirtyState to set
	 */
	public void setDirtyState(IDirtyState _dirtyState) {
		this.dirtyState = _dirtyState;
	}


}
