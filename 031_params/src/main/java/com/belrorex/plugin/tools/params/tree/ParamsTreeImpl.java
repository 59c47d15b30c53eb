/*
 * Builds a tree of dotted parameter-id prefixes, with this model as the invisible root. A rebuild
 * loads every parameter, sorts them by id, and creates a node for the part of each id before its
 * last dot. createNode and getParentNode call each other to create any missing ancestors, sharing
 * the nodes map so each prefix gets one node. For example, "a.b.c" creates "a.b", which first
 * creates "a" under the root. The parameters themselves never become nodes.
 */
package com.belrorex.plugin.tools.params.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ParamsTreeImpl extends ITreeDataModel {

	private static final Logger logger = Logger.getLogger(ParamsTreeImpl.class);

	public ParamsTreeImpl() {
		super ("ParamsTreeImpl");
		rebuildTree();
	}
		
	/**
	 * Maps each dotted prefix to its single node; it must be cleared together with the root's
	 * children.
	 */
	Map<String, ITreeObject> nodes = new HashMap<String, ITreeObject>();
	
	private ITreeObject getParentNode (String key) {
		// A key with no dot is top level, so it hangs directly from the root.
		if (!key.contains(".")) return this;
		String parentKey = key.substring(0, key.lastIndexOf("."));
		ITreeObject parent = this.nodes.get(parentKey);
		if (parent == null) {
			return createNode (parentKey);
		}
		return parent;
	}
	
	public void addNewNode (String key) {
		// The key must contain a dot, or substring gets -1 and throws; only its prefix becomes a
		// node.
		String parentKey = key.substring(0, key.lastIndexOf("."));
		this.createNode(parentKey);
	}
	
	private ITreeObject createNode (String key) {
		ITreeObject obj = null;
		// Returning the existing node keeps repeated prefixes, such as from "a.b.x" and "a.b.y",
		// from creating duplicates.
		if ((obj = this.nodes.get(key)) != null) return obj; 
		obj = new TreeObject (LuFactory.getInstance().createVolatileStringIclient(key, key));
		// The node is registered before its parent is looked up. Ancestors are then created
		// recursively until a keyless-dot prefix reaches the root.
		nodes.put(key, obj);
		getParentNode(key).addChild(obj);
		return obj;
	}
	
	@Override
	public void basicRebuild() {
		clear();
		nodes.clear();
		setExpended(true);

		List<LuParameterClient> params = new ArrayList<LuParameterClient>();
		params = ParameterPool.getInstance().loadAllParams();
		// Sorting by id means nodes are created, and children added, in id order.
		Collections.sort(params, new Comparator<LuParameterClient>() {
			@Override
			public int compare(LuParameterClient o1, LuParameterClient o2) {
				return o1.getParameterId().compareTo(o2.getParameterId());
			}
		});

		for (LuParameterClient param : params) {
			if (param.getParameterId().contains(".")) {
				createNode(param.getParameterId().substring(0, param.getParameterId().lastIndexOf(".")));
			} else {
				// Ids without a dot are logged and skipped, so they never appear in the tree.
				logger.error("Parameter "+param.getParameterId()+" is not a valid parameter, should contain DOT, plz contact IT.");
			}
		}
		logger.debug("Parameters loaded");
	
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(StringIClient.class.getCanonicalName ());
	}

	@Override
	public List<ITreeObject> findTreeObject(String daoClass, String daoKey) {
		// The daoClass argument is ignored; the lookup always uses StringIClient, the only class
		// the tree stores.
		return getTreeObject(StringIClient.class.getCanonicalName(), daoKey);
	}

	@Override
	public ITreeObject getNonDaoParent(IClient child) {
		return null;
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if (daoClient instanceof StringIClient) return true;
		return false;
	}
}
