/*
 * Splits a card fee off a selected bank operation. run reads a percentage from the
 * "import.banque.cbTaxe" parameter and creates an unsaved fee operation equal to that share of the
 * selected amount. It lowers the selected operation by the same amount and saves both operations
 * with the system user and the tag given at construction. The selection is set by
 * selectionChanged, which is registered only when isAllowed() is true.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SplitBankOpCBTaxe extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = SplitBankOpCBTaxe.class.getCanonicalName();

	private Viewer viewer;
	private OmBankOperationClient selection;
	private ClientTag tag;

	private static final Logger logger = Logger.getLogger(SplitBankOpCBTaxe.class);

	/**
	 * Constructor
	 */
	public SplitBankOpCBTaxe(Viewer _viewer, ClientTag _tag) {
		super(ID);
		tag = _tag;
		viewer = _viewer;

		if (isAllowed())
			viewer.addSelectionChangedListener(this);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/editcut.png");
	}

	@Override
	public String getText() {
		return "Split CB Taxe ...";
	}

	@Override
	public void run() {
		if (selection != null) {

			// parseDouble throws if the parameter is null or not numeric, and this happens before
			// anything is created or changed.
			Double factor = Double.parseDouble(ParameterFactory.getInstance().getStringParam("import.banque.cbTaxe"));

			OmBankOperationClient tmpBop = OmFactory.getInstance().createVolatileOmBankOperationClient();

			// The fee operation copies dates, bank, type and name from the original. If the bank
			// fetch fails, the error is logged and nothing is split or saved.
			tmpBop.setCreatedDate(selection.getCreatedDate());
			try {
				tmpBop.setLuBank(selection.getLuBank());
				tmpBop.setLuBankOperationType(selection.getLuBankOperationType());
			} catch (FetchException e) {
				logger.error("", e);
				return;
			}
			tmpBop.setName(selection.getName());
			tmpBop.setOperationDate(selection.getOperationDate());
			tmpBop.setValueDate(selection.getValueDate());
			tmpBop.setGroupDepositId(1L);
			tmpBop.setBankDepositId("1");
			// The fee operation's deposit id ends up as the original's id followed by "-taxe".
			tmpBop.setBankDepositId(selection.getBankDepositId() + "-taxe");
			// Example: with an amount of 200.0 and a factor of 1.5, the fee is 3.0 and the
			// original drops to 197.0, so the two still add up to 200.0.
			tmpBop.setAmount(selection.getAmount() * factor / 100.0);

			selection.setAmount(selection.getAmount() - tmpBop.getAmount());

			// The selection keeps pointing at the reduced operation, so running the action again
			// splits the already reduced amount once more.
			OmFactory.getInstance().saveOmBankOperationMetier(selection, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
			OmFactory.getInstance().saveOmBankOperationMetier(tmpBop, ApplicationContext.getInstance().getSystemUserId(), 0, tag);

		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()) {
			Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (obj instanceof OmBankOperationClient)
				selection = (OmBankOperationClient) obj;
		}

	}
}
