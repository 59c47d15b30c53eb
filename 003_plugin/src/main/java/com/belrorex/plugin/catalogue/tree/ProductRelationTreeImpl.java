/*
 * Lists the products that belong to one product relation, the model's input, as
 * CatProductRelationContainClient nodes, and edits that membership by drag and drop. basicRebuild
 * loads the membership records for the relation id. dropTreeNode turns a dropped product or local
 * product into a new saved membership record, and deleteTreeNode removes one by product id and
 * relation id. isClientInterresting limits the tree to records of the same relation, and the
 * client tag set in the constructor goes with every load and save.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProductRelationTreeImpl extends ITreeDataModel {

	private static final Logger logger = Logger.getLogger(ProductRelationTreeImpl.class);

	public ProductRelationTreeImpl(ClientTag _clientTag) {
		super("ProductRelationTreeImpl");

		// assign the clientTag
		setClientTag(_clientTag);

		// basicRebuild loads records only when an input is present, and this constructor sets
		// none.
		rebuildTree();
	}

	@Override
	public void deleteTreeNode(ITreeObject treeNode) {

		// The node object is cast without a type check; a missing record and a fetch failure are
		// both only logged.
		CatProductRelationContainClient pr = (CatProductRelationContainClient) treeNode.getNodeObject();
		try {
			CatFactory.getInstance().deleteCatProductRelationContain(pr.getCatProduct().getProductId(), pr.getCatProductRelation().getProductRelationId());
		} catch (RecordNotFoundException_Exception e) {
			logger.error("trying to delete a non existant productRelationcontain ", e);
		} catch (FetchException e) {
			logger.error("Fetch Exception trying to delete a productRelationcontain ", e);
		}

	}

	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {

		CatProductRelationClient productRelation = (CatProductRelationClient) getInput();
		CatProductClient product = null;

		// A local product is resolved to its catalogue product, since membership links the
		// relation to a CatProductClient; if that product cannot be fetched the drop adds nothing.
		if (source.getNodeObject() instanceof CatProductLocalClient) {
			try {
				product = ((CatProductLocalClient) source.getNodeObject()).getCatProduct();
			} catch (FetchException e) {
				logger.error("ProductLocal not Fetched with Product", e);
				return new ArrayList<ITreeObject>();
			}
		} else if (source.getNodeObject() instanceof CatProductClient)
			product = (CatProductClient) source.getNodeObject();

		CatProductRelationContainClient productRelationContain = CatFactory.getInstance().createVolatileCatProductRelationContainClient(
				productRelation, product);

		// The saved record, not the volatile one, is wrapped in the returned node.
		productRelationContain = CatFactory.getInstance().saveCatProductRelationContainMetier(productRelationContain,
				UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());

		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(new TreeObject(productRelationContain));
		return t;

	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {

		Object oSource = source.getNodeObject();

		// Products already in this tree are refused, and only CatProductClient or
		// CatProductLocalClient sources are accepted; the target is not checked.
		if ( isMyChild( source ) )
			return false;

		if (oSource instanceof CatProductClient) {
		} else if (oSource instanceof CatProductLocalClient) {
		} else {
			return false;
		}
		return true;
	}

	@Override
	public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
		// Level 0 when there is no target, 1 otherwise.
		return (target == null) ? 0 : 1;
	}

	@Override
	public void basicRebuild() {

		super.basicRebuild();
		if (getInput() != null) {
			long productRelationId = 0;
			try {

				// A relation with no membership records raises RecordNotFoundException_Exception,
				// which is logged at debug level and adds no nodes.
				productRelationId = ((CatProductRelationClient) getInput()).getProductRelationId();
				List<CatProductRelationContainClient> bts = CatFactory.getInstance().loadAllCatProductRelationContain( productRelationId,  getClientTag());
				addNodeList2Tree( bts );

			} catch (RecordNotFoundException_Exception e) {
				logger.debug("No product Found in RelationId " + productRelationId);
			}

		}
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(CatProductRelationContainClient.class.getCanonicalName()))
			return true;
		else
			return false;
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// A record concerns this tree only when its relation id equals the input's; a
		// FetchException while reading the record's relation counts as not relevant.
		CatProductRelationContainClient productRelationContain = (CatProductRelationContainClient) daoClient;
		CatProductRelationClient productRelation = (CatProductRelationClient) getInput();
		try {
			return productRelation.getProductRelationId().equals(productRelationContain.getCatProductRelation().getProductRelationId());
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}
}
