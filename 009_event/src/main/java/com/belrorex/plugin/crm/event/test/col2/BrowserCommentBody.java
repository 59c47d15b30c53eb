/*
 * Renders one CustEventClient as an HTML fragment appended to a caller-supplied StringBuffer: a
 * title bar with name, owner login, date and type, then a coloured body with the description, the
 * author and an action area. The body colour and the action depend on whether the event type
 * matches LuFactory's order-issue or account-overview comment type, on the done flag, and on the
 * canValidate and canEdit flags given at construction. Event text goes through escapeHtml before
 * it is appended. A FetchException from the getters is logged, and the closing tags are still
 * written.
 */
package com.belrorex.plugin.crm.event.test.col2;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class BrowserCommentBody {

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	private CustEventClient event;
	/**
	 * Both flags are fixed at construction: canValidate governs order-issue comments and canEdit
	 * governs all other types.
	 */
	private boolean canValidate = false;
	private boolean canEdit = false;

	public BrowserCommentBody(CustEventClient _event, boolean _canValidate, boolean _canEdit) {
		this.event = _event;
		this.canValidate = _canValidate;
		this.canEdit = _canEdit;
	}

	/**
	 * Appends to the given buffer and returns that same buffer. The div nesting stays balanced
	 * even when a getter throws FetchException.
	 */
	public StringBuffer getBody(StringBuffer buffer) {

		buffer.append("\t\t<div id='event'>\n");
		buffer.append("\t\t\t<div id='eventTitle' class='blue'>\n");
		buffer.append("\t\t\t\t<div class='bg_blue'>\n");
		// If any title getter throws, the rest of the title is skipped, but the divs opened above
		// are still closed below.
		try{
			buffer.append(new StringBuilder("\t\t\t\t\t<p class='eventTitleLeft'>&nbsp;").append(escapeHtml(event.getName())).append("&nbsp;</p>\n").toString());
			buffer.append(new StringBuilder("\t\t\t\t\t<p class='eventTitleSmall'>").append(escapeHtml(event.getEmpUserOwner().getLogin())).append("&nbsp;</p>\n").toString());
			buffer.append(new StringBuilder("\t\t\t\t\t<p class='eventTitleSmall'>&nbsp;").append(Convertion.dateFormatter_dd_MM_yyyy.format(event.getEventDate())).append("&nbsp;</p>\n").toString());
			buffer.append(new StringBuilder("\t\t\t\t\t<p class='eventTitleRight'>&nbsp;").append(escapeHtml(event.getLuEventType().getName())).append("&nbsp;</p>\n").toString());
			buffer.append("\t\t\t\t\t<p class='clear'></p>\n");
		} catch (FetchException e) { logger.error("", e); }
		buffer.append("\t\t\t\t</div>\n");
		buffer.append("\t\t\t</div>\n");
		// Records whether the inner coloured div was written, so the catch below knows whether it
		// must close it.
		boolean bodyOpened = false;

// Red is for order-issue comments, green for account-overview comments and grey for every other
// type.
try{ 	if(event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())){
			buffer.append("\t\t\t<div id='eventBody' class='red'>\n");
			buffer.append("\t\t\t\t<div class='bg_red'>\n");
		} else if(event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentAccountOverView().getEventTypeId())){
			buffer.append("\t\t\t<div id='eventBody' class='green'>\n");
			buffer.append("\t\t\t\t<div class='bg_green'>\n");
		} else {
			buffer.append("\t\t\t<div id='eventBody' class='grey'>\n");
			buffer.append("\t\t\t\t<div class='bg_grey'>\n");
		}
		bodyOpened = true;
		// A null description prints as empty. Newlines become <br /> and carriage returns are
		// dropped after escaping, so the inserted tags are not escaped: for example, "a<b\r\nc"
		// becomes "a&lt;b<br />c".
		buffer.append(new StringBuilder("\t\t\t\t\t<p class='eventDescription'>").append(escapeHtml(event.getDescription() == null ? "" : event.getDescription()).replace("\n", "<br />").replace("\r", "")).append("<br /><br /><b>Author :").append(escapeHtml(event.getCreatedByEmp().getLogin())).append("</b></p>\n").toString());
		
		if(event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())){
			if (!event.isDone()) {
				if (canValidate) {
					try {
						// the user may validate if allowed on at least one product type of the order
						boolean allowed = false;
						// The loop does not stop at the first match; any one executable product
						// type is enough.
						Iterator iterator = event.getOmOrder().getOmOrderDetails().iterator();
						while (iterator.hasNext()) {
							OmOrderDetailClient detail = (OmOrderDetailClient) iterator.next();
							// The permission key is the LuProductTypeClient canonical name, then a
							// dot, then the product type name.
							if (UserContextSGS.getInstance().canExecuteComponent(new StringBuilder(String.valueOf(LuProductTypeClient.class.getCanonicalName())).append(".").append(detail.getCatProductLocal().getCatProduct().getLuProductType().getName()).toString())) {
								allowed = true;
							}
						}

						if (allowed) {
							buffer.append(new StringBuilder("\t\t\t\t\t<p class='action'><button onclick='validateComments(").append(event.getEventId()).append(")'>Validate</button></p>\n").toString());
						}
					} catch (Exception e) {
						logger.error(new StringBuilder("eventId:").append(event.getEventId()).toString(), e);
					}
				} else {
					// Users who cannot validate see only a pending label.
					buffer.append("\t\t\t\t\t<p class='action'>To Be Done</p>\n");
				}
			} else {
				buffer.append("\t\t\t\t\t<p class='action'>Done</p>\n");
			}
		} else {
			if (!event.isDone()) {
				// Comments that are not order issues and not yet done get an Edit button only when
				// canEdit is set; otherwise the action area stays empty.
				if (canEdit) {
					buffer.append(new StringBuilder("\t\t\t\t\t<p class='action'><button onclick='editComments(").append(event.getEventId()).append(")'>Edit</button></p>\n").toString());
				}
			} else {
				buffer.append("\t\t\t\t\t<p class='action'>Done</p>\n");
			}
		}
			buffer.append("\t\t\t\t\t<p class='clear'></p>\n");
			buffer.append("\t\t\t\t</div>\n");
	} catch (FetchException e) { logger.error("", e); if (bodyOpened) buffer.append("\t\t\t\t</div>\n"); }

		// Closes eventBody and the outer event div on every path.
		buffer.append("\t\t\t</div>\n");
		buffer.append("\t\t</div>\n");
		return buffer;
	}

	/**
	 * Returns null for null input. Escapes &, <, >, " and ', e.g. "a<b & 'c'" becomes "a&lt;b
	 * &amp; &#39;c&#39;", so the result also fits inside quoted attributes.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
