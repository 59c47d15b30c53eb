package com.belrorex.plugin.crm.contract.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.test.Dialogs;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** Runs against the seeded MariaDB: account 3 has the alive contract 1, made from its order 3, with lines of orders 3 and 42. */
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

	/** After a contract line is saved, the view reloads it from its save event to find its account, and lists that account's lines anew. */
	@Test
	public void aSavedLineReloadsTheAccountsLines() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		CustFactory cust = CustFactory.getInstance();
		CustContractDetailClient line = cust.createVolatileCustContractDetailClient(cust.loadCustContract4Account(3L, tag).get(0),
				OmFactory.getInstance().loadOmOrder(3L, tag).getOmOrderDetails().get(0));
		try {
			ContractGui gui = new ContractGui();
			gui.createContents(shell);
			gui.setInput(cust.loadCustAccount(3, tag));
			line = cust.saveCustContractDetail(line, null, 0, tag);
			gui.updateUi(new DaoOperation(line, DaoOperationType.DAOSAVE, null));
			// the lines' table, in the lower part of the view
			Composite lower = (Composite) ((SashForm) shell.getChildren()[0]).getChildren()[1];
			assertEquals(3, Dialogs.find(lower, Table.class).getItemCount());
			// and a saved contract, to find its account
			assertEquals(3L, (long) ((CustContractClient) DaoOperation.reload(CustContractClient.class.getCanonicalName(), "1", tag))
					.getCustAccount().getAccountId());
		} finally {
			if (line.getContractDetailId() != null)
				cust.deleteCustContractDetail(line.getContractDetailId());
			shell.dispose();
		}
	}
}
