package com.belrorex.plugin.web.dialog;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.cat.CatAppTreeClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed (Shop > Catalogue > ...), and a display. */
public class SelectAppTreeDialogTest {

	/** Catalogue > Product Search > Site > Shop "...": the menu selected in the picker is the one it gives once closed by OK. */
	@Test
	public void theMenuSelectedIsTheOnePickedOnceClosed() {
		System.setProperty("belrorex.user", "admin");
		Shell parent = new Shell(Display.getDefault());
		try {
			SelectAppTreeDialog picker = new SelectAppTreeDialog(parent);
			Dialogs.answer(s -> s.getParent() == parent, s -> {
				Tree tree = Dialogs.find(s, Tree.class);
				tree.setSelection(tree.getItem(0).getItem(0));
				Dialogs.press(s, "OK");
			});
			picker.openClient(null);
			assertEquals(Long.valueOf(3), ((CatAppTreeClient) picker.getSelection()).getAppTreeId());
		} finally {
			parent.dispose();
		}
	}
}
