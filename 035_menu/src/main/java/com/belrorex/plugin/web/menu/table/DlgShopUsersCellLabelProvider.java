/*
 * Supplies the cell text, colour and font for one column of the shop users table, where each row
 * is a CustWebAccountClient. Text is chosen by switching on this provider's column descriptor and
 * reading the web account, its contact or its customer account. A FetchException from any of those
 * reads is logged and yields an empty cell. isValideWebAccount combines the same blocked,
 * blacklisted and deleted flags that feed the three flag columns, and rows it rejects are drawn
 * dark red in bold italic.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.data.cust.CustWebAccountClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgShopUsersCellLabelProvider extends AbstractCellLabelProvider {
	static final Logger logger = Logger.getLogger(DlgShopUsersCellLabelProvider.class); 

	public DlgShopUsersCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
	}

	protected String getText(Object element) {
		try {
			CustWebAccountClient webAcc = (CustWebAccountClient)element;
			// NEW, and any constant without a case, falls to the default and shows an empty cell.
			switch (getColumnDescriptor()) {

			case EMAIL:
				return webAcc.getEmail();

			case FIRST_NAME:
				return webAcc.getCustContact().getFirstName();

			case LAST_NAME:
				return webAcc.getCustContact().getLastName();

			case CUST_NAME:
				return webAcc.getCustAccount().getName();

			case STREET:
				return webAcc.getCustAccount().getCurrentAddresse().getStreet1();

			case POSTAL_CODE:
				return webAcc.getCustAccount().getCurrentAddresse().getPostalCode();

			case CITY:
				return webAcc.getCustAccount().getCurrentAddresse().getCity();

			case BLOCKED:
				// True if any of the three levels is blocked; for example, an unblocked web
				// account under a blocked customer account still shows "true".
				return String.valueOf((webAcc.isBlocked() || webAcc.getCustContact().isBlocked() || webAcc.getCustAccount().isBlocked()));

			case BLACKLISTED:
				return String.valueOf((webAcc.isBlacklisted() || webAcc.getCustContact().isBlackListedEmail()));

			case DELETED:
				return String.valueOf(webAcc.isDeleted() || webAcc.getCustContact().isDeleted() || webAcc.getCustAccount().isDeleted());

			default:
				return "";
			}
		} catch (FetchException e) {
			// Logged with an empty message; the cell then falls through to the empty string below.
			logger.error("", e);
		}
		return "";
	}

	private DlgShopUsersColumnDescriptor getColumnDescriptor() {
		// Casts the inherited descriptor, so this provider must be built with a
		// DlgShopUsersColumnDescriptor, as getCellLabelProvider in that enum does.
		return ((DlgShopUsersColumnDescriptor) columnDescriptor);
	}

	private boolean isValideWebAccount(CustWebAccountClient webAcc){
		try {
			// Stops at the first flag found; the checks mirror the BLOCKED, BLACKLISTED and
			// DELETED columns so the row styling agrees with them.
			if (webAcc.isBlocked() || webAcc.getCustContact().isBlocked() || webAcc.getCustAccount().isBlocked())
				return false;
			if (webAcc.isBlacklisted() || webAcc.getCustContact().isBlackListedEmail())
				return false;
			if (webAcc.isDeleted() || webAcc.getCustContact().isDeleted() || webAcc.getCustAccount().isDeleted())
				return false;
		} catch (FetchException e) {
			logger.error("", e);
		}
		// Also reached when a fetch fails midway, so such an account is styled as valid.
		return true;
	}

	protected Image getImage(Object element) { return null; }

	private static Color white = SWTResourceManager.getColor(255, 255, 255);
	protected Color getBackground(Object element) { return white; }

	protected Color getForeground(Object element) {
		CustWebAccountClient webAcc = (CustWebAccountClient)element;
		if (!isValideWebAccount(webAcc))
			return ResourceManager.getColor(SWT.COLOR_DARK_RED);
		// null leaves the viewer's default foreground.
		return null;
	}

	protected Font getFont(Object element) {
		CustWebAccountClient webAcc = (CustWebAccountClient)element;
		if (!isValideWebAccount(webAcc))
			return SWTResourceManager.getFont("", 8, SWT.BOLD | SWT.ITALIC);
		return null;
	}

	protected boolean isChecked(Object element) { return false; }
}
