/*
 * Edits an existing customer group picked in a viewer. exec takes the first selected client and
 * opens a GroupModifier dialog on it in the active shell. When the dialog returns a non-null
 * result, the group is persisted through CustFactory. A null or empty selection does nothing. The
 * candidate class list limits the action to CustGroupClient entries; it is built on first request
 * and reused after that.
 */
package com.belrorex.plugin.crm.customer.action.group;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.modifier.GroupModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Display;

public class EditGroupAction extends ViewerActionAbstract {
    
    
    /**
     * The canonical class name also serves as the action id passed to the base constructor.
     */
    public static final String ID=EditGroupAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(EditGroupAction.class);
    /**
     * Stays null until getSelectableCandidateClasses first runs, which fills it.
     */
    private List<Class> selectables=null;

    public EditGroupAction() {
        super(ID);
        setToolTipText("Edit a Group");
    }

    /**
     * Runs the default setup first, then binds the action to the given selection provider.
     */
    public EditGroupAction(ISelectionProvider viewer) {
        this();
        setViewer(viewer);
    }
    @Override
    protected void exec() {
        List<IClient> selection=this.getSelectedClients();
        if (selection !=null && selection.size()>0){
            // Only the first element is edited when several are selected, and the cast throws
            // ClassCastException for any client that is not a CustGroupClient.
            CustGroupClient groupe=(CustGroupClient) selection.get(0);
            logger.info("EditGroupAction run");
            GroupModifier gver=new GroupModifier(Display.getDefault().getActiveShell() );
            IClient group=gver.open(groupe);
            // A null dialog result counts as a cancel, so nothing is saved.
            if (group !=null){
                CustFactory.getInstance().saveCustGroup(groupe, UserContextSGS.getInstance().getSystemUserId(),0, ClientPoolTagger.getInstance().getGenericTag());            
            }
        }else{
            return;
        }
        
            
    }
    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built once and then returned as the same list on every later call.
        if (selectables==null){
            selectables=new ArrayList<Class>();
            selectables.add(com.belrorex.data.cust.CustGroupClient.class);
        }
        return selectables;
    }
    @Override
    public String getMenuLabel() {
        return "&Edit Group";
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
