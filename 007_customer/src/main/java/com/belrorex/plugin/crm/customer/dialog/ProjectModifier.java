/*
 * Dialog for editing a project, whose GUI is a ProjectModifierGui kept in a field. save persists
 * the project through CustFactory. It then also persists the GUI's description event when there is
 * one.
 */
package com.belrorex.plugin.crm.customer.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.ProjectModifierGui;

import org.eclipse.swt.widgets.Shell;

public class ProjectModifier extends BelrorexDialog {
    
    /**
     * Assigned only by newGui; save reads it, so newGui must run before save or save throws a
     * NullPointerException.
     */
    private ProjectModifierGui pgui;

    public ProjectModifier(Shell parentShell) {
        super(parentShell);
    }
    
    @Override
    public IGuiBelrorex newGui() {
        pgui=new ProjectModifierGui();
        return pgui;
    }

    @Override
    public IClient save(IClient daoToSave) {
        daoToSave=CustFactory.getInstance().saveCustProject((CustProjectClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
        // The event is saved after the project, and its returned object is not used.
        if (pgui.getDescEvent()!=null){
            CustFactory.getInstance().saveCustEvent(pgui.getDescEvent(), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
        }
        return daoToSave;
    }

}
