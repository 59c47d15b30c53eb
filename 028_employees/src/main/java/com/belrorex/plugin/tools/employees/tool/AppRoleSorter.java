/*
 * Orders LuAppRoleClient rows by the column chosen by index, and reverses the order when the
 * direction is SWT.DOWN.
 */
package com.belrorex.plugin.tools.employees.tool;

import com.belrorex.data.lu.LuAppRoleClient;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class AppRoleSorter extends ViewerSorter {
	private AppRoleColumnDescriptor columnDescriptor;
    private int dir = SWT.DOWN;

    public AppRoleSorter (int _colIndx, int _dir) {
        // Index 0 selects NAME and 1 selects DESCRIPTION; any other index gives NEW, which leaves
        // every pair equal.
        columnDescriptor  = AppRoleColumnDescriptor.NEW.init(_colIndx);
        dir = _dir;
    }

    @Override
    public int compare(Viewer viewer, Object first, Object second) {
        int returnValue = 0;
        switch (columnDescriptor) {
        case NAME :returnValue = ((LuAppRoleClient)first).getName().compareTo(((LuAppRoleClient)second).getName());
    		       break;
        case DESCRIPTION : returnValue = ((LuAppRoleClient)first).getDescription().compareTo(((LuAppRoleClient)second).getDescription());
		       break;
		default : break;
        }

        // For example, names "A" and "B" compare as negative, so SWT.DOWN flips the result to
        // positive and "B" sorts first.
        if ((dir == SWT.DOWN)) {
            returnValue *= -1;
        }

        return returnValue;
    }
}
