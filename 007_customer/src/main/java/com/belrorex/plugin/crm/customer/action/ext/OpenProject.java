/*
 * Action that opens the project dialog for a selected project, or for the project an event belongs
 * to. exec resolves the first selected item to a CustProjectClient and opens ProjectModifier on
 * it, logging any exception. canEnableAction enables the action for every non-event item, and for
 * an event only when its project id is not 1.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.ProjectModifier;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenProject extends ViewerActionAbstract {
    private static final Logger logger = Logger.getLogger(OpenProject.class);
    public static final String ID = OpenProject.class.getCanonicalName();

    /* The list of accepted classes to treat to perform the action */
    private List<Class> selectables = null;

    public OpenProject() {
        super(ID);
    }

    @Override
    protected void exec() {
        try {
            List<IClient> selectedClients = this.getSelectedClients();
            // Only the first selected item is used; an empty selection returns silently.
            if (selectedClients == null || selectedClients.size() <= 0) {
                return;
            }

            CustProjectClient project = null;

            if (selectedClients.get(0) instanceof CustEventClient) {
                project = ((CustEventClient) selectedClients.get(0)).getCustProject();
            } else if (selectedClients.get(0) instanceof CustProjectClient) {
                project = (CustProjectClient) selectedClients.get(0);
            }

            // Other item types leave project null, so nothing happens. The dialog's return value
            // is not examined.
            if (project != null) {
                ProjectModifier modifier = new ProjectModifier(Display
                                                               .getDefault().getActiveShell());

                modifier.openClient(project);
            }

        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        // For an event, the action depends on its project's id: an event on project 42 enables it,
        // while one on project 1 does not. A FetchException while reading the project is logged
        // and also disables it.
        if (selectedClient instanceof CustEventClient) {
            try {
                if (((CustEventClient) selectedClient).getCustProject()
                    .getProjectId().longValue() != 1) {
                    return true;
                }
            } catch (FetchException e) {
                logger.error("", e);
                return false;
            }
            return false;
        } else {
            // Projects and any other non-event items are always enabled.
            return true;
        }
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built on the first call and cached, so the same list instance is returned afterwards.
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(CustProjectClient.class);
            selectables.add(CustEventClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Open Project";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/QUICK_EDIT_PROJECT_SMALL.png";
    }

    @Override
    public Class getPreferedCandidateClass() {
        return CustProjectClient.class;
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
