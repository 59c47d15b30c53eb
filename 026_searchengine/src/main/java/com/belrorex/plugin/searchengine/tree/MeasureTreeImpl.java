/*
 * Holds one shared tree of measure catalogue entries, created on first request; building it runs
 * the parent rebuild and then adds every entry loaded for the client tag.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.data.cat.CatMeasureClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;

public class MeasureTreeImpl extends ITreeDataModel {
	
	private static final Logger logger = Logger.getLogger(MeasureTreeImpl.class);

	private static MeasureTreeImpl instance=null;
	
	public static final String ID = MeasureTreeImpl.class.getCanonicalName();

	private MeasureTreeImpl(){
		super("MeasureTreeImpl");
		rebuildTree();
	}
	
	/**
	 * Synchronized so concurrent first calls create, and load, only one instance.
	 */
	public static synchronized MeasureTreeImpl getInstance() {
		if (instance==null) instance = new MeasureTreeImpl();

		return instance;
	}	
	
	@Override
	public void basicRebuild() {
		// The parent rebuild runs before nodes are added.
		super.basicRebuild();
		try {
			// charge depuis le noyau
			List<CatMeasureClient> arbres = CatFactory.getInstance().loadAllCatMeasure(getClientTag());
		
			addNodeList2Tree(arbres);
			
		}	catch (RecordNotFoundException_Exception e) {
			// A missing record is only logged, leaving the tree without measure nodes.
			logger.error("", e);
		}
	}
}
