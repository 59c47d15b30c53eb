package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.junit.Test;

public class BelrorexViewTest {

	/**
	 * 021 Order Follow-up: activating the Quotes tab, the workbench tells of its order before of its
	 * activation, which the event detail view's gui is to hear of first; the order is taken after.
	 */
	@Test
	public void aSelectionToldBeforeItsPartsActivationIsTakenAfterIt() {
		final IClient[] shown = { null };
		BelrorexView view = new BelrorexView() {
			public IGuiBelrorex newGui() {
				return null;
			}

			public IClient save(IClient daoToSave) {
				return null;
			}

			public IClient cancelUpdate(IClient daoToCancel) {
				return null;
			}
		};
		view.gui = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(), new Class<?>[] { IGuiBelrorex.class },
				(proxy, m, args) -> {
					if (m.getName().equals("setInput"))
						shown[0] = (IClient) args[0];
					return m.getReturnType() != boolean.class ? null : m.getName().equals("isValidCandidateInput");
				});
		view.cycle = new PartCycle(view, view.gui);
		final IWorkbenchPart quotes = (IWorkbenchPart) Proxy.newProxyInstance(IWorkbenchPart.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPart.class }, (proxy, m, args) -> null);
		OmOrderClient order = new OmOrderClient();
		view.selectionChanged(quotes, new StructuredSelection(order));
		assertNull(shown[0]);
		view.shown.partActivated((IWorkbenchPartReference) Proxy.newProxyInstance(IWorkbenchPartReference.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPartReference.class }, (proxy, m, args) -> m.getName().equals("getPart") ? quotes : null));
		assertSame(order, shown[0]);
	}
}
