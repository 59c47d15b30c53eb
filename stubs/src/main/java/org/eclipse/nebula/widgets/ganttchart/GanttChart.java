/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the chart widget, a scrolled
 * drawing area of one row per event on a day axis.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class GanttChart extends Composite implements IGanttChart {

	private final ScrolledComposite scroller;
	private final GanttComposite ganttComposite;

	public GanttChart(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		scroller = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		ganttComposite = new GanttComposite(scroller, new DefaultColorManager());
		scroller.setContent(ganttComposite);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.setMinSize(ganttComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	public void addGanttEventListener(IGanttEventListener listener) {
		ganttComposite.addGanttEventListener(listener);
	}

	public void clearEvents() {
		ganttComposite.getEvents().clear();
		redrawGanttChart();
	}

	public void redrawGanttChart() {
		scroller.setMinSize(ganttComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		ganttComposite.redraw();
	}

	public GanttComposite getGanttComposite() {
		return ganttComposite;
	}
}
