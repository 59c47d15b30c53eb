/*
 * Shows a map of dates to counts as a time-series line chart inside an SWT composite. The
 * constructor builds an empty chart so the composite exists right away. Each setInput call
 * rebuilds the dataset from the map, rebuilds the chart, and swaps in a new composite. The date
 * axis is fixed to the two months ending when the chart is built, so points outside that window
 * fall off the visible plot.
 */
package com.belrorex.common.charts;

import com.belrorex.utils.Convertion;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.chart.swt.ChartComposite;

public class LineChart implements ILineChart {
	private final Logger logger = Logger.getLogger(getClass());
	private Composite parent;
	private int style;
	private String title;
	private JFreeChart jFreeChart;
	private XYDataset ds;
	private ChartComposite chartComposit;
	private Map<Date, Long> input;
	public LineChart(Composite parent, int style, String title) {
		this.parent = parent;
		this.style = style;
		this.title = title;
		// The empty collection lets the chart and composite be created before any data arrives.
		ds = new TimeSeriesCollection();
		jFreeChart = createTimeSerieChart(ds, title);
		chartComposit = new ChartComposite(parent, 0, jFreeChart, true);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.charts.ILineChart#setInput(java.util.Map)
	 */
	@Override
	public void setInput(Map<Date, Long> input) {
		// The map is kept so createTimeSerieDataset can read it; the dataset, chart and composite
		// are then rebuilt in that order, since each needs the one before.
		this.input = input;
		ds = createTimeSerieDataset();
		jFreeChart = createTimeSerieChart(ds, title);
		// The old composite is disposed first, otherwise the parent would hold both the stale
		// chart and the new one.
		chartComposit.dispose();
		chartComposit = new ChartComposite(parent, style, jFreeChart, true);
	}

	private XYDataset createTimeSerieDataset() {
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		try {
			// Several dates falling within the same second map to one Second, which keeps the last
			// value read. A null input throws, and the catch below then returns the collection without
			// this series, so the chart shows nothing.
			TimeSeries nbRecord = new TimeSeries("", Second.class);
			for (Map.Entry<Date, Long> entry : input.entrySet())
				nbRecord.addOrUpdate(new Second(entry.getKey()), entry.getValue());
			dataset.addSeries(nbRecord);
		} catch (Exception e) {
			logger.error("", e);
		}
		return dataset;
	}

	private JFreeChart createTimeSerieChart(final XYDataset dataset, String title) {
		// No legend, tooltips on, no URLs; the single series has an empty name, so a legend would
		// add nothing.
		final JFreeChart chart = ChartFactory.createTimeSeriesChart(title, "Upload Date", "# of Products",
				dataset, false, true, false);

		final XYPlot plot = (XYPlot) chart.getPlot();
		plot.setDomainGridlinesVisible(false);
		XYItemRenderer r = plot.getRenderer();
		// The type check keeps the cast from failing if the plot uses another renderer; only then
		// are filled point markers drawn.
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
			renderer.setBaseShapesVisible(true);
			renderer.setBaseShapesFilled(true);
		}

		plot.getRangeAxis().getRange().getLowerBound();
		plot.getRangeAxis().setAutoRange(false);
		// The window starts two calendar months before now and ends at now, both taken when the
		// chart is built, and it does not move forward afterwards.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -2);
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setRange(c.getTime(), new Date());
		axis.setDateFormatOverride(Convertion.dateFormatter_dd_MMM);
		return chart;
	}

}
