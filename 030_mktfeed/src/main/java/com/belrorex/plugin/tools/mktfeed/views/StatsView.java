/*
 * Shows, for a customer account, a table of comparator history entries (date, comparator, product
 * count) beside a line chart of product count by date, split in a sash form. The account comes
 * from ComparatorView: the view reloads when that view's selection changes to another
 * CustAccountClient, when this view is activated, and when ComparatorView becomes visible. Each
 * reload clears pool entries under ID, loads the history through MarketFactory with this view's
 * tag, and feeds the same list to both the table and the chart. Clicking a column header sorts the
 * table by that column.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.charts.ILineChart;
import com.belrorex.common.charts.LineChartFactory;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.table.StatsLabelProvider;
import com.belrorex.plugin.tools.mktfeed.table.StatsSorter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * This Class contains historik
 */
public class StatsView extends ViewPart implements ISelectionListener, IPartListener2 {
	
	public static final String ID = StatsView.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(StatsView.class);
	
	/**
	 * Passed to loadComparatorHisto, so the loaded history clients are tagged with it.
	 */
	public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	
	TableViewer tableViewer;

	private Composite composite2;

	private ILineChart chart;

	private CustAccountClient selection;

	/**
	 * The most recently loaded history list, also the table's input.
	 */
	private List<MarketComparatorDetailNbProductHistorikClient> input;

	@Override
	public void createPartControl(Composite parent) {
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		
		// implementing the table
		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FillLayout());

		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);

		tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		tableViewer.setLabelProvider(new StatsLabelProvider());

		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// Creating the different columns
		final TableColumn c0 = new TableColumn(table, SWT.CENTER);
		c0.setText("Date");
		c0.setWidth(100);

		final TableColumn c1 = new TableColumn(table, SWT.LEFT);
		c1.setText("Comparator");
		c1.setWidth(85);

		final TableColumn c2 = new TableColumn(table, SWT.RIGHT);
		c2.setText("# Products");
		c2.setWidth(60);

		// Keeps the columns filling the table by stretching or shrinking only the last column.
		// With widths 100+85+60=245 and a 400 px table, the last column becomes 60+155-20=195;
		// with a 200 px table, the excess is 45 and it becomes 60-45-10=5.
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent controlEvent) {
				Table t = (Table) controlEvent.getSource();
				TableColumn[] cs = t.getColumns();
				int i;

				int size = 0;
				for (i = 0; i < cs.length; i++) {
					size += cs[i].getWidth();
				}

				if (size < t.getSize().x) {
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() + dif - 20);
				} else {
					int dif = size - t.getSize().x;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() - dif - 10);
				}
			}
		});

		// Listener to sort by date / comparator / products
		Listener sortListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableColumn sortColumn = tableViewer.getTable().getSortColumn();
				TableColumn currentColumn = (TableColumn) event.widget;
				int dir = tableViewer.getTable().getSortDirection();
				// Clicking the current sort column flips the direction; clicking another column
				// makes it the sort column and starts ascending.
				if (sortColumn == currentColumn) {
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
				} else {
					tableViewer.getTable().setSortColumn(currentColumn);
					dir = SWT.UP;
				}
				// Maps the clicked column to the index 0, 1 or 2 expected by StatsSorter.
				int sortIdentifier = 0;
				if (currentColumn == c0) {
					sortIdentifier = 0;
				}
				if (currentColumn == c1) {
					sortIdentifier = 1;
				}
				if (currentColumn == c2) {
					sortIdentifier = 2;
				}

				tableViewer.getTable().setSortDirection(dir);
				// A new sorter is set on each click and the viewer is refreshed so rows are
				// reordered at once.
				tableViewer.setSorter(new StatsSorter(sortIdentifier, dir));
				tableViewer.refresh();
			};
		};

		c0.addListener(SWT.Selection, sortListener);
		c1.addListener(SWT.Selection, sortListener);
		c2.addListener(SWT.Selection, sortListener);

		composite2 = new Composite(sashForm, SWT.NONE);
		composite2.setLayout(new FillLayout());

		chart = LineChartFactory.createLineChart(composite2, SWT.NONE, "Select a Comparator");

		composite2.layout();

		// Gives the table about 31% of the width (153 of 491) and the chart the rest.
		sashForm.setWeights(new int[] { 153, 338 });

		// Both listeners are removed again in dispose.
		getSite().getPage().addSelectionListener(this);
		getSite().getPage().addPartListener(this);
	}

	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		getSite().getPage().removePartListener(this);
		super.dispose();
	}

	/**
	 * The selection is compared by reference, so reselecting the same account object does not
	 * reload.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection newSelection) {
		if ((part instanceof ComparatorView)) {
			if (((IStructuredSelection) newSelection).getFirstElement() instanceof CustAccountClient
					&& selection != (CustAccountClient) ((IStructuredSelection) newSelection).getFirstElement()) {
				selection = (CustAccountClient) ((IStructuredSelection) newSelection).getFirstElement();
				setInput();
			}

		}

	}

	/**
	 * Loads the comparator historik, populates the table and displays the graph
	 */
	private void setInput() {
		// With no account, nothing is reloaded and the table and chart keep their previous data.
		if (selection != null) {
			ClientPoolTagger.getInstance().clearClientTag(ID);
			input = MarketFactory.getInstance().loadComparatorHisto(
					selection.getAccountId(), tag);
			tableViewer.setInput(input);
			tableViewer.refresh();
			// Entries are keyed by creation date, so when two entries share a date, the later one
			// in the list wins.
			Map<Date, Long> datas = new HashMap<Date, Long>();
			for (MarketComparatorDetailNbProductHistorikClient histo : input) {
				datas.put(histo.getCreatedDate(), histo.getNbProduct());
			}
			chart.setInput(datas);
			// Lays the chart container out again after its input changes.
			composite2.layout();

		}
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		// Reacts only when this view itself is activated. It reads ComparatorView's current
		// selection from the page, and anything other than an account gives null, which setInput
		// ignores. Unlike selectionChanged, this reloads even when the account is unchanged.
		if (partRef.getPart(false) == this) {
			ISelection current = getSite().getPage().getSelection(ComparatorView.ID);
			Object first = current instanceof IStructuredSelection
					? ((IStructuredSelection) current).getFirstElement() : null;
			selection = first instanceof CustAccountClient ? (CustAccountClient) first : null;
			setInput();
		}

	}

	/**
	 * No action is needed for these part events; the methods exist to satisfy IPartListener2.
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {

	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		// Whenever ComparatorView becomes visible, its current selection is taken as the account
		// and the history is reloaded.
		if (partRef.getPart(false) instanceof ComparatorView) {
			selection = (CustAccountClient) ((StructuredSelection) getSite()
					.getPage().getSelection(ComparatorView.ID))
					.getFirstElement();
			setInput();
		}

	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {

	}

}
