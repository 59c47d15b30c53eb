/*
 * Tree data model of supplier-contact link records around one input. The input is either a
 * supplier, showing its contacts, or a contact, showing its suppliers. A rebuild loads the links
 * for that input through CatFactory. Dropping a contact on a supplier tree, or a supplier on a
 * contact tree, creates a volatile link, saves it and returns it as a new node.
 * isClientInterresting accepts changed links that belong to the input, and rebuilds the whole tree
 * when a changed contact or supplier is linked to the input.
 */
package com.belrorex.plugin.supplier.tools;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SupplierContactTree extends ITreeDataModel {

	public static final String ID = SupplierContactTree.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SupplierContactTree.class);

	/**
	 * Uses the plain string "AccountContact" as node object. This is not a supplier or contact, so
	 * a rebuild loads nothing until a real input is set.
	 */
	public SupplierContactTree(){
		super("AccountContact");
	}

	public SupplierContactTree(Object nodeObject) {
		super(nodeObject);
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		if(getInput()!=null && !getInput().isVolatile()){
			List<CatSupplierContactClient> supplierContacts = null;
			// A supplier input shows every link loaded for its id, with no filtering.
			if(getInput() instanceof CatSupplierClient){
				supplierContacts = CatFactory.getInstance().loadCatSupplierContact4Supplier(((CatSupplierClient)getInput()).getSupplierId(),getClientTag());
			}
			if(getInput() instanceof CustContactClient){
				// A contact input drops links to supplier id 1. For example, links to suppliers 1,
				// 5 and 9 show only 5 and 9. A fetch failure mid-loop is logged, and only the
				// links added before it are kept.
				List<CatSupplierContactClient> tempAccountContacts = CatFactory.getInstance().loadCatSupplierContact4Contact(((CustContactClient)getInput()).getContactId(),getClientTag());
				supplierContacts = new ArrayList<CatSupplierContactClient>();
				try{
					for(CatSupplierContactClient accountContact:tempAccountContacts)
						if(!Long.valueOf(1L).equals(accountContact.getCatSupplier().getSupplierId()))
							supplierContacts.add(accountContact);
				}catch(FetchException e){
					logger.error("",e);
				}
			}

			// An input of neither type leaves supplierContacts null when it is handed over here.
			addNodeList2Tree(supplierContacts,true);
		}
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		// Only flags the first expansion. Children come from the rebuild, not from expansion.
		if(!treeNode.wasExpended())
			treeNode.setExpended(true);
	}

	/*******************************************************************************************************************************************
	 * DnD
	 *******************************************************************************************************************************************/

	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject treeNode, int _dndOperation) {
		// The dragged node's type decides which side of the link it supplies, and the input is
		// cast to the opposite type. That is the pairing isCopyPasteAllowed accepts.
		CatSupplierContactClient cac = null;
		List<ITreeObject> tol = null;

		if(treeNode.getNodeObject() instanceof CatSupplierClient){
			cac = CatFactory.getInstance().createVolatileCatSupplierContactClient((CatSupplierClient)treeNode.getNodeObject(),(CustContactClient)getInput());
		}
		if(treeNode.getNodeObject() instanceof CustContactClient){
			cac = CatFactory.getInstance().createVolatileCatSupplierContactClient((CatSupplierClient)getInput(),(CustContactClient)treeNode.getNodeObject());
		}

		// Node types other than supplier or contact create nothing, and the method returns null.
		// Otherwise the link is saved under the system user id, and the instance returned by the
		// save is wrapped in a single new node.
		if(cac!=null){
			cac = CatFactory.getInstance().saveCatSupplierContact(cac,UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
			tol = new ArrayList<ITreeObject>();
			tol.add(new TreeObject(cac));
		}
		return tol;
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target,ITreeObject source) {
		// A null source is never allowed. Sources for which isMyChild is true are refused in both
		// pairings.
		if(source==null)
			return false;

		if(getInput() instanceof CustContactClient &&
				source.getNodeObject() instanceof CatSupplierClient &&
				!isMyChild(source))
			return true;
		if(getInput() instanceof CatSupplierClient &&
				source.getNodeObject() instanceof CustContactClient &&
				!isMyChild(source))
			return true;
		return false;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Suppliers and contacts are registered besides the link class, so that their changes
		// reach isClientInterresting and can trigger a rebuild.
		return daoClass.equals(CatSupplierContactClient.class.getCanonicalName()) ||
			   daoClass.equals(CustContactClient.class.getCanonicalName()) ||
			   daoClass.equals(CatSupplierClient.class.getCanonicalName());
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if(daoClient!=null && getInput()!=null){
			if(daoClient instanceof CatSupplierContactClient){
				try{
					// Links whose supplier id or contact id is 1 are never interesting, matching
					// the rebuild filter. A failure in this check is logged, and evaluation
					// continues.
					if(((CatSupplierContactClient)daoClient).getCatSupplier().getSupplierId().longValue()==1L || ((CatSupplierContactClient)daoClient).getCustContact().getContactId().longValue()==1L)
						return false;
				}catch(Exception e){
					logger.error("",e);
				}
				if(getInput() instanceof CustContactClient){
					try {
						// Matches by equals between the link's contact and the input. A fetch
						// failure counts as not interesting.
						return ((CatSupplierContactClient)daoClient).getCustContact().equals(getInput());
					} catch (FetchException e) {
						logger.error("",e);
						return false;
					}
				}
				if(getInput() instanceof CatSupplierClient){
					try {
						return ((CatSupplierContactClient)daoClient).getCatSupplier().equals(getInput());
					} catch (FetchException e) {
						logger.error("",e);
						return false;
					}
				}
			}
			// A changed contact or supplier is never inserted itself. When CatFactory finds a link
			// between it and the input, the whole tree is rebuilt as a side effect.
			if(daoClient instanceof CustContactClient){
				if(getInput() instanceof CatSupplierClient){
					CatSupplierContactClient accountContact = CatFactory.getInstance().loadCatSupplierContact(((CatSupplierClient)getInput()).getSupplierId(),((CustContactClient)daoClient).getContactId(),getClientTag());
					if(accountContact!=null)
						rebuildTree();
				}
			}
			if(daoClient instanceof CatSupplierClient){
				if(getInput() instanceof CustContactClient){
					CatSupplierContactClient accountContact = CatFactory.getInstance().loadCatSupplierContact(((CatSupplierClient)daoClient).getSupplierId(),((CustContactClient)getInput()).getContactId(),getClientTag());
					if(accountContact!=null)
						rebuildTree();
				}

			}
		}
		// Every path except a matching link record ends here with false, including the ones that
		// just rebuilt the tree.
		return false;
	}



}
