/*
 * Builds the phone monitoring screen as three horizontal panes: an Asterisk event list on the
 * left, the ACD queue view in the center with an event detail view below it, and per-team panels
 * of present users on the right. One permission check in createContents, kept in
 * sashLeftActivated, decides whether the left list and detail view exist and also gates updateUi.
 * updateUi stores incoming AsteriskEvent objects by key and lists each new key, and selecting a
 * key shows its stored event in the detail view. The ACD view and each user view are collected in
 * guiPartsToControl.
 */
package com.belrorex.plugin.telecom.gui;

import com.belrorex.common.comet.AsteriskEvent;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TelecomMonitoringGui implements IGuiBelrorex, ICometPart {

	private static final int TEXT_BUFFER_LIMIT = 1048576;

	// logger
	private final Logger logger = Logger.getLogger(TelecomMonitoringGui.class);

	// gui id
	public final static String ID = TelecomMonitoringGui.class
			.getCanonicalName();

	private Composite parent;
	private Composite mainComposite;

	// buffer
	private Section previousSection;

	private String msg;

	/**
	 * Filled in createContents with the ACD view first, then one entry per user view in team-name
	 * and extension order; null until createContents runs.
	 */
	private List<GuiPartToControl> guiPartsToControl;

	// client tag
	public final static ClientTag clientTag = ClientPoolTagger.getInstance()
			.createClientTag(TelecomMonitoringGui.class);

	// Section references to each gui
	private HashMap<String, TelecomUserMonitoringGui> userGuis;
	private TelecomAcdQueuesMonitoringGui acdQueuesGui;

	private SashForm sashHeaderForm;
	/**
	 * When false, listViewer, listFiles and asteriskEventGui are never created, so each use of
	 * them sits behind this flag.
	 */
	private boolean sashLeftActivated;
	private ListViewer listViewer;
	private org.eclipse.swt.widgets.List listFiles;

	/**
	 * Latest event per key; the keys double as the list entries, so a selected list string maps
	 * straight back to its event.
	 */
	private HashMap<String, AsteriskEvent> asteriskEvents = new HashMap<String, AsteriskEvent>();

	private AsteriskEventGui asteriskEventGui;

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		// The same class-wide tag is passed to EmpFactory when loading teams and users.
		return clientTag;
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
		this.guiPartsToControl = new ArrayList<GuiPartToControl>();
		this.parent = _parent;

		// main composite
		this.mainComposite = new Composite(parent, SWT.NONE);
		GuiUtils.setFormMarginNoLayout(mainComposite);
		GuiUtils.maximiseComposite(mainComposite);

		// The permission is looked up under this part's ID plus ".sashLeft".
		sashLeftActivated = UserContextSGS.getInstance().canReadComponent(
				ID + ".sashLeft");
		// Relative weights for left, center and right: with the permission the left pane gets 20
		// of 100; without it the left pane gets 0 and the other two split evenly.
		int[] size = null;
		if (sashLeftActivated)
			size = new int[] { 20, 40, 40 };
		else
			size = new int[] { 0, 50, 50 };
		// sash
		sashHeaderForm = GuiUtils.createSash(mainComposite, size,
				SWT.HORIZONTAL, null, -1, -1);

		// sash left top
		if (sashLeftActivated) {
			Composite sashLeft = (Composite) sashHeaderForm.getChildren()[0];
			designEventMonitoring(sashLeft);
		}

		// The child indexes follow the three weights given to createSash; center and right are
		// filled in both modes, while the left child stays empty when hidden.
		Composite sashCenter = (Composite) sashHeaderForm.getChildren()[1];
		designAcdMonitoring(sashCenter);

		Composite sashRight = (Composite) sashHeaderForm.getChildren()[2];
		designPhoneMonitoring(sashRight);
	}

	/**
	 * Builds the key list filling the whole container; its entries are plain key strings added
	 * from updateUi, so the label provider casts to String.
	 */
	private void designEventMonitoring(Composite container) {
		listViewer = new ListViewer(container, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		listViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return (String) element;
			}
		});
		listViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				return (Object[]) inputElement;
			}

			@Override
			public void dispose() {

			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {

			}

		});
		listFiles = listViewer.getList();
		FormData fd_list = new FormData();
		fd_list.top = new FormAttachment(0, 0);
		fd_list.left = new FormAttachment(0, 0);
		fd_list.bottom = new FormAttachment(100, 0);
		fd_list.right = new FormAttachment(100, 0);
		listFiles.setLayoutData(fd_list);

		listViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				// The selected element is a key string and is looked up in asteriskEvents; an
				// empty selection clears the detail view with null.
				if ((selection != null) && (!selection.isEmpty())) {
					asteriskEventGui.setInput(asteriskEvents.get(selection
							.getFirstElement()));
				} else {
					asteriskEventGui.setInput(null);
				}
			}
		});
	}

	private void designAcdMonitoring(Composite container) {
		Composite top = null;
		Composite bot = null;
		// With the permission the center pane is split vertically 1:3, the ACD view above and the
		// event detail view below; without it the ACD view takes the whole pane and no detail view
		// exists.
		if (sashLeftActivated) {
			SashForm sash = GuiUtils.createSash(container, new int[] { 1, 3 },
					SWT.VERTICAL, null, -1, -1);
			top = (Composite) sash.getChildren()[0];
			bot = (Composite) sash.getChildren()[1];
		} else {
			top = container;
		}

		acdQueuesGui = new TelecomAcdQueuesMonitoringGui();
		acdQueuesGui.createContents(top);
		guiPartsToControl.add(new GuiPartToControl(ID, acdQueuesGui,
				acdQueuesGui.getGuiId()));

		if (bot != null) {
			asteriskEventGui = new AsteriskEventGui();
			asteriskEventGui.createContents(bot);
		}

	}

	private void designPhoneMonitoring(Composite container) {
		ScrolledComposite scrolledComposite = GuiUtils
				.createScrolledComposite(container, SWT.V_SCROLL);
		Composite innerScrolledComposite = (Composite) scrolledComposite
				.getContent();
		GuiUtils.setFormMarginNoLayout(innerScrolledComposite);
		GuiUtils.maximiseComposite(innerScrolledComposite);

		userGuis = new HashMap<String, TelecomUserMonitoringGui>();

		FormToolkit myToolkit = GuiUtils.createToolkit(innerScrolledComposite);

		// Reset so the first team section has no predecessor; createTeamMonitor then advances it
		// to chain sections across teams.
		previousSection = null;

		List<EmpTeamClient> teams = EmpFactory.getInstance().loadAllTeams(
				this.getClientTag());
		// Teams appear in name order.
		Collections.sort(teams, new Comparator<EmpTeamClient>() {
			@Override
			public int compare(EmpTeamClient o1, EmpTeamClient o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		for (EmpTeamClient team : teams) {
			createTeamMonitor(team, innerScrolledComposite, myToolkit);
		}

		GuiUtils.repaintScrolledComposite(scrolledComposite, -1, -1);
	}

	private void createTeamMonitor(EmpTeamClient team, Composite composite,
			FormToolkit myToolkit) {
		List<EmpUserClient> teamUsers = EmpFactory.getInstance()
				.loadAllUsersFromTeam(team.getTeamId(), this.getClientTag());
		// A null user list skips the team without creating a section.
		if (teamUsers == null) {
			return;
		}

		// Users within a team appear in phone extension order.
		Collections.sort(teamUsers, new Comparator<EmpUserClient>() {
			@Override
			public int compare(EmpUserClient o1, EmpUserClient o2) {
				return o1.getPhoneExt().compareTo(o2.getPhoneExt());
			}
		});

		// The section is created lazily on the first present user, so a team with no present users
		// gets no section; previous chains the user boxes one after another inside it.
		Section teamSection = null;
		Composite previous = null;
		Composite sectionComposite = null;

		for (EmpUserClient teamUser : teamUsers) {
			try {
				// only Present
				if (teamUser.getStatut()
						.getEmpStatutId()
						.equals(LuFactory.getInstance().getEmpStatutPresent()
								.getEmpStatutId())) {
					if (teamSection == null) {

						// Team label
						teamSection = GuiUtils.createSectionFullThemeColor(
								myToolkit, composite, team.getName(),
								new FormLayout(), previousSection, -1, 0, false);
						// section client composite holding the user guis
						sectionComposite = (Composite) teamSection.getClient();

						// next section is placed below this one
						previousSection = teamSection;

						// section is expanded when first created
						teamSection.setExpanded(true);

						// listen to expand/collpase
						sectionComposite.addListener(SWT.Expand,
								new Listener() {
									@Override
									public void handleEvent(Event event) {
										repaint();
									}
								});

						sectionComposite.addListener(SWT.Collapse, new Listener() {
							@Override
							public void handleEvent(Event event) {
								repaint();
							}
						});
					}

					TelecomUserMonitoringGui gui = new TelecomUserMonitoringGui();
					guiPartsToControl.add(new GuiPartToControl(ID, gui, gui
							.getGuiId()));

					Composite guiComposite = new Composite(sectionComposite,
							SWT.BORDER);
					GuiUtils.setFormMarginLayout(guiComposite, 5);
					// Each user box is positioned after the previous box in the same section; the
					// first one has no predecessor.
					GuiUtils.standardPositionField(sectionComposite, null,
							guiComposite, previous);

					gui.createContents(guiComposite);

					// The input is set after createContents, so the user view's controls exist
					// when it receives the user.
					gui.setInput(teamUser);

					previous = guiComposite;
				}
			} catch (Exception e) {
				// A failure on one user is logged and the loop moves on to the next user of the
				// team.
				logger.error("", e);
			}
		}
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Returns null before createContents has run.
		return guiPartsToControl;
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
		return "Phone Monitor";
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

	/**
	 * Adds incoming Asterisk events to the event list when the left sash is
	 * active and keeps them by key for the event detail view.
	 */
	@Override
	public boolean updateUi(Object _event) {

		if ((sashLeftActivated) && (_event instanceof AsteriskEvent)) {
			// The key check must come before put, or the key would always be present and new keys
			// would never reach the list; two events with key K add K once, and the map then holds
			// the second event, which is what selecting K shows.
			if (!asteriskEvents.containsKey(((AsteriskEvent) _event).getKey())) {
				listViewer.add(((AsteriskEvent) _event).getKey());
			}
			listFiles.redraw();
			asteriskEvents.put(((AsteriskEvent) _event).getKey(),
					(AsteriskEvent) _event);
		}

		// after the update we return always true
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
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
