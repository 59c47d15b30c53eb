package com.belrorex.plugin.tools.mktfeed.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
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
			for (TableItem item : ((TableViewer) gui.getSelectionProvider()).getTable().getItems())
				if ("Price comparator".equals(item.getText(0)))
					comparator = (CustAccountClient) item.getData();
			List<MarketComparatorDetailNbProductHistorikClient> histo = MarketFactory.getInstance()
					.loadComparatorHisto(comparator.getAccountId(), ClientPoolTagger.getInstance().getGenericTag());
			assertEquals(3, histo.size());
			Calendar twoMonthsAgo = Calendar.getInstance();
			twoMonthsAgo.add(Calendar.MONTH, -2);
			for (MarketComparatorDetailNbProductHistorikClient h : histo)
				assertTrue(h.getCreatedDate().after(twoMonthsAgo.getTime()));
		} finally {
			shell.dispose();
		}
	}
}
