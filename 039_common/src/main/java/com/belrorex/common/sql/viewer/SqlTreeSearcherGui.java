/*
 * Builds a filter row, a Search button, a tree and a NavRecord pager for a searcher. search only
 * loads the conditions into the factory and gives the pager its total. Rows are read in
 * navRecordChanged, from the page the pager reports, under this gui's client tag, and the content
 * provider then opens nodes on demand. createContents must run first, because search and
 * navRecordChanged both use the widgets it creates.
 */
package com.belrorex.common.sql.viewer;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A searcher whose results are the roots of a record tree: the filters of the searcher, then a tree
 * whose nodes open through the relations of the searcher's root node definition, with the columns of
 * getTreeLinesColumns (one list per level, matched by the class of the records).
 */
public class SqlTreeSearcherGui implements IGuiBelrorex, INavRecordChangedListener {

	/**
	 * Held only for the IGuiBelrorex input methods; it plays no part in the query.
	 */
	private IClient input;
	private final ISqlFactory factory;
	private final ISqlSearcher searcher;
	private Composite body;
	private TreeViewer viewer;
	private NavRecord navRecord;
	/**
	 * Given to every root node, so its relations decide how the tree opens below the roots.
	 */
	private SqlNodeObjectDefinition rootDefinition;
	/**
	 * Replaced by the searcher's list when that list is non-null; the same condition objects go
	 * into the factory on every search.
	 */
	private List<SqlQueryCondition> conditions = new ArrayList<SqlQueryCondition>();
	private ClientTag clientTag;

	public SqlTreeSearcherGui(IClient input, ISqlFactory factory, ISqlSearcher searcher) {
		this.input = input;
		this.factory = factory;
		this.searcher = searcher;
	}

	@Override
	public void createContents(Composite parent) {
		// Read here rather than in the constructor, so roots built afterwards share the definition
		// current at creation.
		rootDefinition = searcher.getRootNodeDefinitition();
		body = new Composite(parent, SWT.NONE);
		body.setLayout(new GridLayout(1, false));
		// Grid layout data is given only when the parent lays out with a GridLayout, since other
		// layouts expect their own data type.
		if (parent.getLayout() instanceof GridLayout)
			body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite filters = new Composite(body, SWT.NONE);
		filters.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Each search field gets two grid columns, so 3 fields per line give a 6-column grid; a
		// count of 0 or less is raised to 1.
		int perLine = Math.max(1, searcher.getSearchFieldsPerLine());
		filters.setLayout(new GridLayout(perLine * 2, false));
		if (searcher.getQueryConditions() != null)
			conditions = searcher.getQueryConditions();
		for (SqlQueryCondition c : conditions) {
			// Any condition change reruns the search, just as the button does.
			c.setOnChange(this::search);
			c.createControl(filters);
		}
		Button search = new Button(filters, SWT.PUSH);
		search.setText("Search");
		search.addListener(SWT.Selection, e -> search());

		viewer = new TreeViewer(body, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		viewer.setContentProvider(new SqlTreeObjectContentProvider());
		List<List<ColumnDefinitionBean>> levels = searcher.getTreeLinesColumns();
		// Without per-level lists, the flat column beans form a single level, so only records of
		// the classes in that list get text.
		if (levels == null) {
			levels = new ArrayList<List<ColumnDefinitionBean>>();
			levels.add(searcher.getColumnDefinitionBeans());
		}
		// The column count, headers, styles and widths come from level 0 only; deeper levels add
		// beans only for column indexes that level 0 has.
		List<ColumnDefinitionBean> first = levels.get(0);
		for (int i = 0; i < first.size(); i++) {
			@SuppressWarnings("rawtypes")
			Map<Class, ColumnDefinitionBean> byClass = new HashMap<Class, ColumnDefinitionBean>();
			// Walking from the last level down to level 0 lets the lower level overwrite: if
			// levels 0 and 2 both list class A at index 1, level 0's bean is kept.
			for (int level = levels.size() - 1; level >= 0; level--)
				if (levels.get(level).size() > i)
					byClass.put(levels.get(level).get(i).getClasse(), levels.get(level).get(i));
			TreeViewerColumn column = new TreeViewerColumn(viewer, first.get(i).getStyle());
			column.getColumn().setText(first.get(i).getColumnName() == null ? "" : first.get(i).getColumnName());
			// A negative width falls back to 100 pixels.
			column.getColumn().setWidth(first.get(i).getWidth() < 0 ? 100 : first.get(i).getWidth());
			column.setLabelProvider(new SqlTreeObjectLabelProvider(byClass));
		}
		navRecord = new NavRecord(body, SWT.NONE);
		navRecord.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		navRecord.addNavRecordChangedListener(this);
		// Otherwise the tree stays empty until the first search.
		if (searcher.loadDataWhenStarting())
			search();
	}

	private void search() {
		// The factory's conditions are replaced wholesale, so it holds exactly the current
		// filters.
		factory.removeAllWhereConditions();
		for (SqlQueryCondition c : conditions)
			factory.addWhereCondition(c);
		navRecord.setTotalRecord(factory.getTotalRecords());
	}

	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		// The tag is cleared before each page is read; the roots and every child node they load
		// use this same tag.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		List<SqlNodeData> roots = new ArrayList<SqlNodeData>();
		// A negative first record means there is no page, and the tree gets an empty list.
		if (event.getFirstRecord() >= 0)
			for (Object record : factory.getRecords(event.getFirstRecord(), event.getNumRecords(), getClientTag()))
				roots.add(new SqlNodeData((IClient) record, rootDefinition, null, getClientTag()));
		// New root nodes are built on every page, so nodes expanded on the previous page are not
		// kept.
		viewer.setInput(roots);
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public void setInput(IClient input) {
		this.input = input;
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean isValidCandidateInput(IClient client) {
		return true;
	}

	@Override
	public boolean isSameInput(IClient client) {
		// Equality that also holds when both inputs are null.
		return input == null ? client == null : input.equals(client);
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void repaint() {
		if (viewer != null)
			viewer.refresh();
	}

	@Override
	public void requestFocus() {
		if (viewer != null)
			viewer.getControl().setFocus();
	}

	@Override
	public String getGuiId() {
		return searcher.getSearcherId();
	}

	@Override
	public String getTitle() {
		return searcher.getTitle();
	}

	@Override
	public Control getControl() {
		return body;
	}

	@Override
	public synchronized ClientTag getClientTag() {
		// Created on first use and named from the class name and this object's hashCode;
		// synchronized so that concurrent first calls do not create two tags.
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass().getName() + "@" + hashCode());
		return clientTag;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Null until createContents has run.
		return viewer;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}
}
