/*
 * GUI tests for the marketing DRTF screens, each built in a throwaway Shell that is disposed in
 * finally. A new campaign group editor opens blank and fails validation. TryList builds a
 * four-column tree as the shell's first child. The Add New Group action's enabled state follows
 * the rights of the signed-in user in UserContextSGS, which the last test swaps and then restores.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktdrtf.action.AddNewGroupDrtfAction;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class DrtfGroupGuiTest {

	@Test
	public void aNewCampaignOpensEmptyAndIsRefusedUntilNamed() {
		Shell shell = new Shell(Display.getDefault());
		try {
			DrtfGroupGui gui = new DrtfGroupGui();
			gui.createContents(shell);
			gui.setInput(MarketFactory.getInstance().createVolatileDrtfGroupClient());
			// Reads the client back through getInput, so the test checks what the gui holds, not
			// just what was passed in.
			MarketMarcomDrtfGroupClient campaign = (MarketMarcomDrtfGroupClient) gui.getInput();
			assertEquals("", campaign.getName());
			assertEquals(0d, campaign.getBudget(), 0.001);
			// With an empty name and a zero budget, validateInput must return false.
			assertFalse(gui.validateInput());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void theDrtfTreeListIsBuiltWithItsFourColumns() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TryList gui = new TryList();
			gui.createContents(shell);
			// Treats the shell's first child as the Tree, so createContents must create the tree
			// first.
			assertEquals(4, ((Tree) shell.getChildren()[0]).getColumnCount());
		} finally {
			shell.dispose();
		}
	}

	/** Add New Group starts greyed for jdupont, whose Sales role has no right on it, and usable for the admin. */
	@Test
	public void addNewGroupIsGreyedForAUserWithoutTheRight() {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DrtfGroupGuiTest.class);
		// Signs in user 3 with the component rights of role 2, the combination the method note
		// describes as lacking the right.
		UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(3L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(2L, tag));
		try {
			assertFalse(new AddNewGroupDrtfAction().isEnabled());
		} finally {
			// Restores user 2 with role 1's rights and drops the tag even if the assert fails, so
			// later tests run as that user.
			UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(2L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(1L, tag));
			ClientPoolTagger.getInstance().removeTag(tag);
		}
		// Checked after the restore: under role 1 the action must start enabled.
		assertTrue(new AddNewGroupDrtfAction().isEnabled());
	}
}
