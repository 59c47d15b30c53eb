/*
 * Check-box action whose checked state chooses between two presentations, "Show All Opportunities"
 * and "Show Forecast", and which is restricted to the customer perspective. It starts checked.
 * decorate picks the text, tooltip and icon from the checked flag. exec does nothing, so the
 * checked flag is the only state the action carries besides its lazily built candidate list. That
 * list holds the contact and account-contact client classes.
 */
package com.belrorex.plugin.crm.customer.action.project;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;

public class ToggleClosedFilterProjectAction extends ViewerActionAbstract {

    public static final String ID=ToggleClosedFilterProjectAction.class.getCanonicalName();
    
    private List<Class> selectables;
    
    public ToggleClosedFilterProjectAction() {
        // AS_CHECK_BOX gives the action a JFace checked flag, which decorate then reads.
        super(ID,null,IAction.AS_CHECK_BOX);
        // Starting checked makes the first decoration match getMenuLabel and getImageString: the
        // "Show All Opportunities" text with the done icon.
        setChecked(true);
        addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
    }
    
    @Override
    protected void decorate() {
        // Text and tooltip are set together so both follow the flag; the ampersand marks a
        // mnemonic only in the checked label.
        if(this.isChecked()) {
            setText("Show &All Opportunities");
            setToolTipText("Show &All Opportunities");
            setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/DONE_SMALL.png"));
        } else {
            setText("Show Forecast");
            setToolTipText("Show Forecast");
            setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/CALENDAR_SMALL.png"));
        }
    }
    
    @Override
    public boolean canRunOnEmptySelection() {
        return true;
    }

    @Override
    protected void exec() {
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }
    
    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built on the first call and reused afterwards, so every caller receives the same list
        // instance.
        if(selectables==null) {
            selectables=new ArrayList<Class>();
            selectables.add(CustContactClient.class);
            selectables.add(CustAccountContactClient.class);
        }
        return selectables;
    }
    
    @Override
    public String getMenuLabel() {
        return "Show &All Opportunities";
    }
    @Override
    public String getImageString() {
        return "icons/SMALL/DONE_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
