/*
 * Checks that the validation rule list follows save and delete events. A rule is stored first, and
 * the list view is built in a shell. A PartCycle with a pass-through owner forwards a save event.
 * After the rule is deleted in the database, the cycle forwards a delete event. The tree must hold
 * the rule once and then not at all, and the finally block removes any row named rule test.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.dirtytools.PartCycle;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** The Validation rule list as its view shows it. Needs the seeded MariaDB and a display. */
public class ValidationRulesListViewGuiTest {

	@Test
	public void aRemovedRuleLeavesTheList() {
		System.setProperty("belrorex.user", "admin");
		final Shell shell = new Shell(Display.getDefault());
		OmValidationRuleClient rule = OmFactory.getInstance().createVolatileOmValidationRuleClient();
		rule.setName("rule test");
		rule.setRuleValidationClass("com.belrorex.workflow.rule.CreditRule");
		// The saved rule replaces the volatile one, so later calls use the stored copy with its
		// id.
		rule = OmFactory.getInstance().saveOmValidationRule(rule, null, 0, ClientPoolTagger.getInstance().getGenericTag());
		try {
			ValidationRulesListViewGui gui = new ValidationRulesListViewGui();
			gui.createContents(shell);
			// The owner only hands objects back unchanged; the cycle is used here to forward
			// events to the view.
			PartCycle cycle = new PartCycle(new PartCycle.Owner() {
				public IClient save(IClient daoToSave) {
					return daoToSave;
				}

				public IClient cancelUpdate(IClient daoToCancel) {
					return daoToCancel;
				}

				public void stateChanged() {
				}

				public Shell getShell() {
					return shell;
				}
			}, gui);
			TreeViewerControler tree = (TreeViewerControler) gui.getSelectionProvider();
			cycle.forward(new DaoOperation(rule, DaoOperationType.DAOSAVE, null));
			assertEquals(1, tree.getModel().getTreeObject(rule).size());
			// The rule is removed from the database first, and only then is the delete event
			// forwarded.
			OmFactory.getInstance().deleteOmValidationRule(rule.getValidationRuleId());
			cycle.forward(new DaoOperation(rule, DaoOperationType.DAODELETE, null));
			assertEquals(0, tree.getModel().getTreeObject(rule).size());
		} finally {
			shell.dispose();
			// Deleting by name also cleans up when the test failed before the delete above.
			Store.get().execute("DELETE FROM OM_ValidationRule WHERE Name = 'rule test'");
		}
	}
}
