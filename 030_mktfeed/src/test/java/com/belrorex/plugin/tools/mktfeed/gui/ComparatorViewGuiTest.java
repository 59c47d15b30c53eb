/*
 * Two checks for the comparator screen. The first builds ComparatorViewGui, finds the row whose
 * first cell reads "Price comparator", and requires its feed-size history to hold three entries,
 * all newer than two months ago. The second feeds a line chart two sizes taken 200 ms apart within
 * one second. It requires one series with a single point whose value is the later size.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.charts.LineChartFactory;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.jfree.chart.swt.ChartComposite;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/** Runs against the seeded MariaDB: account 90 is the price comparator, with three feed sizes of the last weeks. */
public class ComparatorViewGuiTest {

	@Test
	public void theComparatorIsListedWithTheFeedSizesTheChartShows() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ComparatorViewGui gui = new ComparatorViewGui();
			gui.createContents(shell);
			CustAccountClient comparator = null;
			// The selection provider must be a TableViewer. If no row matches, comparator stays
			// null and the history load throws.
			for (TableItem item : ((TableViewer) gui.getSelectionProvider()).getTable().getItems())
				if ("Price comparator".equals(item.getText(0)))
					comparator = (CustAccountClient) item.getData();
			List<MarketComparatorDetailNbProductHistorikClient> histo = MarketFactory.getInstance()
					.loadComparatorHisto(comparator.getAccountId(), ClientPoolTagger.getInstance().getGenericTag());
			assertEquals(3, histo.size());
			// Now minus two months. The check is strict, so an entry dated exactly at that instant
			// fails.
			Calendar twoMonthsAgo = Calendar.getInstance();
			twoMonthsAgo.add(Calendar.MONTH, -2);
			for (MarketComparatorDetailNbProductHistorikClient h : histo)
				assertTrue(h.getCreatedDate().after(twoMonthsAgo.getTime()));
		} finally {
			shell.dispose();
		}
	}

	/** Stats: two feed sizes taken within one second are one point of the chart, the later size. */
	@Test
	public void twoFeedSizesOfOneSecondAreOnePointOfTheChart() {
		Shell shell = new Shell(Display.getDefault());
		try {
			// Rounds the current time down to a whole second, so 1,234,567 ms becomes 1,234,000.
			// Both dates, at +0 and +200 ms, then fall in that second.
			long second = System.currentTimeMillis() / 1000 * 1000;
			// LinkedHashMap keeps insertion order, so 5 is put before 7 and "later" means the
			// second entry.
			Map<Date, Long> sizes = new LinkedHashMap<Date, Long>();
			sizes.put(new Date(second), 5L);
			sizes.put(new Date(second + 200), 7L);
			LineChartFactory.createLineChart(shell, SWT.NONE, "Price comparator").setInput(sizes);
			// Reads the dataset from the shell's first child, which createLineChart must have made
			// a ChartComposite.
			XYDataset shown = ((ChartComposite) shell.getChildren()[0]).getChart().getXYPlot().getDataset();
			assertEquals(1, shown.getSeriesCount());
			assertEquals(1, shown.getItemCount(0));
			// A value of 7, rather than 5 or 12, shows that the later size replaces the earlier
			// one instead of being added to it.
			assertEquals(7, shown.getYValue(0, 0), 0);
		} finally {
			shell.dispose();
		}
	}
}
