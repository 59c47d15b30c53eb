/*
 * Edits one customer event in an SWT form with name, type, priority, description, start and end
 * dates, a done checkbox and owner choice. setInput copies the event into the widgets and derives
 * flags for the event kind and its owner. getInput writes the widget values back into that same
 * event object, and validateInput checks the mandatory fields first. setAccessToUncontrolledParts
 * enables each widget from the derived flags. createContents must run before setInput, getInput
 * and getGuiPartsToControl, because they all use the widgets it creates.
 */
package com.belrorex.plugin.crm.event.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataEmpUserSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeAllSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeCommentsSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeOutlookSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeSourcingSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.scheduler.model.SchedulerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.nebula.widgets.datechooser.CompuDateTimeChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class EventDialogGui implements IGuiBelrorex {

	public static final String ID = EventDialogGui.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(EventDialogGui.class);

	private Group eventGroupe;
	private Group outlookManagementGroupe;
	private IDateChooserCombo eventStartDate;
	private IDateChooserCombo eventEndDate;
	private Text description;
	private Text name;
	private Text priority;
	private Button doneButton;
	private Button btnOwner;
	private Button btnNotOwner;
	private ComboControler cmbType;
	private ComboControler cmbOwner;
	/**
	 * Minutes between start and end date, 15 by default. setInput and both date listeners keep it
	 * current so that moving the start keeps the same span.
	 */
	private int duration = 15;
	private Composite parent;

	private List<GuiPartToControl> parts;

	private CustEventClient input;

	/**
	 * Set once in the constructor. It is true when the lowest bit of the permission result for
	 * "global.comment.sourcing.validate" is 1 for the current system user.
	 */
	boolean canValidateSourcing;

	private ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(EventDialogGui.this.getClass());

	/**
	 * These kind flags are set by computeEventType, and isEvOwner and isEvTl by computeOwner.
	 * setInput, getInput, the listeners and setAccessToUncontrolledParts read them.
	 */
	private boolean isEvCommentPur;
	private boolean isEvTodo;
	private boolean isEvOutlook;
	private boolean isEvSourcing;
	private boolean isEvOwner;
	private boolean isEvTl;

	private Label doneLabel;

	static private final DateFormat dateFormat = Convertion.dateFormatter_dd_MM_yyyy;

	/**
	 * Initialize Scheduler
	 */
	public EventDialogGui() {
		SchedulerFactory.createScheduler().login();

		canValidateSourcing = (EmpFactory.getInstance()
				.isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(), "global.comment.sourcing.validate") & 1) == 1;

	}

	@Override
	public void setInput(IClient _input) {
		// A null input is ignored and any previous input stays in place.
		if (_input != null) {
			try {
				// A non-CustEventClient throws here before the field changes; the exception is
				// only logged and no widget is filled.
				input = (CustEventClient) _input;

				// The flags must be computed first, because the type list, the end date and the
				// group title below depend on them.
				computeEventType(input.getLuEventType());
				computeOwner(input.getEmpUserOwner());

				// comboType
				if (isEvOutlook) {
					cmbType.setComboDaoDataAbstract(ComboDaoDataLuEventTypeOutlookSGA.getInstance());
				} else if (isEvSourcing) {
					cmbType.setComboDaoDataAbstract(ComboDaoDataLuEventTypeSourcingSGA.getInstance());
				} else if (isEvCommentPur) {
					cmbType.setComboDaoDataAbstract(ComboDaoDataLuEventTypeCommentsSGA.getInstance());
				} else if (isEvTodo) {
					cmbType.setComboDaoDataAbstract(ComboDaoDataLuEventTypeCommentsSGA.getInstance());
				} else {
					cmbType.setComboDaoDataAbstract(ComboDaoDataLuEventTypeCommentsSGA.getInstance());
				}
				cmbType.setSelection(input.getLuEventType());

				// Only outlook events that are not volatile go through the scheduler's
				// updateCustEvent, using this dialog's client tag, before their values are shown.
				if (!input.isVolatile()) {
					if (isEvOutlook) {
						SchedulerFactory.createScheduler().updateCustEvent(input, getClientTag());
					}
				}

				name.setText(input.getName());
				priority.setText(Long.toString(input.getPriority()));
				description.setText(input.getDescription());

				if (input.getDoneDate() != null) {
					// The span in minutes is taken from the stored done date, so a start of 10:00
					// and a done date of 11:30 give 90. A zero or negative span falls back to 15.
					duration = (int) ((input.getDoneDate().getTime() - input.getEventDate().getTime()) / 1000 / 60);
					if (duration <= 0) {
						duration = 15;
					}
				} else {
					duration = 15;
				}

				eventStartDate.setSelection(input.getEventDate());
				if (isEvOutlook) {
					// Only outlook events show a computed end date.
					eventEndDate.setSelection(addMinutes(eventStartDate.getSelection(), duration));
				}
				doneButton.setSelection(input.isDone());
				if (input.isDone()) {
					doneLabel.setText("Done " + dateFormat.format(input.getDoneDate()));
				} else {
					doneLabel.setText("Set Event Done :");
				}

				btnOwner.setSelection(isEvOwner);
				btnNotOwner.setSelection(!isEvOwner);
				cmbOwner.setSelection(input.getEmpUserOwner());

				if (isEvCommentPur || isEvTodo) {
					eventGroupe.setText("Comment");
				} else if (isEvSourcing) {
					eventGroupe.setText("Order Issue");
				} else {
					eventGroupe.setText("Event");
				}

			} catch (Exception e) {
				logger.error("", e);
			}
		}

	}

	private void computeOwner(EmpUserClient user) {
		// Objects.equals gives false instead of throwing when the user id is null.
		isEvOwner = Objects.equals(user.getUserId(), UserContextSGS.getInstance().getSystemUserId());
		try {
			// True only when the owner has a current team whose manager is the system user. If the
			// fetch fails, the old value of isEvTl is kept.
			isEvTl = user.getCurrentTeam() != null && Objects.equals(user.getCurrentTeam().getManager().getUserId(), UserContextSGS.getInstance().getSystemUserId());
		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	private void computeEventType(LuEventTypeClient source) {
		isEvCommentPur = ComboDaoDataLuEventTypeAllSGA.isStandardComment(source);

		isEvTodo = ComboDaoDataLuEventTypeAllSGA.isTodoComment(source);
		isEvOutlook = ComboDaoDataLuEventTypeAllSGA.isOutlookComment(source);
		isEvSourcing = ComboDaoDataLuEventTypeAllSGA.isSourcingComment(source);

	}

	/**
	 * Rounds the start down with Convertion.roundDownDateTimeMinute and then adds the minutes, so
	 * a start rounded to 10:07 plus 15 gives 10:22.
	 */
	private java.util.Date addMinutes(Date _start, int _duration) {
		Calendar c = Calendar.getInstance();
		c.setTime(Convertion.roundDownDateTimeMinute(_start));
		c.add(Calendar.MINUTE, _duration);
		return c.getTime();
	}

	/**
	 * Updates and returns the same object given to setInput. If an exception occurs partway
	 * through, it is logged and the fields already set keep their new values.
	 */
	public IClient getInput() {
		if (input != null) {
			try {
				if (isEvOutlook) {
					// Outlook names get the suffix " | account name [account id]" only while the
					// combined length stays below the crm.limit.event.fieldNameSize parameter. A
					// name that already ends with the suffix is not extended a second time.
					String nameAddon = " | " + input.getCustAccount().getName() + " [" + input.getCustAccount().getAccountId() + "]";
					int size = name.getText().length();
					size += nameAddon.length();

					// The parameter is parsed as a long; a non-numeric value throws and is caught
					// below.
					if (size < Long.parseLong(ParameterPool.getInstance().getStringParam("crm.limit.event.fieldNameSize"))) {

						String n = name.getText();
						if (n.endsWith(nameAddon)) {
							input.setName(name.getText());
						} else {
							input.setName(name.getText() + nameAddon);
						}
					} else {
						input.setName(name.getText());
					}
				} else {
					input.setName(this.name.getText());
				}

				input.setDescription(description.getText());
				// Priority text must parse as a number; validateInput rejects an empty priority
				// before this point.
				input.setPriority(Long.parseLong(priority.getText()));
				// With no start date chosen, the current time, rounded down to the minute, is
				// stored.
				if (eventStartDate.getSelection() != null) {
					input.setEventDate(Convertion.roundDownDateTimeMinute(eventStartDate.getSelection()));
				} else {
					input.setEventDate(Convertion.roundDownDateTimeMinute(new Date()));
				}
				if (isEvOutlook) {
					if (eventEndDate.getSelection() != null) {
						input.setDoneDate(Convertion.roundDownDateTimeMinute(eventEndDate.getSelection()));
					} else {
						input.setDoneDate(Convertion.roundDownDateTimeMinute(new Date()));
					}
				} else {
					// done logic
					if (doneButton.getSelection() && !input.isDone() && (isEvTodo || isEvSourcing)) {
						input.setDoneDate(Convertion.roundDownDateTimeMinute(new Date()));
					} else if (!doneButton.getSelection()) {
						input.setDoneDate(null);
					}
				}
				input.setDone(doneButton.getSelection());
				input.setEmpUserOwner((EmpUserClient) cmbOwner.getSelection());

				input.setLuEventType((LuEventTypeClient) cmbType.getSelection());

			} catch (Exception e) {
				logger.error("eventId:" + input.getEventId(), e);
			}
		}
		return input;
	}

	@Override
	public boolean validateInput() {
		// Checks run in order: name and description, then the chosen owner, then priority. The
		// first failure shows a warning on the active shell and returns false.
		if ((!name.getText().isEmpty()) && (!description.getText().isEmpty())) {
			if (btnNotOwner.getSelection()) {
				// Under "Other Owner", an owner whose id equals IDefaultParams.BDD_DEFAULT_LONG_ID
				// counts as no owner chosen.
				if (((EmpUserClient) cmbOwner.getSelection()).getUserId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Mandatory fields", "You have to select an owner");
					return false;
				}
			}
			// The branch is empty, so any non-empty priority passes.
			if (!priority.getText().isEmpty()) {

			} else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Mandatory fields", "You have to set a priority");
				return false;
			}
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Mandatory fields", "Name and Description are mandatory.");
			return false;
		}
		return true;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<Action> getActions() {
		// No actions, selection provider or context menus are offered; these getters return null
		// instead of empty values.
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
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CustEventClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// A null candidate gives false; otherwise the candidate's equals method decides.
		if (daoClient != null && daoClient.equals(input)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getTitle() {
		// Only outlook event types get "Event Dialog". A null input, any other type or an
		// exception all give "Comment Dialog".
		try {
			if (input != null) {
				if (ComboDaoDataLuEventTypeAllSGA.isOutlookComment(input.getLuEventType())) {
					return "Event Dialog";
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return "Comment Dialog";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
	}

	@Override
	public void createContents(Composite _parent) {
		// Widgets must exist before the listeners are attached, because addChangeListeners uses
		// the combos, buttons and date choosers.
		createMainContentNew(_parent);
		addChangeListeners();
	}

	private void createMainContentNew(Composite _parent) {
		parent = new Composite(_parent, SWT.NONE);

		GuiUtils.setFormLayoutAndData(null, parent, null, -1, -1);

		// The group starts titled "Comment" and setInput retitles it. The owner group is placed
		// after eventGroupe.
		eventGroupe = GuiUtils.createGroup(parent, "Comment", null, -1, 0);
		outlookManagementGroupe = GuiUtils.createGroup(parent, "Event Owner", eventGroupe, -1, -1);

		createEventGroupe(eventGroupe);
		createOutlookGroupe(outlookManagementGroupe);

	}

	private void createEventGroupe(Group group) {

		name = new Text(group, SWT.BORDER);

		// Starts with the comments list; setInput swaps in the list for the event's kind.
		cmbType = new ComboControler(group, ComboDaoDataLuEventTypeCommentsSGA.getInstance());

		priority = new Text(group, SWT.BORDER);

		description = new Text(group, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);

		eventStartDate = new CompuDateTimeChooser(group, SWT.NONE);
		eventEndDate = new CompuDateTimeChooser(group, 134217728);

		doneButton = new Button(group, SWT.CHECK);

		GuiUtils.standardPositionField(group, "Name :", name, null);
		GuiUtils.standardPositionField(group, "Type :", cmbType.getCombo(), name);
		GuiUtils.standardPositionField(group, "Priority :", priority, cmbType.getCombo());
		Label lblDesc = GuiUtils.standardPositionField(group, "Description :", description, priority);
		GuiUtils.bigFieldLayout(lblDesc, description, 300, 100);

		// The second date field, eventEndDate, is labelled "Duration :".
		GuiUtils.standardPositionDualField(group, "Event Date :", "Duration :", eventStartDate.getControl(), eventEndDate.getControl(),
				description, 300, -1);

		doneLabel = GuiUtils.standardPositionField(group, "Set Event Done :", doneButton, eventEndDate.getControl());

		name.setTextLimit(50);
		// One character plus the digit filter below limits priority to a single digit from 0 to 9.
		priority.setTextLimit(1);
		description.setTextLimit(5000);

		// only digits are accepted for the priority
		priority.addListener(SWT.Verify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				String string = event.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						event.doit = false;
						return;
					}
				}
			}
		});
	}

	private void createOutlookGroupe(Group group) {
		btnOwner = new Button(group, SWT.RADIO);
		btnOwner.setSelection(true);
		btnNotOwner = new Button(group, SWT.RADIO);
		cmbOwner = new ComboControler(group, ComboDaoDataEmpUserSGA.getInstance());
		cmbOwner.setSelection(UserContextSGS.getInstance().getSystemUser());

		GuiUtils.standardPositionField(group, "I'm Owner :", btnOwner, null);
		GuiUtils.standardPositionField(group, "Other Owner :", btnNotOwner, btnOwner);
		GuiUtils.standardPositionField(group, null, cmbOwner.getCombo(), btnNotOwner);
	}

	private void addChangeListeners() {
		eventStartDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// For outlook events, a new start moves the end date to the rounded start plus
				// duration. The end listener then recomputes the same duration.
				if (isEvOutlook) {
					java.util.Date computeEndDate = addMinutes(eventStartDate.getSelection(), duration);
					eventEndDate.setSelection(null);
					eventEndDate.setSelection(computeEndDate);
				}
			}
		});
		eventEndDate.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// The span is recomputed from the chosen dates, so a start of 9:00 and an end of
				// 9:45 give 45. An end before the start keeps the previous duration, while zero is
				// accepted.
				if (eventEndDate.getSelection() != null) {
					int oldD = duration;
					duration = (int) ((eventEndDate.getSelection().getTime() - eventStartDate.getSelection().getTime()) / 1000 / 60);
					if (duration < 0) {
						duration = oldD;
					}
				}
			}
		});

		cmbType.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// A type change recomputes the kind flags and widget access, but it does not swap
				// the type list or the group title.
				computeEventType((LuEventTypeClient) cmbType.getSelection());
				setAccessToUncontrolledParts();
			}
		});

		// Management combo alphanumerique
		cmbType.getComboViewer().setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object o1, Object o2) {
				// Sorts types by upper-cased name, so the order ignores case.
				return ((LuEventTypeClient) o1).getName().toUpperCase().compareTo(((LuEventTypeClient) o2).getName().toUpperCase());
			}
		});

		btnOwner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				cmbOwner.setSelection(UserContextSGS.getInstance().getSystemUser());
			}
		});

		btnNotOwner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// "Other Owner" switches the combo to the temp user from EmpFactory. With
				// BDD_DEFAULT_LONG_ID as its id, validateInput asks for a real owner.
				cmbOwner.setSelection(EmpFactory.getInstance().getTempUser());
			}
		});

		cmbOwner.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Ownership flags follow the combo, so picking oneself as owner changes which
				// controls are enabled.
				computeOwner((EmpUserClient) cmbOwner.getSelection());
				setAccessToUncontrolledParts();

			}
		});

	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return clientTag;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		// A missing or done event makes every widget read-only. Name, description and priority
		// stay editable only while the event is volatile.
		if (input != null && !input.isDone()) {
			GuiUtils.setControlEnable(name, input.isVolatile());
			GuiUtils.setControlEnable(description, input.isVolatile());
			GuiUtils.setControlEnable(priority, input.isVolatile());

			GuiUtils.setControlEnable(eventStartDate.getControl(), isEvTodo || isEvOutlook);
			GuiUtils.setControlEnable(eventEndDate.getControl(), isEvOutlook);
			GuiUtils.setControlEnable(doneButton, (isEvTodo && isEvOwner) || (isEvSourcing && canValidateSourcing) || (isEvOutlook && isEvOwner)
					|| (isEvTodo && isEvTl));
			GuiUtils.setControlEnable(btnOwner, isEvOutlook || isEvTodo);
			GuiUtils.setControlEnable(btnNotOwner, isEvOutlook || isEvTodo);
			GuiUtils.setControlEnable(cmbType.getCombo(), !isEvSourcing);
			GuiUtils.setControlEnable(cmbOwner.getCombo(), (isEvOutlook || isEvTodo) && !isEvOwner);
		} else {
			setAccessReadOnlyToUncontrolledParts();
		}
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		GuiUtils.setControlEnable(name, false);
		GuiUtils.setControlEnable(description, false);
		GuiUtils.setControlEnable(priority, false);

		GuiUtils.setControlEnable(eventStartDate.getControl(), false);
		GuiUtils.setControlEnable(eventEndDate.getControl(), false);
		GuiUtils.setControlEnable(doneButton, false);
		GuiUtils.setControlEnable(btnOwner, false);
		GuiUtils.setControlEnable(btnNotOwner, false);
		GuiUtils.setControlEnable(cmbType.getCombo(), false);
		GuiUtils.setControlEnable(cmbOwner.getCombo(), false);
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once on first call and reused afterwards. It needs the widgets from createContents
		// to exist already.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, name, ID + ".name", false, false));
			parts.add(new GuiPartToControl(ID, description, ID + ".description", false, false));
			parts.add(new GuiPartToControl(ID, priority, ID + ".priority", false, false));
			parts.add(new GuiPartToControl(ID, eventStartDate.getControl(), ID + ".eventStartDate", false, false));
			parts.add(new GuiPartToControl(ID, eventEndDate.getControl(), ID + ".eventEndDate", false, false));
			parts.add(new GuiPartToControl(ID, doneButton, ID + ".doneButton", false, false));
			parts.add(new GuiPartToControl(ID, btnOwner, ID + ".btnOwner", false, false));
			parts.add(new GuiPartToControl(ID, btnNotOwner, ID + ".btnNotOwner", false, false));
			parts.add(new GuiPartToControl(ID, cmbType.getCombo(), ID + ".cmbType", false, false));
			parts.add(new GuiPartToControl(ID, cmbOwner.getCombo(), ID + ".cmbOwner", false, false));
		}
		return parts;
	}

	@Override
	public void softRefresh() {
	}

}
