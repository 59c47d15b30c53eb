/*
 * Runs a paged search and shows each page in the tree. resetNavTotalRecords copies every filter
 * into the factory as a WHERE condition and passes the count to the paging bar. The bar then calls
 * navRecordChanged, which fetches that page's records under this gui's pool tag and rebuilds the
 * tree. Filters must be added before createButtons, because createButtons builds controls only for
 * the filters added so far. The tag lives from construction until the tree is disposed.
 */
package com.belrorex.common.sql;

import com.belrorex.common.dirtytools.DirtyStateImpl;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * A search over one record class shown as a tree of its records (one node per record), in a parent
 * with a form layout: the filters added with addFilter above (built by createButtons with Search and
 * Clear), the tree, and the paging under it. The sorts added last come first.
 */
public class SqlGui implements INavRecordChangedListener {

	private final Composite parent;
	private final int fieldsPerLine;
	private final SqlFactoryResolver factory;
	private final List<SqlQueryCondition> filters = new ArrayList<SqlQueryCondition>();
	private final LinkedHashMap<String, Boolean> sorts = new LinkedHashMap<String, Boolean>();
	private final Composite filterPanel;
	private final TreeViewerControler viewerControler;
	private final NavRecord navRecord;
	private final Rows model = new Rows();
	/** The gui's edits of the rows; they dirty the part that registered the viewer. */
	private final IDirtyState dirtyState = new DirtyStateImpl() {
		@Override
		public void dirty() {
			super.dirty();
			// The rows' state stays null until a part registers the viewer and hands one over;
			// until then, only this gui's own state gets dirtied.
			if (model.state != null)
				model.state.dirty();
		}
	};

	/** The rows; a part registering the viewer hands them the state that their edits dirty. */
	private static final class Rows extends SimpleTreeContainerImpl implements IDirtyControled {
		private IDirtyState state;

		public IDirtyState getDirtyState() {
			return state;
		}

		public void setDirtyState(IDirtyState state) {
			this.state = state;
		}
	}
	private final ClientTag tag;

	public SqlGui(Composite parent, String daoClassCanonicalName, int fieldsPerLine) {
		this.parent = parent;
		// Kept at one or more so the filter grid has at least four columns; for example, 0 becomes
		// 1, which gives 1*2+2 columns.
		this.fieldsPerLine = Math.max(1, fieldsPerLine);
		try {
			// An unknown class name is rethrown unchecked, carrying the name as its message.
			factory = new SqlFactoryResolver(Class.forName(daoClassCanonicalName));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(daoClassCanonicalName, e);
		}
		// The tag groups the records fetched by this gui in the client pool so one page's records
		// can be cleared together; the identity hash keeps tags of separate guis apart.
		tag = ClientPoolTagger.getInstance().createClientTag(SqlGui.class.getName() + "@" + hashCode());
		model.setClientTag(tag);

		filterPanel = new Composite(parent, SWT.NONE);
		FormData fdFilters = new FormData();
		fdFilters.left = new FormAttachment(0, 0);
		fdFilters.right = new FormAttachment(100, 0);
		fdFilters.top = new FormAttachment(0, 0);
		filterPanel.setLayoutData(fdFilters);

		// The filter panel and the paging bar must exist before layoutTree, because the tree's
		// form data attaches to both of them.
		navRecord = new NavRecord(parent, SWT.NONE);
		FormData fdNav = new FormData();
		fdNav.left = new FormAttachment(0, 0);
		fdNav.right = new FormAttachment(100, 0);
		fdNav.bottom = new FormAttachment(100, 0);
		navRecord.setLayoutData(fdNav);
		navRecord.addNavRecordChangedListener(this);

		viewerControler = new TreeViewerControler(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL, false);
		viewerControler.setContentProvider(new BaseWorkbenchContentProvider());
		viewerControler.getTree().setHeaderVisible(true);
		viewerControler.getTree().setLinesVisible(true);
		layoutTree();
		viewerControler.setInput(model);
		// Releases the tag with the tree, so the pool keeps nothing for a disposed gui.
		viewerControler.getTree().addListener(SWT.Dispose,
				e -> ClientPoolTagger.getInstance().removeTag(tag));
	}

	private void layoutTree() {
		FormData fdTree = new FormData();
		fdTree.left = new FormAttachment(0, 0);
		fdTree.right = new FormAttachment(100, 0);
		// When the panel is hidden, the tree reaches up to the top of the parent instead of
		// leaving a gap.
		fdTree.top = filterPanel.getVisible() ? new FormAttachment(filterPanel, 2) : new FormAttachment(0, 0);
		fdTree.bottom = new FormAttachment(navRecord, -2);
		viewerControler.getTree().setLayoutData(fdTree);
		parent.layout(true, true);
	}

	public void addFilter(SqlQueryCondition condition) {
		filters.add(condition);
	}

	public void addFetchObject(String daoFieldPath) {
		factory.addFetchObject(daoFieldPath);
	}

	/** Builds the controls of the filters, then Search and Clear. */
	public void createButtons() {
		// Each filter takes two cells, its label and its control, and the last two cells hold
		// Search and Clear; fieldsPerLine 2 gives six columns.
		filterPanel.setLayout(new GridLayout(fieldsPerLine * 2 + 2, false));
		for (SqlQueryCondition c : filters) {
			// Enter or a change in any filter counts again with the new values, the same as
			// pressing Search.
			c.setOnChange(this::resetNavTotalRecords);
			c.createControl(filterPanel);
		}
		Button search = new Button(filterPanel, SWT.PUSH);
		search.setText("Search");
		search.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		search.addListener(SWT.Selection, e -> resetNavTotalRecords());
		Button clear = new Button(filterPanel, SWT.PUSH);
		clear.setText("Clear");
		// Clear only empties the controls; the results stay as they are until the next search.
		clear.addListener(SWT.Selection, e -> {
			for (SqlQueryCondition c : filters)
				c.clearControl();
		});
		layoutTree();
	}

	public TreeViewerControler getViewerControler() {
		return viewerControler;
	}

	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	/** Sorts on the path first, before the sorts given earlier. */
	public void addSortField(String daoFieldPath, boolean asc) {
		// Moves the path to the front without duplicating it: with sorts {a, b}, adding b gives
		// {b, a}. The factory's sorts are then rebuilt in that order.
		Map<String, Boolean> previous = new LinkedHashMap<String, Boolean>(sorts);
		previous.remove(daoFieldPath);
		sorts.clear();
		sorts.put(daoFieldPath, asc);
		sorts.putAll(previous);
		factory.removeAllSorts();
		for (Map.Entry<String, Boolean> s : sorts.entrySet())
			factory.addSortField(s.getKey(), s.getValue());
	}

	public void removeAllSorts() {
		sorts.clear();
		factory.removeAllSorts();
	}

	public boolean isFilterPanelVisible() {
		return filterPanel.getVisible();
	}

	public void setFilterPanelVisible(boolean visible) {
		filterPanel.setVisible(visible);
		layoutTree();
	}

	/** Counts the records of the filters again and shows the first page. */
	public void resetNavTotalRecords() {
		// Rebuilt from scratch on every count, so values changed or emptied since the last search
		// leave no stale conditions behind.
		factory.removeAllWhereConditions();
		for (SqlQueryCondition c : filters)
			factory.addWhereCondition(c);
		// Only the count is set here; the records themselves are loaded in navRecordChanged.
		navRecord.setTotalRecord(factory.getTotalRecords());
	}

	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		// Drops the previous page's records from the pool before the next page is fetched under
		// the same tag.
		ClientPoolTagger.getInstance().clearClientTag(tag.getName());
		model.rebuildTree();
		// A negative first record leaves the tree empty.
		if (event.getFirstRecord() >= 0)
			model.addNodeList2Tree(factory.getRecords(event.getFirstRecord(), event.getNumRecords(), tag));
		viewerControler.refresh();
	}
}
