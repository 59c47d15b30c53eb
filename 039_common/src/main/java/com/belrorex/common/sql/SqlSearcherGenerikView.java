package com.belrorex.common.sql;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A view showing the searcher (or searchers) a plug-in gives; its results are the view's selection.
 */
public abstract class SqlSearcherGenerikView extends ViewPart {

	private SqlSearcherGui gui;

	/** The searcher shown, when getSearchers is not overridden. */
	protected ISqlSearcher getSearcher() {
		return null;
	}

	/** The searchers shown, one tab each: by default the one of getSearcher, if any. */
	protected List<ISqlSearcher> getSearchers() {
		List<ISqlSearcher> searchers = new ArrayList<ISqlSearcher>();
		ISqlSearcher searcher = getSearcher();
		if (searcher != null)
			searchers.add(searcher);
		return searchers;
	}

	@Override
	public void createPartControl(Composite parent) {
		List<ISqlSearcher> searchers = getSearchers();
		gui = new SqlSearcherGui(searchers);
		gui.createPartControl(parent);
		if (searchers.size() == 1 && searchers.get(0).getTitle() != null)
			setPartName(searchers.get(0).getTitle());
		getSite().setSelectionProvider(gui.getSelectionProvider());
	}

	public SqlSearcherGui getSearcherGui() {
		return gui;
	}

	@Override
	public void setFocus() {
		if (gui != null && gui.getControl() != null)
			gui.getControl().setFocus();
	}
}
