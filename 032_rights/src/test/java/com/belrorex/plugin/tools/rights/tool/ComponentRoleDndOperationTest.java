/*
 * Tests dropping a component onto a role. The first component the factory lists is used. The test
 * expects a drop to be refused when no role is set and on role 1, and allowed on role 2. Dropping
 * the component on role 2 must create one link with right 7 and the read, write and execute flags
 * all set. The finally block deletes that link.
 */
package com.belrorex.plugin.tools.rights.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;

/** Needs the database of bin/db.sh, with the shipped seed (roles 1 Administrator, 2 Sales). */
public class ComponentRoleDndOperationTest {

	/**
	 * Finds a role by id among all loaded roles and fails the test if the seed lacks it.
	 */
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
		// No role is set yet, so nothing may be dropped.
		assertFalse(dnd.allowCopyPaste(null, compo));
		dnd.setInput(role(1));
		assertFalse(dnd.allowCopyPaste(null, compo));
		dnd.setInput(role(2));
		assertTrue(dnd.allowCopyPaste(null, compo));
	}

	/** A component dropped on a role links them with every right, which the role's R, W and X columns show. */
	@Test
	public void aDroppedComponentGetsEveryRightOnTheRole() {
		LuAppComponentClient compo = LuFactory.getInstance().loadAllLuAppComponent(ClientPoolTagger.getInstance().getGenericTag()).get(0);
		ComponentRoleDndOperation dnd = new ComponentRoleDndOperation(ClientPoolTagger.getInstance().getGenericTag());
		dnd.setInput(role(2));
		try {
			// Returns the links the drop created; one component dropped on one role gives one
			// link.
			List<?> made = dnd.dropNode(null, compo, 1);
			assertEquals(1, made.size());
			LuAppComponentRoleClient link = Store.get().load(LuAppComponentRoleClient.class, ((LuAppComponentRoleClient) made.get(0)).getAppComponentRoleId());
			assertEquals(7, link.getComponentRight().intValue());
			assertTrue(link.isRead() && link.isWrite() && link.isExecute());
		} finally {
			// Deletes by role and component instead of by link id, so the cleanup also works when
			// the drop failed before returning.
			Store.get().execute("DELETE FROM LU_AppComponentRole WHERE LuAppRoleId = 2 AND LuAppComponentId = ?", compo.getAppComponentId());
		}
	}
}
