/*
 * Opens the employee editor for a new user whose current team is the team last selected in a tree
 * viewer. The action listens to the viewer's selection only if isAllowed() is true at
 * construction. selectionChanged remembers the node object of the first selected TreeObject when
 * it is an EmpTeamClient, and run passes that team to the new user. Until a team has been picked,
 * run does nothing.
 */
package com.belrorex.plugin.tools.employees.action;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.tools.employees.editor.EmployeeEditor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddNewUserAction extends BelrorexAllowedAction implements ISelectionChangedListener{
	
	public static final String ID = AddNewUserAction.class.getCanonicalName();
	private Viewer viewer;
	/**
	 * Stays null until a team node is selected. It is not reset when the selection becomes empty
	 * or moves to a non-team node, so run still uses the earlier team.
	 */
	private EmpTeamClient selection;
	
	public AddNewUserAction(final Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		
		setToolTipText("Add New User ...");
		setText("Add New User ...");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.employees", "icons/add_user_16.png"));
		if(isAllowed() == true){
			viewer.addSelectionChangedListener(this);
		}
	}
	
	@Override
	public void run() {
		if(selection != null){
			EmpUserClient user = EmpFactory.getInstance().createVolatileEmpUser();
			// The only preset field is the team, taken from the tree selection at the moment run
			// is called.
			user.setCurrentTeam(selection);
			EmployeeEditor.openEditor(user);
		}
		
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(!event.getSelection().isEmpty()){
			if(((IStructuredSelection)event.getSelection()).getFirstElement() instanceof TreeObject){
				TreeObject o = (TreeObject)((IStructuredSelection)event.getSelection()).getFirstElement();
				if(o.getNodeObject() instanceof EmpTeamClient){
					selection = (EmpTeamClient)((TreeObject)((IStructuredSelection)event.getSelection()).getFirstElement()).getNodeObject();
				}
			}
		}
		
	}

}
