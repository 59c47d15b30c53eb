/*
 * Lists the events of one customer account in a paged SQL table with a NavRecord pager underneath,
 * and keeps the pager's total in step with saves announced to it. setInput only stores the account
 * and sets the pager's total. Rows are fetched in navRecordChanged, which the pager calls, using
 * its first record and page size. A double-click or the context menu runs the edit-event action,
 * and getActions offers the synchronise action. updateUi receives DaoOperation notifications and
 * recounts when an event of the shown account is saved. createContents must run before the other
 * methods, since they use the viewer, pager or actions it builds.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EventGui implements IGuiBelrorex, INavRecordChangedListener, ICometPart {
  public final static String ID = EventGui.class.getCanonicalName();
  final static Logger logger = Logger.getLogger(EventGui.class);

  /**
   * Starts out null and is created by getClientTag, so code should read it through that method.
   */
  private ClientTag TAG;

  private CustAccountClient input;

  private Composite parent;

  private SqlTableViewer viewer;
  private NavRecord navRecord;
  private ArrayList<GuiPartToControl> parts;
  private MenuManager contextMenuMgr;
  private ViewerActionAbstract synchronyzeCustEvent;
  private ViewerActionAbstract editEvent;

  @Override
  public void createContents(final Composite composite) {
    parent = composite;

    final List<ColumnDefinitionBean> columnBeans = new ArrayList<ColumnDefinitionBean>();
    // Each column names a CustEventClient property path, passed through StringUtil.upFirstChar,
    // then a header and a width. The timestamp column gets the date-time formatter and the other
    // date columns the date-only one.
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("eventDate"), "Event Date", 130, null, Convertion.dateFormatter_dd_MM_yyyy_HH_mm_ss, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("luEventType.name"), "Type", 70, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("doneDate"), "Done Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Label", 100, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description", 120, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("done"), "Done", 40, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("createdDate"), "Created Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("custContact.lastName"), "Contact", 100, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.CENTER, StringUtil.upFirstChar("custProject.name"), "Opportunity", 90, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("createdByEmp.login"), "Created By", 70, null, null, null, null, GroupOperationType.NOOP));
    columnBeans.add(new ColumnDefinitionBean(CustEventClient.class, SWT.LEFT, StringUtil.upFirstChar("empUserOwner.login"), "Owner", 70, null, null, null, null, GroupOperationType.NOOP));

    // SWT.MULTI with FULL_SELECTION lets several whole rows be selected. The FormData set below
    // only takes effect if the caller gave this composite a FormLayout.
    viewer = new SqlTableViewer(parent, "Events", SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION, columnBeans, null, null);

    viewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {
      @Override
      public void doubleClick(final DoubleClickEvent event) {
        // Nothing is opened without a selection. editEvent is only assigned later, in
        // createActions, but this listener can only fire after createContents has finished.
        if (viewer.getSelection() == null) {
          return;
        }
        editEvent.run();
      }
    });

    navRecord = new NavRecord(parent, SWT.NONE);

    // The table spans the full width and runs from the top edge down to the pager's top, so it
    // shrinks to leave room for the pager.
    final FormData fd_arbre = new FormData();
    fd_arbre.left = new FormAttachment(0, 0);
    fd_arbre.right = new FormAttachment(100, 0);
    fd_arbre.top = new FormAttachment(0, 0);
    fd_arbre.bottom = new FormAttachment(navRecord, 0, SWT.TOP);

    // The pager is pinned to the bottom-right corner with no left or top attachment.
    final FormData fd_navRecord = new FormData();
    fd_navRecord.bottom = new FormAttachment(100, 0);
    fd_navRecord.right = new FormAttachment(100, 0);

    viewer.getTableViewer().getControl().setLayoutData(fd_arbre);
    navRecord.setLayoutData(fd_navRecord);
    // This registration is what makes page changes load rows through navRecordChanged.
    navRecord.addNavRecordChangedListener(this);

    createActions();
    createContextMenu();
  }

  @Override
  public void navRecordChanged(final NavRecordChangedEvent event) {
    // Without an account there is nothing to page, so the table keeps its current rows.
    if (input == null) {
      return;
    }
    // The tag is cleared before the next page is loaded under that same tag.
    ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
    // The pager supplies the start and the size; for example, 40 and 20 request 20 events starting
    // at record 40. The true flag matches the one given to countAllCustEvents, so the total and
    // the pages count the same set of events.
    final List<CustEventClient> events = CustFactory.getInstance().loadAllCustEvents(input.getAccountId(), true, navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage(), getClientTag());
    viewer.getTableViewer().setInput(events);
  }

  @Override
  public Control getControl() {
    return parent;
  }

  @Override
  public ClientTag getClientTag() {
    // Created on first call, so a tag exists whichever method asks for it first.
    if (TAG == null) {
      TAG = ClientPoolTagger.getInstance().createClientTag(getClass());
    }
    return TAG;
  }

  @Override
  public String getTitle() {
    return "Events";
  }

  @Override
  public ISelectionProvider getSelectionProvider() {
    return viewer.getTableViewer();
  }

  @Override
  public void requestFocus() {
    viewer.getTableViewer().getTable().setFocus();
  }

  @Override
  public void repaint() {
    viewer.refresh();
  }

  @Override
  public IClient getInput() {
    return input;
  }

  @Override
  public boolean hasInput() {
    return true;
  }

  @Override
  public void setInput(final IClient newInput) {
    // The input is cleared first, so a null newInput leaves no account and no recount, and the
    // pager keeps its previous total.
    input = null;
    if (newInput != null) {
      input = (CustAccountClient) newInput;
      // Only the total is set here; rows come later, when the pager reports a change to
      // navRecordChanged.
      final int records = CustFactory.getInstance().countAllCustEvents(input.getAccountId(), true);
      navRecord.setTotalRecord(records);
    }
  }

  @Override
  public boolean validateInput() {
    return true;
  }

  @Override
  public boolean isValidCandidateInput(final IClient daoClient) {
    return daoClient instanceof CustAccountClient;
  }

  @Override
  public boolean isSameInput(final IClient daoClient) {
    // Uses the account's own equals, not an id comparison.
    if (input != null && input.equals(daoClient)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean inputNeedLocking() {
    return false;
  }

  private void createActions() {
    // Both actions are looked up by id from the viewerAction extension point. The edit action is
    // given the table viewer; the synchronise action gets null.
    synchronyzeCustEvent = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.event.SynchronyzeCustEvent", null);
    editEvent = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.EditEvent", viewer.getTableViewer());
  }

  private void createContextMenu() {
    contextMenuMgr = new MenuManager();
    // The menu is emptied each time it opens and refilled by the listener, so it only ever holds
    // the edit action.
    contextMenuMgr.setRemoveAllWhenShown(true);
    contextMenuMgr.addMenuListener(new IMenuListener() {
      @Override
      public void menuAboutToShow(final IMenuManager mgr) {
        mgr.add(editEvent);
      }
    });
  }

  @Override
  public List<Action> getActions() {
    final List<Action> actions = new ArrayList<Action>();
    actions.add(synchronyzeCustEvent);
    return actions;
  }

  @Override
  public List<ContexteMenu> getContexteMenus() {
    final List<ContexteMenu> menus = new java.util.ArrayList<ContexteMenu>();
    // Pairs the menu manager with the table viewer it is shown on.
    menus.add(new ContexteMenu(contextMenuMgr, viewer.getTableViewer()));
    return menus;
  }

  @Override
  public String getGuiId() {
    return ID;
  }

  @Override
  public List<GuiPartToControl> getGuiPartsToControl() {
    // Built once and cached, so every call returns the same list, which holds only the table
    // viewer under ID + ".viewer".
    if (parts == null) {
      parts = new ArrayList<GuiPartToControl>();
      parts.add(new GuiPartToControl(ID, viewer, ID + ".viewer", true));
    }
    return parts;
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public boolean updateUi(final Object event) {
    // Deletes need no work here; every path through this method returns true.
    if (event instanceof DaoOperation && ((DaoOperation) event).getGuiOperation().equals(DaoOperationType.DAODELETE)) {
      return true;
    }
    if (event instanceof DaoOperation) {
      final DaoOperation op = (DaoOperation) event;
      final DaoOperationType opType = op.getGuiOperation();
      final String daoClass = op.getDaoClass();

      // Operations on other DAO types do not affect this list.
      if (!daoClass.equals(CustEventClient.class.getCanonicalName())) {
        return true;
      }
      if (input == null) {
        return true;
      }
      switch (opType) {
        case DAOSAVE:
          // The saved event is reloaded under this view's tag to find its account; if the reload
          // gives null, the count is still refreshed.
          final CustEventClient ev = (CustEventClient) op.reloadDao(getClientTag());
          try {
            // An event that belongs to another account is ignored, and any failure while reading
            // its account is logged and the save is skipped.
            if (ev != null && !ev.getCustAccount().getAccountId().equals(input.getAccountId())) {
              return true;
            }
          } catch (final Exception e) {
            logger.error("_event:" + event, e);
            return true;
          }

          // Recounts with the same flag as setInput, so the pager's total includes the saved
          // event.
          final int records = CustFactory.getInstance().countAllCustEvents(input.getAccountId(), true);
          navRecord.setTotalRecord(records);
          break;
        // Other operation types need no update.
        default:
          break;
      }
    }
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
  public void setAccessToUncontrolledParts() {
  }

  @Override
  public void softRefresh() {
  }

  @Override
  public void setAccessReadOnlyToUncontrolledParts() {
  }
}
