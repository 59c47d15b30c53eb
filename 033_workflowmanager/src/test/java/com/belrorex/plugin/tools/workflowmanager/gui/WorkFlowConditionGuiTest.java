package com.belrorex.plugin.tools.workflowmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.data.pool.ClientPoolManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The workflow condition form on a new condition, as Add WorkFlow Condition opens it. Needs the seeded MariaDB and a display. */
public class WorkFlowConditionGuiTest {

	private static Control part(WorkFlowConditionGui gui, String name) {
		for (GuiPartToControl part : gui.getGuiPartsToControl())
			if (part.getPartId().equals(WorkFlowConditionGui.ID + name))
				return (Control) part.getPart();
		return null;
	}

	@Test
	public void theTypedNameAndOperatorGoBackIntoTheConditionAndTheOperandsStandOneUnderTheOther() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		try {
			WorkFlowConditionGui gui = new WorkFlowConditionGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			OmWorkFlowConditionClient condition = OmFactory.getInstance().createVolatileOmWorkFlowConditionClient();
			gui.setInput(condition);
			((Text) part(gui, "conditionName")).setText("Credit ok");
			((Button) part(gui, "conditionOperatorOr")).setSelection(true);
			gui.getInput();
			ClientPoolManager.getInstance().cancelVolatile(condition);
			assertEquals("Credit ok", condition.getName());
			assertEquals("OR", condition.getConditionOperator());

			shell.setSize(600, 400);
			shell.layout(true, true);
			Control left = part(gui, "leftOperandCondition"), right = part(gui, "rightOperandCondition");
			assertTrue(right.getBounds().y >= left.getBounds().y + left.getBounds().height);
		} finally {
			shell.dispose();
		}
	}
}
