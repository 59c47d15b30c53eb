/*
 * Builds the search perspective's initial layout on a proxy page layout that records every view id
 * passed to addView. It checks that admin gets the comment view, with a colon and this
 * perspective's id appended to its id, and the comment search view.
 */
package com.belrorex.plugin.crm.search.perspective;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewLayout;
import org.junit.Test;

/** Runs against the seeded MariaDB: the administrator's role gives every right. */
public class PerspectiveTest {

	@SuppressWarnings("unchecked")
	private static <T> T recorder(Class<T> type, List<String> added) {
		// A call whose return type is a folder or view layout gets another recorder on the same
		// list, so views added inside folders are captured too.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("addView"))
				added.add((String) args[0]);
			if (method.getReturnType() == IFolderLayout.class)
				return recorder(IFolderLayout.class, added);
			if (method.getReturnType() == IViewLayout.class)
				return recorder(IViewLayout.class, added);
			return null;
		});
	}

	@Test
	public void theAdministratorSeesTheCommentViewOfThisPerspective() {
		System.setProperty("belrorex.user", "admin");
		List<String> added = new ArrayList<String>();
		new Perspective().createInitialLayout(recorder(IPageLayout.class, added));
		assertTrue(added.contains("com.belrorex.plugin.crm.event.views.CommentView:" + Perspective.ID));
		assertTrue(added.contains("com.belrorex.plugin.crm.event.views.CommentSearchView"));
	}
}
