package com.belrorex.plugin.tools.mktdrtf.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;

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
			MarketMarcomDrtfGroupClient campaign = (MarketMarcomDrtfGroupClient) gui.getInput();
			assertEquals("", campaign.getName());
			assertEquals(0d, campaign.getBudget(), 0.001);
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
			assertEquals(4, ((Tree) shell.getChildren()[0]).getColumnCount());
		} finally {
			shell.dispose();
		}
	}
}
