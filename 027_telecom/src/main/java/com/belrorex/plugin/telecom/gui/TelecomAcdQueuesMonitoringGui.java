/*
 * Shows live per-queue call statistics for the ACD queues: a row of push buttons above a table
 * whose rows are the queueStats list. Each button asks PabxFactory to reload statistics for the
 * queue named by its label, and results come back through updateUi as AcdQueueEvent objects.
 * updateUi keeps one row per queue name, seeds its counters with "0", then bumps or overwrites
 * them by event type before refreshing the table. createContents must run before updateUi, since
 * it creates both the list and the viewer that updateUi uses.
 */
package com.belrorex.plugin.telecom.gui;

import com.belrorex.common.comet.AcdQueueEvent;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.tool.AcdQueueColorAdapter;
import com.belrorex.service.utils.StringIClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TelecomAcdQueuesMonitoringGui implements IGuiBelrorex, ICometPart {
	/**
	 * Identifier returned by getGuiId, built from the fully qualified class name, so it changes if
	 * the class is moved or renamed.
	 */
	public final static String ID = TelecomAcdQueuesMonitoringGui.class.getCanonicalName();

	private Composite parent;

	private SqlTableViewer linesViewer;
	
	/**
	 * Table rows, one AcdQueueEvent per queue name; the same list instance is the viewer input, so
	 * it has to be changed in place and not reassigned, or the table keeps showing the old list.
	 */
	private List<AcdQueueEvent> queueStats;

	/**
	 * Each queue button's label is also the queue name sent to reloadStatsQueue, so editing a
	 * label changes which queue is requested.
	 */
	private Button qSales;

	private Button qSalesOverF;

	private Button qCCare;

	private Button qFinance;

	private Button qHotline;

	private Button qHexapage;
	
	@Override
	public Control getControl() {
		// Returns null: the controls are created directly on the parent passed to createContents,
		// and no root control of this part is exposed.
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		return null;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		
		qSales = new Button(parent, SWT.PUSH);
		qSales.setText("Sales");

		qSalesOverF = new Button(parent, SWT.PUSH);
		qSalesOverF.setText("SalesOverFlow");
		
		qCCare = new Button(parent, SWT.PUSH);
		qCCare.setText("CCare");
		
		qFinance = new Button(parent, SWT.PUSH);
		qFinance.setText("Finance");
		
		qHotline = new Button(parent, SWT.PUSH);
		qHotline.setText("Hotline");
		
		qHexapage = new Button(parent, SWT.PUSH);
		qHexapage.setText("Hexapage");
		
		// Must exist before the viewer below binds it as input.
		queueStats = new ArrayList<AcdQueueEvent>();
		
		ITreeListObjectViewerColorProvider _colorProvider = new AcdQueueColorAdapter();
		
		// The property keys in the third argument ("getQueue", "getHoldtime" and so on) are the
		// same strings updateUi reads and writes on each row, so a column only shows data while
		// both places spell the key the same way.
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		// define filter and sorters bean
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getQueue", "Queue", 100, _colorProvider, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getHoldtime", "Hold", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getCompleted", "Calls", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getAbandoned", "Abn", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		// "Q.In" counts waiting callers: a JoinEvent adds one and a LeaveEvent removes one;
		// "Q.Out" on the next line counts LeaveEvent arrivals.
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getLiveCallWait", "Q.In", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getLiveCallProc", "Q.Out", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getLiveCallAgt", "Agt", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		// Both this column and the earlier "getAbandoned" one are titled "Abn": the earlier one is
		// copied from QueueParamsEvent totals, while this one counts QueueCallerAbandonEvent
		// arrivals since the row was created.
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "getLiveCallAbn", "Abn", 50, _colorProvider, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "Name", "FullEvent", 400, _colorProvider, null, null, null, GroupOperationType.NOOP));
		
		linesViewer = new com.belrorex.common.sql.SqlTableViewer(_parent, "ACD Monitoring", SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, _columnBeans, null, null);
		// Binding the live list means later additions and property changes only need
		// linesViewer.refresh() to show up.
		linesViewer.getTableViewer().setInput(queueStats);
		
		// The first button has no predecessor and each next button is attached to the right of the
		// previous one, so the on-screen order follows this chain.
		GuiUtils.standardPositionField(parent, null, qSales, null);
		GuiUtils.standardFieldToTheRight(parent, qSalesOverF, qSales, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, qCCare, qSalesOverF, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, qFinance, qCCare, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, qHotline, qFinance, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, qHexapage, qHotline, 0, 0, false);

		// The table is positioned with qSales as its predecessor, so it sits relative to the
		// button row.
		GuiUtils.standardPositionField(parent, null, linesViewer.getTableViewer().getControl(), qSales, -1, -1);

		// listeners
		qSales.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// No row is changed here; the table only changes when the matching events reach
				// updateUi.
				PabxFactory.getInstance().reloadStatsQueue(qSales.getText());
			}
		});

		qSalesOverF.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				PabxFactory.getInstance().reloadStatsQueue(qSalesOverF.getText());
			}
		});

		qCCare.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				PabxFactory.getInstance().reloadStatsQueue(qCCare.getText());
			}
		});

		qHotline.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				PabxFactory.getInstance().reloadStatsQueue(qHotline.getText());
			}
		});

		qFinance.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				PabxFactory.getInstance().reloadStatsQueue(qFinance.getText());
			}
		});

		qHexapage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				PabxFactory.getInstance().reloadStatsQueue(qHexapage.getText());
			}
		});
}
	
	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public String getTitle() {
		return "ACD Status";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return false;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public boolean updateUi(Object _event) {
		// Objects of any other type are ignored, and the method still returns true.
		if (_event instanceof AcdQueueEvent) {
			AcdQueueEvent acdEvent = (AcdQueueEvent)_event;
			
			// find the queue
			AcdQueueEvent qStat = null;
			for (AcdQueueEvent qStatIdx : queueStats) {
				// Rows are matched by their stored "getQueue" property against the event's
				// getQueue(); the first match wins.
				if (qStatIdx.getProperty("getQueue").equals(acdEvent.getQueue())) {
					qStat = qStatIdx;
					break;
				}
			}
			
			// For a new queue the incoming event object itself becomes the row, so properties it
			// already carries are kept and only missing counters are set to "0"; seeding happens
			// before the increments below so they start from a number.
			if (qStat == null) {
				qStat = acdEvent;
				
				putEmptyProperty(qStat, "getHoldtime", "0");
				putEmptyProperty(qStat, "getCompleted", "0");
				putEmptyProperty(qStat, "getAbandoned", "0");
				putEmptyProperty(qStat, "getLiveCallWait", "0");
				putEmptyProperty(qStat, "getLiveCallProc", "0");
				putEmptyProperty(qStat, "getLiveCallAgt", "0");
				putEmptyProperty(qStat, "getLiveCallAbn", "0");
				
				queueStats.add(qStat);
			}

			// JoinEvent
			if (acdEvent.getEventType().equals("JoinEvent"))
				plusProperty(qStat,"getLiveCallWait",1);
			
			// LeaveEvent
			if (acdEvent.getEventType().equals("LeaveEvent")) {
				// A LeaveEvent moves a caller from waiting to processed: wait "2" and proc "0"
				// become "1" and "1"; with wait at "0" it stays "0" because plusProperty clamps at
				// zero.
				plusProperty(qStat,"getLiveCallWait",-1);
				plusProperty(qStat,"getLiveCallProc",1);
			}
			
			// AgentCompleteEvent
			if (acdEvent.getEventType().equals("AgentCompleteEvent")){
				plusProperty(qStat,"getLiveCallAgt",1);
			}
			
			if (acdEvent.getEventType().equals("QueueCallerAbandonEvent")){
				plusProperty(qStat,"getLiveCallAbn",1);
			}			
			
			// QueueParamsEvent
			if (acdEvent.getEventType().equals("QueueParamsEvent")){
				// QueueParamsEvent carries queue totals, so hold time, completed and abandoned are
				// overwritten, not accumulated; when it is the first event for a queue the row is
				// the event itself and these copies leave the values unchanged.
				qStat.putProperty("getHoldtime", acdEvent.getProperty("getHoldtime"));
				qStat.putProperty("getCompleted", acdEvent.getProperty("getCompleted"));
				qStat.putProperty("getAbandoned", acdEvent.getProperty("getAbandoned"));
			}
			
			// Redraws after every ACD event, including rows just appended to queueStats.
			linesViewer.refresh();
			return true;
		}
		return true;
	}

	/**
	 * Sets the value only when the property is absent, so a value already on the row is never
	 * overwritten; used to seed new rows.
	 */
	private void putEmptyProperty(StringIClient iclient, String _property, String _value) {
		if (iclient.getProperty(_property) == null) {
			iclient.putProperty(_property, _value);
		}
	}

	/**
	 * Converts the stored text with Convertion.toInt, adds the delta, floors the result at zero
	 * and stores it back as text; "3" with -1 stores "2", "0" with -1 stores "0".
	 */
	private void plusProperty(StringIClient iclient, String _property, int _value) {
		int value = Convertion.toInt(iclient.getProperty(_property)) + _value;
		if (value < 0) value = 0;
		iclient.putProperty(_property, String.valueOf(value));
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
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}	
}
