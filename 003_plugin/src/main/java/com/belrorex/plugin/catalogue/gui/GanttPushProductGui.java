/*
 * Shows the products pushed within a date window as bars on a Nebula Gantt chart, sorted by
 * product name. createContents builds the From and To date choosers above the chart, then
 * buildGantt loads the CatProductLocalClient records for that window and adds one event per
 * record. As an ICometPart it receives events through updateUi. update then keeps the chart in
 * step: saves of products or local products reload the record and move, add or drop its bar, and
 * deletes remove the bar by product id. The part has no editable input: getInput returns null and
 * hasInput returns false.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.RefreshGanttPushProductAction;
import com.belrorex.plugin.catalogue.tool.PushGanttEventListener;
import com.belrorex.plugin.catalogue.tool.PushGanttEventSetting;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.nebula.widgets.ganttchart.GanttChartFactory;
import org.eclipse.nebula.widgets.ganttchart.GanttEventFactory;
import org.eclipse.nebula.widgets.ganttchart.IGanttChart;
import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class GanttPushProductGui implements IGuiBelrorex, ICometPart {
	static final Logger logger = Logger.getLogger(GanttPushProductGui.class);

	public static final String ID = GanttPushProductGui.class.getCanonicalName();

	IGanttChart ganttChart;
	IDateChooserCombo startPush;
	IDateChooserCombo stopPush;

	/**
	 * Set to the current time in the constructor. createContents then shifts this same calendar
	 * twice to get the window's two ends.
	 */
	private Calendar calendrier;

	private RefreshGanttPushProductAction refreshGantt;

	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (this.clientTag == null)
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return this.clientTag;
	}

	public GanttPushProductGui() {
		super();
		this.calendrier = Calendar.getInstance();
		this.calendrier.setTime(Convertion.currentDateTime());
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public void setInput(IClient input) {}

	private Composite parent;
	private PushGanttEventSetting gantEventSettings;

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		final FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		this.parent.setLayout(parentLayout);
		final FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0, 0);
		fd_parent.left = new FormAttachment(0, 0);
		fd_parent.right = new FormAttachment(100, 0);
		fd_parent.bottom = new FormAttachment(100, 0);
		this.parent.setLayoutData(fd_parent);

		final Label startPushLabel = new Label(this.parent, SWT.NONE);
		final FormData fd_parentLabel = new FormData();
		fd_parentLabel.top = new FormAttachment(0, 3);
		fd_parentLabel.left = new FormAttachment(0, 0);
		startPushLabel.setLayoutData(fd_parentLabel);
		startPushLabel.setText("From ");
		this.startPush = new CompuDateChooser(this.parent);
		final FormData fd_startPush = new FormData();
		fd_startPush.top = new FormAttachment(startPushLabel, 0, SWT.CENTER);
		fd_startPush.left = new FormAttachment(startPushLabel, 0, SWT.RIGHT);
		this.startPush.setLayoutData(fd_startPush);
		// Moves back one month to set From. If the panel is built in month M, From is in M-1.
		this.calendrier.add(Calendar.MONTH, -1);
		this.startPush.setValue(this.calendrier.getTime());

		final Label stopPushLabel = new Label(this.parent, SWT.NONE);
		final FormData fd_stopPushLabel = new FormData();
		fd_stopPushLabel.top = new FormAttachment(startPushLabel, 0, SWT.CENTER);
		fd_stopPushLabel.left = new FormAttachment(this.startPush.getControl(), 0, SWT.RIGHT);
		stopPushLabel.setLayoutData(fd_stopPushLabel);
		stopPushLabel.setText("To ");
		this.stopPush = new CompuDateChooser(this.parent);
		final FormData fd_stopPush = new FormData();
		fd_stopPush.top = new FormAttachment(startPushLabel, 0, SWT.CENTER);
		fd_stopPush.left = new FormAttachment(stopPushLabel, 0, SWT.RIGHT);
		this.stopPush.setLayoutData(fd_stopPush);
		// Adds two months because the calendar was already moved back one. The To date lands in
		// M+1, one month after the construction time.
		this.calendrier.add(Calendar.MONTH, 2);
		this.stopPush.setValue(this.calendrier.getTime());

		this.ganttChart = GanttChartFactory.createGanttChart(this.parent, SWT.NONE);
		final FormData fd_ganttChart = new FormData();
		fd_ganttChart.top = new FormAttachment(this.startPush.getControl(), 0, SWT.BOTTOM);
		fd_ganttChart.left = new FormAttachment(0, 0);
		fd_ganttChart.right = new FormAttachment(100, 0);
		fd_ganttChart.bottom = new FormAttachment(100, 0);
		this.ganttChart.setLayoutData(fd_ganttChart);

		// The listener receives this panel itself.
		this.ganttChart.addGanttEventListener(new PushGanttEventListener(this));

		this.gantEventSettings = new PushGanttEventSetting();

		// Must follow both setValue calls, since buildGantt reads the window from the date
		// choosers. The repaint afterwards sorts the new events by name.
		this.buildGantt();

		this.repaint();

		// The refresh action exists only once createContents has run; calling getActions earlier
		// returns a list holding null.
		this.refreshGantt = new RefreshGanttPushProductAction(this);
	}

	/**
	 * Clears every event and reloads the window from scratch. RecordNotFoundException_Exception is
	 * treated as an empty window and logged at debug level. Any other exception is logged as an
	 * error and leaves the chart empty.
	 */
	public void buildGantt() {
		List<CatProductLocalClient> pushed = null;

		this.ganttChart.getGanttComposite().getEvents().clear();

		try {
			pushed = CatFactory.getInstance().loadCatProductPushed(DateServiceUtil.date2Xml(this.startPush.getValue()),
					DateServiceUtil.date2Xml(this.stopPush.getValue()), this.getClientTag());
		} catch (RecordNotFoundException_Exception e) {
			logger.debug("OSBLC");
		} catch (Exception e) {
			logger.error("", e);
		}

		// Turns a failed or empty load into an empty list, so the loop below simply adds nothing.
		if (pushed == null)
			pushed = new ArrayList<CatProductLocalClient>();

		for (final CatProductLocalClient productLocal : pushed) {

			final Calendar cStartDate = Calendar.getInstance();
			cStartDate.setTime(productLocal.getPushStart());
			final Calendar cEndDate = Calendar.getInstance();
			cEndDate.setTime(productLocal.getPushStop());

			try {
				// Stores the CatProductLocalClient as the event's data. The comparator in repaint
				// and the matching in update cast getData back to that type. If fetching the
				// product fails, only that product's bar is skipped.
				this.ganttChart.getGanttComposite().getEvents().add(
						GanttEventFactory.createGanttEvent(this.ganttChart, productLocal, String.valueOf(productLocal.getCatProduct().getProductId()), productLocal
								.getCatProduct().getName(),
								cStartDate, cEndDate, 100, this.gantEventSettings,
								ImagesResourcesManager.getImage(BiorimContextSGA.getInstance()
										.computeImageUrl(productLocal.getCatProduct().getThumbPic()))));

			} catch (FetchException e) {
				logger.error("productId:" + productLocal.getProductLocalId(), e);
			}
		}
	}

	@Override
	public String getGuiId() {
		return GanttPushProductGui.ID;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		final List<Action> actions = new ArrayList<Action>();
		actions.add(this.refreshGantt);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {

		// Sorts by product name. A FetchException makes the comparator return 0, so the two events
		// count as equal.
		Collections.sort(this.ganttChart.getGanttComposite().getEvents(), new Comparator<IGanttEvent>() {
			@Override
			public int compare(IGanttEvent o1, IGanttEvent o2) {
				try {
					return ((CatProductLocalClient) o1.getData()).getCatProduct().getName()
							.compareTo(((CatProductLocalClient) o2.getData()).getCatProduct().getName());
				} catch (FetchException e) {
					logger.error("", e);
					return 0;
				}
			}
		});

		this.ganttChart.redrawGanttChart();

		// Lays out the parent again after the chart has been redrawn.
		this.parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Together with isValidCandidateInput returning false, this panel never takes an input
		// record.
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean updateUi(Object _event) {
		// Events that are not a DaoOperation are ignored but still reported as handled.
		if (!(_event instanceof DaoOperation))
			return true;

		this.update((DaoOperation) _event);
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public void cancelUpdateAction() {

	}

	@Override
	public boolean openLockEdit() {
		return false;
	}

	@Override
	public void closeLockEdit() {

	}

	@Override
	public boolean isLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Products Pushed";
	}

	@Override
	public void requestFocus() {

	}

	private void update(DaoOperation op) {

		// Only operations on CatProductClient or CatProductLocalClient concern this chart.
		if (!(op.getDaoClass().equals(CatProductClient.class.getCanonicalName()) || op.getDaoClass().equals(CatProductLocalClient.class.getCanonicalName())))
			return;

		if (op.getGuiOperation() == DaoOperationType.DAOSAVE) {
			try {
				CatProductLocalClient productLocal;

				// A saved product is turned into its local record by loading that record by
				// product id.
				if (op.getDaoClass().equals(CatProductClient.class.getCanonicalName())) {

					final CatProductClient product = (CatProductClient) op.reloadDao(this.getClientTag());
					productLocal = CatFactory.getInstance().loadCatProductLocal(product.getProductId(), this.getClientTag());

				} else {
					productLocal = (CatProductLocalClient) op.reloadDao(this.getClientTag());
				}

				boolean found = false;

				final List<IGanttEvent> events = this.ganttChart.getGanttComposite().getEvents();

				IGanttEvent remove = null;
				for (final IGanttEvent levent : events) {

					// Matches by productLocalId. The event's data is replaced before the checks
					// below, even if the event is then removed.
					if (productLocal.getProductLocalId().equals(((CatProductLocalClient) levent.getData()).getProductLocalId())) {
						found = true;
						levent.setData(productLocal);
						// A record without both push dates is no longer pushed, so its bar is
						// dropped.
						if (productLocal.getPushStart() == null || productLocal.getPushStop() == null) {
							remove = levent;
							break;
						}
						final Calendar cStartDate = Calendar.getInstance();
						cStartDate.setTime(productLocal.getPushStart());
						final Calendar cEndDate = Calendar.getInstance();
						cEndDate.setTime(productLocal.getPushStop());
						levent.setEndDate(cEndDate);
						levent.setStartDate(cStartDate);
						// Drops the bar if the push now lies completely outside the window. For
						// example, with a window from day 1 to day 31, a push from day 5 to day 10
						// stays, while one starting on day 32 is removed.
						if (productLocal.getPushStart().after(this.stopPush.getValue()) || productLocal.getPushStop().before(this.startPush.getValue()))
							remove = levent;
						break;
					}
				}
				// The removal happens after the loop has ended with break.
				if (remove != null)
					events.remove(remove);

				// Adds a bar only for a record with no existing bar whose push overlaps the
				// window. The bounds are inclusive because of !after and !before, so a push ending
				// exactly on the From date is kept.
				if (productLocal.getPushStart() != null && productLocal.getPushStop() != null
						&& !found && (!productLocal.getPushStart().after(this.stopPush.getValue()) && !productLocal.getPushStop().before(this.startPush.getValue()))) {

					final Calendar cStartDate = Calendar.getInstance();
					cStartDate.setTime(productLocal.getPushStart());
					final Calendar cEndDate = Calendar.getInstance();
					cEndDate.setTime(productLocal.getPushStop());

					events.add(GanttEventFactory.createGanttEvent(this.ganttChart, productLocal, String.valueOf(productLocal.getCatProduct().getProductId()), productLocal
							.getCatProduct().getName(), cStartDate, cEndDate, 100,
							this.gantEventSettings,
							ImagesResourcesManager.getImage(BiorimContextSGA.getInstance()
									.computeImageUrl(productLocal.getCatProduct().getThumbPic()))));
				}
				// Sorts the events again, so new or renamed bars take their place in name order.
				this.repaint();

			} catch (Exception e) {
				logger.error("Exception reloading Product " + op.getDaoClass() + " " + op.getDaoKey(), e);
			}
		} else if (op.getGuiOperation() == DaoOperationType.DAODELETE) {

			// For a delete, the key is parsed as a product id and compared with the product's id,
			// not with productLocalId.
			final Long productId = Convertion.toLong(op.getDaoKey());

			final List<IGanttEvent> events = this.ganttChart.getGanttComposite().getEvents();

			IGanttEvent remove = null;
			for (final IGanttEvent levent : events) {
				try {
					if (((CatProductLocalClient) levent.getData()).getCatProduct().getProductId().equals(productId)) {
						remove = levent;
						break;
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
			// Repaints only when a bar was actually removed.
			if (remove != null) {
				events.remove(remove);
				this.repaint();
			}
		}
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void softRefresh() {

	}

}
