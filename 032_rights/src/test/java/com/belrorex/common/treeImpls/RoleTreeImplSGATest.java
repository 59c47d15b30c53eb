/*
 * Checks that a role tree viewer bound to the shared RoleTreeImplSGA shows one more top item after
 * a role is saved and the tree is rebuilt. The finally block deletes the saved role and rebuilds
 * the tree again, so the shared instance matches the seed for later tests.
 */
package com.belrorex.common.treeImpls;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.junit.Test;

/** The Roles view's tree on the seeded MariaDB; RolesViewGui rebuilds it when a role is saved. */
public class RoleTreeImplSGATest {

	@Test
	public void aRoleTreeBuiltAgainAfterANewRoleShowsItInTheOpenList() {
		Shell shell = new Shell(Display.getDefault());
		LuAppRoleClient saved = null;
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "test");
			viewer.setContentProvider(new BaseWorkbenchContentProvider());
			viewer.setInput(RoleTreeImplSGA.getInstance());
			// Counts the top-level items before the save; the assertion compares against this
			// count, not against a fixed number.
			int before = viewer.getTree().getItemCount();
			LuAppRoleClient role = LuFactory.getInstance().createVolatileLuAppRoleClient();
			role.setName("Support");
			saved = LuFactory.getInstance().saveLuAppRole(role, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			RoleTreeImplSGA.getInstance().rebuildTree();
			assertEquals(before + 1, viewer.getTree().getItemCount());
		} finally {
			// The saved role is null if the save threw, and then there is nothing to delete.
			if (saved != null)
				LuFactory.getInstance().deleteLuAppRole(saved.getAppRoleId());
			shell.dispose();
			// Rebuilt after the delete, so the singleton no longer lists the test role.
			RoleTreeImplSGA.getInstance().rebuildTree();
		}
	}
}
