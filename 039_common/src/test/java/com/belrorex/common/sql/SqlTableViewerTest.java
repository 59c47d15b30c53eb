package com.belrorex.common.sql;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display. */
public class SqlTableViewerTest {

	/** The quotation's Products view drags its product nodes as text; the order lines table must take them. */
	@Test
	public void aTableTakesNodesDraggedAsText() {
		Shell shell = new Shell(Display.getDefault());
		try {
			IDnDOperations dnd = (IDnDOperations) Proxy.newProxyInstance(IDnDOperations.class.getClassLoader(),
					new Class<?>[] { IDnDOperations.class }, (proxy, m, args) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
			SqlTableViewer table = new SqlTableViewer(shell, "lines", SWT.NONE, new ArrayList<ColumnDefinitionBean>(), null, dnd);
			DropTarget target = (DropTarget) table.getControl().getData(DND.DROP_TARGET_KEY);
			assertTrue(Arrays.asList(target.getTransfer()).contains(TextTransfer.getInstance()));
		} finally {
			shell.dispose();
		}
	}
}
