package com.belrorex.plugin.tools.workflowmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.test.Dialogs;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.backend.Store;

/** The validation rule form on a new rule, as Add Rule opens it. Needs the seeded MariaDB and a display. */
public class ValidationRuleEditorGuiTest {

	private static ValidationRuleEditorGui gui(Shell shell) {
		ValidationRuleEditorGui gui = new ValidationRuleEditorGui(shell, SWT.NONE);
		gui.createContents(new Composite(shell, SWT.NONE));
		return gui;
	}

	/** The rule class, read-only in the form, is given through the button beside it; the form goes dirty. */
	@Test
	public void aNewRuleTakesItsClassFromTheClassButton() {
		Shell shell = new Shell(Display.getDefault());
		OmValidationRuleClient rule = OmFactory.getInstance().createVolatileOmValidationRuleClient();
		try {
			ValidationRuleEditorGui gui = gui(shell);
			gui.setInput(rule);
			DirtyControler dirty = new DirtyControler();
			dirty.registerGui(gui);
			Dialogs.answer("Rule Class", s -> {
				Dialogs.find(s, Text.class).setText("com.belrorex.workflow.rule.CreditRule");
				Dialogs.press(s, "OK");
			});
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPartId().endsWith(".buttonViewRuleClass"))
					part.getControl().notifyListeners(SWT.Selection, new Event());
			assertTrue(dirty.getDirtyParts().stream().anyMatch(p -> p.getPartId().endsWith(".textRuleValidationClass")));
			assertSame(rule, gui.getInput());
			assertEquals("com.belrorex.workflow.rule.CreditRule", rule.getRuleValidationClass());
		} finally {
			ClientPoolManager.getInstance().cancelVolatile(rule);
			shell.dispose();
		}
	}

	/** Edit ValidationRule on the seed's manager approval: its recipient is a manager level. */
	@Test
	public void theSeededManagerApprovalOpensOnItsManagerLevel() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ValidationRuleEditorGui gui = gui(shell);
			gui.setInput(OmFactory.getInstance().loadOmValidationRule(2L, gui.getClientTag()));
			assertEquals(Long.valueOf(1), ((OmValidationRuleClient) gui.getInput()).getRecepientId());
		} finally {
			shell.dispose();
		}
	}

	/** A validation pattern, which the form takes as a candidate, clears it as an order status does. */
	@Test
	public void aPatternClearsTheForm() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ValidationRuleEditorGui gui = gui(shell);
			gui.setInput(OmFactory.getInstance().loadOmValidationRule(2L, gui.getClientTag()));
			gui.setInput(Store.get().load(OmValidationPatternClient.class, 1L));
			assertNull(gui.getInput());
		} finally {
			shell.dispose();
		}
	}

	/** The seed's credit check, a team rule, switched to Manager: its team id picks no manager level. */
	@Test
	public void aTeamRuleSwitchedToManagerPicksNoLevel() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ValidationRuleEditorGui gui = gui(shell);
			gui.setInput(OmFactory.getInstance().loadOmValidationRule(3L, gui.getClientTag()));
			Combo type = null, recipient = null;
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPartId().endsWith(".comboRecepientType"))
					type = (Combo) part.getControl();
				else if (part.getPartId().endsWith(".comboRecepientID"))
					recipient = (Combo) part.getControl();
			type.select(type.indexOf("Manager"));
			type.notifyListeners(SWT.Selection, new Event());
			assertEquals(-1, recipient.getSelectionIndex());
		} finally {
			shell.dispose();
		}
	}
}
