/*
 * Hosts an HTML planner page in an SWT browser and lets its JavaScript call back into the
 * application. createContents builds the browser, registers three callbacks, locates the page
 * inside the plugin bundle and loads it through repaint. The callbacks open an event in an edit
 * dialog, move an event to a new date and save it, or return the JSON feed URL for the system
 * user. updateUi reloads the whole page when a saved event of certain types is reported. The
 * remaining interface methods return fixed values or do nothing, since the part has no input of
 * its own.
 */
package com.belrorex.plugin.crm.event.gui;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.Activator;
import com.belrorex.plugin.crm.event.dialog.EventDialog;
import com.belrorex.plugin.scheduler.model.SchedulerFactory;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class EventPlannerGui implements IGuiBelrorex, ICometPart {
	private final Logger logger = Logger.getLogger(getClass());
	private final static String ID = EventPlannerGui.class.getCanonicalName();
	/**
	 * The same tag is passed to every event load, save and reload in this class and is exposed
	 * through getClientTag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());
	private Composite parent;
	private Browser first;
	private URL fullPath;

	public EventPlannerGui() {

	}

	/**
	 * Use a browser to render the HTML content.
	 */
	public void createContents(Composite parentParam) {
		parent = parentParam;
		parent.setLayout(new FillLayout());

		// Create the custom functions before the page is loaded
		first = new Browser(parent, SWT.NONE);

		// Each name becomes a global JavaScript function in the page, and the name also picks
		// which branch of function runs.
		new CustomFunction(first, "openEvent");
		new CustomFunction(first, "updateEvent");
		new CustomFunction(first, "getWsUrl");
		Bundle bundle = Activator.getDefault().getBundle();
		IPath path = new Path("html/demos/agenda-views.html");
		// Resolved once here, so repaint only works after createContents has run.
		fullPath = FileLocator.find(bundle, path, null);
		repaint();
	}

	/**
	 * Loads the planner page shipped with the plugin into the browser.
	 */
	public void repaint() {
		try {

			// The browser needs a file URL, so the bundle URL is converted. On IOException the
			// trace is printed and the page is not reloaded.
			URL localURL = FileLocator.toFileURL(fullPath);
			logger.info("========>" + localURL.toString());
			first.setUrl(localURL.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Browser function callable from JavaScript under its name, created by
	 * overriding the BrowserFunction.function() call. Handles "openEvent",
	 * "updateEvent" and "getWsUrl".
	 */
	class CustomFunction extends BrowserFunction {
		Browser browser = null;

		String functionName = null;

		public CustomFunction(Browser browser, String name) {
			super(browser, name);
			// Assign locally
			this.browser = browser;
			this.functionName = name;
		}

		public Object function(Object[] arguments) {
			// The branches are independent ifs, but only one can match the name, and openEvent and
			// updateEvent end with the null return at the bottom.
			if (functionName.equals("openEvent")) {

				if (arguments.length == 0) {
					browser.execute("alert('Function " + functionName + " requires one argument - parent folder path');");
					return null;
				}
				// JavaScript numbers arrive as Double, so a page value of 42 comes in as 42.0 and
				// becomes the id 42.
				long eventId = ((Double) arguments[0]).longValue();
				try {
					CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId, TAG);
					// Create the dialog to edit the event
					EventDialog postIt = new EventDialog(Display.getCurrent().getActiveShell());
					// If the id has no record, the exception is logged and no dialog opens.
					postIt.openClient(event);
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}
			}
			if (functionName.equals("updateEvent")) {

				if (arguments.length < 2) {
					browser.execute("alert('Function " + functionName + " requires one argument - parent folder path');");
					return null;
				}
				long eventId = ((Double) arguments[0]).longValue();
				// If the date text fails to parse, the error is logged and the event is left
				// unchanged.
				Date eventDate = new Date();
				// The text needs a literal T between date and time and no zone. It is read as
				// local time, and DateFormat.parse stops after the seconds, so trailing text such
				// as milliseconds is ignored.
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.FRENCH);
				try {
					eventDate = formater.parse(arguments[1].toString());
				} catch (ParseException e) {
					logger.error("", e);
					return null;
				}
				try {
					CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId, TAG);
					// Modify the Scheduled Date
					event.setEventDate(eventDate);
					// The system user id is used as the saving user. Outlook is updated only after
					// this save, and a missing record skips both steps.
					CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0, TAG);
					// Update OutLook
					SchedulerFactory.createScheduler().updateOutlookAppointment(event);
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}
			}
			if (functionName.equals("getWsUrl")) {
				// With a base URL ending in /ws and system user 5, the result is the base followed
				// by /json/events/5.
				return BiorimContextSGA.getInstance().getWebServiceUrl() + "/json/events/" + UserContextSGS.getInstance().getSystemUserId();
			}
			return null;
		}
	}

	public boolean updateUi(Object event) {
		// Every path returns true. Deletes are skipped, since there is nothing left to reload.
		if (event instanceof DaoOperation && ((DaoOperation) event).getGuiOperation().equals(DaoOperationType.DAODELETE)) {
			return true;
		}
		if (!(event instanceof DaoOperation)) {
			return true;
		}
		DaoOperation daoOp = (DaoOperation) event;
		if (!daoOp.getDaoClass().equals(CustEventClient.class.getCanonicalName())) {
			return true;
		}
		// Reloaded with this part's tag. A null result skips the repaint.
		CustEventClient ev = (CustEventClient) daoOp.reloadDao(TAG);
		// Any exception from the event type lookup is logged and not propagated, so the caller
		// still receives true.
		try {
			// Repaint only for the event types shown in the planner
			if (ev != null && (ev.getLuEventType().getEventTypeId().equals((long) 8)
					|| ev.getLuEventType().getEventTypeId().equals((long) 3)
					|| ev.getLuEventType().getEventTypeId().equals((long) 7))) {
				repaint();
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return true;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	public List<Action> getActions() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public void requestFocus() {

	}

	public boolean saveAction() {
		return false;
	}

	public Control getControl() {
		// Null until createContents has set the parent.
		return parent;
	}

	public ClientTag getClientTag() {
		return TAG;
	}

	public String getGuiId() {
		return ID;
	}

	public String getTitle() {
		return "Events Planner";
	}

	/**
	 * With no input, hasInput, isValidCandidateInput and isSameInput all return false.
	 */
	public IClient getInput() {
		return null;
	}

	public boolean hasInput() {
		return false;
	}

	public void setInput(IClient client) {

	}

	public boolean inputNeedLocking() {
		return false;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean validateInput() {
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public boolean isWritable() {
		return true;
	}

	public DirtyControler getDirtyControler() {
		return null;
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

	public void softRefresh() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
