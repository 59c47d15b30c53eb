/*
 * Builds a tree of customer events that shows either the events of one account or, when the owner
 * action is checked, the events owned by the current system user. The constructor stores the
 * account as input along with the paging record and the action, then rebuilds. basicRebuild loads
 * one page of events from CustFactory and adds them as nodes. isClientInterresting applies the
 * same choice to decide whether an incoming event belongs in this tree.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;

public class EventTreeImpl extends ITreeDataModel {
	private static final Logger logger = Logger
			.getLogger(EventTreeImpl.class);
	private NavRecord navRecord;
	private Action ownerEvent;

	public EventTreeImpl(CustAccountClient account, NavRecord _navRecord,
			Action _ownerEvent) {
		super("Events");
		this.setInput(account);
		// Both fields must be set before rebuildTree, because basicRebuild reads navRecord and
		// ownerEvent.
		this.navRecord = _navRecord;
		this.ownerEvent = _ownerEvent;
		this.rebuildTree();
	}

	public void basicRebuild() {
		super.basicRebuild();

		// With the owner filter unchecked and no account input, nothing is loaded and the tree stays
		// empty.
		if (this.ownerEvent.isChecked() || getInput() != null) {

			long id = UserContextSGS.getInstance().getSystemUserId().longValue();

			// When unchecked, the account id is passed with the flag true; otherwise the current
			// user id with false. Only the one page that navRecord describes is loaded.
			if (!this.ownerEvent.isChecked()) {
				id = ((CustAccountClient) getInput()).getAccountId().longValue();
			}

			List<CustEventClient> events = CustFactory.getInstance().loadAllCustEvents(id,!this.ownerEvent.isChecked(),
					this.navRecord.getFirstRecord(),
					this.navRecord.getNumRecordsPerPage(), getClientTag());
			
			addNodeList2Tree(events);

		}

	}

	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass == null) {
			return false;
		}
		return daoClass.equals(CustEventClient.class.getCanonicalName());
	}

	public boolean isClientInterresting(IClient daoClient) {
		if ((daoClient == null) || (getInput() == null)) {
			return false;
		}
		if ((daoClient instanceof CustEventClient)) {
			try {
				// With the action checked, an event matches when its owner's user id equals the
				// current system user's id; otherwise it matches when its account id equals the
				// input account's id. A null input rejects every event, even when the action is
				// checked. Exceptions are logged and give false.
				if (this.ownerEvent.isChecked()) {
					return ((CustEventClient) daoClient).getEmpUserOwner()
							.getUserId()
							.equals(UserContextSGS.getInstance().getSystemUserId());
				}
				return ((CustEventClient) daoClient).getCustAccount()
						.getAccountId()
						.equals(((CustAccountClient) getInput()).getAccountId());
			} catch (Exception e) {
				logger.error("", new Exception(e));
			}
		}
		return false;
	}

}
