/*
 * Lists the components that sit directly under one name prefix, which is given as the input's key.
 * With the input key "com.belrorex", the tree takes "com.belrorex.Order" but not
 * "com.belrorex.x.Order", whose prefix is "com.belrorex.x". Without an input, the tree stays
 * empty.
 */
package com.belrorex.common.treeImpls;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.interfaces.IClient;

/**
 * The components directly under a name prefix, the input being that prefix (a ForgeryIClient
 * whose key is the prefix). Empty without input.
 */
public class ComponentTreeTableImplSGA extends ITreeDataModel {

	public static final String ID = ComponentTreeTableImplSGA.class.getCanonicalName();

	private ComponentTreeTableImplSGA() {
		// No rebuild happens here, because the prefix is not known until an input is set.
		super(ID);
	}

	public static synchronized ComponentTreeTableImplSGA getInstance() {
		return (ComponentTreeTableImplSGA) SingletonProviderGeneric.getAppInstance4Class(ComponentTreeTableImplSGA.class);
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		if (getInput() == null)
			return;
		String prefix = getInput().getKey();
		// Every component is read, and the filtering by prefix happens in memory.
		for (LuAppComponentClient compo : LuFactory.getInstance().loadAllLuAppComponent(getClientTag()))
			if (prefix.equals(ComponentTreeImplSGA.getPrefix(compo.getName())))
				addChild(new TreeObject(compo));
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return LuAppComponentClient.class.getCanonicalName().equals(daoClass);
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// This applies the same prefix test as the rebuild, so a saved component whose name moved
		// under another prefix stops being interesting and updateClient takes its node out.
		return getInput() != null && daoClient instanceof LuAppComponentClient
				&& getInput().getKey().equals(ComponentTreeImplSGA.getPrefix(((LuAppComponentClient) daoClient).getName()));
	}
}
