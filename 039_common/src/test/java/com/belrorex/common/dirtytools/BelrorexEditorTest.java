/*
 * Builds a BelrorexEditor with two form pages whose proxy guis differ only in what validateInput
 * answers. It initialises the editor against a proxy IEditorSite, creates its controls, and checks
 * that saveAction fails and save is never reached when a page is invalid. The site proxy keeps the
 * selection provider the editor sets and returns it on later reads. It also hands out the test
 * shell and gives do-nothing proxies for services and the key binding service.
 */
package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INestableKeyBindingService;
import org.junit.Test;

public class BelrorexEditorTest {

	/** A gui showing the record it is given, whose checks give valid. */
	private static IGuiBelrorex gui(final boolean valid) {
		// The one-slot array lets the handler keep the record setInput received, so getInput and
		// hasInput report it back.
		final IClient[] shown = { null };
		return (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "setInput":
						shown[0] = (IClient) args[0];
						return null;
					case "getInput":
						return shown[0];
					case "hasInput":
						return shown[0] != null;
					case "validateInput":
						return valid;
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	/** The workbench's service of that type, doing nothing. */
	private static Object nothing(Class<?> type) {
		// Works for any interface type: boolean methods answer false and all other methods answer
		// null.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, m, args) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	/**
	 * Add User, name typed on the first page, Save: the IT page, never shown, still checks its
	 * mandatory fields, and nothing is stored.
	 */
	@Test
	public void aPageNeverShownTakesPartInSavesChecks() throws Exception {
		final Shell shell = new Shell(Display.getDefault());
		final IClient[] saved = { null };
		final ISelectionProvider[] selection = { null };
		BelrorexEditor editor = new BelrorexEditor() {
			// The first page's gui validates and the second's does not; the second page is never
			// brought to the front.
			final List<BelrorexFormPage> pages = Arrays.asList(new BelrorexFormPage(this, "test", gui(true)),
					new BelrorexFormPage(this, "test", gui(false)));

			public List<BelrorexFormPage> getFormPages() {
				return pages;
			}

			public IClient save(IClient daoToSave) {
				// Keeps the record passed to save, so a null afterwards proves nothing was stored.
				return saved[0] = daoToSave;
			}

			public IClient cancelUpdate(IClient daoToCancel) {
				return null;
			}
		};
		try {
			editor.init((IEditorSite) Proxy.newProxyInstance(IEditorSite.class.getClassLoader(), new Class<?>[] { IEditorSite.class },
					(proxy, m, args) -> {
						switch (m.getName()) {
						case "setSelectionProvider":
							selection[0] = (ISelectionProvider) args[0];
							return null;
						case "getSelectionProvider":
							return selection[0];
						case "getShell":
							return shell;
						case "getService":
							return nothing((Class<?>) args[0]);
						case "getKeyBindingService":
							return nothing(INestableKeyBindingService.class);
						default:
							return null;
						}
					}), new BelrorexEditorInput(new EmpUserClient()));
			editor.createPartControl(shell);
			// saveAction returns false because the second page's validateInput gives false, even
			// though that page was never shown.
			assertFalse(editor.saveAction());
			assertNull(saved[0]);
		} finally {
			// Unregistering the editor from the shared comet observer keeps it out of
			// notifications sent by later tests.
			CometObserverSGS.getInstance().unRegisterPart(editor);
			shell.dispose();
		}
	}
}
