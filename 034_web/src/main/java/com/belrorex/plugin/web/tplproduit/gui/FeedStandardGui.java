/*
 * Panel that rebuilds a tree of publication records each time it gets a site template. setInput
 * reads the template's type id, then designFeedTree disposes the old widgets and, for one of five
 * known types, adds matching columns and loads every record of that kind. The input and the
 * template type are the state shared between the two. createContents must run first so there is a
 * parent to build into. A tag from the client pool is made lazily for the data loads and removed
 * when the object is finalized.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.HtmlFormater;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FeedStandardGui implements IGuiBelrorex
{
	public static final String ID = FeedStandardGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(FeedStandardGui.class);

	protected Composite parent;

	/**
	 * Holds the last template given to setInput; it is set even when reading its type fails
	 * afterwards.
	 */
	private SiteTemplateClient input = null;
	
	/**
	 * Type id read from the input, such as "html" or "rss"; null when there is no input or the
	 * lookup failed.
	 */
	private String templateType = null;

	private ClientTag clientTag = null;

	/**
	 * Made once per instance on first use and passed to every SiteFactory load, so all loads share
	 * one tag.
	 */
	public ClientTag getClientTag()
	{
		if (clientTag == null)
		{
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(final Composite _parent)
	{
		parent = _parent;

		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;

		parent.setLayout(parentLayout);

		parent.setSize(200, 400);

		// While no input has been set, this only clears the composite and leaves it empty.
		designFeedTree(parent);



	}

	private void designFeedTree(final Composite _group)
	{
		
		// Every child of the composite is disposed first, so each call starts from a blank panel;
		// without this, each setInput would add another tree beside the old one.
		if (_group != null)
		{
			for (final Control controle : _group.getChildren())
			{
				controle.dispose();
			}
		}
		
		// With no input the panel stays empty; a null setInput also ends here.
		if (input == null)
		{
			return;
		}
		
		// The root container is new on each build, so rows from an earlier template never carry
		// over.
		final SimpleTreeContainerImpl rootFeedTree = new SimpleTreeContainerImpl();
		final TreeViewerControler viewerFeedTree = new TreeViewerControler(_group, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID);

			
		viewerFeedTree.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerFeedTree.setInput(rootFeedTree);

		final HtmlFormater htmlFormater = new HtmlFormater();

		// columns and content depend on the template type of the input
		if ("flash".equals(templateType))
		{
			// The five checks compare against distinct strings, so at most one branch runs. A type
			// that matches none of them, or a null type, leaves the tree with no columns and no
			// rows.
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubFlashClient.class, SWT.LEFT, "Name", "Name", 150, null, htmlFormater);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubFlashClient.class, SWT.LEFT, "Description", "Description", 100);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubFlashClient.class, SWT.LEFT, "Url", "Url", 100);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubFlashClient.class, SWT.LEFT, "Link", "Link", 50);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubFlashClient.class, SWT.LEFT, "Height", "H", 50);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubFlashClient.class, SWT.LEFT, "Width", "W", 50);
			
			// The load receives only the client tag, not the input, so the rows are the same for
			// any template of this type.
			rootFeedTree.addNodeList2Tree(SiteFactory.getInstance().loadAllSitePubFlash(getClientTag()));			
		}		
		
		if ("html".equals(templateType))
		{
			// For example, an input whose type id is "html" gets Name, Description and
			// CurrentContent columns sized 150, 100 and 200, and all HTML publications as rows.
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHtmlClient.class, SWT.LEFT, "Name", "Name", 150, null, htmlFormater);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHtmlClient.class, SWT.LEFT, "Description", "Description", 100);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHtmlClient.class, SWT.LEFT, "CurrentContent", "CurrentContent", 200);

			rootFeedTree.addNodeList2Tree(SiteFactory.getInstance().loadAllSitePubHtml(getClientTag()));
		}
		
		if ("menu".equals(templateType))
		{
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubMenuClient.class, SWT.LEFT, "Name", "Name", 150, null, htmlFormater);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubMenuClient.class, SWT.LEFT, "Description", "Description", 100);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubMenuClient.class, SWT.LEFT, "ImageUrl", "ImageUrl", 80);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubMenuClient.class, SWT.LEFT, "Link", "Link", 80);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubMenuClient.class, SWT.LEFT, "ImageDisplayable", "Display", 50);

			rootFeedTree.addNodeList2Tree(SiteFactory.getInstance().loadAllSitePubMenu(getClientTag()));			
		}
		
		if ("rss".equals(templateType))
		{
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubRssClient.class, SWT.LEFT, "Name", "Name", 150, null, htmlFormater);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubRssClient.class, SWT.LEFT, "Description", "Description", 100);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubRssClient.class, SWT.LEFT, "XmlFeedPath", "XmlFeedPath", 50);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubRssClient.class, SWT.LEFT, "XslFormaterPath", "XslFormaterPath", 50);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubRssClient.class, SWT.LEFT, "Link", "Link", 50);

			rootFeedTree.addNodeList2Tree(SiteFactory.getInstance().loadAllSitePubRss(getClientTag()));
		}
		
		if ("produit.hql".equals(templateType))
		{
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHqlClient.class, SWT.LEFT, "Name", "Name", 150, null, htmlFormater);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHqlClient.class, SWT.LEFT, "Description", "Description", 100);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHqlClient.class, SWT.LEFT, "Request", "Request", 150);
			TreeListObjectColumnBuilder.addColumn(viewerFeedTree, SitePubHqlClient.class, SWT.LEFT, "Expert", "Expert", 50);
				
			rootFeedTree.addNodeList2Tree(SiteFactory.getInstance().loadAllSitePubHql(getClientTag()));
		}

		// The tree fills the composite on all sides, with 200 pixels as its preferred height.
		final FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0, 0);
		fd_treeViewer.left = new FormAttachment(0, 0);
		fd_treeViewer.bottom = new FormAttachment(100, 0);
		fd_treeViewer.right = new FormAttachment(100, 0);
		fd_treeViewer.height = 200;
		viewerFeedTree.getTree().setLayoutData(fd_treeViewer);
		viewerFeedTree.getTree().setHeaderVisible(true);
		viewerFeedTree.getTree().setLinesVisible(true);

		// Refresh and expand run after the rows were added to the root, so the viewer shows them
		// fully opened.
		viewerFeedTree.refresh();
		viewerFeedTree.expandAll();
	}

	@Override
	public List<Action> getActions()
	{
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		return null;
	}

	@Override
	public String getGuiId()
	{
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		return null;
	}

	@Override
	public IClient getInput()
	{
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return null;
	}

	@Override
	public boolean hasInput()
	{
		if (input != null)
		{
			return true;
		}
		else return false;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient)
	{
		// False while no input is stored; otherwise the template's equals decides.
		if (input != null && input.equals(daoClient))
		{
			return true;
		}
		else return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient)
	{
		return true;
	}

	@Override
	public void repaint()
	{
		// Only re-lays out the composite; to reload the rows, setInput must be called again.
		parent.layout();
	}

	@Override
	public void setInput(final IClient _input)
	{
		
		// Cleared first so that a failed lookup below cannot leave the previous template's type in
		// place.
		templateType = null;
		
		if (_input == null)
		{			
			input = null;
			templateType = null;
		}
		else
		{
			try
			{
				// Any client that is not a SiteTemplateClient fails this cast with a
				// ClassCastException, which is not caught here.
				input = (SiteTemplateClient) _input;
				// Walks from template to style to type to reach the type id. A FetchException on
				// the way is logged and leaves templateType null, so the rebuilt panel shows an
				// empty tree with no columns while input still holds this template.
				templateType = input.getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId();
			}
			catch (FetchException e)
			{
				logger.error("", e);
			}
		}
		
		// Rebuilds the panel on every call, including a null input, which empties it.
		designFeedTree(parent);
	}

	@Override
	public boolean validateInput()
	{
		return true;
	}

	@Override
	public Control getControl()
	{
		return parent;
	}


	public String getTitle()
	{
		return "Feed";
	}

	@Override
	public void requestFocus()
	{

	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts()
	{

	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Returns the tag to the pool when the object is collected; if no tag was made yet,
		// getClientTag makes one just for this removal.
		ClientPoolTagger.getInstance().removeTag(getClientTag());
	}

	@Override
	public void softRefresh()
	{

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
		//rien a faire	
	}


}
