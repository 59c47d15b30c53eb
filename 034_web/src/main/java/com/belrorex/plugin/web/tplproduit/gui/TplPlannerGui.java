/*
 * Shows a site page's templates as a Gantt chart, with one parent event per template and one
 * scoped event per displayable publication. createContents builds a pale-yellow header holding a
 * title label and, on the right, a phone number with the page name under it, puts the chart below,
 * registers the shared listener and then creates the three filter actions. setInput clears state,
 * turns a tree node, page or template into the templates list plus a marcom event, and has the
 * Page view check publications. repaint refreshes the header and rebuilds the chart from templates
 * and the current filter states.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.beans.PublicationGEObject;
import com.belrorex.plugin.web.tplproduit.tool.GEPublicationLabelProvider;
import com.belrorex.plugin.web.tplproduit.tool.GEPublicationSettingsSGS;
import com.belrorex.plugin.web.tplproduit.tool.GETemplateSettingsSGS;
import com.belrorex.plugin.web.tplproduit.tool.PlannerEventListenerAdapterSGS;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;
import com.belrorex.plugin.web.tplproduit.view.Page;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.ganttchart.CGanttEventFactory;
import org.eclipse.nebula.widgets.ganttchart.GanttChartFactory;
import org.eclipse.nebula.widgets.ganttchart.GanttEventFactory;
import org.eclipse.nebula.widgets.ganttchart.IGanttChart;
import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class TplPlannerGui implements IGuiBelrorex{

	/**
	 * Fully qualified class name, returned by getGuiId as this GUI's identifier.
	 */
	public static final String ID = TplPlannerGui.class.getCanonicalName();

	private IGanttChart ganttChart;

	/**
	 * Replaced by razInput and setInput, and sorted in place by setPlannerDataInput on every
	 * rebuild.
	 */
	private List<SiteTemplateClient> templates;

	private SitePageClient sitePage;
	private MarketMarcomEventClient marcom;
	/**
	 * True when the shown marcom was taken from an ancestor tree node instead of the page itself;
	 * repaint turns this into a leading asterisk and italic text.
	 */
	private boolean marcomInherit;

	private Label selectionName;

	private FilterAction filterDeletedAction;
	private FilterAction filterNonPubliableAction;
	private FilterAction filterOldAction;

	private GEPublicationLabelProvider imageProvider;

	private Composite composite;
	private Label phoneNumber;
	/**
	 * Font height given to GuiUtils.getFont in both style branches of repaint.
	 */
	private int phoneNumberHeight = 10;
	private Label pageName;

	private static final Logger logger = Logger.getLogger(TplPlannerGui.class);
	private ClientTag clientTag = null;
	/**
	 * Created on first call and cached, so every load and PublicationGEObject made by this
	 * instance shares one tag from the pool tagger for this class.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			ClientPoolTagger tagger = ClientPoolTagger.getInstance();
			clientTag = tagger.createClientTag(this.getClass());
		}
		return clientTag;
	}

	public TplPlannerGui(){
		logger.debug("TplPlannerGui");
	}

	private Composite parent;

	/**
	 * Header is pinned to the top 40 pixels of parent. The chart runs from the header's bottom to
	 * the bottom of parent, with its right edge aligned to the header's right edge.
	 */
	public void createContents(Composite _parent) {
	    parent = _parent;

	    imageProvider  = new GEPublicationLabelProvider();

		parent.setLayout(new FormLayout());

		composite = new Composite(parent, SWT.NONE);
		Color headerColor = GuiUtils.getColor(255, 255, 206);
		composite.setBackground(headerColor);
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(0, 40);
		fd_composite.right = new FormAttachment(100, 0);
		fd_composite.top = new FormAttachment(0, 0);
		fd_composite.left = new FormAttachment(0, -1);
		composite.setLayoutData(fd_composite);
		composite.setLayout(new FormLayout());

		selectionName = new Label(composite, SWT.NONE);
		FormData fd_selectionName = new FormData();
		fd_selectionName.bottom = new FormAttachment(0, 35);
		fd_selectionName.top = new FormAttachment(0, 5);
		fd_selectionName.left = new FormAttachment(0, 5);
		selectionName.setLayoutData(fd_selectionName);
		selectionName.setFont(GuiUtils.getFont(14, SWT.BOLD));
		selectionName.setBackground(headerColor);

		phoneNumber = new Label(composite, SWT.NONE);
		FormData fd_phoneNumber = new FormData();
		fd_phoneNumber.top = new FormAttachment(0, 5);
		fd_phoneNumber.right = new FormAttachment(100, -5);
		phoneNumber.setLayoutData(fd_phoneNumber);
		phoneNumber.setBackground(headerColor);

		pageName = new Label(composite, SWT.NONE);
		FormData fd_pageName = new FormData();
		fd_pageName.top = new FormAttachment(phoneNumber, 0, SWT.BOTTOM);
		fd_pageName.right = new FormAttachment(100, -5);
		pageName.setLayoutData(fd_pageName);
		pageName.setBackground(headerColor);

		ganttChart  = GanttChartFactory.createGanttChart(parent, SWT.NONE);
		FormData fd_ganttChart = new FormData();
		fd_ganttChart.top = new FormAttachment(composite, 0, SWT.BOTTOM);
		fd_ganttChart.bottom = new FormAttachment(100, 0);
		fd_ganttChart.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_ganttChart.left = new FormAttachment(0, 0);
		ganttChart.setLayoutData(fd_ganttChart);
		// The listener is a singleton, so it is given this planner before it is registered on the
		// chart.
		PlannerEventListenerAdapterSGS.getInstance().setPlanner(this);
		ganttChart.addGanttEventListener(PlannerEventListenerAdapterSGS.getInstance());

		templates = new ArrayList<SiteTemplateClient>();
		// repaint runs before createActions; this works only because templates is empty here, so
		// setPlannerDataInput never reads the filter actions while they are still null.
		repaint();

		createActions();
	}

	@SuppressWarnings("unchecked")
	public void setPlannerDataInput(){
		ganttChart.clearEvents();
		IGanttEvent tplEvent[] = new IGanttEvent[templates.size()];

		Collections.sort(templates, ComparatorProvider.siteTemplateClient);
		for(int i=0;i<templates.size();i++){
			SiteTemplateClient template = templates.get(i);
			List<SitePublicationClient> pubs = new ArrayList<SitePublicationClient>();
			// Publications are read only if they are already fetched. If they are not fetched, or
			// the read throws FetchException (logged as a warning), pubs stays empty and the
			// template is left out of the chart.
			if (template.isSitePublicationsFetched()) {
				try {
					pubs = template.getSitePublications();
				} catch (FetchException e) {
					String msg = "SitePublications must be fetched for templateId:"+template.getTemplateId();
					if (sitePage != null) {
						msg += " SitePageId:"+sitePage.getPageId();
					}
					logger.warn(msg,e);
				}
			}
			if(pubs.size()>0){
				Collections.sort(pubs, ComparatorProvider.sitePublicationClient);
				// The template id serves as both the event id and its label.
				tplEvent[i] = GanttEventFactory.createGanttEvent(
						ganttChart,
						template,
						template.getTemplateId(),
						template.getTemplateId(),
						GETemplateSettingsSGS.getInstance());
			}

			IGanttEvent pubEvent[] = new IGanttEvent[pubs.size()];
			for(int j=0;j<pubs.size();j++){
				SitePublicationClient pub = pubs.get(j);
				// A filtered-out publication leaves a null entry in pubEvent and is not added to
				// the template's scope.
				if (TemplateUtil.isPubDisplayable(pub, 	filterDeletedAction.isFiltering(),
														filterNonPubliableAction.isFiltering(),
														filterOldAction.isFiltering()) == true) {
					PublicationGEObject publicationGEObject = new PublicationGEObject(sitePage, template, pub, getClientTag());
					// Start and end dates come from PublicationGEObject and are wrapped in
					// Calendar instances for the chart factory.
					java.util.Calendar cStartDate = java.util.Calendar.getInstance();
					cStartDate.setTime(publicationGEObject.getStartDate());
					java.util.Calendar cEndDate = java.util.Calendar.getInstance();
					cEndDate.setTime(publicationGEObject.getEndDate());

					// The publication id is the event id, and the name is HTML-unescaped for
					// display; for example, &amp; becomes &.
					pubEvent[j] = CGanttEventFactory.createGanttEvent(ganttChart,
							publicationGEObject,
							String.valueOf(pub.getPublicationId()),
							StringEscapeUtils.unescapeHtml(pub.getName()),
							cStartDate,
							cEndDate,
							GEPublicationSettingsSGS.getInstance(), imageProvider.getImage(pub));
					pubEvent[j].setStatusColor(publicationGEObject.getStatusColor());
					pubEvent[j].setGradientStatusColor(publicationGEObject.getGradientStatusColor());

					tplEvent[i].addScopeEvent(pubEvent[j]);
				}
			}
		}
		// One redraw is done after all events are added.
		ganttChart.redrawGanttChart();
	}

	/**
	 * Each filter is built with true and two icons for its two states; getActions exposes them,
	 * and setPlannerDataInput reads their isFiltering state.
	 */
	private void createActions(){
		filterDeletedAction = new FilterAction(this, true,
				"Deleted Publication",
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBDELETED_SMALL.png"),
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBDELETEDKO_SMALL.png"));

		filterNonPubliableAction = new FilterAction(this, true,
				"NonPubliable Publication",
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBPUBLIABLE_SMALL.png"),
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBPUBLIABLEKO_SMALL.png"));

		filterOldAction = new FilterAction(this, true,
				"Old Publication",
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBOLD_SMALL.png"),
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBOLDKO_SMALL.png"));
	}

	/**
	 * After the header text changes, composite.layout lets the labels resize to their new text.
	 */
	public void repaint() {
		if(marcom!=null){
			// An inherited marcom shows an asterisk before the number.
			phoneNumber.setText((marcomInherit?"*":"")+marcom.getPublishedPhoneNumber());
			// Marcom event id 1 is drawn bold red; any other id is bold black, and also italic
			// when inherited.
			if(marcom.getMarcomEventId().equals(1L)){
				phoneNumber.setFont(GuiUtils.getFont(phoneNumberHeight, SWT.BOLD));
				phoneNumber.setForeground(GuiUtils.getColor(255, 0, 0));
			} else {
				phoneNumber.setFont(GuiUtils.getFont(phoneNumberHeight, (SWT.BOLD | (marcomInherit?SWT.ITALIC:SWT.NORMAL))));
				phoneNumber.setForeground(GuiUtils.getColor(0, 0, 0));
			}
		}
		else{
			phoneNumber.setText("");
		}
		setPlannerDataInput();
		composite.layout();
	}

	public IGanttChart getGanttChart(){
		return ganttChart;
	}

	/**
	 * Fixed order: deleted, non-publiable, old. The entries are null until createContents has run.
	 */
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(filterDeletedAction);
		actions.add(filterNonPubliableAction);
		actions.add(filterOldAction);
		return actions;
	}

	/**
	 * No context menus, controlled parts, input or selection provider are exposed; these methods
	 * return null or false.
	 */
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	public IClient getInput() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean hasInput() {
		return false;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	/**
	 * Accepts exactly the three types that setInput handles: tree node, page and template.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CatAppTreeClient){
			return true;
		}
		if (daoClient instanceof SitePageClient){
			return true;
		}
		if (daoClient instanceof SiteTemplateClient){
			return true;
		}
		return false;
	}

	/**
	 * Clears the page, templates, marcom and both header labels; marcomInherit is left unchanged
	 * and is reset only when a page loads.
	 */
	private void razInput() {
		sitePage = null;
		selectionName.setText("");
		templates = new ArrayList<SiteTemplateClient>();
		pageName.setText("");
		marcom = null;
	}

	/**
	 * Resets first, so an unusable input leaves an empty header. Needs the Page view to be open,
	 * otherwise it returns right after the reset. It never repaints this planner itself.
	 */
	public void setInput(IClient input) {
		CatAppTreeClient appTree = null;
		razInput();

		if (input!=null){
			Page pageView = (Page)org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(Page.ID);
			if (pageView == null) return;

			// SITE TEMPLATE
			if(input instanceof SiteTemplateClient){
				SiteTemplateClient template = (SiteTemplateClient)input;
				try {
					// Reloads the template by id; if no record is found, the passed object is
					// kept.
					template = SiteFactory.getInstance().loadSiteTemplate(template.getTemplateId(), getClientTag());
				} catch (RecordNotFoundException_Exception e1) {
				}
				templates.add(template);
				selectionName.setText(template.getTitle());
				// A template input ends here, with no page, no marcom and no inheritance.
				pageView.getPageGui().checkPublications(template, getClientTag());
				return;
			}

			try {
				// SITE Page
				if (input instanceof CatAppTreeClient){
					appTree = (CatAppTreeClient)input;
					// A tree node gives its page and stays in appTree for the marcom walk; a page
					// input leaves appTree null, so no inheritance can happen.
					sitePage = (appTree.getSitePage());
					selectionName.setText("AppTree:"+appTree.getName());
				}
				if (input instanceof SitePageClient){
					sitePage = (SitePageClient)input;
					selectionName.setText("Page:"+sitePage.getPageId());
				}
			} catch (Exception e) {
				logger.error("",e);
			}

			if (sitePage!=null){
				try {
					templates = SiteFactory.getInstance().loadTemplates((sitePage.getPageId()), getClientTag());
					pageName.setText(sitePage.getPageId());
					marcom = sitePage.getMarketMarcomEvent();
					marcomInherit = false;
					// Walk up the tree until a non-main node has a marcom event other than 1
					while (appTree!=null && appTree.isMain()==false && appTree.getSitePage().getMarketMarcomEvent().getMarcomEventId().equals(1L)){
						appTree = appTree.getCatAppTreeParent();
					}
					// Only a page whose own marcom id is 1 inherits. It takes the marcom of the
					// node where the walk stopped, which can itself have id 1 if that node is
					// main.
					if (appTree!=null && marcom.getMarcomEventId().equals(1L)){
						marcomInherit = true;
						marcom = appTree.getSitePage().getMarketMarcomEvent();
					}
					for(SiteTemplateClient template:templates){
						pageView.getPageGui().checkPublications(template, getClientTag());
					}
					// The Page view is repainted once, after every template's publications have
					// been checked.
					pageView.getPageGui().repaint();
					return;
				} catch (Exception e) {
					// The page, templates or marcom set before the failure stay in place.
					logger.error("Exception with pageId:"+sitePage.getPageId()+" when setting input:"+input+" id?:"+input.getKey(),e);
				}
			}
		}
	}

	public boolean validateInput() {
		return true;
	}

	public Control getControl() {
		// Returns the parent passed to createContents, not the header composite.
		return parent;
	}

	public String getTitle() {
		return "Planner Templates";
	}

	public void requestFocus() {}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {}

	public void softRefresh() {}

	public void setAccessReadOnlyToUncontrolledParts() {}
}
