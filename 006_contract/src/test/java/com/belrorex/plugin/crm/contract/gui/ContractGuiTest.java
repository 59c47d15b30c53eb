package com.belrorex.plugin.crm.contract.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB: account 3 has the alive contract 1, made from its order 3. */
public class ContractGuiTest {

	@Test
	public void theAccountsAliveContractIsListed() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ContractGui gui = new ContractGui();
			gui.createContents(shell);
			gui.setInput(CustFactory.getInstance().loadCustAccount(3, ClientPoolTagger.getInstance().createClientTag(getClass())));

			TableViewer contracts = (TableViewer) gui.getSelectionProvider();
			assertEquals(1, contracts.getTable().getItemCount());
			assertEquals(Long.valueOf(1), ((CustContractClient) contracts.getElementAt(0)).getContractId());
		} finally {
			shell.dispose();
		}
	}
}
