package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertTrue;

import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;

import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display. */
public class BelrorexDialogTest {

	/** A gui that sizes its parent for a form, as the order delivery dialog's does. */
	private static IGuiBelrorex formGui() {
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					if (m.getName().equals("createContents")) {
						FormData fd = new FormData();
						fd.right = new FormAttachment(0, 600);
						fd.bottom = new FormAttachment(0, 600);
						((Composite) args[0]).setLayoutData(fd);
					}
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	@Test
	public void aGuiSizedForAFormOpensInTheDialog() {
		final Shell parent = new Shell(Display.getDefault());
		try {
			final BelrorexDialog dialog = new BelrorexDialog(parent) {
				public IGuiBelrorex newGui() {
					return formGui();
				}

				public IClient save(IClient daoToSave) {
					return daoToSave;
				}
			};
			final boolean[] shown = { false };
			Display.getDefault().timerExec(200, () -> {
				shown[0] = dialog.getShell().isVisible();
				dialog.getShell().close();
			});
			dialog.openClient(null);
			assertTrue(shown[0]);
		} finally {
			parent.dispose();
		}
	}
}
