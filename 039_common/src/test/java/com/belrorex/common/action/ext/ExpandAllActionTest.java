package com.belrorex.common.action.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB (the administrator's rights) and needs a display. */
public class ExpandAllActionTest {

	/** Customers > Portfolio toolbar: the administrator's Expand all opens the whole tree, Collapse all closes it. */
	@Test
	public void theAdministratorOpensAndClosesTheWholeTree() {
		// signed in as the administrator (user 2, role 1), whichever test of the run made the session's context
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(2L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(1L, tag));
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewer viewer = new TreeViewer(shell);
			// a group holding an account holding a contact
			viewer.setContentProvider(new ITreeContentProvider() {
				public Object[] getElements(Object input) {
					return new Object[] { "Group" };
				}

				public Object[] getChildren(Object parent) {
					return parent.equals("Group") ? new Object[] { "Account" } : parent.equals("Account") ? new Object[] { "Contact" } : new Object[0];
				}

				public Object getParent(Object element) {
					return null;
				}

				public boolean hasChildren(Object element) {
					return getChildren(element).length > 0;
				}
			});
			viewer.setInput("Portfolio");
			ExpandAllAction expand = new ExpandAllAction();
			CollapseAllAction collapse = new CollapseAllAction();
			expand.setViewer(viewer);
			collapse.setViewer(viewer);
			assertTrue(expand.isEnabled() && collapse.isEnabled());
			expand.run();
			assertArrayEquals(new Object[] { "Group", "Account" }, viewer.getExpandedElements());
			collapse.run();
			assertEquals(0, viewer.getExpandedElements().length);
		} finally {
			shell.dispose();
		}
	}
}
