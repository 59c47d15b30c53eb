/*
 * Shows a read-only table of signed-in sessions from PabxFactory.getSessionSignedIn, sorted by
 * applicationId, and offers session-cleaner and parameter-pool actions. Like the locked-records
 * view, it takes no IClient input, so most IGuiBelrorex methods return false or null or do
 * nothing. createContents must run before anything else: it builds the table, the CTRL+F5
 * listener, the four extension actions and the context menu, then calls softRefresh. Three actions
 * reach the host through getActions. releaseAllSessionLock is offered only through the context
 * menu that getContexteMenus returns.
 */
package com.belrorex.plugin.it.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OpenedSessionsGui implements IGuiBelrorex {

	public static final String ID = OpenedSessionsGui.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(OpenedSessionsGui.class);

	private ClientTag tag;

	private Composite parent;

	private SqlTableViewer openedSessionsTableViewer;

	private MenuManager contextMenuMgr;

	private ViewerActionAbstract isSessionCleanerRunning;

	private ViewerActionAbstract startStopSessionCleaner;

	private ViewerActionAbstract releaseAllSessionLock;

	private ViewerActionAbstract clearParamPool;

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public Control getControl() {
		return null;
	}

	/**
	 * Created lazily on the first call and reused afterwards, so each softRefresh query passes the
	 * same tag.
	 */
	@Override
	public ClientTag getClientTag() {
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return tag;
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
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public void repaint() {
	}

	/**
	 * The three fields are assigned in createContents, so before that call the list holds three
	 * nulls. releaseAllSessionLock is left out here because it is offered through the context
	 * menu.
	 */
	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(isSessionCleanerRunning);
		actions.add(startStopSessionCleaner);
		actions.add(clearParamPool);
		return actions;
	}

	@Override
	public void createContents(Composite _parent) {

		parent = _parent;

		Composite body = parent;

		// Column order sets the display order. LastEventCollectionMilli is the only column with a
		// formatter, FormatterUtil's milli formatter, and applicationId is labelled SessionId.
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.RIGHT, "applicationId",
				"SessionId", 100, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "SignedIn", "SignedIn",
				100, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "LastEventCollectionMilli",
				"LastEv", 100, null, FormatterUtil.getMilliFormater(), null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "Key", "Key", 300, null, null,
				null, null, GroupOperationType.NOOP));

		// MULTI allows several rows to be selected and FULL_SELECTION highlights whole rows; the
		// table sits directly on the parent composite.
		openedSessionsTableViewer = new SqlTableViewer(body, "OrderLines",
				SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, // style
				_columnBeans, null, null);

		openedSessionsTableViewer.getTableViewer().getControl().addKeyListener(
				new KeyAdapter() {

					// Key code of the last released key. It starts at 0, so a first release never
					// triggers a refresh.
					private int previousK1;

					@Override
					public void keyReleased(final KeyEvent e) {
						// handle CTRL + F5
						logger.debug("Key:" + e.keyCode);
						// Matches F5 and CONTROL released one right after the other in either
						// order. For example, releasing CONTROL and then F5 reaches this test with
						// keyCode F5 and previousK1 CONTROL.
						if ((e.keyCode == SWT.F5 && previousK1 == SWT.CONTROL)
								|| (e.keyCode == SWT.CONTROL && previousK1 == SWT.F5)) {
							logger.debug("CTRL+F5 detected");
							softRefresh();
						}
						// Stored after the test so that the next release is compared with this
						// one.
						previousK1 = e.keyCode;
					}
				});

		// contexteMenu start

		isSessionCleanerRunning = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.it.action.ext.IsSessionCleanerRunning",
				null);

		startStopSessionCleaner = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.it.action.ext.StartStopSessionCleaner",
				null);

		// Only this action receives the table viewer; the other three are created with null in its
		// place.
		releaseAllSessionLock = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.it.action.ext.ReleaseAllSessionLocks",
				openedSessionsTableViewer.getTableViewer());

		clearParamPool = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.it.action.ext.ClearParamPool",
				null);

		// All four actions are assigned before this call, so the menu listener finds
		// releaseAllSessionLock already set when the menu first shows.
		createContextMenu();

		// contexteMenu end
		softRefresh();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// Emptying the menu before each showing makes the listener add exactly one copy of
		// releaseAllSessionLock each time.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(releaseAllSessionLock);
			}
		});
	}

	/**
	 * Valid only after createContents, because contextMenuMgr and the viewer stay null until it
	 * runs.
	 */
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr,
				openedSessionsTableViewer.getTableViewer()));
		return menus;
	}

	@Override
	public boolean validateInput() {
		return true;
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
		return "Opened Sessions";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return false;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
		// Each signed-in session string becomes a StringIClient built from that string twice, and
		// the list is rebuilt from scratch on each call.
		List<String> sessions = PabxFactory.getInstance().getSessionSignedIn(getClientTag());
		List<StringIClient> sessionsClients = new ArrayList<StringIClient>();
		for (String session : sessions) {
			sessionsClients.add(new StringIClient(session, session));
		}
		// Sorts in place before setInput, so rows appear in ascending numeric applicationId order.
		Collections.sort(sessionsClients, new Comparator<StringIClient>() {

			@Override
			public int compare(StringIClient o1, StringIClient o2) {
				// The properties are converted to int so the order is numeric. For ids "12" and
				// "3" the result is 12 - 3 = 9, which puts "3" first, whereas text order would put
				// "12" first.
				return Convertion.toInt(o1.getProperty("applicationId"))
						- Convertion.toInt(o2.getProperty("applicationId"));
			}
		});
		// setInput swaps in the sorted list, and refresh redraws the rows from it.
		openedSessionsTableViewer.getTableViewer().setInput(sessionsClients);
		openedSessionsTableViewer.getTableViewer().refresh();
	}
}
