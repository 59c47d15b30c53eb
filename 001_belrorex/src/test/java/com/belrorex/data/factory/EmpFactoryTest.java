package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.pool.ClientPoolTagger;

import stubs.backend.Store;

/** Needs the database of bin/db.sh, with the shipped schema and seed. */
public class EmpFactoryTest {

	private final EmpFactory emp = EmpFactory.getInstance();

	@Test
	public void rightsAreRefusedUnlessARoleGivesThem() {
		assertEquals(0, emp.isGuiComponentAllowed(2L, "no.such.component"));
		assertEquals(0, emp.isGuiComponentAllowed(3L, "com.belrorex.plugin.crm.quotation.editor.OrderEditor"));
	}

	@Test
	public void administratorHasEveryRight() {
		assertEquals(7, emp.isGuiComponentAllowed(2L, "com.belrorex.plugin.crm.quotation.editor.OrderEditor"));
	}

	/** EventDialogGui reads the manager of the team of the owner picked, the "temp" user first. */
	@Test
	public void everyUserHasATeamWithAManager() throws Exception {
		for (EmpUserClient user : Records.list(EmpUserClient.class, null, com.belrorex.data.pool.ClientPoolTagger.getInstance().getGenericTag()))
			assertNotNull(user.getLogin(), user.getCurrentTeam().getManager().getUserId());
	}

	/** Add User, then Save (UserEditor): the IT form shows the login of the user who made it, before and after. */
	@Test
	public void aNewUserCarriesItsCreator() throws Exception {
		EmpUserClient user = emp.createVolatileEmpUser();
		assertEquals("--", emp.loadEmp(user.getCreatedByEmpId(), ClientPoolTagger.getInstance().getGenericTag()).getLogin());
		assertEquals("--", user.getModifiedByEmp().getLogin());
		user.setFirstName("Claire");
		user.setLastName("Durand");
		user.setCurrentTeam(emp.loadTeam(2L, ClientPoolTagger.getInstance().getGenericTag()));
		user = emp.saveEmpUser(user, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
		try {
			assertEquals(Long.valueOf(2), Store.get().load(EmpUserClient.class, user.getUserId()).getCreatedByEmpId());
		} finally {
			Store.get().execute("DELETE FROM EMP_User WHERE UserId = ?", user.getUserId());
		}
	}

	@Test
	public void systemUsersAreNotAmongThePeople() {
		for (EmpUserClient user : emp.loadAllNonSysUsers(com.belrorex.data.pool.ClientPoolTagger.getInstance().getGenericTag()))
			if (user.getUserId() == EmpFactory.WEB_USER || user.getUserId() == EmpFactory.TEMP_USER)
				throw new AssertionError(user.getLogin());
	}
}
