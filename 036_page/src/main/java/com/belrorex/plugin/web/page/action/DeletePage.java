/*
 * Deletes the first selected site page after taking its edit lock and checking what still links to
 * it. exec opens a lock and stops with a warning when this session does not hold it, then loads
 * the page's app tree, template and web tree links. If any links are found, the user sees them
 * listed and must confirm twice before the template and web tree links are removed and the page is
 * deleted. With no links, one yes/no question decides. The lock is released on every path that
 * gets past the lock check.
 */
package com.belrorex.plugin.web.page.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.page.views.PageViewGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class DeletePage extends ViewerActionAbstract 
{
	private static final Logger logger = org.apache.log4j.Logger.getLogger(DeletePage.class);
	
	public static final String ID =  DeletePage.class.getCanonicalName();
	private List<Class> selectables;	
	
	public DeletePage()
	{
		super(ID);
	}
	
	@Override
	protected void exec() 
	{
		
		// The cast assumes that the first selected client is a SitePageClient, the only selectable
		// class.
		SitePageClient spc=(SitePageClient) (getSelectedClients().get(0));
    	//Get the lock session id for the client 
    	String cookie = LockManagerSGA.getInstance().openLock(spc);
    	
        //Focus the management of the Lock access on the gui 
    	boolean readOnly = !LockManagerSGA.getInstance().iAmLocking(cookie);
        // When another session holds the lock, the warning shows that session's locking message
        // and nothing is loaded or deleted.
        if(readOnly)
        {
        	GuiUtils.asyncMessageWarning("READ ONLY", LockManagerSGA.getInstance().getLockingMessage(cookie));
        	return;
        }
	  		
		String listApptree="";
		String listTemplate="";
		String listWebTree="";
		
		// The lists start empty, so a load that throws RecordNotFoundException_Exception leaves
		// its list empty rather than null.
		List<CatAppTreeClient> listApptreeTemp=new ArrayList<CatAppTreeClient>();
		List<SiteTemplateClient> stcTemp=new ArrayList<SiteTemplateClient>();
		List<SiteWebTreeClient> swtcTemp=new ArrayList<SiteWebTreeClient>();
		
		
		
    	try
    	{		
    		
    		// If the app tree load throws, the template load is skipped, and the template list
    		// stays empty.
    		listApptreeTemp = CatFactory.getInstance().loadAppTreeForSitePage(spc.getPageId(), this.getClientTag());
    		stcTemp = SiteFactory.getInstance().loadTemplates(spc.getPageId(), this.getClientTag());
    		
      	}
    	catch(RecordNotFoundException_Exception ex)
    	{
    		logger.info("SiteTemplateClient - RecordNotFoundException_Exception"+ ex.toString());
    		
    	}
    	
    	// A separate try block keeps a missing web tree link from cancelling the two loads above.
    	try
		{
    		swtcTemp = SiteFactory.getInstance().loadSiteWebTreeForSitePage(spc.getPageId(), this.getClientTag());
		}
    	catch(RecordNotFoundException_Exception ex)
    	{
    		logger.info("SiteWebTreeClient - RecordNotFoundException_Exception"+ ex.toString());
    		
    	}
    	//nothing is done unless all three link lists were loaded
		if(listApptreeTemp !=null && stcTemp !=null && swtcTemp !=null)
		{
			// Any non-empty list leads to the two-step forced delete; three empty lists lead to
			// the single question in the else branch.
			if(listApptreeTemp .size()!=0 || stcTemp .size()!=0 || swtcTemp .size()!=0)
			{
				
				for(CatAppTreeClient catat:listApptreeTemp)
				{
					// For example, an app tree with id 12 named "home" adds the line "(appTreeId:
					// 12) - home".
					listApptree=   listApptree+"(appTreeId: "+catat.getAppTreeId()+") - "+catat.getName()+"\n";
				}
				
				for(SiteTemplateClient stc:stcTemp)
				{
					listTemplate=listTemplate+ "templateId: "+stc.getTemplateId() + "\n";
					
				}
				
				for(SiteWebTreeClient swc:swtcTemp)
				{
					listWebTree=listWebTree + "(webTreeId: "+swc.getWebTreeId()+") - "+swc.getFileName()+"\n";
				}
			
				
				// MessageDialog.open returns the index of the pressed button, so only answer 0,
				// the force button, goes on to the second confirmation.
				String buts[] = {"Force delete anyway ?","Cancel"};
				String sMsg = "The page '"+spc.getPageId()+" is still linked\n" +
								" with one or more CatAppTree records\n" +
								"find below the current linked record " +
								"\n\n"+listApptree+"\n"+listTemplate+"\n"+listWebTree;
				
				MessageDialog msg= new MessageDialog(this.getShell(),
				"WARNING",
				null,
				sMsg, 
				MessageDialog.WARNING,
				buts,
				0);
			
				int answer = msg.open();
				if(answer==0)
				{
					String choice[] = {"Ok","Cancel"};
					String sMsg2 = "Are you sure you want to delete the page : '"+spc.getPageId()+"." +
									"\nIf so, this action will delete all exiting templates links and css, js files links";
					
					MessageDialog msg2= new MessageDialog(this.getShell(),
							"WARNING",
							null,
							sMsg2, 
							MessageDialog.ERROR,
							choice,
							0);
					int answer2 = msg2.open();
					if(answer2==0)
		    		{
						// Template and web tree links are removed before the page itself; app tree
						// links are listed in the warning but not deleted here.
						for(SiteTemplateClient stc:stcTemp)
						{
							SiteFactory.getInstance().deleteForced4SiteTemplatePageMap(spc.getPageId(),stc.getTemplateId());
						}
						
						
						for(SiteWebTreeClient swc:swtcTemp)
						{
							SiteFactory.getInstance().deleteSitePageWebTreeMap(spc.getPageId(),swc.getWebTreeId());
						}
						
						
						
						// The delete is recorded under the system user id and passes
						// PageViewGui.listTag.
						SiteFactory.getInstance().deleteSitePage(spc.getPageId(), UserContextSGS.getInstance().getSystemUserId(), PageViewGui.listTag);
		    		
		    		}
				}
			}
			else
			{
			
				String[] buts = {"Yes", "No"};
				// Index 0 is "Yes", which is also the default button.
				MessageDialog msg = new MessageDialog(this.getShell(), "WARNING", null, "Are you sure you really want to delete the page '"+spc.getPageId()+"' ?", MessageDialog.QUESTION, buts, 0);
				int answer = msg.open();
				if(answer==0)   		
				{
					SiteFactory.getInstance().deleteSitePage(spc.getPageId(), UserContextSGS.getInstance().getSystemUserId(), PageViewGui.listTag);
				}
			
			}
		}
		// This runs after a cancel or a completed delete, and also when a loaded list was null.
		LockManagerSGA.getInstance().releaseLock(spc);

	}//exec

	@Override
	public boolean canEnableAction(IClient clientSelected) 
	{
		// The action stays enabled whatever client is selected.
		return true;
	}
	
	
	@Override
	public List<Class> getSelectableCandidateClasses() 
	{
		// The list is built on the first call; later calls return the same list.
		if(this.selectables == null)
		{
			this.selectables = new ArrayList<Class>();
			this.selectables.add(SitePageClient.class);
		}
		return this.selectables;
	}
	
	@Override
	public String getMenuLabel() 
	{
		return "Delete";
	}
	
	@Override
	public String getImageString() 
	{
		return "icons/SMALL/PAGE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() 
	{
		return false;
	}
	
}
