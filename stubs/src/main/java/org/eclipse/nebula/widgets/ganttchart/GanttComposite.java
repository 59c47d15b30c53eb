/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the drawing area. Days run left
 * to right, one row per event; bars are selected, moved (drag) or resized (drag an end) by whole
 * days, with a Delete/Properties menu, tooltips, and Ctrl+wheel zoom (Ctrl+0 resets).
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class GanttComposite extends Canvas {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int[] ZOOM_WIDTHS = { 3, 6, 12, 24, 48, 96 };
	private static final int ROW_PADDING = 6;
	private static final int EDGE = 4;

	/** The chart's events in row order; an event is held once, however often it is added. */
	private static class EventList extends ArrayList<IGanttEvent> {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(IGanttEvent e) {
			return !containsSame(e) && super.add(e);
		}

		@Override
		public void add(int index, IGanttEvent e) {
			if (!containsSame(e)) {
				super.add(index, e);
			}
		}

		private boolean containsSame(IGanttEvent e) {
			for (IGanttEvent x : this) {
				if (x == e) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * These settings are fixed in this stub, whereas Nebula's chart can be given its own
	 * ISettings, with DefaultSettings used otherwise, so there the caller can choose the values.
	 */
	private final ISettings settings = new ISettings() {
		public int getDayWidth() {
			return 24;
		}

		public int getHeaderHeight() {
			return 36;
		}

		public String getDateFormat() {
			return "dd/MM/yyyy";
		}
	};

	private final IColorManager colorManager;
	private final List<IGanttEvent> events = new EventList();
	private final List<IGanttEventListener> listeners = new ArrayList<IGanttEventListener>();
	private final Map<IGanttEvent, Rectangle> bars = new IdentityHashMap<IGanttEvent, Rectangle>();

	private int zoom = 3;
	/** Midnight of the first day drawn. */
	private long origin;
	private int days;

	private IGanttEvent selected;
	private MouseEvent lastMouse;
	private int dragMode; // 0 none, 1 move, 2 resize start, 3 resize end
	private int dragX;
	private long dragStart;
	private long dragEnd;
	private boolean dragged;
	private Shell tooltip;
	private IGanttEvent tooltipEvent;

	public GanttComposite(Composite parent, IColorManager colorManager) {
		super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		this.colorManager = colorManager;
		for (int i = 0; i < ZOOM_WIDTHS.length; i++) {
			if (ZOOM_WIDTHS[i] == settings.getDayWidth()) {
				zoom = i;
			}
		}
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseMove, this::mouseMove);
		addListener(SWT.MouseUp, this::mouseUp);
		addListener(SWT.MouseDoubleClick, e -> {
			IGanttEvent event = eventAt(e.x, e.y);
			if (event != null) {
				MouseEvent me = new MouseEvent(e);
				for (IGanttEventListener l : listenersCopy()) {
					l.eventDoubleClicked(event, me);
				}
			}
		});
		addListener(SWT.MouseHover, e -> showTooltip(e.x, e.y));
		addListener(SWT.MouseExit, e -> hideTooltip());
		addListener(SWT.MenuDetect, this::menuDetect);
		addListener(SWT.MouseVerticalWheel, e -> {
			if ((e.stateMask & SWT.MOD1) != 0) {
				e.doit = false;
				zoom(e.count > 0 ? 1 : -1);
			}
		});
		addListener(SWT.KeyDown, e -> {
			if ((e.stateMask & SWT.MOD1) != 0 && e.character == '0') {
				zoom = 3;
				relayout();
				for (IGanttEventListener l : listenersCopy()) {
					l.zoomReset();
				}
			}
		});
		addListener(SWT.Dispose, e -> hideTooltip());
	}

	public List<IGanttEvent> getEvents() {
		return events;
	}

	public void addGanttEventListener(IGanttEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public ISettings getSettings() {
		return settings;
	}

	public IColorManager getColorManager() {
		return colorManager;
	}

	private List<IGanttEventListener> listenersCopy() {
		return new ArrayList<IGanttEventListener>(listeners);
	}

	private int dayWidth() {
		return ZOOM_WIDTHS[zoom];
	}

	private static long midnight(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Whole days from the origin; rounded so that a daylight-saving hour does not shift a day. */
	private int dayIndex(long millis) {
		return (int) Math.floorDiv(midnight(millis) - origin + DAY / 2, DAY);
	}

	private void computeRange() {
		long first = Long.MAX_VALUE;
		long last = Long.MIN_VALUE;
		for (IGanttEvent e : events) {
			Calendar s = e.getStartDate();
			Calendar f = e.getEndDate();
			if (s != null) {
				first = Math.min(first, s.getTimeInMillis());
				last = Math.max(last, s.getTimeInMillis());
			}
			if (f != null) {
				first = Math.min(first, f.getTimeInMillis());
				last = Math.max(last, f.getTimeInMillis());
			}
		}
		long now = System.currentTimeMillis();
		if (first == Long.MAX_VALUE) {
			first = now - 7 * DAY;
			last = now + 30 * DAY;
		}
		origin = midnight(first - 3 * DAY);
		days = dayIndex(last) + 4;
	}

	private int rowHeight(IGanttEvent e) {
		return (e.getSettings() == null ? 16 : e.getSettings().getEventHeight()) + ROW_PADDING;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		computeRange();
		int height = settings.getHeaderHeight();
		for (IGanttEvent e : events) {
			height += rowHeight(e);
		}
		return new Point(wHint == SWT.DEFAULT ? days * dayWidth() : wHint, hHint == SWT.DEFAULT ? height + 1 : hHint);
	}

	private void relayout() {
		Composite parent = getParent();
		if (parent instanceof org.eclipse.swt.custom.ScrolledComposite) {
			((org.eclipse.swt.custom.ScrolledComposite) parent).setMinSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		redraw();
	}

	private void zoom(int step) {
		int next = Math.max(0, Math.min(ZOOM_WIDTHS.length - 1, zoom + step));
		if (next == zoom) {
			return;
		}
		zoom = next;
		relayout();
		for (IGanttEventListener l : listenersCopy()) {
			if (step > 0) {
				l.zoomedIn(zoom);
			} else {
				l.zoomedOut(zoom);
			}
		}
	}

	private static int days(Calendar start, Calendar end) {
		return (int) Math.round((midnight(end.getTimeInMillis()) - midnight(start.getTimeInMillis())) / (double) DAY) + 1;
	}

	private static String barText(IGanttEvent e) {
		String name = e.getName() == null ? "" : e.getName();
		String format = e.getSettings() == null || e.getSettings().getTextDisplayFormat() == null ? "#n#"
				: e.getSettings().getTextDisplayFormat();
		String nd = e.getStartDate() == null || e.getEndDate() == null ? "" : String.valueOf(days(e.getStartDate(), e.getEndDate()));
		return format.replace("#nd#", nd).replace("#n#", name);
	}

	private void paint(GC gc) {
		computeRange();
		Rectangle area = getClientArea();
		int dw = dayWidth();
		int header = settings.getHeaderHeight();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(area);

		// Day columns, weekends shaded, and the header with months and day numbers.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(origin);
		SimpleDateFormat month = new SimpleDateFormat("MMM yyyy");
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		for (int i = 0; i < days; i++) {
			int x = i * dw;
			int dow = day.get(Calendar.DAY_OF_WEEK);
			if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
				gc.setBackground(colorManager.getWeekendColor());
				gc.fillRectangle(x, header, dw, area.height - header);
			}
			gc.setForeground(colorManager.getLineColor());
			if (dw >= 6 || day.get(Calendar.DAY_OF_MONTH) == 1) {
				gc.drawLine(x, header / 2, x, area.height);
			}
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
			if (day.get(Calendar.DAY_OF_MONTH) == 1 || i == 0) {
				gc.drawText(month.format(day.getTime()), x + 2, 2, true);
			}
			if (dw >= 20) {
				gc.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x + 2, header / 2 + 2, true);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.drawLine(0, header - 1, area.width, header - 1);

		int todayX = dayIndex(System.currentTimeMillis()) * dw + dw / 2;
		gc.setForeground(colorManager.getTodayLineColor());
		gc.drawLine(todayX, header, todayX, area.height);

		// One row per event.
		bars.clear();
		int y = header;
		for (IGanttEvent e : events) {
			int rh = rowHeight(e);
			Calendar s = e.getStartDate();
			Calendar f = e.getEndDate();
			if (s != null && f != null) {
				int x1 = dayIndex(s.getTimeInMillis()) * dw;
				int x2 = (dayIndex(f.getTimeInMillis()) + 1) * dw;
				int h = rh - ROW_PADDING;
				Rectangle bar = new Rectangle(x1, y + ROW_PADDING / 2, Math.max(x2 - x1, 2), h);
				bars.put(e, bar);
				if (e.isScope()) {
					paintScope(gc, bar);
				} else {
					paintBar(gc, e, bar);
				}
				String text = barText(e);
				boolean inside = !e.isScope() && e.getSettings() != null && e.getSettings().writeOnBar();
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
				Point extent = gc.textExtent(text);
				int ty = bar.y + (bar.height - extent.y) / 2;
				if (inside) {
					gc.setClipping(bar);
					gc.drawText(text, bar.x + 3, ty, true);
					gc.setClipping((Rectangle) null);
				} else {
					gc.drawText(text, bar.x + bar.width + 4, ty, true);
				}
			}
			y += rh;
		}
	}

	private void paintScope(GC gc, Rectangle bar) {
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		int h = Math.max(3, bar.height / 3);
		gc.fillRectangle(bar.x, bar.y, bar.width, h);
		gc.fillPolygon(new int[] { bar.x, bar.y + h, bar.x + h, bar.y + h, bar.x, bar.y + 2 * h });
		int r = bar.x + bar.width;
		gc.fillPolygon(new int[] { r, bar.y + h, r - h, bar.y + h, r, bar.y + 2 * h });
	}

	private void paintBar(GC gc, IGanttEvent e, Rectangle bar) {
		Color color = e.getStatusColor() == null ? colorManager.getDefaultEventColor() : e.getStatusColor();
		Color gradient = e.getGradientStatusColor();
		if (gradient != null && e.getSettings() != null && e.getSettings().showGradientBars()) {
			gc.setForeground(gradient);
			gc.setBackground(color);
			gc.fillGradientRectangle(bar.x, bar.y, bar.width, bar.height, true);
		} else {
			gc.setBackground(color);
			gc.fillRectangle(bar);
		}
		int percent = e.getPercentComplete();
		if (percent > 0) {
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
			gc.fillRectangle(bar.x, bar.y + bar.height - 2, bar.width * Math.min(percent, 100) / 100, 2);
		}
		gc.setForeground(getDisplay().getSystemColor(e == selected ? SWT.COLOR_BLACK : SWT.COLOR_DARK_GRAY));
		gc.setLineWidth(e == selected ? 2 : 1);
		gc.drawRectangle(bar.x, bar.y, bar.width - 1, bar.height - 1);
		gc.setLineWidth(1);
	}

	private IGanttEvent eventAt(int x, int y) {
		for (Map.Entry<IGanttEvent, Rectangle> entry : bars.entrySet()) {
			if (entry.getValue().contains(x, y)) {
				return entry.getKey();
			}
		}
		return null;
	}

	private ArrayList<IGanttEvent> selection() {
		ArrayList<IGanttEvent> list = new ArrayList<IGanttEvent>();
		if (selected != null) {
			list.add(selected);
		}
		return list;
	}

	private void mouseDown(Event e) {
		hideTooltip();
		setFocus();
		lastMouse = new MouseEvent(e);
		IGanttEvent event = eventAt(e.x, e.y);
		selected = event;
		redraw();
		if (event == null) {
			return;
		}
		if (e.button == 1 && !event.isScope()) {
			Rectangle bar = bars.get(event);
			dragMode = e.x <= bar.x + EDGE ? 2 : e.x >= bar.x + bar.width - EDGE ? 3 : 1;
			dragX = e.x;
			dragStart = event.getStartDate().getTimeInMillis();
			dragEnd = event.getEndDate().getTimeInMillis();
			dragged = false;
		}
		for (IGanttEventListener l : listenersCopy()) {
			l.eventSelected(event, selection(), lastMouse);
		}
	}

	private void mouseMove(Event e) {
		if (dragMode == 0 || selected == null) {
			if (tooltipEvent != null && eventAt(e.x, e.y) != tooltipEvent) {
				hideTooltip();
			}
			Rectangle bar = selected == null ? null : bars.get(selected);
			boolean edge = bar != null && bar.contains(e.x, e.y) && (e.x <= bar.x + EDGE || e.x >= bar.x + bar.width - EDGE);
			setCursor(edge ? getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE) : null);
			return;
		}
		int shift = Math.round((e.x - dragX) / (float) dayWidth());
		long start = dragStart;
		long end = dragEnd;
		if (dragMode == 1) {
			start += shift * DAY;
			end += shift * DAY;
		} else if (dragMode == 2) {
			start = Math.min(start + shift * DAY, end);
		} else {
			end = Math.max(end + shift * DAY, start);
		}
		if (shift != 0) {
			dragged = true;
		}
		selected.getStartDate().setTimeInMillis(start);
		selected.getEndDate().setTimeInMillis(end);
		redraw();
	}

	private void mouseUp(Event e) {
		if (dragMode == 0 || selected == null) {
			return;
		}
		IGanttEvent event = selected;
		int type = !dragged ? IGanttEventListener.MOUSE_UP_CLICK
				: dragMode == 1 ? IGanttEventListener.MOUSE_UP_MOVED : IGanttEventListener.MOUSE_UP_RESIZED;
		dragMode = 0;
		MouseEvent me = new MouseEvent(e);
		for (IGanttEventListener l : listenersCopy()) {
			if (type == IGanttEventListener.MOUSE_UP_MOVED) {
				l.eventsMoved(selection(), me);
			} else if (type == IGanttEventListener.MOUSE_UP_RESIZED) {
				l.eventsResized(selection(), me);
			}
			l.eventMouseUp(event, type);
		}
		relayout();
	}

	private void menuDetect(Event e) {
		Point p = toControl(e.x, e.y);
		final IGanttEvent event = eventAt(p.x, p.y);
		if (event == null || event.getSettings() == null) {
			return;
		}
		selected = event;
		redraw();
		final MouseEvent me = lastMouse;
		Menu menu = new Menu(this);
		if (event.getSettings().showDeleteMenuOption()) {
			MenuItem delete = new MenuItem(menu, SWT.PUSH);
			delete.setText("Delete");
			delete.addListener(SWT.Selection, x -> {
				ArrayList<IGanttEvent> list = new ArrayList<IGanttEvent>();
				list.add(event);
				for (IGanttEventListener l : listenersCopy()) {
					l.eventsDeleteRequest(list, me);
				}
			});
		}
		if (event.getSettings().showPropertiesMenuOption()) {
			MenuItem properties = new MenuItem(menu, SWT.PUSH);
			properties.setText("Properties");
			properties.addListener(SWT.Selection, x -> {
				for (IGanttEventListener l : listenersCopy()) {
					l.eventPropertiesSelected(event);
				}
			});
		}
		if (menu.getItemCount() == 0) {
			menu.dispose();
			return;
		}
		menu.addListener(SWT.Hide, x -> getDisplay().asyncExec(menu::dispose));
		menu.setLocation(e.x, e.y);
		menu.setVisible(true);
	}

	private void showTooltip(int x, int y) {
		IGanttEvent event = eventAt(x, y);
		if (event == null || event == tooltipEvent || event.getSettings() == null || !event.getSettings().showToolTips()) {
			return;
		}
		hideTooltip();
		tooltipEvent = event;
		tooltip = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		if (event.getSettings().hasCustomToolTip()) {
			tooltip = event.getSettings().makeTooltip(tooltip, event, colorManager, settings);
		} else {
			tooltip.setLayout(new FillLayout());
			tooltip.setBackground(colorManager.getTooltipBackgroundColor());
			Label label = new Label(tooltip, SWT.NONE);
			label.setBackground(colorManager.getTooltipBackgroundColor());
			label.setForeground(colorManager.getTooltipForegroundColor());
			SimpleDateFormat f = new SimpleDateFormat(settings.getDateFormat());
			String name = event.getName() == null ? "" : event.getName();
			label.setText(event.getStartDate() == null ? name
					: name + "\n" + f.format(event.getStartDate().getTime()) + " - " + f.format(event.getEndDate().getTime())
							+ " (" + days(event.getStartDate(), event.getEndDate()) + " d)");
		}
		tooltip.pack();
		Point at = toDisplay(x + 12, y + 16);
		tooltip.setLocation(at);
		tooltip.setVisible(true);
	}

	private void hideTooltip() {
		if (tooltip != null && !tooltip.isDisposed()) {
			tooltip.dispose();
		}
		tooltip = null;
		tooltipEvent = null;
	}
}
