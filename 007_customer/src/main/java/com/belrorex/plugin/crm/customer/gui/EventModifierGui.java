/*
 * Builds an SWT form for viewing and editing one customer event (CustEventClient), with an "Event"
 * group for name, type, description, date and done state and an "Outlook Management" group for
 * owner and meeting-request combos. createContents must run before setInput, because setInput
 * calls initdatas, which writes into the widgets and may disable them depending on the event type
 * and on whether the current system user created or owns the event. validateInput checks the
 * mandatory fields. getInput then copies the widget values back into the same input object,
 * possibly adding an account suffix to the name.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.main.tool.ComboDaoDataEmpUser;
import com.belrorex.main.tool.ComboDaoDataLuEventType;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class EventModifierGui implements IGuiBelrorex {

	public static final String ID = EventModifierGui.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(EventModifierGui.class);

	private Composite parent;
	private Group eventGroup;
	private Group outlookManagementGroup;

	private DateChooserCombo eventDate;
	private Text description;
	private Text name;
	private Button doneButton;
	private Button btnOwner;

	private ComboControler cmbType;
	private ComboControler cmbOwner;
	private ComboControler cmbSendTo;

	private CustEventClient input;
	/**
	 * Each form instance gets its own tag, keyed by ID plus this instance's hashCode.
	 */
	private ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + this.hashCode());
	private boolean newEvent = true;
	/**
	 * Read only by initdatas, so enableDoneCheckBox must be called before setInput to take effect.
	 */
	private boolean enableIsDoneCheckBox = false;

	public void enableDoneCheckBox(boolean enable) {
		enableIsDoneCheckBox = enable;
	}

	/**
	 * The same widgets are reused for every setInput call, so the done checkbox and its label are
	 * reset first and an earlier event's done state does not carry over.
	 */
	private void initdatas() {
		doneButton.setSelection(false);
		doneButton.setText("Event has been Done ?");
		// Any failure while reading the type or the parameters is only logged, and the form then
		// stays unlocked for comments.
		try {
			// Comment locking
			if (input.getLuEventType().getEventTypeId()
					.equals(ParameterFactory.getInstance().getLongParam("all.bdd.LuEventType.comment"))
					|| input.getLuEventType().getEventTypeId().equals(ParameterFactory.getInstance()
							.getLongParam("all.bdd.LuEventType.commentOrderIssue"))) {
				lockComment();
			}
		} catch (Exception e) {
			logger.error("", e);
		}

		// A null name is taken as an event with no content yet, so the fields are blanked;
		// otherwise the stored values are loaded, and a done event shows its done date on the
		// checkbox label.
		if (input.getName() != null) {
			// Content initialisation
			name.setText(input.getName());
			description.setText(input.getDescription());
			eventDate.setValue(input.getEventDate());
			if (input.isDone()) {
				setEventDone(true, input.getDoneDate());
				doneButton.setSelection(true);
			}
		} else {
			name.setText("");
			description.setText("");
			eventDate.setValue(null);
		}
		try {
			// Volatile events skip this check; for the others, everything is disabled unless the
			// current system user is either the creator or the owner.
			if (!input.isVolatile()) {
				// Edition lock
				if (!(input.getCreatedByEmp().getUserId() == ApplicationContext.getInstance().getSystemUserId())) {
					if (!(input.getEmpUserOwner().getUserId() == ApplicationContext.getInstance().getSystemUserId())) {
						lockEdition();
					}
				}
			}
			// In done-only mode, the checkbox is enabled and name and description become read-only
			// while staying enabled.
			if (enableIsDoneCheckBox) {

				doneButton.setEnabled(true);
				name.setEditable(false);
				description.setEditable(false);
			}
			// Type
			cmbType.setSelection(input.getLuEventType());
		} catch (FetchException e) {
			logger.error("", e);
		}

	}

	/**
	 * Comment-type events keep name and description usable but freeze the date, type, done state
	 * and all Outlook controls.
	 */
	private void lockComment() {
		doneButton.setEnabled(false);
		eventDate.setEnabled(false);
		eventDate.setEnabled(false);
		cmbType.getCombo().setEnabled(false);
		btnOwner.setEnabled(false);
		cmbOwner.getCombo().setEnabled(false);
		cmbSendTo.getCombo().setEnabled(false);
	}

	/**
	 * Unlike lockComment, this also disables name and description, leaving the form fully
	 * read-only.
	 */
	private void lockEdition() {
		name.setEnabled(false);
		description.setEnabled(false);
		eventDate.setEnabled(false);
		doneButton.setEnabled(false);
		cmbType.getCombo().setEnabled(false);
		btnOwner.setEnabled(false);
		cmbOwner.getCombo().setEnabled(false);
		cmbSendTo.getCombo().setEnabled(false);
	}

	@Override
	public boolean validateInput() {
		if (name.getText().isEmpty() || description.getText().isEmpty()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Mandatory fields",
					"Name and Description are mandatory.");
			return false;
		}
		try {
			if (cmbType.getSelection() == null || ((LuEventTypeClient) cmbType.getSelection()).getEventTypeId()
					.equals(LuFactory.getInstance().getDefaultEventType().getEventTypeId())) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Mandatory fields",
						"You have to select an Event Type");
				return false;
			}
		} catch (Exception e) {
			MessageDialog.openError(parent.getShell(), "Error",
					"Unexpected exception occured\n" + e.toString());
			return false;
		}
		
		return true;
	}

	/**
	 * Writes straight into input. Unchecking stores Convertion.endOfTime() as the done date
	 * instead of clearing it, and checking shows the date formatted day-month-year on the label.
	 */
	protected void setEventDone(boolean selection, Date doneDate) {
		input.setDone(selection);
		if (selection) {
			input.setDoneDate(doneDate);
			doneButton.setText("Event Done on " + Convertion.dateFormatter_dd_MM_yyyy.format(doneDate));
		} else {
			input.setDoneDate(Convertion.endOfTime());
			doneButton.setText("Event has been Done ?");
		}
	}

	@Override
	public void createContents(Composite container) {

		parent = container;

		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 5;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);

		eventGroup = new Group(parent, SWT.NONE);
		eventGroup.setLayout(parentLayout);
		eventGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
		FormData fd_contactGroup = new FormData();
		fd_contactGroup.right = new FormAttachment(100, 0);
		fd_contactGroup.top = new FormAttachment(0, 0);
		fd_contactGroup.left = new FormAttachment(0, 0);
		eventGroup.setLayoutData(fd_contactGroup);
		eventGroup.setText("Event");

		outlookManagementGroup = new Group(parent, SWT.NONE);
		outlookManagementGroup.setLayout(parentLayout);
		outlookManagementGroup.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC));
		FormData fd_outlookManagementGroup = new FormData();
		fd_outlookManagementGroup.top = new FormAttachment(eventGroup, 0, SWT.BOTTOM);
		fd_outlookManagementGroup.bottom = new FormAttachment(100, 0);
		fd_outlookManagementGroup.right = new FormAttachment(100, 0);
		fd_outlookManagementGroup.left = new FormAttachment(0, 0);
		outlookManagementGroup.setLayoutData(fd_outlookManagementGroup);
		outlookManagementGroup.setText("Outlook Management");

		designEventGroup(eventGroup);
		designOutlookGroup(outlookManagementGroup);
	}

	/**
	 * Each field is positioned with the previously placed control as the last argument, null for
	 * the first one.
	 */
	private void designOutlookGroup(Group group) {

		btnOwner = new Button(outlookManagementGroup, SWT.CHECK);
		cmbOwner = new ComboControler(group, ComboDaoDataEmpUser.getInstance());
		cmbSendTo = new ComboControler(group, ComboDaoDataEmpUser.getInstance());

		GuiUtil.standardPositionField(group, "Im Event owner", btnOwner, null);
		GuiUtil.standardPositionField(group, "Owner :", cmbOwner.getCombo(), btnOwner);
		GuiUtil.standardPositionField(group, "Request Meeting :", cmbSendTo.getCombo(), cmbOwner.getCombo());
		// Checking the owner box disables both combos, and unchecking re-enables them.
		btnOwner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cmbOwner.getCombo().setEnabled(!btnOwner.getSelection());
				cmbSendTo.getCombo().setEnabled(!btnOwner.getSelection());
			}
		});
	}

	private void designEventGroup(Group group) {

		name = new Text(group, SWT.BORDER);
		cmbType = new ComboControler(group, ComboDaoDataLuEventType.getInstance());
		description = new Text(group, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
		eventDate = new DateChooserCombo(group, SWT.NONE);
		doneButton = new Button(group, SWT.CHECK);

		// layout

		GuiUtil.standardPositionField(group, "Name :", name, null);
		GuiUtil.standardPositionField(group, "Type :", cmbType.getCombo(), name);
		GuiUtil.standardPositionField(group, "Description :", description, cmbType.getCombo());
		GuiUtil.standardPositionField(group, "Event Date :", eventDate, description);
		GuiUtil.standardPositionField(group, "Done :", doneButton, eventDate);
		GuiUtil.bigFieldLayout(description);
		// Toggling the checkbox uses the current time as the done date.
		doneButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setEventDone(doneButton.getSelection(), new Date());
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

	/**
	 * The type is read first, because it decides whether the name gets the " | accountName
	 * [accountId]" suffix. Example: name "Call" with account "Shop", id 12, gives a 12-character
	 * suffix and a size of 16. If 16 is below the crm.limit.event.fieldNameSize parameter, the
	 * name becomes "Call | Shop [12]". Text that already ends with the suffix is kept as is, and
	 * too-long names are stored without it.
	 */
	@Override
	public IClient getInput() {
		if (input != null) {
			try {
				input.setLuEventType((LuEventTypeClient) cmbType.getSelection());
				if (input.getLuEventType().isCombo()) {
					String nameAddon = " | " + input.getCustAccount().getName() + " [" + input.getCustAccount().getAccountId() + "]";
					int size = name.getText().length();
					size += nameAddon.length();
					// The limit is stored as a string parameter and parsed here. A parse failure
					// jumps to the catch block, so description and date are not copied on that
					// call.
					if (size < Long.parseLong(ParameterFactory.getInstance().getStringParam("crm.limit.event.fieldNameSize"))) {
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
					input.setName(name.getText());
				}
				input.setDescription(description.getText());
				// An empty date chooser stores the current time as the event date.
				if (eventDate.getSelection() != null) {
					input.setEventDate(eventDate.getValue());
				} else {
					input.setEventDate(new Date());
				}

			} catch (Exception e) {
				// Errors are only logged with the event id, and the partly updated input is still
				// returned.
				logger.error("eventId:" + input.getEventId(), e);
			}
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public void setInput(IClient client) {
		// Clearing first means a null client leaves hasInput false, while the widgets still show
		// the previous event.
		input = null;
		if (client != null) {
			input = (CustEventClient) client;
			initdatas();
		}
	}

	@Override
	public boolean inputNeedLocking() {
		// Always true for this form.
		return true;
	}

	@Override
	public void repaint() {

	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// All eight controls are registered under the same prefix, ID followed by a dot.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(eventDate, ID + "."));
		parts.add(new GuiPartToControl(description, ID + "."));
		parts.add(new GuiPartToControl(name, ID + "."));
		parts.add(new GuiPartToControl(doneButton, ID + "."));
		parts.add(new GuiPartToControl(btnOwner, ID + "."));
		parts.add(new GuiPartToControl(cmbType.getCombo(), ID + "."));
		parts.add(new GuiPartToControl(cmbOwner.getCombo(), ID + "."));
		parts.add(new GuiPartToControl(cmbSendTo.getCombo(), ID + "."));
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// This form supplies no actions, selection provider or context menus, so callers get null
		// from all three.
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
		// Also false for null, because instanceof rejects null.
		if (daoClient instanceof CustEventClient) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Equality is decided by the candidate's equals method; a null candidate is never the same
		// input.
		if (daoClient != null && daoClient.equals(input)) {
			return true;
		}
		return false;
	}
	@Override
	public String getTitle() {
		return "Event";
	}

	@Override
	public void requestFocus() {
	}
}
