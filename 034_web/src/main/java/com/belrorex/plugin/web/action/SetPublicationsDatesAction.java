/*
 * Asks the user for one start and end date in SetDateDialog and writes that pair onto every
 * selected publication. It then marks the publications tree dirty and refreshes the viewer. Every
 * selected client is cast to SitePublicationClient, matching the single class in
 * getSelectableCandidateClasses. After the update the selection is cleared and set back to the
 * first selected node.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.beans.SetDateClient;
import com.belrorex.plugin.web.dialog.SetDateDialog;
import com.belrorex.plugin.web.tplproduit.tree.TemplatePublicationsTreeImpl;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class SetPublicationsDatesAction  extends ViewerActionAbstract {

	final public static String ID = SetPublicationsDatesAction.class.getCanonicalName();
	private List<Class> selectables;
	
	public SetPublicationsDatesAction() {
		super(ID);
		setToolTipText("Input Start Date and End Date to set all selected Publications Dates in 1 shoot.");
	}
	

	@Override
	protected void exec() {
		// The dialog is prefilled with the permanent range, creationBelrorex to endOfTime, the
		// same pair PublicationGEObject.isPermanent recognises.
		SetDateDialog dialog = new SetDateDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),false);
		SetDateClient dates = new SetDateClient();
		dates.setPermanent(true);
		dates.setStartDate(Convertion.creationBelrorex());
		dates.setEndDate(Convertion.endOfTime());
		// A null result from openClient skips the whole update, leaving every selected publication
		// unchanged.
		dates = (SetDateClient) dialog.openClient(dates);
		
		if(dates!=null){
			List<IClient> selections = getSelectedClients();
			// All selected publications receive the same two Date values from the dialog client.
			for(IClient client : selections){
				SitePublicationClient pub = (SitePublicationClient) client;
				pub.setStartDate(dates.getStartDate());
				pub.setEndDate(dates.getEndDate());
			}
	
			((TemplatePublicationsTreeImpl)getViewer().getInput()).getDirtyState().dirty();
	
			getViewer().refresh();
			// Only the first selected node is kept; after the reset, a multi-selection shrinks to
			// that one node.
			ITreeObject firstSelection = getSelectedNodes().get(0);
			// Clearing the selection first means the next call selects the node from an empty
			// selection instead of re-applying an identical one.
			getViewer().setSelection(StructuredSelection.EMPTY);
			getViewer().setSelection(new StructuredSelection(firstSelection));
			getViewer().refresh();
			
		}

		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if( selectables==null ){
			selectables = new ArrayList<Class>();
			
			selectables.add(SitePublicationClient.class);
		}
		
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Set Publications Dates";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/CALENDAR_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
