/*
 * Handles drag and drop between catalog products, product documents and orders. Dropping a product
 * or local product onto a product document attaches that document to the product. Dropping a
 * product document while the viewer input is an order adds the document to the order, unless the
 * order already references it. allowCopyPaste applies these type rules in advance against the
 * input given through setInput, so setInput must run first. Records created by a drop are returned
 * to the caller.
 */
package com.belrorex.plugin.crm.ged.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class DocumentDndOperation implements IDnDOperations{

	private static final Logger logger = Logger.getLogger(DocumentDndOperation.class);
	

	
	/**
	 * Set by setInput. While it is null, allowCopyPaste refuses everything and the order branch of
	 * dropNode does nothing.
	 */
	private IClient input = null;
	/**
	 * Passed to every factory call that this class makes.
	 */
	private ClientTag tag;
	private Viewer viewer;
	

	
	public DocumentDndOperation(ClientTag _tag) {
		super();
		this.tag = _tag;		
	}
	
	@Override
	public void setInput(IClient _input) {
		this.input = _input;
	}

	@Override
	public void expandNode(IClient client2expand) {
	}

	@Override
	public List<IClient> dropNode(IClient targetClient,IClient dragClient, int _dndOperation) {
		// Holds only the records created by this drop. It stays empty when nothing is created or
		// when an exception occurs before the add.
		List<IClient> lines = new ArrayList<IClient>();
		
		//if dragClient is a product then we link the target document with the product
		try{
			if (dragClient instanceof CatProductLocalClient || dragClient instanceof CatProductClient){
				// target should be product Doc
				if (targetClient instanceof CatProductDocumentClient){
					// Set from getProductLocalId for a local product or from getProductId for a
					// catalog product, then passed as the same argument either way.
					long productId = 0;
					if (dragClient instanceof CatProductLocalClient){
						productId = ((CatProductLocalClient)dragClient).getProductLocalId();
					}else{
						productId = ((CatProductClient)dragClient).getProductId();
					}
					
					// Links the target's existing document id to the product under the system user
					// id. A null result adds nothing to the returned list.
					CatProductDocumentClient productDoc = CatFactory.getInstance().addExistingDocToProduct(((CatProductDocumentClient)targetClient).getCustDocument().getDocumentId(), productId,UserContextSGS.getInstance().getSystemUserId(),tag);
					if (productDoc != null){
						lines.add(productDoc);
					}
					
				}
				
			}else if(dragClient instanceof CatProductDocumentClient){
				if (input instanceof OmOrderClient){
					// The lookup runs first so that a document already referenced by this order is
					// not added again; in that case the drop returns an empty list.
					CustDocumentClient document = CustFactory.getInstance().loadCustDocumentReferencedByOrder(((CatProductDocumentClient)dragClient).getCustDocument().getDocumentId(), ((OmOrderClient)input).getOrderId(), tag);
					if (document == null){
						document = CustFactory.getInstance().addProductDocument(((CatProductDocumentClient)dragClient).getCustDocument().getDocumentId(),((CatProductDocumentClient)dragClient).getCatProductLocal().getProductLocalId(),((OmOrderClient)input).getOrderId(),UserContextSGS.getInstance().getSystemUserId(),tag);
						lines.add(document);
					}
				}
			}
			
		}catch (Exception e) {
			// Any failure is logged and the drop returns the list as built so far instead of
			// throwing.
			logger.error("",e);
		}
		
		
		return lines;
	}

	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		if (this.input == null ){
			return false;
		}
		// Account inputs refuse every paste, whatever the source.
		if (this.input instanceof CustAccountClient){
			return false;
		}
		
		if (sourceClient instanceof CatProductLocalClient || sourceClient instanceof CatProductClient){
			// With a local product as input, a product cannot be dropped onto empty space. It
			// needs a product document as target.
			if(targetClient == null && this.input instanceof CatProductLocalClient){
				return false;
			}
			
			if (targetClient instanceof CatProductDocumentClient){
				return true;
			}
			
		}else if(sourceClient instanceof CatProductDocumentClient){
			// Order inputs accept product documents only when the order is not volatile.
			if (input instanceof OmOrderClient && !this.input.isVolatile()){
				return true;
			}	
		}
		return false;
	}

	@Override
	public boolean isNeedDropConfirm()  {
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		return false;
	}

	@Override
	public Viewer getViewer() {
		return this.viewer;
	}

	@Override
	public void setViewer(Viewer _viewer) {
		this.viewer = _viewer;
	}
}
