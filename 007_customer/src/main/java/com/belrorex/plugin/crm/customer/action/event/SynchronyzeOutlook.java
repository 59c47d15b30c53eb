/*
 * Action that synchronizes all Outlook appointments of the current system user under the GUI's
 * client tag, then repaints the GUI.
 */
package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.crm.customer.Activator;
import com.belrorex.plugin.outlook.OutlookUtil;

public class SynchronyzeOutlook extends BelrorexAllowedAction {
    public static final String ID = SynchronyzeOutlook.class.getCanonicalName();
    private IGuiBelrorex gui;

    public SynchronyzeOutlook(IGuiBelrorex _gui) {
        super(ID);
        gui = _gui;
        setText("Synchronize Outlook Appointment");
        setToolTipText("Synchronize Outlook Appointment");
        setImageDescriptor(Activator.getImageDescriptor("images/Outlook16x16-out.png"));
        // The enabled state is taken from the permission once, here, and nothing in this class
        // recomputes it.
        setEnabled(isAllowed());
    }

    @Override
    public void run() {
        OutlookUtil.synchronizeAllOutlookApointment(ApplicationContext.getInstance().getSystemUser(), gui.getClientTag());
        gui.repaint();
    }
}
