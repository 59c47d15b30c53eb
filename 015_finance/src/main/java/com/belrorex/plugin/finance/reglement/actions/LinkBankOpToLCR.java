/*
 * Context-menu action offered when bank operations are selected. It opens a dialog for finding a
 * bank draft for the first selected operation. It is always enabled for that class. Its list of
 * selectable classes is built on first request and then reused.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindBanksDraft;

import java.util.ArrayList;
import java.util.List;

public class LinkBankOpToLCR extends ViewerActionAbstract {

    public static final String ID = LinkBankOpToLCR.class.getCanonicalName();
    
    private List<Class> selectables;
    public LinkBankOpToLCR() {
        super(ID);
    }
    protected void exec() {
        // Only element 0 of the selection is used; any other selected operations are ignored. An
        // empty selection would fail here.
        OmBankOperationClient bop = (OmBankOperationClient) getSelectedClients().get(0);
        DlgFindBanksDraft findLCR = new DlgFindBanksDraft(getShell());
        findLCR.open(bop);
       
    }
    @Override
    public boolean canEnableAction(IClient selectedClient) {
    	return true;
    }
    @Override
    public List<Class> getSelectableCandidateClasses() {
        // The list is built once, so later calls return the same instance.
        if(selectables == null){
            selectables = new ArrayList<Class>();
            selectables.add(OmBankOperationClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Link Operation with LCR";
    }
    @Override
    public String getImageString() {
        return "icons/SMALL/PAYMENT_SMALL.png";
    }
    public boolean isDirtyControled() {
        return false;
    }
}
