/*
 * Tree data model for the detail lines of one supplier invoice, which is the tree's input.
 * Dropping a buy order creates a volatile detail line for each order line that still has quantity
 * to invoice or credit, fills it from that order line and places it. Dropping an existing detail
 * line repositions it. Line positions are stored in each detail's lineSorting value, and
 * insertDetail renumbers them from 1 after each insertion or move. Drops and deletions mark the
 * dirty state, which must be set beforehand.
 */
package com.belrorex.plugin.finance.supplier.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.dnd.DND;

public class SupplierInvoiceDetailTreeImpl extends ITreeDataModel implements IDirtyControled {

	public static final String ID = SupplierInvoiceDetailTreeImpl.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(SupplierInvoiceDetailTreeImpl.class);

	private IDirtyState dirtyState = null;
		
	public SupplierInvoiceDetailTreeImpl() {
		super("Supplier Invoices"); //$NON-NLS-1$
		rebuildTree();
	}
	
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target,
			ITreeObject treeNode, int _dndOperation) {
		if(treeNode.getNodeObject() instanceof OmBuyOrderClient){
			OmBuyOrderClient bOrder = (OmBuyOrderClient)treeNode.getNodeObject();
			List<ITreeObject> t = new ArrayList<>();
			try{
				for(OmBuyOrderDetailClient bod:bOrder.getOmBuyOrderDetails()){
					// An invoice takes order lines not yet fully invoiced, and a credit note takes
					// lines with some quantity already invoiced. Ordered 10 with invoiced 4
					// qualifies for both; invoiced 10 qualifies only for a credit note.
					if ( (((OmSupplierInvoiceClient)getInput()).isInvoice() && bod.getQuantitySupplierInvoiced() < bod.getQuantityOrdered()) ||
					( !((OmSupplierInvoiceClient)getInput()).isInvoice() && bod.getQuantitySupplierInvoiced() > 0 )	){
						OmSupplierInvoiceDetailClient supInvDet = OmFactory.getInstance().createVolatileOmSupplierInvoiceDetail((OmSupplierInvoiceClient) getInput());
						supInvDet.setOmBuyOrderDetail(bod);
						// Filling appends the line to the invoice's list in last position;
						// insertDetail then moves it before or after the drop target, or keeps it
						// last when there is no target.
						fillSupplierInvoiceDetail(supInvDet);
						insertDetail(supInvDet, target==null?null:(OmSupplierInvoiceDetailClient) target.getNodeObject());
						t.add(new TreeObject(supInvDet));
						dirtyState.dirty();
					}
				}
				return t;
			}catch(FetchException e){
				logger.error("",e); //$NON-NLS-1$
				return null;
			}
		} else 
		if(treeNode.getNodeObject() instanceof OmSupplierInvoiceDetailClient){
			List<ITreeObject> ret = new ArrayList<>();
			// A line already in this tree is not returned as a new node, so only a line from
			// another tree is reported. In both cases the line is then repositioned.
			if(!isMyChild(treeNode))
					ret.add(treeNode);
			insertDetail((OmSupplierInvoiceDetailClient)treeNode.getNodeObject(), target==null?null: (OmSupplierInvoiceDetailClient)target.getNodeObject());
			dirtyState.dirty();
			return ret;
		}
		return null;
	}
	
	public void insertDetail(final OmSupplierInvoiceDetailClient source, final OmSupplierInvoiceDetailClient target){
		final int side;
		if (target != null){
			side =(int) ( source.getLineSorting() - target.getLineSorting());
			source.setLineSorting(target.getLineSorting());
		}
		else
			side = 1;
		
		List<OmSupplierInvoiceDetailClient> lines;
		try {
			lines = ((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceDetails();
		} catch (FetchException e) {
			logger.error("",e); //$NON-NLS-1$
			return;
		} 
		Collections.sort(lines, new Comparator<OmSupplierInvoiceDetailClient>() {
			@Override
			public int compare(OmSupplierInvoiceDetailClient o1, OmSupplierInvoiceDetailClient o2) {
				if (target == null){
					if (o1 == source) return +1;
					if (o2 == source) return -1;
				}
				if (o1.getLineSorting() == o2.getLineSorting()){
					if (o1 == source) return -1 * side;
					if (o2 == source) return +1 * side;
				}
				return (int)(o1.getLineSorting() - o2.getLineSorting());
			}
		});
		// Renumbering closes gaps and duplicates, so positions run 1 to n after any call that
		// reaches this loop.
		long lastNb = 0;
		for (OmSupplierInvoiceDetailClient line: lines)
			line.setLineSorting(++lastNb);
	}

	private void fillSupplierInvoiceDetail(OmSupplierInvoiceDetailClient supInvDet) throws FetchException{
		// An invoice line takes the uninvoiced remainder: ordered 10 with invoiced 4 gives 6. A
		// credit note line takes the negated invoiced quantity, which gives -4.
		if (((OmSupplierInvoiceClient) getInput()).isInvoice())
			supInvDet.setProductQty(supInvDet.getOmBuyOrderDetail().getQuantityOrdered() - supInvDet.getOmBuyOrderDetail().getQuantitySupplierInvoiced());
		else
			supInvDet.setProductQty(supInvDet.getOmBuyOrderDetail().getQuantitySupplierInvoiced() * -1);
		
		supInvDet.setCatProductLocal(supInvDet.getOmBuyOrderDetail().getCatProductLocal());
		supInvDet.setSupplierInvoiceDetailRef(""); //$NON-NLS-1$
		supInvDet.setSupplierProductName(supInvDet.getOmBuyOrderDetail().getProductSupplierDescription());
		supInvDet.setEcotax(supInvDet.getOmBuyOrderDetail().getParaFiscalTax());
		// The price leaves out the parafiscal tax, which is stored separately as ecotax. An order
		// price of 20 with tax 0.5 gives a price of 19.5 and an ecotax of 0.5.
		supInvDet.setSupplierProductPrice(supInvDet.getOmBuyOrderDetail().getProductSupplierPrice()-supInvDet.getOmBuyOrderDetail().getParaFiscalTax());
		supInvDet.setSupplierProductRef(supInvDet.getOmBuyOrderDetail().getProductSupplierReference());
		((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceDetails().add(supInvDet);
		// Appending first makes the list size equal to the new line's position, which places it
		// last until insertDetail renumbers.
		supInvDet.setLineSorting(new Long(((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceDetails().size()));
	}
	
	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Lines come from the invoice's own detail list and are added even when the invoice is
		// volatile.
		if(getInput()!=null){
			List<OmSupplierInvoiceDetailClient> lines;
			try {
				lines = ((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceDetails();
				addNodeList2Tree(lines);
			} catch (FetchException e) {
				logger.error("",e); //$NON-NLS-1$
			} 
		}
	}

	@Override
	public void deleteTreeNode(ITreeObject treeNode) {
		if(treeNode.getNodeObject() instanceof OmSupplierInvoiceDetailClient){
			try{
				// Each line equal to the node's object is removed from the invoice and marks the
				// dirty state; a fetch failure is logged and ends the removal.
				List<OmSupplierInvoiceDetailClient> lignes = ((OmSupplierInvoiceClient)getInput()).getOmSupplierInvoiceDetails();
				for(OmSupplierInvoiceDetailClient ligne : lignes){
					if(ligne.equals(treeNode.getNodeObject())){
						((OmSupplierInvoiceClient)getInput()).removeOmSupplierInvoiceDetail(ligne);
						dirtyState.dirty();
					}
				}
			}catch(FetchException e){
				logger.error("",e); //$NON-NLS-1$
			}
		}

	}

	@Override
	public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
		// A drop is a copy onto a line and is disabled otherwise.
		if(target!=null) return DND.DROP_COPY;
		return DND.DROP_NONE;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(OmSupplierInvoiceDetailClient.class.getCanonicalName());
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if(daoClient==null)return false;
		if(getInput() == null) return false;
		if(((OmSupplierInvoiceClient)getInput()).isVolatile())return false;

		try {
			return (((OmSupplierInvoiceClient)getInput()).getSupplierInvoiceId().equals(((OmSupplierInvoiceDetailClient)daoClient).getOmSupplierInvoice().getSupplierInvoiceId()));
		} catch (FetchException e) {
			logger.error("",e); //$NON-NLS-1$
			return false;
		}
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		// Accepts only detail lines as sources and rejects dropping a line onto itself.
		if(getInput() == null) return false;
		if(target == null && source == null) return false;
		if(source == null) return false;
		if(target != null && target.equals(source)) return false;
		return source.getNodeObject() instanceof OmSupplierInvoiceDetailClient;		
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
