package com.belrorex.common.charts;

import java.util.Date;
import java.util.Map;

public interface ILineChart {

	/** Replaces the plotted series: one point per date. */
	void setInput(Map<Date, Long> input);
}
