/*
 * Renames team 2 in memory, then calls TeamEditor.cancelUpdate. Both the returned client and the
 * edited one must carry the stored name "Sales" again.
 */
package com.belrorex.plugin.tools.employees.editor;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.junit.Test;

/** Runs against the seeded MariaDB: team Sales (2). */
public class TeamEditorTest {

	/** Teams > Sales > Edit Team > Edit, Name "Sales Cancel", Cancel. */
	@Test
	public void cancelShowsTheStoredTeamAndKeepsNoEditForALaterSave() {
		System.setProperty("belrorex.user", "admin");
		TeamEditor editor = new TeamEditor();
		// getFormPages is called before cancelUpdate, and its result is not used.
		editor.getFormPages();
		EmpTeamClient sales = EmpFactory.getInstance().loadTeam(2L, ClientPoolTagger.getInstance().getGenericTag());
		sales.setName("Sales Cancel");
		EmpTeamClient shown = (EmpTeamClient) editor.cancelUpdate(sales);
		assertEquals("Sales", shown.getName());
		assertEquals("Sales", sales.getName());
	}
}
