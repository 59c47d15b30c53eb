/*
 * Lists the contact-role lookup entries for a combo: getInstance obtains the object through
 * SingletonProviderGeneric, and loadDaoData asks LuFactory for all roles under the base class's
 * client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuRoleClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact roles.
 */
public class ComboDaoDataLuRoleSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuRoleSGA() {
		// Tells ComboDaoDataAbstract which class the entries are, by its fully qualified name.
		super(LuRoleClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuRoleSGA getInstance() {
		// Being protected, the constructor is out of reach outside this package and its
		// subclasses, so other callers go through this method.
		return (ComboDaoDataLuRoleSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuRoleSGA.class, ComboDaoDataLuRoleSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// Copying into an ArrayList widens the element type to IClient, which a typed role list
		// cannot be assigned to directly.
		return new ArrayList<IClient>(LuFactory.getInstance().loadAllLuRole(getClientTag()));
	}
}
