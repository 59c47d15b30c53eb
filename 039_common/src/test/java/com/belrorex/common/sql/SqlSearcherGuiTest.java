/*
 * Checks that SqlSearcherGui.collectActions offers an invoice row only those viewer actions whose
 * contribution allows collecting. A private extension registry holds two openers on the common
 * plugin's viewerAction point, and one of them is marked collect='false'. That registry is set as
 * the default, and collecting for OmInvoiceClient must yield only the other one. InvoiceAction is
 * a minimal action that is enabled on any record and selectable on invoices. SqlQueryConditionTest
 * reuses it too.
 */
package com.belrorex.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.Test;

public class SqlSearcherGuiTest {

	public static class InvoiceAction extends ViewerActionAbstract {
		public InvoiceAction() {
			super("test");
		}

		@Override
		protected void exec() {
		}

		@Override
		public boolean canEnableAction(IClient selectedClient) {
			return true;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public List<Class> getSelectableCandidateClasses() {
			return new ArrayList<Class>(Arrays.asList(OmInvoiceClient.class));
		}

		@Override
		public String getMenuLabel() {
			return "Test";
		}
	}

	/**
	 * A subclass with no body of its own, so it has a class name distinct from InvoiceAction's.
	 */
	public static class NotPaidAction extends InvoiceAction {
	}

	/**
	 * 017 Invoice search: View receivable details, which reads the NotPaid list that takes it by name
	 * and is contributed with collect="false", is not offered on an invoice's row; the other invoice
	 * actions are.
	 */
	@Test
	public void anActionContributedNotToBeCollectedIsNotOffered() throws Exception {
		Object token = new Object();
		// The same token is passed to addContribution below, which the registry requires before it
		// accepts a contribution.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		// Code that asks RegistryFactory for the default registry now gets this one.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// Because the contributor is com.belrorex.common, the point declared here has the full id
		// com.belrorex.common.viewerAction, which the extension names; getName gives the nested
		// classes' binary names.
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension-point id='viewerAction' name='v'/>"
				+ "<extension point='com.belrorex.common.viewerAction'><opener class='" + InvoiceAction.class.getName() + "'/>"
				+ "<opener class='" + NotPaidAction.class.getName() + "' collect='false'/></extension></plugin>").getBytes()),
				ContributorFactorySimple.createContributor("com.belrorex.common"), false, null, null, token);
		List<ViewerActionAbstract> offered = SqlSearcherGui.collectActions(OmInvoiceClient.class, new ArrayList<ViewerActionAbstract>());
		assertEquals(1, offered.size());
		// assertSame on the class rules out NotPaidAction, which is also an InvoiceAction.
		assertSame(InvoiceAction.class, offered.get(0).getClass());
	}
}
