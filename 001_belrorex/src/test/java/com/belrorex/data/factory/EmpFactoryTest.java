package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.belrorex.data.emp.EmpUserClient;

/** Needs the database of bin/db.sh, with the shipped schema and seed. */
public class EmpFactoryTest {

	private final EmpFactory emp = EmpFactory.getInstance();

	@Test
	public void rightsAreRefusedUnlessARoleGivesThem() {
		assertEquals(0, emp.isGuiComponentAllowed(1L, "no.such.component"));
		assertEquals(0, emp.isGuiComponentAllowed(2L, "com.belrorex.plugin.crm.quotation.editor.OrderEditor"));
	}

	@Test
	public void administratorHasEveryRight() {
		assertEquals(7, emp.isGuiComponentAllowed(1L, "com.belrorex.plugin.crm.quotation.editor.OrderEditor"));
	}

	/** EventDialogGui reads the manager of the team of the owner picked, the "temp" user first. */
	@Test
	public void everyUserHasATeamWithAManager() throws Exception {
		for (EmpUserClient user : Records.list(EmpUserClient.class, null, com.belrorex.data.pool.ClientPoolTagger.getInstance().getGenericTag()))
			assertNotNull(user.getLogin(), user.getCurrentTeam().getManager().getUserId());
	}

	@Test
	public void systemUsersAreNotAmongThePeople() {
		for (EmpUserClient user : emp.loadAllNonSysUsers(com.belrorex.data.pool.ClientPoolTagger.getInstance().getGenericTag()))
			if (user.getUserId() == EmpFactory.WEB_USER || user.getUserId() == EmpFactory.TEMP_USER)
				throw new AssertionError(user.getLogin());
	}
}
