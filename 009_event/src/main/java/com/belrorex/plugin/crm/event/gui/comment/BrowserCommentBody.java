/*
 * Builds the HTML fragment for one customer event in the comment browser. It writes a title band
 * with the event name, owner login, date and type, then a body whose colour depends on the event
 * type. The body holds the escaped description, the author's login and an action area. Issue
 * events that are not done get Validate and V+Copy buttons only when canValidate is set and the
 * user context allows a component for the event type. Other events that are not done get an Edit
 * button when canEdit is set. A FetchException is logged, and the divs that follow are still
 * appended.
 */
package com.belrorex.plugin.crm.event.gui.comment;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class BrowserCommentBody {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	/**
	 * The event is read on every getBody call, so it must be non-null, and its owner, type and
	 * creator must be loaded.
	 */
	private CustEventClient event = null;
	/**
	 * This flag only affects order-issue and cloud-order-issue events, where it chooses between
	 * the validate buttons and the "To Be Done" text.
	 */
	private boolean canValidate = false;
	/**
	 * This flag only affects the other event types, where it decides whether an Edit button
	 * appears.
	 */
	private boolean canEdit = false;

	public BrowserCommentBody(CustEventClient _event, boolean _canValidate, boolean _canEdit) {

		this.event = _event;
		this.canValidate = _canValidate;
		this.canEdit = _canEdit;

	}

	/**
	 * Appends to the caller's buffer and returns that same buffer, so the markup for several
	 * events can be built into one page one after another.
	 */
	public StringBuffer getBody(StringBuffer buffer) {

		buffer.append("		<div id='event'>\n");
		buffer.append("			<div id='eventTitle' class='blue'>\n");
		buffer.append("				<div class='bg_blue'>\n");

		try {
			buffer.append(new StringBuilder()
					.append("					<p class='eventTitleLeft'>&nbsp;").append(escapeHtml(event.getName()))
					.append("&nbsp;</p>\n")
					.toString());
			buffer.append(new StringBuilder()
					.append("					<p class='eventTitleSmall'>").append(escapeHtml(event.getEmpUserOwner().getLogin()))
					.append("&nbsp;</p>\n")
					.toString());
			buffer.append(new StringBuilder()
					.append("					<p class='eventTitleSmall'>&nbsp;")
					.append(Convertion.dateFormatter_dd_MM_yyyy.format(event.getEventDate()))
					.append("&nbsp;</p>\n")
					.toString());

			buffer.append(new StringBuilder()
					.append("					<p class='eventTitleRight'>&nbsp;")
					.append(escapeHtml(event.getLuEventType().getName()))
					.append("&nbsp;</p>\n")
					.toString());
			buffer.append("					<p class='clear'></p>\n");
		} catch (FetchException e) {
			logger.error("", e);
		}

		buffer.append("				</div>\n");
		buffer.append("			</div>\n");

		// This records whether the two eventBody divs were written, so the catch closes the inner
		// div only if it was opened.
		boolean bodyOpened = false;
		try {
			// Event type ids are compared to the LuFactory reference types to pick the colour:
			// order issue is red, cloud order issue is blue, account overview is green, and
			// anything else is grey.
			if (event.getLuEventType().getEventTypeId()
					.equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())) {
				buffer.append("			<div id='eventBody' class='red'>\n");
				buffer.append("				<div class='bg_red'>\n");
			} else if (event.getLuEventType().getEventTypeId().equals(
					LuFactory
							.getInstance()
							.getCommentCloudOrderIssueEventType()
							.getEventTypeId())) {
				buffer.append("			<div id='eventBody' class='blue'>\n");
				buffer.append("				<div class='bg_blue'>\n");
			} else if (event.getLuEventType().getEventTypeId()
					.equals(LuFactory.getInstance().getCommentAccountOverView().getEventTypeId())) {
				buffer.append("			<div id='eventBody' class='green'>\n");
				buffer.append("				<div class='bg_green'>\n");
			} else {
				buffer.append("			<div id='eventBody' class='grey'>\n");
				buffer.append("				<div class='bg_grey'>\n");
			}
			bodyOpened = true;

			// A null description becomes empty. The text is escaped before the line breaks are
			// replaced, so the inserted <br /> stays as markup; "a\r\nb" becomes "a<br />b".
			buffer.append(new StringBuilder()
					.append("					<p class='eventDescription'>")
					.append(escapeHtml(event.getDescription() == null ? "" : event.getDescription()).replace("\n", "<br />").replace("\r", ""))
					.append("<br /><br /><b>Author :")
					.append(escapeHtml(event.getCreatedByEmp().getLogin()))
					.append("</b></p>\n")
					.toString());

			// Both issue types share the validate flow, and every other type uses the edit flow.
			if (event.getLuEventType().getEventTypeId()
					.equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())
					|| event.getLuEventType().getEventTypeId().equals(
							LuFactory.getInstance().getCommentCloudOrderIssueEventType().getEventTypeId())) {

				// A done event shows "Done" whatever the caller's rights are.
				if (!event.isDone()) {
					if (canValidate) {
						try {
							// The permission key is the canonical name of LuProductTypeClient,
							// then a dot, then the event type's name.
							boolean allowed =
									UserContextSGS
											.getInstance()
											.canExecuteComponent(
													new StringBuilder()
															.append(LuProductTypeClient.class.getCanonicalName())
															.append(".").append(event.getLuEventType().getName())
															.toString());

							// When permission is refused, nothing is appended, so the action area
							// stays empty.
							if (allowed) {
								buffer.append(new StringBuilder()
										.append("<p class='action'><button onclick='validateComments(")
										.append(event.getEventId())
										.append(")'>Validate</button>")
										.toString());

								buffer.append(new StringBuilder()
										.append("<button style='margin-top:5px' onclick='validateAndCopyComments(")
										.append(event.getEventId())
										.append(")'>V+Copy</button></p>")
										.toString());
							}

						} catch (Exception e) {
							// Any failure of the permission check is logged with the event id and
							// skips the buttons, and the rest of the body is still rendered.
							logger.error(new StringBuilder()
									.append("eventId:")
									.append(event.getEventId())
									.toString(), e);
						}

					} else {
						buffer.append("					<p class='action'>To Be Done</p>\n");
					}
				} else {
					buffer.append("					<p class='action'>Done</p>\n");
				}

			} else {

				if (!event.isDone()) {
					// Without canEdit an open event gets no action paragraph.
					if (canEdit) {
						buffer.append(new StringBuilder()
								.append("					<p class='action'><button onclick='editComments(")
								.append(event.getEventId())
								.append(")'>Edit</button></p>\n")
								.toString());
					}
				} else {
					buffer.append("					<p class='action'>Done</p>\n");
				}
			}
			buffer.append("					<p class='clear'></p>\n");
			buffer.append("				</div>\n");
		} catch (FetchException e) {
			logger.error("", e);
			if (bodyOpened) {
				buffer.append("				</div>\n");
			}
		}
		buffer.append("			</div>\n");
		buffer.append("		</div>\n");

		return buffer;
	}

	/**
	 * Escapes the five HTML-special characters, so the text can go in element content or in quoted
	 * attributes. Each character is handled once, so "a<b" becomes "a&lt;b" and an existing "&lt;"
	 * becomes "&amp;lt;". Null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The capacity starts at the input length and grows as entities are added.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
