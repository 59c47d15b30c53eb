/*
 * Shows the workflow events of one order in a sortable table, with a context menu, and keeps that
 * table current. A caller first calls createContents to build the viewer, columns, listeners and
 * actions. It then feeds selected clients to setInput. setInput finds the order id and loads its
 * events under this part's client tag. updateUi receives change events and appends or refreshes
 * matching events in the same shared list. The workbench part listener only tracks whether the
 * events view itself is active, so that setInput ignores selections made while the view has focus.
 */
package com.belrorex.plugin.order.followup.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.followup.actions.TakeOwnerShip;
import com.belrorex.plugin.order.followup.table.EventLabelProvider;
import com.belrorex.plugin.order.followup.table.EventSorter;
import com.belrorex.plugin.order.followup.views.EventsView;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class EventsViewGui implements IGuiBelrorex, IPartListener2, ICometPart {
	/**
	 * The logger is keyed to the view class rather than this class, so its messages appear under
	 * the view's category.
	 */
	private final static Logger logger = Logger.getLogger(EventsView.class);

	public static final String     ID             = EventsView.class.getCanonicalName();
	/**
	 * One tag per class groups every client loaded by this part. setInput clears it before each
	 * reload, and updateUi passes it to reloadDao.
	 */
	private final ClientTag        tag            = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	private Composite              parent;
	private TableViewer            tableViewer;
	private TakeOwnerShip          takeOwnerShip;
	private ViewerActionAbstract   gotoAccountDetail;
	private ViewerActionAbstract   gotoOrderDetail;
	private MenuManager            menuMgr;
	private IClient input;
	/**
	 * The same list instance is the viewer's input, so updateUi can add to it and then call
	 * refresh without calling setInput again. It starts empty, and createContents binds it before
	 * any load.
	 */
	private List<CustEventClient> tableInput = new ArrayList<CustEventClient>();
	/**
	 * Written only by partActivated. It is true while the events view is the active workbench
	 * part.
	 */
	boolean partActivated = false;

	public Control getControl() {
		return this.parent;
	}

	public ClientTag getClientTag() {
		return this.tag;
	}

	public IClient getInput() {
		return this.input;
	}

	public boolean hasInput() {
		return false;
	}

	/**
	 * Each supported type is reduced to an order id. Its events are loaded into tableInput, shown,
	 * and the last row is selected. Other client types are stored as input but leave the table
	 * unchanged. The method needs createContents to have run first, because it uses tableViewer.
	 */
	public void setInput(IClient newInput) {
		if (newInput == null) {
			return;
		}

		// Selecting a row inside this table while the view is active would otherwise reload the
		// table from its own selection.
		if (this.partActivated) {
			return;
		}

		this.input = newInput;


		if (this.input instanceof CustEventClient) {
			try {
			CustEventClient event = (CustEventClient) this.input;
			// Clears the clients held under this tag before loading the new ones, so the tag holds
			// only the current order's events.
			ClientPoolTagger.getInstance().clearClientTag(this.tag.getName());
			this.tableInput = CustFactory.getInstance().loadWorkFlowEvents(event.getOmOrder().getOrderId(), this.tag);
			this.tableViewer.setInput(this.tableInput);
			this.tableViewer.refresh();
			if (this.tableInput.size()>0) {
				// Selects the last loaded event and reveals it. For example, with three events,
				// index 2 is selected and scrolled into view.
				this.tableViewer.setSelection(new StructuredSelection(this.tableInput.get(this.tableInput.size()-1)),true);
			}
			} catch (FetchException e) {
				// On a load failure, the table is emptied rather than left showing the previous
				// order's events.
				logger.error("loadWorkFlowEvents -- Events could not be loaded.", e);
				this.tableInput = new ArrayList<CustEventClient>();
				this.tableViewer.setInput(this.tableInput);
			}

		} else if (this.input instanceof OmOrderClient){
			// This branch has no catch, so a failure here leaves the previous rows in the table,
			// although input has already changed.
			OmOrderClient oOrder = (OmOrderClient) this.input;
			ClientPoolTagger.getInstance().clearClientTag(this.tag.getName());
			this.tableInput = CustFactory.getInstance().loadWorkFlowEvents(oOrder.getOrderId(), this.tag);
			this.tableViewer.setInput(this.tableInput);
			this.tableViewer.refresh();
			if (this.tableInput.size()>0) {
				this.tableViewer.setSelection(new StructuredSelection(this.tableInput.get(this.tableInput.size()-1)),true);
			}
		} else if (this.input instanceof OmOrderValidationClient){
			try {
			// A validation client is resolved to its order. Any exception from it or the load is
			// logged, and the table is emptied.
			OmOrderClient oOrder = ((OmOrderValidationClient) this.input).getOmOrder();
			ClientPoolTagger.getInstance().clearClientTag(this.tag.getName());
			this.tableInput = CustFactory.getInstance().loadWorkFlowEvents(oOrder.getOrderId(), this.tag);
			this.tableViewer.setInput(this.tableInput);
			this.tableViewer.refresh();
			if (this.tableInput.size()>0) {
				this.tableViewer.setSelection(new StructuredSelection(this.tableInput.get(this.tableInput.size()-1)),true);
			}
			} catch (Exception e) {
				logger.error("",e);
				this.tableInput = new ArrayList<CustEventClient>();
				this.tableViewer.setInput(this.tableInput);
			}
		}
	}

	public boolean validateInput() {
		return false;
	}

	 /**
	  * Accepts exactly the three client types that setInput knows how to turn into an order id.
	  */
	 public boolean isValidCandidateInput(IClient daoClient) {
		 if (!(daoClient instanceof CustEventClient)
		 	&& !(daoClient instanceof OmOrderClient)
		 	&& !(daoClient instanceof OmOrderValidationClient)) {
		 	return false;
		 }
		 return true;
	 }

	 /**
	  * return true if input client and daoClient are equal
	  */
	 public boolean isSameInput(IClient daoClient) {
		 // With no input yet, nothing counts as the same input, not even null.
		 if (this.input!=null && this.input.equals(daoClient)) {
			 return true;
		 }
		 return false;
	 }

	public boolean  inputNeedLocking() {
		return false;
	}

	public void repaint() {
	}

	public String getGuiId() {
		return ID;
	}

	public ISelectionProvider getSelectionProvider() {
		return this.tableViewer;
	}

	public String getTitle() {
		return "Events";
	}

	public void requestFocus() {
		this.tableViewer.getControl().setFocus();
	}

	/**
	 * Must run once before setInput, requestFocus or getContexteMenus, since those use the viewer
	 * and menu manager created here.
	 */
	public void createContents(Composite newParent) {
		this.parent = newParent;
		this.parent.setLayout(new FillLayout(SWT.VERTICAL));
		this.tableViewer = new TableViewer (this.parent, SWT.BORDER | SWT.FULL_SELECTION);
		this.tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		this.tableViewer.setLabelProvider(new EventLabelProvider());

		Table     table         = this.tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Column order c0 to c8 fixes the sort identifiers 0 to 8 that the sort listener passes to
		// EventSorter. The default widths total 1040 pixels.
		final TableColumn c0  = new TableColumn (table, SWT.CENTER);
		c0.setText("ID");
		c0.setWidth(70);
		final TableColumn c1  = new TableColumn (table, SWT.CENTER);
		c1.setText("Event Date");
		c1.setWidth(100);
		final TableColumn c2  = new TableColumn (table, SWT.LEFT);
		c2.setText("Title");
		c2.setWidth(250);
		final TableColumn c3  = new TableColumn (table, SWT.LEFT);
		c3.setText("Type");
		c3.setWidth(150);
		final TableColumn c4  = new TableColumn (table, SWT.CENTER);
		c4.setText("Creator");
		c4.setWidth(100);
		final TableColumn c5  = new TableColumn (table, SWT.CENTER);
		c5.setText("Owner");
		c5.setWidth(100);
		final TableColumn c6  = new TableColumn (table, SWT.CENTER);
		c6.setText("Team Owner");
		c6.setWidth(100);
		final TableColumn c7  = new TableColumn (table, SWT.CENTER);
		c7.setText("Status");
		c7.setWidth(70);
		final TableColumn c8  = new TableColumn (table, SWT.CENTER);
		c8.setText("Done Date");
		c8.setWidth(100);

		// Stretch or shrink the last column so the columns fill the table width
		table.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {

			}

			// Only the last column's width is adjusted. Example: columns total 1040 and the table
			// is 1200 wide, so dif is 160 and a 100-pixel last column becomes 240, leaving a
			// 20-pixel margin. If columns total 1150 and the table is 1100, dif is 50 and the last
			// column goes from 100 to 40.
			public void controlResized(ControlEvent e) {
				Table t = (Table)e.getSource();
				TableColumn[] cs = t.getColumns();
				int size = 0;

				for (int i = 0; i < cs.length; i++) {
					size += cs[i].getWidth();
				}

				if (size < t.getSize().x) {
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length -1];
					c.setWidth(c.getWidth() + dif - 20);
				} else {
					int dif = (size) - t.getSize().x;
					TableColumn c = cs[cs.length -1];
					c.setWidth(c.getWidth() - dif - 10);
				}
			}
		});

		// Clicking the current sort column flips between SWT.UP and SWT.DOWN. Clicking another
		// column makes it the sort column and starts at SWT.UP. Example: clicking Title twice
		// gives UP, then DOWN.
		Listener sortListener = new Listener() {
			public void handleEvent(Event event) {
				TableColumn sortColumn = EventsViewGui.this.tableViewer.getTable().getSortColumn ();
				TableColumn currentColumn = (TableColumn) event.widget;
				int dir = EventsViewGui.this.tableViewer.getTable().getSortDirection();
				if (sortColumn == currentColumn) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					EventsViewGui.this.tableViewer.getTable().setSortColumn(currentColumn);
					dir = SWT.UP;
				}

				// Maps the clicked column to its index. The index and direction go to EventSorter,
				// which does the actual comparison.
				int sortIdentifier = 0;
				if (currentColumn == c0)
					sortIdentifier = 0;
				if (currentColumn == c1)
					sortIdentifier = 1;
				if (currentColumn == c2)
					sortIdentifier = 2;
				if (currentColumn == c3)
					sortIdentifier = 3;
				if (currentColumn == c4)
					sortIdentifier = 4;
				if (currentColumn == c5)
					sortIdentifier = 5;
				if (currentColumn == c6)
					sortIdentifier = 6;
				if (currentColumn == c7)
					sortIdentifier = 7;
				if (currentColumn == c8)
					sortIdentifier = 8;

				EventsViewGui.this.tableViewer.getTable().setSortDirection(dir);
				// A new sorter is installed on every click, and refresh reorders the rows with it.
				EventsViewGui.this.tableViewer.setSorter(new EventSorter(sortIdentifier,dir));
				EventsViewGui.this.tableViewer.refresh();
			}
		};

		c0.addListener(SWT.Selection,sortListener);
		c1.addListener(SWT.Selection,sortListener);
		c2.addListener(SWT.Selection,sortListener);
		c3.addListener(SWT.Selection,sortListener);
		c4.addListener(SWT.Selection,sortListener);
		c5.addListener(SWT.Selection,sortListener);
		c6.addListener(SWT.Selection,sortListener);
		c7.addListener(SWT.Selection,sortListener);
		c8.addListener(SWT.Selection,sortListener);
		// Binds the empty list now, so the table shows nothing until setInput or updateUi fills
		// it.
		this.tableViewer.setInput(this.tableInput);

		// The listener is registered on the window that is active at creation time. It is removed
		// when the table is disposed, so a closed view no longer receives part events.
		final IPartService partService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
		partService.addPartListener(this);
		this.tableViewer.getTable().addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				partService.removePartListener(EventsViewGui.this);
			}
		});

		createActions();
		createContextMenu();
	}

	private void createActions() {
		this.takeOwnerShip = new TakeOwnerShip();
		this.takeOwnerShip.addToViewer(this.tableViewer);

		// Both openers are looked up by extension id and work on this viewer's selection.
		this.gotoAccountDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount", this.tableViewer);
		this.gotoOrderDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenOrder", this.tableViewer);
	}

	private void createContextMenu() {
		this.menuMgr = new MenuManager();
		// Because the menu is cleared each time it is shown, the listener rebuilds it, and
		// TakeOwnerShip is re-checked with isAllowed at every opening.
		this.menuMgr.setRemoveAllWhenShown(true);
		this.menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(EventsViewGui.this.gotoAccountDetail);
				mgr.add(EventsViewGui.this.gotoOrderDetail);
				if (EventsViewGui.this.takeOwnerShip.isAllowed()) {
					mgr.add(EventsViewGui.this.takeOwnerShip);
				}
			}
		});
	}

	/**
	 * Returns one entry that pairs the context menu manager with the table viewer. menuMgr is null
	 * until createContents has run.
	 */
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus  = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(menuMgr, this.tableViewer));
		return menus;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null.
	 */
	public List<Action> getActions() {
		return null;
	}

	public void partActivated(IWorkbenchPartReference partRef) {
		logger.debug("partActivated");
		// Any other part becoming active resets the flag to false. Deactivation leaves it
		// unchanged.
		this.partActivated = partRef.getPart(false) instanceof EventsView;
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		logger.debug("partBroughtToTop");
	}

	public void partClosed(IWorkbenchPartReference partRef) {
		logger.debug("partClosed");
	}

	public void partDeactivated(IWorkbenchPartReference partRef) {
		logger.debug("partDeactivated");
	}

	public void partOpened(IWorkbenchPartReference partRef) {
		logger.debug("partOpened");
	}

	public void partHidden(IWorkbenchPartReference partRef) {
		logger.debug("partHidden");
	}

	public void partVisible(IWorkbenchPartReference partRef) {
		logger.debug("partVisible");
	}

	public void partInputChanged(IWorkbenchPartReference partRef) {
		logger.debug("partInputChanged");
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * Always returns true. It acts only on non-delete DaoOperations for CustEventClient whose
	 * reloaded event has type id 11. Such an event is refreshed if its id is already listed, or
	 * otherwise appended when it belongs to the input's order.
	 */
	public boolean updateUi(Object updateEvent) {
		if (updateEvent instanceof DaoOperation && ((DaoOperation) updateEvent).getGuiOperation().equals(DaoOperationType.DAODELETE)) {
			return true;
		}

		if (!(updateEvent instanceof DaoOperation)) {
			return true;
		}

		DaoOperation daoOp = (DaoOperation)updateEvent;
		if (!daoOp.getDaoClass().equals(CustEventClient.class.getCanonicalName()) ) {
			return true;
		}

		// Reloads under this part's tag, so the fresh event joins the same client group as the
		// loaded rows.
		CustEventClient event = (CustEventClient)daoOp.reloadDao(this.tag);

		if (event==null) {
			return true;
		}

		try {
			// Events of any other type are not shown, even for the current order.
			if (!event.getLuEventType().getEventTypeId().equals(Long.valueOf(11))) {
				return true;
			}

			boolean exist = false;
			// Linear search by event id. A match means the row object is already in the list, so a
			// refresh redraws it.
			for (int i=0; i<this.tableInput.size();i++) {
				if (this.tableInput.get(i).getEventId().equals(event.getEventId())) {
					exist = true;
					if (this.tableViewer!=null)
						this.tableViewer.refresh();
					break;
				}
			}

			if (!exist) {
				// Order matching is done only for CustEventClient and OmOrderClient inputs. For
				// other inputs nothing is added, and the table is just refreshed.
				if (this.input instanceof CustEventClient) {
					CustEventClient ev = (CustEventClient) this.input;
					if (ev.getOmOrder().getOrderId().equals(event.getOmOrder().getOrderId())) {
						this.tableInput.add(event);
					}
				} else if (this.input instanceof OmOrderClient){
					OmOrderClient oOrder = (OmOrderClient) this.input;
					if (oOrder.getOrderId().equals(event.getOmOrder().getOrderId())) {
						this.tableInput.add(event);
					}
				}
				this.tableViewer.refresh();
				// Selection moves to the last row only when the list holds at least two events.
				// For example, the first event added to an empty table is shown but not selected.
				if (this.tableInput.size()>1) {
					this.tableViewer.setSelection(new StructuredSelection(this.tableInput.get(this.tableInput.size()-1)),true);
					return true;
				}
			}

		} catch (FetchException e) {logger.error("",e);}

		return true;
	}

	/**
	 * This part has no editing: no dirty controller, no save, and no lock. The lock and save
	 * methods return false or do nothing.
	 */
	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean saveAction() {
		return false;
	}

	public void cancelUpdateAction() {
	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {
	}

	public boolean isLocking() {
		return false;
	}

	public void setAccessToUncontrolledParts() {
	}

	/**
	 * softRefresh does nothing here. Updates arrive through setInput and updateUi instead.
	 */
	public void softRefresh() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
