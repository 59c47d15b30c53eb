/*
 * After the user confirms, copies the first selected HTML publication's test content into its
 * current content. It then saves the publication through SiteFactory and hands the saved result to
 * the optional PubHtmlGui panel. exec casts the first selected client to SitePubHtmlClient without
 * checking, and getSelectableCandidateClasses limits candidates to that class.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubHtmlGui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class GoLivePubHtmlAction extends ViewerActionAbstract {
	
	final public static String ID = GoLivePubHtmlAction.class.getCanonicalName();
	private List<Class> selectables;
	private PubHtmlGui pubHtmlGui;
	
	public GoLivePubHtmlAction(){
		this(null);
	}	

	public GoLivePubHtmlAction(PubHtmlGui _pubHtmlGui) {
		super(ID);
		pubHtmlGui = _pubHtmlGui;
		setToolTipText("Go Live with Test Content");
	}
	
	@Override
	protected void exec() {

		// Only the first selected client is used; any other selected items are ignored.
		SitePubHtmlClient input = (SitePubHtmlClient) getSelectedClients().get(0);
		
		String liveContent = input.getTestContent();
		
		// Null or empty test content makes the action return without a dialog and without saving.
		if(liveContent != null && !liveContent.equals("")){
			
			if(!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirmation", "Are you sure you want to put Live the Test Content ?")) {
				return;
			} else {
				input.setCurrentContent(input.getTestContent());
				// The client returned by saveSitePubHtml replaces input, so the panel below shows
				// the saved copy rather than the one edited here.
				input = SiteFactory.getInstance().saveSitePubHtml(input, UserContextSGS.getInstance().getSystemUserId(),1,getClientTag());	
				// The no-argument constructor leaves the panel null, and then the save happens
				// with no panel refresh.
				if(pubHtmlGui != null){
					pubHtmlGui.setInput(input);
					pubHtmlGui.repaint();
				}
			}	
		}


	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		if(!getSelectedClients().isEmpty()){
			SitePubHtmlClient input = (SitePubHtmlClient) getSelectedClients().get(0);
			// Returns true whenever something is selected, but separately sets the enabled state
			// to false while that first selected item is volatile.
			setEnabled(!input.isVolatile());
			return true;
		}else {
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if( selectables==null ){
			selectables = new ArrayList<Class>();
			
			selectables.add(SitePubHtmlClient.class);

		}
		
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Go Live";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/GOLIVE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
