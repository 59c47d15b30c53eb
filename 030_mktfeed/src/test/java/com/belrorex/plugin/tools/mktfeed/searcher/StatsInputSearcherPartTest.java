package com.belrorex.plugin.tools.mktfeed.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlSearcherGui;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.test.Dialogs;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorStatClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: stat 2 (03-seed-market.sql) is account three's click count of 5 March 2024. */
public class StatsInputSearcherPartTest {

	@Test
	public void aSeededStatShowsItsDateComparatorNumberAndClicks() {
		StatsInputSearcherPart searcher = new StatsInputSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		Object row = null;
		for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if (((MarketComparatorStatClient) record).getComparatorStatId().longValue() == 2L)
				row = record;
		Map<String, String> texts = new HashMap<String, String>();
		for (ColumnDefinitionBean column : searcher.getColumnDefinitionBeans())
			texts.put(column.getColumnName(), column.getText(row));
		assertEquals("05/03/2024", texts.get("Date"));
		// case-blind: the customer editor saves account names upper-cased, and its tests may do so meanwhile
		assertEquals("ACCOUNT THREE", texts.get("Comparator").toUpperCase());
		assertEquals("3001", texts.get("Drtf"));
		assertEquals("61", texts.get("Click"));
	}

	/** The Stats Input view: its search form beside the stats shows the whole period, its end date too. Needs a display. */
	@Test
	public void theFormShowsItsWholePeriod() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			new SqlSearcherGui(Collections.<ISqlSearcher> singletonList(new StatsInputSearcherPart())).createPartControl(shell);
			shell.setSize(1400, 600);
			shell.open();
			while (shell.getDisplay().readAndDispatch())
				;
			SashForm sash = Dialogs.find(shell, SashForm.class);
			Control form = sash.getChildren()[0];
			assertTrue(form.getSize().x >= form.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			// laid out narrower than its divider (a perspective opening), it lays out what it can
			sash.setSize(2, 600);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Add new records with From and To ticked, pressed before any Search, makes today's stats: the
	 * action reads the period from the searcher's query. Needs a display.
	 */
	@Test
	public void addNewRecordsReadsThePeriodTickedBeforeAnySearch() {
		Shell shell = new Shell(Display.getDefault());
		long last = ((Number) Store.get().rows("SELECT COALESCE(MAX(ComparatorStatId), 0) AS N FROM MARKET_ComparatorStat").get(0).get("N")).longValue();
		try {
			shell.setLayout(new FillLayout());
			StatsInputSearcherPart searcher = new StatsInputSearcherPart();
			new SqlSearcherGui(Collections.<ISqlSearcher> singletonList(searcher)).createPartControl(shell);
			for (String tick : new String[] { "From", "To" })
				for (Button b : buttons(shell))
					if (tick.equals(b.getToolTipText()))
						b.setSelection(true);
			searcher.getGenerikActions().get(0).run();
			assertTrue(Store.get().count(MarketComparatorStatClient.class, "DATE(StatDate) = CURDATE()") > 0);
		} finally {
			Store.get().execute("DELETE FROM MARKET_ComparatorStat WHERE ComparatorStatId > ?", last);
			shell.dispose();
		}
	}

	private static List<Button> buttons(Composite c) {
		List<Button> list = new ArrayList<Button>();
		for (Control child : c.getChildren())
			if (child instanceof Button)
				list.add((Button) child);
			else if (child instanceof Composite)
				list.addAll(buttons((Composite) child));
		return list;
	}

	/** A cost typed per click in stat 2's Cost cell ("=*0.5", 61 clicks) is stored at once; the cost is put back after. Needs a display. */
	@Test
	public void aCostPerClickTypedInTheCostCellIsStored() {
		Shell shell = new Shell(Display.getDefault());
		MarketComparatorStatClient stat = Store.get().load(MarketComparatorStatClient.class, 2L);
		Double was = stat.getCost();
		try {
			SqlTableViewer table = new SqlTableViewer(shell, "stats", SWT.NONE, new StatsInputSearcherPart().getColumnDefinitionBeans(), null, null);
			table.getTableViewer().setInput(Collections.singletonList(stat));
			table.getTableViewer().getCellModifier().modify(table.getTableViewer().getTable().getItem(0), "Cost", "=*0.5");
			assertEquals(Double.valueOf(30.5), Store.get().load(MarketComparatorStatClient.class, 2L).getCost());
		} finally {
			stat.setCost(was);
			MarketFactory.getInstance().saveMarketComparatorStat(stat, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			shell.dispose();
		}
	}
}
