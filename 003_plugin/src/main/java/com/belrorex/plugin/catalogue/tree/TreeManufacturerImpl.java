/*
 * Holds a two-level tree of manufacturers and their manufacturer-supplier mappings. basicRebuild
 * lists all manufacturers with the default manufacturer first. Each manufacturer node loads its
 * mappings on its first expansion, and fullyExpand does this for every top-level node at once.
 * Dropping a mapping onto a manufacturer moves it there; dropping it on its own manufacturer
 * instead saves it with new2Check cleared. fullyExpanded, shared by basicRebuild and fullyExpand,
 * makes the bulk expansion run at most once per rebuild.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class TreeManufacturerImpl
		extends ITreeDataModel {

	public static final String ID = TreeManufacturerImpl.class.getCanonicalName();
	private final static Logger logger = Logger
			.getLogger(TreeManufacturerImpl.class);
	/**
	 * True once fullyExpand has run since the last rebuild.
	 */
	private boolean fullyExpanded=false;
	
	public TreeManufacturerImpl() {
		super("TreeManufacturerImpl");
		rebuildTree();
	}

	/**
	 * Only a mapping dropped onto a manufacturer is allowed; a null target, or a target and source
	 * holding equal objects, are refused.
	 */
	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		if (target == null)
			return false;
		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();

		if (oTarget.equals(oSource))
			return false;

		if ((oTarget instanceof CatManufacturerClient)
				&& (oSource instanceof CatManufacturerSupplierClient)) {
			return true;
		}

		return false;
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		if (treeNode.wasExpended()) {
			/**
			 * deja fait
			 */
			return;
		}

		/**
		 * ca y est, ca va etre fait
		 */
		treeNode.setExpended(true);

		// Only manufacturer nodes load children; mapping nodes are just marked expanded and stay
		// leaves.
		if (treeNode.getNodeObject() instanceof CatManufacturerClient) {
			List<CatManufacturerSupplierClient> mansups = new ArrayList<CatManufacturerSupplierClient>();

			long id = ((CatManufacturerClient) treeNode.getNodeObject())
					.getManufacturerId();
			try {
				mansups = CatFactory.getInstance()
						.loadAllCatManufacturerSupplier4Manufacturer(id,
								getClientTag());
			} catch (Exception e) {
				logger.error("", e);
				treeNode.setExpended(false);
				return;
			}
			// If the load fails, the error is logged and the node is left unexpanded so a later
			// expansion retries the load.
			treeNode.addNodeList2Tree(mansups);
		}
	}

	/**
	 * Assumes the source holds a mapping and the target a manufacturer, as isCopyPasteAllowed
	 * requires; other types fail the casts. With different manufacturer ids, the factory reassigns
	 * the mapping by its id from the old manufacturer to the new one. With the same id, new2Check
	 * is cleared and the mapping is saved. A fetch failure is logged, and the source is returned
	 * in every case.
	 */
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {
		CatManufacturerSupplierClient mapping = (CatManufacturerSupplierClient) source
				.getNodeObject();
		CatManufacturerClient newManuf = ((CatManufacturerClient) target
				.getNodeObject());
		try {
			CatManufacturerClient oldManuf = mapping.getCatManufacturer();

			if (!oldManuf.getManufacturerId().equals(
					newManuf.getManufacturerId())) {
				CatFactory.getInstance().replaceCatManufacturer(
						mapping.getManufacturerSupplierId(),
						newManuf.getManufacturerId(), oldManuf.getManufacturerId());
			} else {
				mapping.setNew2Check(false);
				CatFactory.getInstance().saveCatManufacturerSupplier(mapping,
						UserContextSGS.getInstance().getSystemUserId(), 0, 
						getClientTag());
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(source);
		return t;
	}

	/**
	 * Mapping and manufacturer nodes are saved under the system user id; other node types are
	 * ignored.
	 */
	@Override
	public void saveTreeNode(ITreeObject treeNode) {
		if (treeNode.getNodeObject() instanceof CatManufacturerSupplierClient) {
			CatFactory.getInstance()
					.saveCatManufacturerSupplier(
							(CatManufacturerSupplierClient) treeNode
									.getNodeObject(),
							UserContextSGS.getInstance().getSystemUserId(), 0, 
							getClientTag());
		} else if (treeNode.getNodeObject() instanceof CatManufacturerClient) {
			CatFactory.getInstance().saveCatManufacturer(
					(CatManufacturerClient) treeNode.getNodeObject(),
					UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
		}

	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		fullyExpanded=false;
		List<CatManufacturerClient> manufacturers = CatFactory.getInstance().loadAllCatManufacturer(getClientTag());
		// The default manufacturer is inserted at index 0 of the loaded list, so it becomes the
		// first top-level node.
		manufacturers.add(0, CatFactory.getInstance().getDefaulManufacturer());
		this.addNodeList2Tree(manufacturers);
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Only manufacturers count as stored in this tree.
		if (daoClass.equals(CatManufacturerClient.class.getCanonicalName()))
			return true;
		return false;

	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		return true;
	}

	/**
	 * chaque node non expandé va l'etre
	 */
	public void fullyExpand() {
		// Only the top-level manufacturer nodes are expanded, under a busy cursor. The flag is
		// reset on each rebuild, so a call after a rebuild expands the fresh nodes.
		if (!fullyExpanded) {
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
				public void run() {
					ITreeObject[] nodes = getChildren();
					for (ITreeObject node : nodes) {
						// Each node goes through expandTreeNode, so nodes already expanded are
						// skipped and failed ones stay unexpanded.
						expandTreeNode(node);
					}
				}
			});
		}
		fullyExpanded=true;
	}

}
