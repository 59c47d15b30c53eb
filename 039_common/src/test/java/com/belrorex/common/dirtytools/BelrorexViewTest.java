package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.junit.Test;

public class BelrorexViewTest {

	private final IClient[] shown = { null };

	/** A view whose gui shows every record it is given. */
	private BelrorexView view() {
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
		return view;
	}

	private static IWorkbenchPart part() {
		return (IWorkbenchPart) Proxy.newProxyInstance(IWorkbenchPart.class.getClassLoader(), new Class<?>[] { IWorkbenchPart.class },
				(proxy, m, args) -> null);
	}

	private static void activate(BelrorexView view, IWorkbenchPart part) {
		view.shown.partActivated((IWorkbenchPartReference) Proxy.newProxyInstance(IWorkbenchPartReference.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPartReference.class }, (proxy, m, args) -> m.getName().equals("getPart") ? part : null));
	}

	/**
	 * 021 Order Follow-up: activating the Quotes tab, the workbench tells of its order before of its
	 * activation, which the event detail view's gui is to hear of first; the order is taken after.
	 */
	@Test
	public void aSelectionToldBeforeItsPartsActivationIsTakenAfterIt() {
		BelrorexView view = view();
		IWorkbenchPart quotes = part();
		OmOrderClient order = new OmOrderClient();
		view.selectionChanged(quotes, new StructuredSelection(order));
		assertNull(shown[0]);
		activate(view, quotes);
		assertSame(order, shown[0]);
	}

	/**
	 * Invoice search > Generate CreditNote: the credit note the action shows stays when the search,
	 * given the focus back after the action's dialog, is activated again with the invoice selected.
	 */
	@Test
	public void aPartActivatedAgainWithTheSelectionTakenFromItLeavesTheRecordShownSince() {
		BelrorexView view = view();
		IWorkbenchPart search = part();
		OmInvoiceClient invoice = new OmInvoiceClient(), note = new OmInvoiceClient();
		activate(view, search);
		view.selectionChanged(search, new StructuredSelection(invoice));
		view.directRefresh(note);
		activate(view, part());
		activate(view, search);
		view.selectionChanged(search, new StructuredSelection(invoice));
		assertSame(note, shown[0]);
	}
}
