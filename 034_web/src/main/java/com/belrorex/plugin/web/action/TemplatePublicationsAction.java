/*
 * Opens TemplatePublicationsDialog to edit a site template and its publications. It starts from
 * either a selected template or a selected publication, whose template is fetched first. When the
 * dialog returns null, every volatile publication of the template is cancelled in
 * ClientPoolManager, along with its feed when it has one. The template is then reloaded under the
 * generic tag. The viewer's current selection is set again at the end, unless the early fetch
 * failed.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.TemplatePublicationsDialog;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class TemplatePublicationsAction extends ViewerActionAbstract {
	
	private static final Logger logger = Logger
			.getLogger(TemplatePublicationsAction.class);
	
	final public static String ID = TemplatePublicationsAction.class.getCanonicalName();
	private List<Class> selectables;
	

	
	public TemplatePublicationsAction() {
		super(ID);
		setToolTipText("Open a dialogbox in order to Edit the Template and its Publications");
	}

	

	@Override
	protected void exec() {
		// selectedPub stays null when a template was selected, and the dialog receives it either
		// way.
		SitePublicationClient selectedPub = null;
		SiteTemplateClient template = null;
		if(getSelectedClients().get(0) instanceof SitePublicationClient){
			selectedPub =(SitePublicationClient) getSelectedClients().get(0);
			try {
				template =((SitePublicationClient)getSelectedClients().get(0)).getSiteTemplate();
			} catch (FetchException e) {
				logger.error("",e);
				return;
			}
		}
		else{
			// Any selection that is not a publication is cast to SiteTemplateClient, the only
			// other selectable class.
			template = (SiteTemplateClient)getSelectedClients().get(0);
		}
		
		SiteTemplateClient ret = null;
		TemplatePublicationsDialog dialog = new TemplatePublicationsDialog(
				Display.getCurrent().getActiveShell(),selectedPub);
		ret = (SiteTemplateClient) dialog.openClient(template);
		
		// Only a null result from the dialog triggers the cleanup below; a non-null result is not
		// used further here.
		if(ret==null){
			try {
				for(SitePublicationClient publication : template.getSitePublications()){
					// Only volatile publications are cancelled; publications that are not volatile
					// stay as they are.
					if(publication.isVolatile()){
			
							
							// A publication's feed, when TemplateUtil finds one, is cancelled
							// before the publication itself.
							IClient pubFeed = TemplateUtil.getPublicationFeed(publication);
							if(pubFeed != null){
								ClientPoolManager.getInstance().cancelVolatile(pubFeed);
							}
							ClientPoolManager.getInstance().cancelVolatile(publication);
						
					}				
				}
	
				// The reload uses the generic tag, not this action's client tag.
				template = SiteFactory.getInstance().loadSiteTemplate(template.getTemplateId(), ClientPoolTagger.getInstance().getGenericTag());

			} catch (FetchException e) {
				// A FetchException while reading the publications is logged with the template id.
				logger.error(new StringBuilder("SitePublications must be fetched for templateId:").append(template.getTemplateId()).toString(),e);
			} catch (RecordNotFoundException_Exception e) {
			}
			
		}
		
		if(getViewer()!=null){
			// Re-applying the viewer's own selection makes it handle that selection again after
			// the dialog has closed.
			getViewer().setSelection(getViewer().getSelection());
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
			selectables.add(SiteTemplateClient.class);
		}
		
		return selectables;
	}
	

	
	

	@Override
	public String getMenuLabel() {
		return "Edit Template";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/PUB_SMALL.png";
	}
	

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
}
