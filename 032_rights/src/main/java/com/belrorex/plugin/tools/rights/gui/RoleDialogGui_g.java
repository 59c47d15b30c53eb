/*
 * Builds an Eclipse view that lays out a role's name and description fields and four read-only
 * audit fields in a four-column SWT grid. The Text fields are private and are never filled or read
 * in this class, and setFocus does nothing.
 */
package com.belrorex.plugin.tools.rights.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Each Text field is assigned only inside createPartControl, so all of them are null until the
 * workbench has created the part.
 */
public class RoleDialogGui_g extends ViewPart {
	private Text txtCreaDate;
	private Text txtCreatedBy;
	private Text txtModifDate;
	private Text txtModifiedBy;
	private Text txtDescription;
	private Text txtRoleName;

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "com.belrorex.plugin.tools.rights.gui.RoleViewGui_g";

	public void createPartControl(Composite parent) {

		// Each row takes four cells. The first two rows are a label plus a field spanning three
		// columns. Each audit row holds two label/field pairs, for example "Modified by :", its
		// field, "Date :", its field.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		parent.setLayout(gridLayout);
		
		Label lblRoleName = new Label(parent, SWT.NONE);
		lblRoleName.setText("Role Name :");
				
		txtRoleName = new Text(parent, SWT.BORDER);
		// Spanning three columns lets the name field fill the row after its label. widthHint 500
		// sets the preferred width that the FILL alignment starts from.
		GridData gd_txtRoleName = new GridData(SWT.FILL, SWT.CENTER, true, false,
				3, 1);
		gd_txtRoleName.widthHint = 500;
		txtRoleName.setLayoutData(gd_txtRoleName);
		
		Label lblDescription = new Label(parent, SWT.NONE);
		// TOP alignment keeps the label level with the first line of the taller multi-line box
		// beside it.
		lblDescription.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lblDescription.setText("Description :");
		
		txtDescription = new Text(parent, SWT.V_SCROLL
				| SWT.MULTI | SWT.BORDER | SWT.WRAP);
		GridData gd_txtDescription = new GridData(SWT.FILL, SWT.CENTER, true, false,
				3, 1);
		// The field does not grab vertical space, so heightHint 100 is what gives the multi-line
		// box its height.
		gd_txtDescription.heightHint = 100;
		txtDescription.setLayoutData(gd_txtDescription);
		
		// read-only audit fields
		Label lblModifiedBy = new Label(parent, SWT.NONE);
		lblModifiedBy.setText("Modified by :");
				
		txtModifiedBy = new Text(parent, SWT.BORDER);
		// Display.getCurrent() returns null off the UI thread, so building this view anywhere else
		// fails here.
		txtModifiedBy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtModifiedBy.setEditable(false);
		GridData gd_txtModifiedBy = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		txtModifiedBy.setLayoutData(gd_txtModifiedBy);
		
		Label lblModifDate = new Label(parent, SWT.NONE);
		lblModifDate.setText("Date :");
				
		txtModifDate = new Text(parent, SWT.BORDER);
		txtModifDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtModifDate.setEditable(false);
		GridData gd_txtModifDate = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		txtModifDate.setLayoutData(gd_txtModifDate);
		
		Label lblCreatedBy = new Label(parent, SWT.NONE);
		lblCreatedBy.setText("Created by :");
				
		txtCreatedBy = new Text(parent, SWT.BORDER);
		txtCreatedBy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCreatedBy.setEditable(false);
		GridData gd_txtCreatedBy = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		txtCreatedBy.setLayoutData(gd_txtCreatedBy);
		
		Label lblDate = new Label(parent, SWT.NONE);
		lblDate.setText("Date :");
				
		txtCreaDate = new Text(parent, SWT.BORDER);
		txtCreaDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCreaDate.setEditable(false);
		GridData gd_txtCreaDate = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		txtCreaDate.setLayoutData(gd_txtCreaDate);
	
	}

	/**
	 * The view requests no focus for any field.
	 */
	@Override
	public void setFocus() {

	}

}
