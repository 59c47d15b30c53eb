/*
 * Adds a child team under the team last selected in a tree viewer and opens it in the team editor.
 * The constructor subscribes the action to the viewer's selection only when isAllowed() is true.
 * selectionChanged keeps the node object of the first selected TreeObject when it is an
 * EmpTeamClient, and run uses it as the parent. Before any team is selected, run does nothing.
 */
package com.belrorex.plugin.tools.employees.action;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.tools.employees.editor.TeamEditor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddNewTeamAction extends BelrorexAllowedAction implements ISelectionChangedListener{
	
	public static final String ID = AddNewTeamAction.class.getCanonicalName();
	private Viewer viewer;
	/**
	 * Set only by selectionChanged. It keeps its last team when the selection later becomes empty
	 * or moves to a non-team node.
	 */
	private EmpTeamClient selection;
	
	public AddNewTeamAction(final Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		
		setToolTipText("Add New Team ...");
		setText("Add New Team ...");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.employees", "icons/add_group_16.png"));
		if(isAllowed() == true){
			viewer.addSelectionChangedListener(this);
		}
	}
	
	@Override
	public void run() {
		if(selection != null){
			EmpTeamClient team = EmpFactory.getInstance().createVolatileEmpTeam();
			team.setEmpTeam(selection); // add the parent team
			// The child sits one level deeper than its parent, so a team created under a level 2
			// team gets level 3.
			team.setTeamLevel(selection.getTeamLevel()+1L);
			TeamEditor.openEditor(team);
		}
		
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(!event.getSelection().isEmpty()){
			if(((IStructuredSelection)event.getSelection()).getFirstElement() instanceof TreeObject){
				// The first element decides; other elements of a multi-selection are ignored.
				TreeObject o = (TreeObject)((IStructuredSelection)event.getSelection()).getFirstElement();
				if(o.getNodeObject() instanceof EmpTeamClient){
					selection = (EmpTeamClient)((TreeObject)((IStructuredSelection)event.getSelection()).getFirstElement()).getNodeObject();
				}
			}
		}
		
	}

}
