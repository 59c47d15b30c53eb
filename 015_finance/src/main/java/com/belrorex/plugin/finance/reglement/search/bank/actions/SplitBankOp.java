/*
 * Viewer action that opens a DlgBankOpSplit for each selected bank operation still of the
 * to-be-identified type, leaving the splitting itself to that dialog. Every dialog receives the
 * same ClientTag, created once per action instance from its class.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgBankOpSplit;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SplitBankOp extends ViewerActionAbstract {

    private static final Logger logger = Logger.getLogger(SplitBankOp.class);
	
    public static final String ID = SplitBankOp.class.getCanonicalName();	
	private List<Class>  selectables = null;
	/**
	 * Created at construction and shared by all dialogs this instance opens, across every run of
	 * exec.
	 */
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());	
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
	
	public SplitBankOp(){
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();

		for(IClient selection : selectedClients){
			OmBankOperationClient bo = (OmBankOperationClient)selection;
			// With several operations selected, the user gets one split dialog per operation, in
			// selection order.
			DlgBankOpSplit dialog = new DlgBankOpSplit(getShell());
			dialog.open(bo, tag);			
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		try {
			// Only the to-be-identified type enables the action; unlike the linking actions there
			// is no amount check, and a FetchException also disables it.
			if (!bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified)) {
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
		return "Split Bank Operation";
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
