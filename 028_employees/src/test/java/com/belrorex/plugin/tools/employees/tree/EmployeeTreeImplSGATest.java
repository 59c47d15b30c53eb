package com.belrorex.plugin.tools.employees.tree;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.dnd.DND;
import org.junit.Test;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import stubs.backend.Store;

/**
 * Needs the database of bin/db.sh, with the shipped seed: team 2 (Sales) holds jdupont only and sits
 * under team 1 (Management), the top team.
 */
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

	/** Teams view: Management dragged onto its own Sales team stays the top team. */
	@Test
	public void aTeamDroppedOnItsOwnSubTeamStaysWhereItIs() throws Exception {
		TeamTreeImplSGA tree = TeamTreeImplSGA.getInstance();
		tree.rebuildTree();
		ITreeObject management = tree.getChildren()[0];
		try {
			tree.dropTreeNode(management.getChildren()[0], management, DND.DROP_MOVE);
			assertEquals(1, Store.get().count(EmpTeamClient.class, "TeamId = ? AND TeamLevel = ? AND EmpTeamId IS NULL", 1L, 0L));
		} finally {
			Store.get().execute("UPDATE EMP_Team SET TeamLevel = ?, EmpTeamId = NULL WHERE TeamId = ?", 0L, 1L);
		}
	}
}
