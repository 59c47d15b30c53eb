package com.belrorex.plugin.tools.rights.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;

/** Needs the database of bin/db.sh, with the shipped seed (roles 1 Administrator, 2 Sales). */
public class ComponentRoleDndOperationTest {

	private LuAppRoleClient role(long id) {
		for (LuAppRoleClient role : LuFactory.getInstance().loadAllLuAppRole(ClientPoolTagger.getInstance().getGenericTag()))
			if (role.getAppRoleId() == id)
				return role;
		throw new AssertionError("no role " + id);
	}

	@Test
	public void aComponentDropsOnARoleOnlyWhenNotLinkedYet() {
		LuAppComponentClient compo = LuFactory.getInstance().loadAllLuAppComponent(ClientPoolTagger.getInstance().getGenericTag()).get(0);
		ComponentRoleDndOperation dnd = new ComponentRoleDndOperation(ClientPoolTagger.getInstance().getGenericTag());
		assertFalse(dnd.allowCopyPaste(null, compo));
		dnd.setInput(role(1));
		assertFalse(dnd.allowCopyPaste(null, compo));
		dnd.setInput(role(2));
		assertTrue(dnd.allowCopyPaste(null, compo));
	}
}
