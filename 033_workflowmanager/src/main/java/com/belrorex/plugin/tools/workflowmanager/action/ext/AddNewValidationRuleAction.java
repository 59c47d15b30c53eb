/*
 * Menu action that creates a new validation rule. It asks OmFactory for a volatile rule client and
 * opens the rule editor dialog on it. When the dialog returns null, it releases that volatile
 * client from ClientPoolManager. It is enabled for any selection, including none, and takes no
 * part in dirty-state control.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.dialogs.ValidationRuleEditorDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddNewValidationRuleAction extends ViewerActionAbstract {
    public static final String ID = AddNewValidationRuleAction.class.getCanonicalName();

    public AddNewValidationRuleAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        // The rule starts as a volatile client, so nothing is kept unless the dialog ends with a
        // result; a null result drops it from the pool through cancelVolatile.
        OmValidationRuleClient rule = OmFactory.getInstance().createVolatileOmValidationRuleClient();
        ValidationRuleEditorDialog dialog = new ValidationRuleEditorDialog(Display.getDefault().getActiveShell(), 65680);
        if(dialog.openClient(rule)==null){
            ClientPoolManager.getInstance().cancelVolatile(rule);
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public boolean canRunOnEmptySelection() {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // No candidate classes are declared; the action works on the empty selection instead, as
        // canRunOnEmptySelection allows.
        return null;
    }

    @Override
    public String getMenuLabel() {
        return "Add Rule";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/ADD_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
