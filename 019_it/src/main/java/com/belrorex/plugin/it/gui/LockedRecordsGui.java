/*
 * Shows a read-only table of opened session locks, one row for each string that
 * PabxFactory.getOpenedSessionLocks returns. It implements IGuiBelrorex mostly with empty bodies,
 * false or null, because it takes no IClient input. createContents must run first: it builds the
 * six-column SqlTableViewer, the CTRL+F5 key listener, the Ask4Release action and the context
 * menu, then fills the table by calling softRefresh. After that, softRefresh reloads the rows
 * whenever it is called or the key combination fires, and getContexteMenus hands the menu manager
 * and viewer to the host.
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

import java.util.ArrayList;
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

public class LockedRecordsGui implements IGuiBelrorex {

	public static final String ID = LockedRecordsGui.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(LockedRecordsGui.class);

	private ClientTag tag;

	private SqlTableViewer lockedRecordsTableViewer;

	private Composite parent;

	private MenuManager contextMenuMgr;

	private ViewerActionAbstract ask4Rekease;

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public Control getControl() {
		return null;
	}

	/**
	 * Created lazily on the first call and reused afterwards, so every softRefresh query passes
	 * the same tag.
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

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public void createContents(Composite _parent) {

		parent = _parent;

		Composite body = parent;

		// Each bean pairs a property name read from the StringIClient rows with a shorter label
		// and a column width, for example applicationId labelled appId at 80.
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "daoClass", "daoClass",
				300, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.RIGHT, "daoKey", "daoKey",
				80, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.RIGHT, "applicationId", "appId",
				80, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.RIGHT, "userId", "userId",
				80, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.RIGHT, "webServiceUnikId", "wssId",
				50, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(StringIClient.class, SWT.LEFT, "Key", "Key",
				200, null, null, null, null, GroupOperationType.NOOP));
		
		// MULTI lets several rows be selected at once and FULL_SELECTION highlights whole rows;
		// the table is built directly on the parent composite.
		lockedRecordsTableViewer = new SqlTableViewer(body, "OrderLines",
				SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, // style
				_columnBeans, null, null);

		lockedRecordsTableViewer.getTableViewer().getControl().addKeyListener(
				new KeyAdapter() {

					// Key code of the last released key. It starts at 0, so a first release on its
					// own never triggers a refresh.
					private int previousK1;

					@Override
					public void keyReleased(final KeyEvent e) {
						// handle CTRL + F5
						logger.debug("Key:" + e.keyCode);
						// Matches two consecutive releases of F5 and CONTROL in either order. For
						// example, releasing F5 and then CONTROL reaches this test with keyCode
						// CONTROL and previousK1 F5. Only release events are seen here.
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

		ask4Rekease = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.it.action.ext.Ask4Release",
				lockedRecordsTableViewer.getTableViewer());

		// ask4Rekease is assigned just above, so the field is already set when the menu listener
		// first reads it.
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
		// The menu is emptied before each showing, so the listener's add puts in one copy of the
		// action each time instead of piling up copies.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(ask4Rekease);
			}
		});
	}

	/**
	 * Valid only after createContents, because contextMenuMgr and the viewer are both null until
	 * it runs.
	 */
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr,
				lockedRecordsTableViewer.getTableViewer()));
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
		return "Locked Records";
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
		// Rebuilds the whole input on each call, and each lock string becomes a StringIClient
		// whose two constructor arguments are both that string.
		List<String> sessions = PabxFactory.getInstance().getOpenedSessionLocks(getClientTag());
		List<StringIClient> sessionsClients = new ArrayList<StringIClient>();
		for (String session : sessions) {
			sessionsClients.add(new StringIClient(session, session));
		}
		logger.debug("records=" + sessions.size());
		// setInput replaces the previous list, and refresh then redraws the rows from the new one.
		lockedRecordsTableViewer.getTableViewer().setInput(sessionsClients);
		lockedRecordsTableViewer.getTableViewer().refresh();
	}
}
