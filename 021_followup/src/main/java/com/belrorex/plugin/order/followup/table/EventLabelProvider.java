/*
 * Renders customer events in a plain JFace table where columns are addressed by position. Column 0
 * carries both the event id and a status icon. Columns 0 to 8 line up with the EventSorter
 * constants, so a column's index also selects its sort key. Related objects are loaded through
 * calls that can throw FetchException; such failures are logged and yield an empty cell or no
 * icon. Listener, font and colour hooks do nothing.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class EventLabelProvider implements ITableLabelProvider, IFontProvider, IColorProvider {
	private static final Logger logger = Logger.getLogger(EventLabelProvider.class);
	private int cIndex = 0;

	public Image getColumnImage(Object element, int columnIndex) {
		CustEventClient event = (CustEventClient) element;

		// status
		if (columnIndex == 0) {
			// A done event always shows the check icon. An open event shows the failure icon if
			// its validation rule is blocking, and the info icon otherwise.
			if (event.isDone()) {
				return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
			} else {
				try {
					if (event.getOmOrderValidation().isBlockingRule()) {
						return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
					} else {
						return ImagesResourcesManager.getImage("icons/SMALL/MSG_INFO_SMALL.png");
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
		}

		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		CustEventClient event = (CustEventClient) element;
		// The last requested column index is kept in a field on each call.
		cIndex = columnIndex;
		String eventDate;
		switch (columnIndex) {
		case 0:
			return String.valueOf(event.getEventId());
		case 1:
			eventDate = Convertion.date2FormatedString(event.getCreatedDate());
			return eventDate;
		case 2:
			return event.getName();
		case 3:
			try {
				return event.getLuEventType().getName();
			} catch (FetchException e2) {
				logger.error("", e2);
			}
			// Each break after a failed fetch leads to the empty string at the end of the method.
			break;
		case 4:
			try {
				return event.getCreatedByEmp().getLogin();
			} catch (FetchException e) {
				logger.error("", e);
			}
			break;
		case 5:
			try {
				// user owner
				return event.getEmpUserOwner().getLogin();
			} catch (FetchException e) {
				logger.error("", e);
			}
			break;
		case 6:
			try {
				// team owner
				return event.getEmpTeamOwner().getName();
			} catch (FetchException e) {
				logger.error("", e);
			}
			break;
		case 7:
			String status = "";
			try {
				// The raw validation status is mapped through RuleStatus.init; values with no case
				// below leave the label empty.
				RuleStatus rStatus = RuleStatus.NEW.init(event.getOmOrderValidation().getStatut());
				switch (rStatus) {
				case ONGOING:
					status = RuleStatus.ONGOING.getLabel();
				break;
				case STARTED:
					// A started rule whose event is already done is shown as validated rather than
					// started.
					if (event.isDone()) {
						status = RuleStatus.VALIDATED.getLabel();
					}else{
						status = RuleStatus.STARTED.getLabel();
					}
					break;
				case REJECTED:
					status = RuleStatus.REJECTED.getLabel();
				break;
				case VALIDATED:
					status = RuleStatus.VALIDATED.getLabel();
				break;
				// APPROVED sets its label and then runs into the default break; the label is
				// unchanged.
				case APPROVED:
					status = RuleStatus.APPROVED.getLabel();
					default:
						break;
				}
			} catch (FetchException e) {
				logger.error("FetchException", e);
			}
			return status;
		case 8:
			// Unlike the other date column, this one is not guarded against a missing done date.
			return Convertion.date2FormatedString(event.getDoneDate());
		default:
			break;
		}
		return "";
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Font getFont(Object element) {
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}

}
