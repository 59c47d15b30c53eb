/*
 * Lists flat under the root the component rights of the role given as input. Without a role input,
 * a rebuild leaves the tree empty. Only saved rights whose role has the same id as the input role
 * are treated as interesting, so changes to other roles' rights stay out of this tree.
 */
package com.belrorex.common.treeImpls;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.interfaces.IClient;

/**
 * The rights that the input role (a LuAppRoleClient) gives on the components. Empty without input.
 */
public class CompoRoleTreeImplSGA extends ITreeDataModel {

	public static final String ID = CompoRoleTreeImplSGA.class.getCanonicalName();

	/**
	 * Nothing is built here; the tree fills only once rebuiltTree sets a role as the input.
	 */
	private CompoRoleTreeImplSGA() {
		super(ID);
	}

	public static synchronized CompoRoleTreeImplSGA getInstance() {
		return (CompoRoleTreeImplSGA) SingletonProviderGeneric.getAppInstance4Class(CompoRoleTreeImplSGA.class);
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// A null input or one that is not a role leaves the tree empty after the clear done by the
		// base class.
		if (!(getInput() instanceof LuAppRoleClient))
			return;
		Long roleId = ((LuAppRoleClient) getInput()).getAppRoleId();
		for (LuAppComponentRoleClient right : LuFactory.getInstance().loadLuAppComponentRole4Role(roleId, getClientTag()))
			addChild(new TreeObject(right));
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return LuAppComponentRoleClient.class.getCanonicalName().equals(daoClass);
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if (!(daoClient instanceof LuAppComponentRoleClient) || !(getInput() instanceof LuAppRoleClient))
			return false;
		LuAppRoleClient role = ((LuAppComponentRoleClient) daoClient).getLuAppRole();
		// The roles are matched by id rather than by identity, so a separately loaded copy of the
		// input role still matches.
		return role != null && role.getAppRoleId().equals(((LuAppRoleClient) getInput()).getAppRoleId());
	}
}
