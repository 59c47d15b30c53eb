/*
 * Builds a tree of stock records for one product, loaded through CatFactory by product id and
 * client tag.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;

public class TreeProductStockImpl extends ITreeDataModel {

	private static final Logger logger 		= Logger.getLogger(TreeProductStockImpl.class);
	
	public TreeProductStockImpl(CatProductClient product,ClientTag _clientTag) {
		super("TreeProductStockImpl");
		// The tag and input are set before rebuildTree because the stock load in basicRebuild
		// reads both.
		setClientTag(_clientTag);
		this.setInput(product);
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// A missing or volatile input skips the load, so no stock nodes are added.
		if ((getInput() != null) && (!getInput().isVolatile())) {
			try {
				List<CatStockClient> specs =CatFactory.getInstance().loadCatStocks(((CatProductClient)this.getInput()).getProductId(), this.getClientTag());
				addNodeList2Tree(specs);
			} catch (RecordNotFoundException_Exception e) {
				logger.debug("Product "+((CatProductClient)this.getInput()).getProductId()+" has no stock");
			}
		}
	}
}
