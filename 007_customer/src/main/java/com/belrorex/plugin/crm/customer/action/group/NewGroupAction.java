/*
 * Creates a new customer group. exec asks CustFactory for a volatile group, sets the current
 * system user as its owner, and opens a GroupModifier dialog on it. A non-null dialog result leads
 * to a save through CustFactory. A null result hands the group to ClientPoolManager.cancelVolatile
 * instead. The action needs no selection, so it reports that it can run on an empty selection and
 * returns no candidate classes.
 */
package com.belrorex.plugin.crm.customer.action.group;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.modifier.GroupModifier;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class NewGroupAction extends ViewerActionAbstract {
    public static final String ID=NewGroupAction.class.getCanonicalName();
    public NewGroupAction() {
        super(ID);
        setToolTipText("Create a new Group");
        
    }
    @Override
    public boolean canRunOnEmptySelection() {
        return true;
    }
    
    @Override
    protected void exec() {
        CustGroupClient group=CustFactory.getInstance().createVolatileCustGroupClient();
        // The owner is set before the dialog opens, so the dialog receives a group that already
        // carries the system user.
        group.setOwner(UserContextSGS.getInstance().getSystemUser());
        GroupModifier gver=new GroupModifier(Display.getDefault().getActiveShell() );
        IClient result=gver.open(group);
        // Exactly one of the two branches runs for each volatile group: it is either saved or
        // cancelled.
        if (result !=null){
            group=CustFactory.getInstance().saveCustGroup(group, UserContextSGS.getInstance().getSystemUserId(),0, ClientPoolTagger.getInstance().getGenericTag());            
        }else{
            ClientPoolManager.getInstance().cancelVolatile(group);
            group=null;
        }
    }
    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }
    @Override
    public List<Class> getSelectableCandidateClasses() {
        return null;
    }
    @Override
    public String getMenuLabel() {
        return "New &Group";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/ADD_GROUP_SMALL.png";
    }
    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
