/*
 * Lists every application role flat under the root. The tree needs no input, so it is filled when
 * its single instance is created and again on each rebuildTree.
 */
package com.belrorex.common.treeImpls;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.interfaces.IClient;

/**
 * Tree of all the application roles.
 */
public class RoleTreeImplSGA extends ITreeDataModel {

	public static final String ID = RoleTreeImplSGA.class.getCanonicalName();

	private RoleTreeImplSGA() {
		super(ID);
		// The constructor fills the tree itself because, unlike the input-driven trees, it depends
		// on nothing else.
		rebuildTree();
	}

	public static synchronized RoleTreeImplSGA getInstance() {
		return (RoleTreeImplSGA) SingletonProviderGeneric.getAppInstance4Class(RoleTreeImplSGA.class);
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		for (LuAppRoleClient role : LuFactory.getInstance().loadAllLuAppRole(getClientTag()))
			addChild(new TreeObject(role));
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return LuAppRoleClient.class.getCanonicalName().equals(daoClass);
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Every role qualifies. A saved role is updated in place or added under the root, which
		// getNonDaoParent returns by default, and only a deletion takes it out.
		return daoClient instanceof LuAppRoleClient;
	}
}
