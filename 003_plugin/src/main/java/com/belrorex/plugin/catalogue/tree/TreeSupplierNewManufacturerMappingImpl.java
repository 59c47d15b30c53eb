/*
 * Builds a tree of suppliers and their manufacturer-supplier mappings still flagged new, with each
 * mapping's manufacturer beneath it. The constructor loads all suppliers, appends the one from
 * getCnetSupplier, and expands each supplier node, which loads its new mappings. Expanding a
 * mapping node adds its manufacturer. saveTreeNode writes a mapping or supplier back through
 * CatFactory with the system user id. basicRebuild reloads the supplier list and expands it again.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;

public class TreeSupplierNewManufacturerMappingImpl extends ITreeDataModel{
	
	private static final Logger logger = Logger.getLogger(TreeSupplierNewManufacturerMappingImpl.class);
	public static final String ID = TreeSupplierNewManufacturerMappingImpl.class.getCanonicalName();

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		if (!treeNode.wasExpended()) {
			treeNode.setExpended(true);
			if (treeNode.getNodeObject() instanceof CatSupplierClient) {
				// On any load failure the error is logged, no mappings are added and the node is left
				// unexpanded, so a later expansion retries the load.
				List<CatManufacturerSupplierClient> catManufacturerSuppliers = null;
				try {
					catManufacturerSuppliers = CatFactory.getInstance().loadNewCatManufacturerSupplier(((CatSupplierClient)treeNode.getNodeObject()).getSupplierId(),getClientTag());
				} catch (Exception e) {
					logger.error("",e);
					treeNode.setExpended(false);
				}
				treeNode.addNodeList2Tree(catManufacturerSuppliers);
			} else if (treeNode.getNodeObject() instanceof CatManufacturerSupplierClient) {
				try {
					treeNode.addChild( new TreeObject( ((CatManufacturerSupplierClient)treeNode.getNodeObject()).getCatManufacturer() ));
				} catch (Exception e) {
					logger.error("",e);
				}
			} 
		}
	}

	public TreeSupplierNewManufacturerMappingImpl() {
		super("TreeSupplierNewManufacturerMappingImpl");
		List<CatSupplierClient> suppliers = CatFactory.getInstance().loadAllCatSupplier(getClientTag());
        CatSupplierClient cnetSup = CatFactory.getInstance().getCnetSupplier();
        // The extra supplier is appended to the loaded list so it appears as one more top-level
        // node.
        suppliers.add(cnetSup);
		this.setExpended(true);
		addNodeList2Tree(suppliers);
		for (int i=0;i<this.getChildren().length;i++) {
			timedExpandTreeNode(this.getChildren()[i]);
		}
	}
	
	@Override
	public void saveTreeNode(ITreeObject treeNode) {
		if (treeNode.getNodeObject() instanceof CatManufacturerSupplierClient) {
			// Only mapping and supplier nodes are saved; any other node type is ignored.
			CatFactory.getInstance().saveCatManufacturerSupplier((CatManufacturerSupplierClient)treeNode.getNodeObject(), UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
		} else if (treeNode.getNodeObject() instanceof CatSupplierClient) {
			CatFactory.getInstance().saveCatSupplier((CatSupplierClient)treeNode.getNodeObject(), UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
		}
	}
	
	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Unlike the constructor, the rebuild does not append the getCnetSupplier entry, so the
		// rebuilt top level holds only what loadAllCatSupplier returns, plus whatever
		// super.basicRebuild keeps.
		List<CatSupplierClient> suppliers = CatFactory.getInstance().loadAllCatSupplier(getClientTag());
		addNodeList2Tree(suppliers);
		for (int i=0;i<this.getChildren().length;i++) {
			timedExpandTreeNode(this.getChildren()[i]);
		}
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		if ((daoClass.equals(CatSupplierClient.class.getCanonicalName())) ||
			(daoClass.equals(CatManufacturerSupplierClient.class.getCanonicalName()))) {
				return true;
			}
		return false;
	}

	@Override
	public String getParentDaoClass(IClient child) {
		// Mappings hang under suppliers; suppliers and other types have no parent class.
		if (child instanceof CatManufacturerSupplierClient) {
			return CatSupplierClient.class.getCanonicalName() ;
		} 
		return null;
	}
	
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if (daoClient instanceof CatManufacturerSupplierClient) {
			CatManufacturerSupplierClient map = (CatManufacturerSupplierClient)daoClient;
			// Mappings are accepted only while isNew2Check is true; supplier clients always are.
			return map.isNew2Check();
		}
		return (daoClient instanceof CatSupplierClient);
	}

}
