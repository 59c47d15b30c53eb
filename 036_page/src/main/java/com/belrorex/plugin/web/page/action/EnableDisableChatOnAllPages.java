/*
 * Toolbar action that asks the user to confirm and then turns chat on or off for all pages through
 * the SiteFactory singleton. The constructor fixes the mode once, and that mode picks the icon,
 * the tooltip, the dialog text and the flag passed to the factory. Selections in SiteView set the
 * site the action works for. Page selections from the page view refresh that site and also enable
 * or disable the action.
 */
package com.belrorex.plugin.web.page.action;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.web.page.views.PageViewGui;
import com.belrorex.plugin.web.page.views.SiteView;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EnableDisableChatOnAllPages extends BelrorexAllowedAction implements
				ISelectionListener, ISelectionChangedListener
{

	private static final Logger logger = Logger.getLogger(EnableDisableChatOnAllPages.class);
	public static final String ID = EnableDisableChatOnAllPages.class.getCanonicalName();

	private PageViewGui pViewGui;
	/**
	 * True only when the user is allowed and the caller asked for enabling. For example, a user
	 * without permission who builds this with _enable true gets false, so the action shows the
	 * disable icon and the disable tooltip.
	 */
	boolean enable;

	/**
	 * Site the action works for; run() stops with a warning while it is null.
	 */
	private SiteSiteClient siteParent;

	public EnableDisableChatOnAllPages(PageViewGui _pViewGui, boolean _enable)
	{
		super(ID);

		this.pViewGui = _pViewGui;
		enable = isAllowed() && _enable;

		// Registers with the first workbench window only, so selections made in any other window
		// never reach selectionChanged(IWorkbenchPart, ISelection).
		PlatformUI.getWorkbench().getWorkbenchWindows()[0].getSelectionService().addSelectionListener(this);

		if (pViewGui.getSiteParent() != null)
		{
			siteParent = pViewGui.getSiteParent();
			setEnabled(isAllowed());
		}
		else
		{
			setEnabled(false);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		if (enable)
			return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.web.page",
						"icons/SMALL/yahoo_protocol.png");

		else
			return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.web.page",
						"icons/SMALL/yahoo_protocol_2.png");
	}

	@Override
	public String getToolTipText()
	{
		if (enable)
			return "Enable chat on all pages";
		else
			return "Disable chat on all pages";
	}

	@Override
	public void run()
	{
		if(siteParent == null)
		{
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Input Error",
						"You must select a Site within the Site view before executing this action.");
			return;
		}

		int answer = 1;

		if (enable)
		{
			String[] buts = new String[] { "Yes", "No" };
			String msgTxt = "\nThis action will enable chat on all pages.\nIs it what you want to do ?";
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(),
						"WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);

			answer = msg.open();
		}
		else
		{
			String[] buts = new String[] { "Yes", "No" };
			String msgTxt = "\nThis action will disable chat on all pages.\nIs it what you want to do ?";
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(),
						"WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);

			answer = msg.open();
		}
		// MessageDialog.open() returns the index of the pressed button, so 0 means Yes, which is
		// also the default button. No, or any other result, leaves chat unchanged.
		if (answer == 0)
		{
			// showWhile runs the Runnable on the calling UI thread and shows a busy cursor until
			// the factory call returns.
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable()
			{
				boolean state = false;

				public void run()
				{
					while (state != true)
					{
						// The flag is the inverse of enable: confirming the enable mode passes
						// false, and confirming the disable mode passes true. No site is passed,
						// so siteParent only decides whether run() gets this far.
						SiteFactory.getInstance().disableChatOnAllPage(!enable);
						state = true;
					}
				}
			});
		}


	}

	/**
	 * Only SiteView selections count, and their first element must be a TreeObject because it is
	 * cast directly. A CatAppTreeClient node gives its site through getSiteSite(), and a
	 * SiteSiteClient node is used as is. A FetchException is logged and keeps the previous site.
	 * The enabled state is not changed here.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection incoming)
	{

		if (part instanceof SiteView && ! incoming.isEmpty()
					&& ((TreeObject)((IStructuredSelection)incoming).getFirstElement()).getNodeObject() instanceof CatAppTreeClient)
		{
			try
			{
				siteParent = ((CatAppTreeClient)((TreeObject)((IStructuredSelection)incoming).getFirstElement()).getNodeObject()).getSiteSite();
			} catch (FetchException e)
			{
				logger.error("", e);
			}

		}
		if(part instanceof SiteView && ! incoming.isEmpty() && ((TreeObject)((IStructuredSelection)incoming).getFirstElement()).getNodeObject() instanceof SiteSiteClient)
		{
			siteParent = (SiteSiteClient)((TreeObject)((IStructuredSelection)incoming).getFirstElement()).getNodeObject();
		}
	}

	/**
	 * Enables the action only when the first element is a SitePageClient, the user is allowed and
	 * the page view has a site, which is then copied into siteParent. Every other case disables
	 * the action and keeps the old siteParent.
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		if(!((StructuredSelection)event.getSelection()).isEmpty() && ((StructuredSelection)event.getSelection()).getFirstElement() != null
					&& ((StructuredSelection)event.getSelection()).getFirstElement() instanceof SitePageClient
					&& isAllowed())
		{
			if(!((StructuredSelection)event.getSelection()).isEmpty() && ((StructuredSelection)event.getSelection()).getFirstElement() != null
						&& ((StructuredSelection)event.getSelection()).getFirstElement() instanceof SitePageClient
						&& isAllowed())
			{
				if (pViewGui.getSiteParent() != null)
				{
					siteParent = pViewGui.getSiteParent();
					setEnabled(true);
				}
				else
				{
					setEnabled(false);
				}
			}
		}
		else
		{
			setEnabled(false);
		}
	}

}
