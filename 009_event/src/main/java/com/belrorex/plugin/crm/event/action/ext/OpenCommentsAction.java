/*
 * Opens the comments dialog for a selected account, contact, project or order, or for the record
 * that a selected event is linked to. exec uses only the first selected client and maps an event
 * to one of its linked records. It then reads that record's id, derives a field name from its
 * class and asks CustFactory for the comments matching that field and id. The dialog opens only
 * when at least one comment comes back; otherwise an information box reports that none were found.
 */
package com.belrorex.plugin.crm.event.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.dialog.CommentsDialog;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class OpenCommentsAction extends ViewerActionAbstract {
	private final Logger logger = Logger.getLogger(OpenCommentsAction.class);
	public static final String ID = OpenCommentsAction.class.getCanonicalName();
	/**
	 * Built on the first call to getSelectableCandidateClasses and reused on every later call.
	 */
	private List<Class> selectables;

	public OpenCommentsAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		if (!getSelectedClients().isEmpty()) {
			// Only the first selection is used; any further selected clients are ignored.
			IClient obj = getSelectedClients().get(0);
			long id = 0;
			if (obj instanceof CustEventClient) {
				try {
					CustEventClient event = (CustEventClient) obj;
					// Cleared so that if no linked record qualifies, or a getter throws, the null
					// check below skips everything.
					obj = null;
					// Order is tried before project, project before account and account before
					// contact, and a link whose id equals 1 is passed over. Example: order id 1
					// with project id 57 resolves to the project.
					if (!event.getOmOrder().getOrderId().equals(1l)) {
						obj = event.getOmOrder();
					} else if (!event.getCustProject().getProjectId().equals((1l))) {
						obj = event.getCustProject();
					} else if (!event.getCustAccount().getAccountId().equals(1l)) {
						obj = event.getCustAccount();
					} else if (!event.getCustContact().getContactId().equals(1l)) {
						obj = event.getCustContact();
					}
				} catch (Exception e) {
					// obj is still null here, because each assignment is the last step of its
					// branch, so nothing opens.
					logger.error("", e);
				}
			}
			if (obj != null) {
				if (obj instanceof CustAccountClient) {
					id = ((CustAccountClient) obj).getAccountId();
				} else if (obj instanceof CustContactClient) {
					id = ((CustContactClient) obj).getContactId();
				} else if (obj instanceof CustProjectClient) {
					id = ((CustProjectClient) obj).getProjectId();
				} else if (obj instanceof OmOrderClient) {
					id = ((OmOrderClient) obj).getOrderId();
				}

				// id stays 0 when obj is none of the four handled types or its id is 0, and then
				// nothing is shown.
				if (id != 0) {
					// Strips the prefixes and suffix from the runtime class name before
					// LowerCaseFirstChar, e.g. CustProjectClient gives Project and OmOrderClient
					// gives Order.
					String field = obj.getClass().getSimpleName().replace("Cust", "").replace("Om", "").replace("Client", "");
					field = Convertion.LowerCaseFirstChar(field);
					// The loaded list is only checked for emptiness; the dialog receives obj, not
					// these comments.
					List<CustEventClient> comments = CustFactory.getInstance().loadComments(field, id, getClientTag());
					if (comments.size() > 0) {
						CommentsDialog dialog = new CommentsDialog(getShell());
						dialog.openClient(obj);
					} else {
						MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Show Comments", "No Comment Found.");
					}
				}
			}

		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Always enabled, so which selections are eligible rests only on the candidate classes
		// below.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustContactClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(OmOrderClient.class);
			selectables.add(CustEventClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Open Comments";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EVENT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
