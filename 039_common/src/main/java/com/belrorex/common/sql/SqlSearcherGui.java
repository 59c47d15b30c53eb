/*
 * Builds one Panel per searcher, placed directly in top when there is exactly one searcher and
 * otherwise each on its own tab of a CTabFolder, and acts as selection provider for the table of
 * the panel shown. Each Panel owns an ISqlFactory holding its sorts, fetches and where conditions.
 * Search sets the factory's record count on the panel's NavRecord, and navRecordChanged,
 * registered as the NavRecord's listener, loads the requested page into the table. A workbench
 * post-selection listener passes the first selected element to every panel, whose conditions may
 * start a new search. Menu and tool bar actions come from the searcher and from extension points
 * through collectActions, which keeps a static cache.
 */
package com.belrorex.common.sql;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.tools.CometPartAdapter;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Shows searchers, one tab each when there are several: the filters with Search and Clear buttons,
 * and the results in a SqlTableViewer with its tool bar, context menu and paging. The search runs
 * the searcher's ISqlFactory (the generic SqlFactoryResolver when it has none). Conditions following
 * the workbench selection search again when it changes.
 */
public class SqlSearcherGui implements ISqlSearcherGui, ISelectionProvider {
	/**
	 * Logs search failures at error level and extension classes that fail to load at debug level.
	 */
	private static final Logger logger = Logger.getLogger(SqlSearcherGui.class);

	private final List<ISqlSearcher> searchers;
	/**
	 * Holds the panels in the same order as searchers, so current() can use a tab index directly
	 * as a panel index.
	 */
	private final List<Panel> panels = new ArrayList<Panel>();
	/**
	 * Listeners are notified when the tab changes and when the shown panel's table selection
	 * changes.
	 */
	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<ISelectionChangedListener>();
	/**
	 * Stays null when there is exactly one searcher; current() relies on this to pick panel 0.
	 */
	private CTabFolder folder;
	private Composite top;
	private ISelectionListener workbenchListener;
	/**
	 * Both the service and its listener stay null when no workbench or active window exists; the
	 * dispose listener checks for that.
	 */
	private ISelectionService selectionService;

	public SqlSearcherGui(List<ISqlSearcher> searchers) {
		this.searchers = searchers;
	}

	@Override
	public void createPartControl(Composite parent) {
		top = new Composite(parent, SWT.NONE);
		top.setLayout(new FillLayout());
		// Under a FormLayout, attachments at 0% and 100% on all four sides stretch top over the
		// whole parent; under any other layout, top gets no layout data.
		if (parent.getLayout() instanceof org.eclipse.swt.layout.FormLayout) {
			org.eclipse.swt.layout.FormData fd = new org.eclipse.swt.layout.FormData();
			fd.left = new org.eclipse.swt.layout.FormAttachment(0, 0);
			fd.right = new org.eclipse.swt.layout.FormAttachment(100, 0);
			fd.top = new org.eclipse.swt.layout.FormAttachment(0, 0);
			fd.bottom = new org.eclipse.swt.layout.FormAttachment(100, 0);
			top.setLayoutData(fd);
		}
		// An empty searcher list falls to the else branch, which gives an empty folder; current()
		// then returns null, so selection getters return empty and searches do nothing.
		if (searchers.size() == 1) {
			panels.add(new Panel(searchers.get(0), top));
		} else {
			folder = new CTabFolder(top, SWT.BORDER);
			for (ISqlSearcher searcher : searchers) {
				CTabItem item = new CTabItem(folder, SWT.NONE);
				item.setText(searcher.getTitle() == null ? "" : searcher.getTitle());
				Composite page = new Composite(folder, SWT.NONE);
				page.setLayout(new FillLayout());
				panels.add(new Panel(searcher, page));
				item.setControl(page);
			}
			if (!panels.isEmpty())
				folder.setSelection(0);
			// A tab switch changes which table getSelection reads, so listeners are sent the new
			// tab's selection.
			folder.addListener(SWT.Selection, e -> fireSelection(getSelection()));
		}
		listenToWorkbenchSelection();
		// Removing the listener on dispose stops the service from calling back into panels whose
		// widgets are gone.
		top.addListener(SWT.Dispose, e -> {
			if (selectionService != null)
				selectionService.removePostSelectionListener(workbenchListener);
		});
		// Runs last, once every panel and its paging exist; only searchers flagged
		// loadDataWhenStarting search at once.
		for (Panel p : panels)
			if (p.searcher.loadDataWhenStarting())
				p.search();
	}

	public Control getControl() {
		return top;
	}

	private void listenToWorkbenchSelection() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			return;
		selectionService = window.getSelectionService();
		workbenchListener = (part, selection) -> {
			if (!(selection instanceof IStructuredSelection) || top.isDisposed())
				return;
			// Only the first element counts, and a tree node is replaced by its node object, so a
			// record shown in a tree reaches the conditions as the record.
			Object o = ((IStructuredSelection) selection).getFirstElement();
			if (o instanceof ITreeObject)
				o = ((ITreeObject) o).getNodeObject();
			// Every panel is told, including those on hidden tabs.
			for (Panel p : panels)
				p.selected(o);
		};
		selectionService.addPostSelectionListener(workbenchListener);
	}

	private Panel current() {
		if (panels.isEmpty())
			return null;
		// With no folder, or no tab selected (index -1), the first panel is used.
		return folder == null || folder.getSelectionIndex() < 0 ? panels.get(0) : panels.get(folder.getSelectionIndex());
	}

	@Override
	public void clearSearchFields() {
		// Clears the controls of every panel, not just the shown one, and starts no search.
		for (Panel p : panels)
			for (SqlQueryCondition c : p.conditions)
				c.clearControl();
	}

	@Override
	public void resetSelectedNavTotalRecords() {
		// Re-runs the count of the shown panel only, which makes its paging reload.
		if (current() != null)
			current().search();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return this;
	}

	/** The table of the searcher shown. */
	public SqlTableViewer getTableViewer() {
		return current() == null ? null : current().table;
	}

	/** The records selected in the searcher shown. */
	public List<IClient> getSelectedClients() {
		List<IClient> list = new ArrayList<IClient>();
		// Elements that are not IClient are dropped; with no panel the selection is empty and the
		// list is too.
		for (Object o : ((IStructuredSelection) getSelection()).toList())
			if (o instanceof IClient)
				list.add((IClient) o);
		return list;
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		Panel p = current();
		// StructuredSelection.EMPTY when there is no panel, so callers never receive null.
		return p == null || p.table == null ? StructuredSelection.EMPTY : p.table.getTableViewer().getSelection();
	}

	@Override
	public void setSelection(ISelection selection) {
		Panel p = current();
		if (p != null && p.table != null)
			p.table.getTableViewer().setSelection(selection);
	}

	private void fireSelection(ISelection selection) {
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener l : selectionListeners)
			l.selectionChanged(event);
	}

	/** The widgets and the query of one searcher. */
	private class Panel implements INavRecordChangedListener {
		final ISqlSearcher searcher;
		final ISqlFactory factory;
		final ClientTag tag;
		/**
		 * Replaced each time buildFilters runs; the factory's where conditions are reset to match
		 * this list.
		 */
		List<SqlQueryCondition> conditions = new ArrayList<SqlQueryCondition>();
		Composite filters;
		SqlTableViewer table;
		NavRecord navRecord;

		Panel(ISqlSearcher searcher, Composite parent) {
			this.searcher = searcher;
			// The searcher's own factory is used when it has one; otherwise a SqlFactoryResolver
			// is built for its DAO class.
			this.factory = searcher.getSqlFactoryResolver() != null ? searcher.getSqlFactoryResolver()
					: new SqlFactoryResolver(searcher.getDaoClassToQuery());
			// The tag name joins the searcher id with this panel's hashCode, so two panels of one
			// searcher, as in a view and a dialog, get different names unless the hashes collide.
			this.tag = ClientPoolTagger.getInstance().createClientTag(searcher.getSearcherId() + "@" + hashCode());
			if (searcher.getMoreFetchs() != null)
				for (String fetch : searcher.getMoreFetchs())
					factory.addFetchObject(fetch);
			List<ColumnDefinitionBean> columns = searcher.getColumnDefinitionBeans();
			// For example, entry 2 sorts column 2 ascending, entry -3 gives -(-3)-1 = 2 and sorts
			// column 2 descending, and entry -1 sorts column 0 descending.
			if (searcher.getDefaultSortedColumns() != null)
				for (Integer i : searcher.getDefaultSortedColumns())
					// a negative entry -n-1 sorts column n descending
					factory.addSortField(columns.get(i < 0 ? -i - 1 : i).getFieldName(), i >= 0);

			// SWT.UP puts the filters above the results
			SashForm sash = new SashForm(parent, searcher.getOriention() == SWT.VERTICAL || searcher.getOriention() == SWT.UP
					? SWT.VERTICAL : SWT.HORIZONTAL);
			// The filters are the sash's first child and the results its second, so weights[0]
			// below is always the filters' share.
			filters = new Composite(sash, SWT.NONE);
			buildFilters();

			Composite results = new Composite(sash, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			results.setLayout(layout);
			ToolBarManager toolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
			toolBar.createControl(results).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// A null cell modifier makes the table edit through its columns' own editors.
			table = new SqlTableViewer(results, searcher.getSearcherId(),
					SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, columns, null,
					searcher.getDnDOperations());
			table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// the rows are the shared records: one saved elsewhere shows its new values and its actions
			final ICometPart rows = new CometPartAdapter() {
				@Override
				public boolean updateUi(Object event) {
					// Only operations on this searcher's DAO class, compared by canonical name,
					// touch the table, and only while the table exists.
					if (event instanceof DaoOperation && !table.getControl().isDisposed()
							&& searcher.getDaoClassToQuery().getCanonicalName().equals(((DaoOperation) event).getDaoClass())) {
						final DaoOperation operation = (DaoOperation) event;
						// a deleted record leaves the list
						if (operation.getGuiOperation() == DaoOperationType.DAODELETE && table.getTableViewer().getInput() instanceof List)
							((List<?>) table.getTableViewer().getInput()).removeIf(
									r -> r instanceof IClient && (operation.getDaoKey().equals(((IClient) r).getKey())
											|| operation.getDaoKey().equals(AbstractClient.eventKey(((IClient) r).getKey()))));
						table.refresh();
						// Setting the same selection again notifies the viewer's selection
						// listeners, so actions and this GUI's listeners re-read the changed
						// records.
						table.getTableViewer().setSelection(table.getTableViewer().getSelection());
					}
					// Returns true for every event, relevant or not.
					return true;
				}
			};
			CometObserverSGS.getInstance().registerPart(rows);
			// The part is unregistered with the table's disposal, so the shared observer stops
			// updating a disposed table.
			table.getControl().addListener(SWT.Dispose, e -> CometObserverSGS.getInstance().unRegisterPart(rows));
			navRecord = new NavRecord(results, SWT.NONE);
			navRecord.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			navRecord.addNavRecordChangedListener(this);
			// A preferred size with exactly two weights wins; otherwise vertical sashes split 1:1
			// and horizontal ones get fieldsPerLine:3, with fieldsPerLine at least 1.
			if (searcher.getPreferedSashsSize() != null && searcher.getPreferedSashsSize().length == 2)
				sash.setWeights(searcher.getPreferedSashsSize());
			else if (sash.getOrientation() == SWT.VERTICAL)
				sash.setWeights(new int[] { 1, 1 });
			else {
				// filters beside the results get a width for each field on a line, and at least the
				// width their fields take while that leaves the results half
				sash.setWeights(new int[] { Math.max(1, searcher.getSearchFieldsPerLine()), 3 });
				sash.addListener(SWT.Resize, e -> {
					// For example, with 1000 pixels after the sash, filters wanting 400 and
					// weights {1,3}: least = min(400, 500) = 400, and 1000*1 < 400*4 = 1600, so
					// the weights become {400,600}. If the filters want 700, least is capped at
					// 500 and the weights become {500,500}.
					int width = sash.getClientArea().width - sash.getSashWidth(), least = Math.min(filters.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, width / 2);
					int[] weights = sash.getWeights();
					if (width > 0 && width * weights[0] < least * (weights[0] + weights[1]))
						sash.setWeights(new int[] { least, width - least });
				});
			}

			MenuManager menu = new MenuManager();
			List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
			if (searcher.getGenerikActions() != null)
				actions.addAll(searcher.getGenerikActions());
			if (searcher.getMoreActions() != null)
				actions.addAll(searcher.getMoreActions());
			// Generic actions come first, then the searcher's extra ones, then contributed ones,
			// which skip classes already in the list.
			if (!searcher.isActionsCollectForbidden())
				actions.addAll(collectActions(searcher.getDaoClassToQuery(), actions));
			// Null entries are skipped; every action goes into the context menu, but only actions
			// with an image also go on the tool bar.
			for (ViewerActionAbstract action : actions) {
				if (action == null)
					continue;
				action.addToViewer(table.getTableViewer());
				menu.add(action);
				if (action.getImageDescriptor() != null || action.getImageString() != null)
					toolBar.add(action);
			}
			if (searcher.getFilterActions() != null) {
				toolBar.add(new Separator());
				// Filter actions go on the tool bar only, after a separator.
				for (SQLFilterAction filter : searcher.getFilterActions()) {
					filter.setViewer(table.getTableViewer());
					toolBar.add(filter);
				}
			}
			toolBar.update(true);
			table.getControl().setMenu(menu.createContextMenu(table.getControl()));
			ViewerActionAbstract first = actions.isEmpty() ? null : actions.get(0);
			// The double-click action is the first one whose preferred candidate class is a
			// supertype of the DAO class, or else the first action in the list, which may be null.
			for (ViewerActionAbstract action : actions)
				if (action != null && action.getPreferedCandidateClass() != null
						&& action.getPreferedCandidateClass().isAssignableFrom(searcher.getDaoClassToQuery())) {
					first = action;
					break;
				}
			final ViewerActionAbstract open = first;
			table.getTableViewer().addDoubleClickListener(e -> {
				if (open != null && open.isEnabled())
					open.run();
			});
			table.getTableViewer().addSelectionChangedListener(e -> {
				// Only the shown panel forwards its selection, so a table on a hidden tab cannot
				// replace what listeners see.
				if (current() == this)
					fireSelection(e.getSelection());
			});
		}

		/** The filter controls in a grid, then Search and Clear. */
		void buildFilters() {
			// Called while the old controls still exist, before they are disposed below.
			for (SqlQueryCondition c : conditions)
				c.keepValue();
			for (Control child : filters.getChildren())
				child.dispose();
			// A null list leaves the form with only the Search and Clear buttons.
			conditions = searcher.getQueryConditions() == null ? new ArrayList<SqlQueryCondition>()
					: searcher.getQueryConditions();
			// the query holds its form's conditions from the start: an action reads them before any Search
			factory.removeAllWhereConditions();
			for (SqlQueryCondition c : conditions)
				factory.addWhereCondition(c);
			// For example, 3 fields per line gives a grid of 6 columns, and the button row spans
			// all 6.
			int perLine = Math.max(1, searcher.getSearchFieldsPerLine());
			filters.setLayout(new GridLayout(perLine * 2, false));
			for (final SqlQueryCondition c : conditions) {
				c.setOnChange(() -> {
					// A flagged condition rebuilds the whole form, which also resets the factory's
					// where conditions, and then lays out the sash again. TEXT and ORDER
					// conditions search at once; the others wait for Search.
					if (c.isSqlConditionGuiNeededForCallBackReloadCondition()) {
						buildFilters();
						filters.getParent().layout(true, true);
					}
					if (c.getKind() == SqlQueryCondition.Kind.TEXT || c.getKind() == SqlQueryCondition.Kind.ORDER)
						search();
				});
				c.createControl(filters);
			}
			Composite buttons = new Composite(filters, SWT.NONE);
			buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false, perLine * 2, 1));
			buttons.setLayout(new GridLayout(2, true));
			Button search = new Button(buttons, SWT.PUSH);
			search.setText("Search");
			search.addListener(SWT.Selection, e -> search());
			Button clear = new Button(buttons, SWT.PUSH);
			clear.setText("Clear");
			clear.addListener(SWT.Selection, e -> {
				// Clear only empties the controls; the results stay until the next search.
				for (SqlQueryCondition c : conditions)
					c.clearControl();
			});
			filters.layout(true, true);
		}

		/** Counts the records of the conditions; the paging then reads the first page. */
		void search() {
			try {
				// Only the count runs here; a RuntimeException is logged and shown, and the table
				// keeps its previous rows.
				navRecord.setTotalRecord(factory.getTotalRecords());
			} catch (RuntimeException e) {
				logger.error(searcher.getSearcherId(), e);
				MessageDialog.openError(top.getShell(), searcher.getTitle(), "The search failed: " + e.getMessage());
			}
		}

		@Override
		public void navRecordChanged(NavRecordChangedEvent event) {
			// The tag is cleared before the new page is read under the same tag.
			ClientPoolTagger.getInstance().clearClientTag(tag.getName());
			// A negative first record gives an empty list without any query.
			List<Object> records = event.getFirstRecord() < 0 ? new ArrayList<Object>()
					: factory.getRecords(event.getFirstRecord(), event.getNumRecords(), tag);
			table.getTableViewer().setInput(records);
		}

		/** Searches again when a condition follows the selected record. */
		void selected(Object selection) {
			boolean changed = false;
			for (SqlQueryCondition c : conditions)
				changed |= c.setSelectedInput(selection);
			if (changed)
				search();
		}
	}

	/** Per contributed action class: the record classes it acts on and the perspectives it is kept to. */
	private static java.util.Map<String, Object[]> contributed;

	/**
	 * New instances of the actions contributed through the viewerAction extension points that act on
	 * records of daoClass, less those of the classes already present, those kept to other
	 * perspectives and those contributed with collect="false" (taken by name by their own part).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static synchronized List<ViewerActionAbstract> collectActions(Class daoClass, List<ViewerActionAbstract> present) {
		List<ViewerActionAbstract> found = new ArrayList<ViewerActionAbstract>();
		// Returns an empty list when there is no DAO class or no extension registry.
		if (daoClass == null || org.eclipse.core.runtime.Platform.getExtensionRegistry() == null)
			return found;
		List<org.eclipse.core.runtime.IConfigurationElement> elements = new ArrayList<org.eclipse.core.runtime.IConfigurationElement>();
		// Both extension points are read again on every call; only the class information below is
		// cached.
		for (String point : new String[] { "com.belrorex.common.viewerAction", "com.belrorex.main.viewerAction" })
			elements.addAll(java.util.Arrays.asList(org.eclipse.core.runtime.Platform.getExtensionRegistry().getConfigurationElementsFor(point)));
		// The cache is built on the first call only, by creating each contribution once to read
		// its candidate classes and perspective ids. Classes missing from it on later calls get no
		// entry and are skipped. The method is synchronized, so two panels cannot build it at the
		// same time.
		if (contributed == null) {
			contributed = new java.util.HashMap<String, Object[]>();
			for (org.eclipse.core.runtime.IConfigurationElement e : elements) {
				try {
					Object o = e.createExecutableExtension("class");
					if (o instanceof ViewerActionAbstract) {
						ViewerActionAbstract a = (ViewerActionAbstract) o;
						contributed.put(o.getClass().getName(), new Object[] { a.getSelectableCandidateClasses(),
								new ArrayList<String>(a.getRestrictedPerspectiveIds()) });
					}
				} catch (Throwable t) {
					// A contribution that fails to load or to answer is logged and left out of the
					// cache.
					logger.debug(e.getAttribute("class"), t);
				}
			}
		}
		// Seeded with the classes already present; a false from names.add below marks a duplicate,
		// so a class already present or contributed twice is skipped.
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (ViewerActionAbstract a : present)
			if (a != null)
				names.add(a.getClass().getName());
		IWorkbenchWindow w = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
		String perspective = w == null || w.getActivePage() == null || w.getActivePage().getPerspective() == null ? null
				: w.getActivePage().getPerspective().getId();
		for (org.eclipse.core.runtime.IConfigurationElement e : elements) {
			Object[] info = contributed.get(e.getAttribute("class"));
			if (info == null || "false".equals(e.getAttribute("collect")) || !names.add(e.getAttribute("class")))
				continue;
			List<String> perspectives = (List<String>) info[1];
			// An empty perspective list, or no active perspective, puts no limit on the action.
			if (perspective != null && !perspectives.isEmpty() && !perspectives.contains(perspective))
				continue;
			List<Class> classes = (List<Class>) info[0];
			// The action fits if any of its candidate classes is a supertype of daoClass; for
			// example, a candidate Object fits every DAO class.
			boolean fits = false;
			if (classes != null)
				for (Class c : classes)
					fits |= c.isAssignableFrom(daoClass);
			if (!fits)
				continue;
			try {
				// A fresh instance is made on each call, so panels do not share action objects.
				found.add((ViewerActionAbstract) e.createExecutableExtension("class"));
			} catch (Throwable t) {
				logger.debug(e.getAttribute("class"), t);
			}
		}
		return found;
	}
}
