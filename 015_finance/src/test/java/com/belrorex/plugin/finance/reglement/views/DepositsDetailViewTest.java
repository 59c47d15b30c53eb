package com.belrorex.plugin.finance.reglement.views;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.dirtytools.DaoObservable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.junit.Test;

/** Needs the seeded MariaDB (cheque payment 2: 120.00, nothing remaining) and a display. */
public class DepositsDetailViewTest {

	/** The remaining-amount filter bounds what is left of a payment, not its amount. */
	@Test
	public void aPaidPaymentPassesAMaxRemaining() throws Exception {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		// the workbench's site, of which the view asks only its shell and its tool bar
		InvocationHandler site = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("getShell"))
					return shell;
				if (m.getName().equals("getToolBarManager"))
					return new ToolBarManager();
				return m.getReturnType().isInterface() ? Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { m.getReturnType() }, this) : null;
			}
		};
		DepositsDetailView view = new DepositsDetailView();
		try {
			view.init((IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IViewSite.class }, site));
			view.createPartControl(shell);
			Field max = DepositsDetailView.class.getDeclaredField("txtARemainingInf");
			max.setAccessible(true);
			((Text) max.get(view)).setText("10");
			assertTrue(view.checkFilters(OmFactory.getInstance().loadOmPaymentReceived(2L, ClientPoolTagger.getInstance().getGenericTag())));
		} finally {
			DaoObservable.getInstance().deleteObserver(view);
			shell.dispose();
		}
	}
}
