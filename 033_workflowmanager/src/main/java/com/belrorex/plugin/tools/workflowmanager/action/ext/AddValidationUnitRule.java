/*
 * Creates a validation unit rule with the same volatile-client pattern. A fresh volatile
 * OmValidationUnitRuleClient is handed to ValidationUnitRuleDialog. When the dialog gives back
 * null, the volatile instance is cancelled in ClientPoolManager. The action is always enabled, can
 * run with nothing selected, declares an empty candidate class list that is built on first use,
 * and is not dirty-controlled.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.dialogs.ValidationUnitRuleDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddValidationUnitRule  extends ViewerActionAbstract {
    public static final String ID = AddValidationUnitRule.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(AddValidationUnitRule.class);

    public AddValidationUnitRule() {
        super(ID);
    }

    @Override
    protected void exec() {
        OmValidationUnitRuleClient vrule = OmFactory.getInstance().createVolatileOmValidationUnitRuleClient();
        // The dialog result is cast back to the unit-rule type, but only whether it is null
        // matters; a non-null result means the dialog kept the client, and nothing more is done
        // here.
        OmValidationUnitRuleClient rule = (OmValidationUnitRuleClient) new ValidationUnitRuleDialog(Display.getDefault().getActiveShell()).openClient(vrule);
        if (rule==null){
            ClientPoolManager.getInstance().cancelVolatile(vrule);
            vrule = null;
        }

    }

    /**
     * Built on the first call and reused afterwards; it stays empty, so no selected class is
     * required.
     */
    private ArrayList<Class> selectables;
    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables==null){
            selectables = new ArrayList<Class>();
        }
        return selectables;
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public String getMenuLabel() {
        return "Add Validation Unit Rule";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/ADD_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

    @Override
    public boolean canRunOnEmptySelection() {
        return true;
    }
}
