/*
 * Exposes a Java callback to JavaScript in an SWT Browser under a given name, and the name decides
 * what each call does. For validateComments and validateAndCopyComments it loads the event by id,
 * opens EventDialog on it, and reloads the view if the event is done afterwards.
 * validateAndCopyComments also copies the description into the order's delivery address comment
 * and saves that address. editComments opens the dialog and always reloads. Every call returns
 * null to JavaScript.
 */
package com.belrorex.plugin.crm.event.gui.comment;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.plugin.crm.event.dialog.EventDialog;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.widgets.Display;

public class BrowserCommentFunction extends BrowserFunction {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	/**
	 * The view supplies the client tag for loads and saves, and it is reloaded after changes.
	 */
	private CommentViewGui view = null;
	private Browser browser = null;
	private String functionName = null;

	public BrowserCommentFunction(CommentViewGui _view, Browser browser, String name) {

		super(browser, name);

		this.view = _view;

		this.browser = browser;
		this.functionName = name;

	}

	@Override
	public Object function(Object[] arguments) {

		// With no arguments an alert is shown in the page and nothing else runs.
		if (arguments.length == 0) {
			browser.execute(new StringBuilder()
					.append("alert('Function ").append(functionName)
					.append(" requires one argument - parent folder path');")
					.toString());
			return null;
		}

		if (this.functionName.equals("validateComments")
				|| this.functionName.equals("validateAndCopyComments")) {

			// SWT passes JavaScript numbers as Double, so an id of 42 arrives as 42.0 and becomes
			// 42L.
			long eventId = ((Double) arguments[0]).longValue();
			CustEventClient event = null;
			try {
				event = CustFactory.getInstance().loadCustEvent(eventId, view.getClientTag());

				EventDialog modifier = new EventDialog(Display.getCurrent().getActiveShell());
				modifier.openClient(event);

				// The done flag is read after the dialog returns, so the copy and the reload
				// happen only if the event is done at that point.
				if (event.isDone()) {

					if (this.functionName.equals("validateAndCopyComments")) {
						// The address is saved with the system user id, 0 and the view's client
						// tag.
						event.getOmOrder().getDeliveryAddresse().setComment(event.getDescription());
						OmFactory.getInstance().saveOmAddresse(
								event.getOmOrder().getDeliveryAddresse(),
								UserContextSGS.getInstance().getSystemUserId(), 0, view.getClientTag());
					}
					view.reload();
				}

			} catch (Exception e) {
				// Any failure is logged, and then the view is not reloaded.
				logger.error("", e);
			}

		}

		if (this.functionName.equals("editComments")) {

			long eventId = ((Double) arguments[0]).longValue();
			CustEventClient event = null;
			try {
				event = CustFactory.getInstance().loadCustEvent(eventId, view.getClientTag());

				EventDialog modifier = new EventDialog(Display.getCurrent().getActiveShell());
				modifier.openClient(event);

				// Unlike validation, editing reloads the view whether or not the event is done.
				view.reload();

			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			}

		}

		return null;
	}

}
