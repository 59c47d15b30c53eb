/*
 * Tests the workflow condition form; the part helper finds a form control by its id. One test
 * types a name and ticks OR, then reads the input so that the form copies them into the condition.
 * It then lays out the shell to check that the right operand sits below the left one. The other
 * test inserts a condition without operands, shows seeded condition 4 and then the new condition,
 * and expects both operand fields to be empty.
 */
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

import stubs.backend.Store;

/** The workflow condition form on a new condition, as Add WorkFlow Condition opens it. Needs the seeded MariaDB and a display. */
public class WorkFlowConditionGuiTest {

	/**
	 * Returns the control whose part id is WorkFlowConditionGui.ID followed by the name, or null
	 * when no part matches.
	 */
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
			// Called for its effect: reading the input copies the typed name and the chosen
			// operator into the condition.
			gui.getInput();
			// The volatile condition is cancelled once it has been read; its fields are still
			// checked on the same object.
			ClientPoolManager.getInstance().cancelVolatile(condition);
			assertEquals("Credit ok", condition.getName());
			assertEquals("OR", condition.getConditionOperator());

			shell.setSize(600, 400);
			// Forces the layout, so the bounds compared below are set.
			shell.layout(true, true);
			Control left = part(gui, "leftOperandCondition"), right = part(gui, "rightOperandCondition");
			// A right top at or below the left bottom means the operands stand one under the
			// other, not side by side.
			assertTrue(right.getBounds().y >= left.getBounds().y + left.getBounds().height);
		} finally {
			shell.dispose();
		}
	}

	/** A condition stored without operands, shown after seeded condition 4 (Order paid AND Account not blocked), shows none of 4's operands. */
	@Test
	public void aConditionWithoutOperandsShownAfterAnotherShowsNoOperand() {
		String name = "condition test " + System.nanoTime();
		// Inserted by SQL with only a name and a condition class, so the row has no operands.
		Store.get().execute("INSERT INTO OM_WorkFlowCondition (Name, LuConditionClassId) VALUES (?, ?)", name, 2L);
		Shell shell = new Shell(Display.getDefault());
		try {
			WorkFlowConditionGui gui = new WorkFlowConditionGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			// Condition 4 fills the operand fields first, so empty fields afterwards show that the
			// form clears them.
			gui.setInput(OmFactory.getInstance().loadOmWorkFlowCondition(4L, gui.getClientTag()));
			// The generated id is looked up by the timestamped name, which this run alone uses.
			Object id = Store.get().rows("SELECT WorkFlowConditionId FROM OM_WorkFlowCondition WHERE Name = ?", name).get(0).get("WorkFlowConditionId");
			gui.setInput(OmFactory.getInstance().loadOmWorkFlowCondition(((Number) id).longValue(), gui.getClientTag()));
			assertEquals("", ((Text) part(gui, "leftOperandCondition")).getText());
			assertEquals("", ((Text) part(gui, "rightOperandCondition")).getText());
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM OM_WorkFlowCondition WHERE Name = ?", name);
		}
	}
}
