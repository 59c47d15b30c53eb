/*
 * Viewer action that splits a portion off each selected telecollect bank operation into a new
 * operation marked as tax. The percentage comes from the import.banque.cbTaxe parameter; the new
 * operation copies dates, bank, type and name from the source, and the source amount is reduced by
 * the same value so the two still add up to the original. Both records are saved under the
 * instance's ClientTag.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SplitBankOpCBTaxe extends ViewerActionAbstract {

    private static final Logger logger = Logger.getLogger(SplitBankOpCBTaxe.class);
	
    public static final String ID = SplitBankOpCBTaxe.class.getCanonicalName();	
	private List<Class>  selectables = null;
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());	
	private long bOpTypeTelecollect = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.telecollecte");
	
	public SplitBankOpCBTaxe(){
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();

		for(IClient client : selectedClients){		
			OmBankOperationClient selection = (OmBankOperationClient)client;
			
			// Parsed on every iteration; a value that is not a number makes Double.parseDouble
			// throw NumberFormatException, which leaves exec and stops the remaining items.
			Double factor = Double.parseDouble(ParameterPool.getInstance().getStringParam("import.banque.cbTaxe"));
			OmBankOperationClient tmpBop = OmFactory.getInstance().createVolatileOmBankOperationClient();
			
			tmpBop.setCreatedDate(selection.getCreatedDate());
			// If the bank or type cannot be fetched, the item is skipped before any amount
			// changes, so nothing is saved for it.
			try {
				tmpBop.setLuBank(selection.getLuBank());
				tmpBop.setLuBankOperationType(selection.getLuBankOperationType());
			} catch (FetchException e) {
				logger.error("", e);
				continue;
			}
			tmpBop.setName(selection.getName());
			tmpBop.setOperationDate(selection.getOperationDate());
			tmpBop.setValueDate(selection.getValueDate());
			tmpBop.setGroupDepositId(1L);
			tmpBop.setBankDepositId("1");
			// The deposit id is the source's id with "-taxe" appended, for example D1 becomes
			// D1-taxe.
			tmpBop.setBankDepositId(selection.getBankDepositId()+"-taxe");
			// The factor is a percentage: with a parameter of 2 and an amount of 500.0, the new
			// operation gets 10.0.
			tmpBop.setAmount(selection.getAmount()*factor/100);
			
			//UPDATE BANK OPERATION
			selection.setAmount(selection.getAmount()-tmpBop.getAmount());				

			// In that example the source keeps 500.0 - 10.0 = 490.0; it is saved before the new
			// tax operation.
			OmFactory.getInstance().saveOmBankOperationMetier( selection, UserContextSGS.getInstance().getSystemUserId(),0,tag);
			OmFactory.getInstance().saveOmBankOperationMetier( tmpBop, UserContextSGS.getInstance().getSystemUserId(),0,tag);				
		}		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		try {
			if (!bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeTelecollect)) {
				return false;
			}
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}		
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(OmBankOperationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Split CB Taxe ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public String getImageString(){
		return "icons/SMALL/SPLIT_SMALL.png";
	}	
	
}
