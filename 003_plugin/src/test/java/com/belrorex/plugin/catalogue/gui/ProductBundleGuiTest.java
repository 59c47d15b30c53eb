package com.belrorex.plugin.catalogue.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.GuiPartsRightSGS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Bundle tab of Product Details, edited by the seeded admin. Needs the seeded MariaDB and a display. */
public class ProductBundleGuiTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	/** Its copy of the product form (".ro", read only for every role) stays disabled while the tab is edited. */
	@Test
	public void theProductFormCopyIsReadOnly() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ProductBundleGui gui = new ProductBundleGui(null);
			gui.createContents(new Composite(shell, SWT.NONE));
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				assertEquals(part.getPartId(), !part.getPartId().endsWith(".ro"),
						GuiPartsRightSGS.isPartEnabled(part, true, UserContextSGS.getInstance()));
		} finally {
			shell.dispose();
		}
	}
}
