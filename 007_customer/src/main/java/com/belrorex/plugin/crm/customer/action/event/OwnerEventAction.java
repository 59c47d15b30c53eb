/*
 * Check-box action that counts events for a navigation record, switching between the given
 * account's events and the current user's events. computeIdAndToolTip picks the id from the
 * checked state and sets the tooltip and icon to describe the opposite view. run recomputes these
 * values, counts with CustFactory using the checked flag, and writes the total to navRecord.
 */
package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.navRecord.NavRecord;

import org.eclipse.jface.action.IAction;

public class OwnerEventAction extends BelrorexAllowedAction {
    public static final String ID = OwnerEventAction.class.getCanonicalName();
    private NavRecord navRecord;
    private CustAccountClient input;
    private long id;

    public OwnerEventAction(CustAccountClient custAccount, NavRecord _navRecord) {
        super(ID, IAction.AS_CHECK_BOX);
        setText("Show My Events");
        setToolTipText("Show My Events");
        this.navRecord = _navRecord;
        this.input = custAccount;
        setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/identity_16.png"));
        resetMenu();
        // Starts checked only when an account was given.
        setChecked(input != null);
    }

    private void resetMenu() {
        setEnabled(isAllowed());
    }

    public void setInput(CustAccountClient custAccount) {
        input = custAccount;
        resetMenu();
        computeIdAndToolTip();
    }

    private void computeIdAndToolTip() {
        id = 0;
        // When checked with no account, the id stays 0. For example, setInput(null) while checked
        // makes run report 0 records.
        if (isChecked()) {
            if (input != null)
                id = input.getAccountId();
            setToolTipText("Show My Events");
            setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/identity_16.png"));
        } else {
            id = ApplicationContext.getInstance().getSystemUserId();
            if (input == null)
                setToolTipText("Show Customer Events");
            else
                setToolTipText("Show " + input.getName() + " Events");
            setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/CUSTOMER_SMALL.png"));
        }
    }

    @Override
    public void run() {
        int records = 0;
        computeIdAndToolTip();
        // An id of 0 skips the query, so the total is reset to 0.
        if (id != 0) {
            records = CustFactory.getInstance().countAllCustEvents(id, isChecked());
        }
        navRecord.setTotalRecord(records);
    }
}
