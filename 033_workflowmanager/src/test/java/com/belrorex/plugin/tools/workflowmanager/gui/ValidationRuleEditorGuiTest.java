package com.belrorex.plugin.tools.workflowmanager.gui;

import static org.junit.Assert.assertSame;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The validation rule form on a new rule, as Add Rule opens it. Needs the seeded MariaDB and a display. */
public class ValidationRuleEditorGuiTest {

	@Test
	public void aNewRuleOpensAndReadsBack() {
		Shell shell = new Shell(Display.getDefault());
		OmValidationRuleClient rule = OmFactory.getInstance().createVolatileOmValidationRuleClient();
		try {
			ValidationRuleEditorGui gui = new ValidationRuleEditorGui(shell, SWT.NONE);
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(rule);
			assertSame(rule, gui.getInput());
		} finally {
			ClientPoolManager.getInstance().cancelVolatile(rule);
			shell.dispose();
		}
	}
}
