package com.belrorex.plugin.tools.employees.tree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;

/** Needs the database of bin/db.sh, with the shipped seed: team 2 (Sales) holds jdupont only. */
public class EmployeeTreeImplSGATest {

	@Test
	public void aTeamShowsItsOwnMembers() {
		EmpTeamClient sales = null;
		for (EmpTeamClient team : EmpFactory.getInstance().loadAllTeams(ClientPoolTagger.getInstance().getGenericTag()))
			if (team.getTeamId() == 2L)
				sales = team;
		EmployeeTreeImplSGA tree = EmployeeTreeImplSGA.getInstance();
		tree.rebuiltTree(sales);
		assertEquals(1, tree.getChildren().length);
		assertEquals("jdupont", ((EmpUserClient) tree.getChildren()[0].getNodeObject()).getLogin());
	}
}
