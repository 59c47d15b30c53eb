package com.belrorex.common.treeImpls;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.interfaces.IClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Tree of the application components by the dotted parts of their names: one String node per
 * name prefix ("com", "com.belrorex", ...), each component under the node of its own prefix.
 */
public class ComponentTreeImplSGA extends ITreeDataModel {

	public static final String ID = ComponentTreeImplSGA.class.getCanonicalName();

	private ComponentTreeImplSGA() {
		super(ID);
		rebuildTree();
	}

	public static synchronized ComponentTreeImplSGA getInstance() {
		return (ComponentTreeImplSGA) SingletonProviderGeneric.getAppInstance4Class(ComponentTreeImplSGA.class);
	}

	/** The prefix of a component name, before its last dot ("" when there is none). */
	public static String getPrefix(String name) {
		int i = name == null ? -1 : name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(0, i);
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		Map<String, TreeObject> prefixes = new HashMap<String, TreeObject>();
		for (LuAppComponentClient compo : LuFactory.getInstance().loadAllLuAppComponent(getClientTag()))
			prefixNode(prefixes, getPrefix(compo.getName())).addChild(new TreeObject(compo));
	}

	private TreeObject prefixNode(Map<String, TreeObject> prefixes, String prefix) {
		if (prefix.isEmpty())
			return this;
		TreeObject node = prefixes.get(prefix);
		if (node == null) {
			node = new TreeObject(prefix);
			prefixes.put(prefix, node);
			prefixNode(prefixes, getPrefix(prefix)).addChild(node);
		}
		return node;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return LuAppComponentClient.class.getCanonicalName().equals(daoClass);
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		return daoClient instanceof LuAppComponentClient;
	}
}
