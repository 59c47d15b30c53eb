/*
 * Opens the SQL editing dialog for basic trees. With a selection it opens one dialog per selected
 * CatBasicTreeClient. With no selection it opens one for the basic tree loaded by
 * IDefaultParams.BDD_DEFAULT_LONG_ID. canRunOnEmptySelection returns true so that the second
 * branch is reachable. Any exception from loading or opening is logged and not shown to the user.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.BasicTreeSqlDialog;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditBasicTreeSqlAction extends ViewerActionAbstract {
    public static final String ID = EditBasicTreeSqlAction.class.getCanonicalName();
    private final Logger logger = Logger.getLogger(EditBasicTreeSqlAction.class);
    private List<Class> selectables = null;

    public EditBasicTreeSqlAction() {
        super(ID);
    }

    /**
     * Open a dialog to modify an object, given in the selection.
     * Without a selection, the default basic tree is opened.
     */
    @Override
    protected void exec() {
        try {
            // A null selection and an empty one both lead to the default-tree branch.
            if (getSelectedClients() != null && !getSelectedClients().isEmpty()) {
                for (IClient selected : getSelectedClients()) {
                    new BasicTreeSqlDialog(Display.getDefault().getActiveShell()).openClient(selected);
                }
            } else {

                // The default tree is loaded with this action's client tag before the dialog opens
                // on it.
                new BasicTreeSqlDialog(Display.getDefault().getActiveShell()).openClient(CatFactory.getInstance().loadCatBasicTree(IDefaultParams.BDD_DEFAULT_LONG_ID, getClientTag()));
            }

        } catch (Exception e) {
            // The try encloses the whole loop, so an exception skips the dialogs for all remaining
            // selected trees.
            logger.error("", e);
        }
    }

    @Override
    public boolean canRunOnEmptySelection() {
        // Declares that the action can run with nothing selected, which exec handles by opening
        // the default basic tree.
        return true;
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {

        // Every client of the accepted type enables the action.
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built once, on the first call.
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(CatBasicTreeClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Edit BasicTreeSQL";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/EDIT_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
