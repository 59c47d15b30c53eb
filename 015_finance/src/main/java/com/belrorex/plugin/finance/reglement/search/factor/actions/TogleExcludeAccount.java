/*
 * Toggles the exclusion of a whole customer account in a factoring, together with its related
 * invoice-detail rows, starting from a selected invoice-detail row. The toggle runs on the server
 * through OmFactory and only while the row's factoring is unposted. decorate reads the account's
 * post-account detail to show either exclude or get back.
 */
package com.belrorex.plugin.finance.reglement.search.factor.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostAccountDetailClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TogleExcludeAccount extends ViewerActionAbstract {
	
	
	private static final Logger logger = Logger.getLogger(TogleExcludeAccount.class);
	public static final String	ID	= TogleExcludeAccount.class.getCanonicalName();
	private List<Class> selectables = null;

	public TogleExcludeAccount() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveFactor");
	}
	
	@Override
	protected void exec() {
		// Only the first selected row is used; the account behind it decides what is toggled.
		OmPostInvoiceDetailClient op = (OmPostInvoiceDetailClient) getSelectedClients().get(0);
		try {
			// The posted state is checked again here, besides in canEnableAction; a posted
			// factoring leaves everything unchanged and skips the refresh.
			if(!op.getOmPostInvoice().getOmPostFactoring().isPosted()) {
				OmFactory.getInstance().toggleExcludeOmPostAccountDetailAnRelatedOmPostInvoiceDetail(op.getPostInvoiceDetailId(), UserContextSGS.getInstance().getSystemUserId());
				updateSelection();
			}
		} catch (FetchException e) {
			logger.error(e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			// Only the row passed in is checked, not the rest of the selection. If the factoring
			// cannot be fetched, the action stays enabled, and exec repeats the check before
			// toggling.
			if(!((OmPostInvoiceDetailClient) selectedClient).getOmPostInvoice().getOmPostFactoring().isPosted()) {
				return true;
			}		
			return false;
		} catch (FetchException e) {
			logger.error("", e);
			return true;
		} 
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmPostInvoiceDetailClient.class);
		}
		return selectables;
	}
	
	@Override
	protected void decorate() {
		List<IClient> selectedClients = getSelectedClients();
		if (!selectedClients.isEmpty()) {
			try {
				OmPostAccountDetailClient pAccD = OmFactory.getInstance().loadOmPostAccountDetail4CustAccount(((OmPostInvoiceDetailClient)selectedClients.get(0)).getOmInvoice().getCustAccountInvoice().getAccountId(), ClientPoolTagger.getInstance().getGenericTag());
				// A missing post-account detail counts as not excluded, so the label offers to
				// exclude. On a fetch failure the previous text and image are kept.
				if(pAccD != null && pAccD.isExcluded()) {
					setText("Get back Account");
					setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/VALIDATE_SMALL.png"));
				}else {
					setText("Exclude Account");
					setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/EXCLUDE_ACCOUNT_SMALL.png"));
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		super.decorate();
	}

	@Override
	public String getMenuLabel() {
		return "Exclude Account";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EXCLUDE_ACCOUNT_SMALL.png";
	}
	
	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
