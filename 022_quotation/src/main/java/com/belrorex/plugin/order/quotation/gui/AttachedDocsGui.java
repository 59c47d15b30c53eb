/*
 * Shows the documents attached to an order and to its business account, in two side-by-side panes
 * of a sash form. createContents must run before setInput, because setInput writes to the labels
 * and document composites that createContents builds. setInput reloads the order by id under this
 * part's client tag. It then hands the order to the order pane and the order's business account to
 * the account pane, and retitles both labels. The client tag is created lazily once and reused for
 * every later load.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.custdocument.CustomerDocumentComposite;
import com.belrorex.main.custdocument.OrderDocumentComposite;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.utils.OmUtils;
import com.swtdesigner.SWTResourceManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class AttachedDocsGui implements IGuiBelrorex, Observer {
	public final static String ID = AttachedDocsGui.class
			.getCanonicalName();

	private final static Logger logger = Logger
			.getLogger(AttachedDocsGui.class);
	
	private OrderDocumentComposite orderDocuments;
	private CustomerDocumentComposite accountDocuments;
	
	private OmOrderClient input;
	private Composite parent;
	private Label accountDocumentsLabel;
	private Label orderDocumentsLabel;
	private ClientTag tag;
	
	/**
	 * @param _input
	 *            the input to set
	 */
	public void setInput(IClient _input) {
		// Everything is reset first, so a null input, an order whose id is 1, or a failed load
		// leaves both panes empty with the generic labels. A non-order IClient fails the cast, and
		// that exception is caught below.
		try {
			input = null;
			accountDocumentsLabel.setText("Account Documents");
			orderDocumentsLabel.setText("Order Documents");
			orderDocuments.setInput(null);
			accountDocuments.setInput(null);
			if (_input != null
					&& ((OmOrderClient) _input).getOrderId().longValue() != 1l) {
				// The order is reloaded by its id under this part's tag, so the panes work on the
				// pooled copy rather than on the instance passed in.
				input = OmFactory
						.getInstance().loadOmOrder(
								((OmOrderClient) _input)
										.getOrderId(), getClientTag());
				accountDocumentsLabel.setText("Account "
						+ input.getCustAccountBusiness()
								.getAccountId() + " Documents");
				// The order reference comes from OmUtils.getDocRef, built from the order id, the
				// first order id and the version number; a null version number throws here and
				// lands in the catch.
				orderDocumentsLabel
						.setText("Order "
								+ OmUtils.getDocRef(
										input.getOrderId(),
										input.getFirstOrderId(),
										input.getVersionNumber().longValue())
								+ " Documents");
				orderDocuments.setInput(input);
				accountDocuments.setInput(input
						.getCustAccountBusiness());
			}
			
		} catch (Exception e) {
			// Only input is cleared on failure; a label already retitled before the failing step
			// keeps its new text.
			input = null;
			logger.error("", e);
		}

	}
	
	/**
	 * cree un sashform
	 * account : les documents lies au compte
	 * order : les documents lies a la commande
	 */
	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		// FormData takes effect only if the parent's own parent uses a FormLayout; it pins the
		// parent to a 600 by 600 box at the top-left.
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0);
		fd_parent.left = new FormAttachment(0);
		fd_parent.right = new FormAttachment(0, 600);
		fd_parent.bottom = new FormAttachment(0, 600);
		parent.setLayoutData(fd_parent);

		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 5;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);
		
		// SashForm with SWT.NONE lays panes out horizontally in creation order, so the account
		// pane, created first, sits on the left and the order pane on the right.
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		FormData fd_sashForm = new FormData();
		fd_sashForm.bottom = new FormAttachment(0, 348);
		fd_sashForm.top = new FormAttachment(0);
		fd_sashForm.right = new FormAttachment(0, 494);
		fd_sashForm.left = new FormAttachment(0);
		sashForm.setLayoutData(fd_sashForm);
		sashForm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite cmp_account = new Composite(sashForm, SWT.NONE);
		cmp_account.setLayout(new FormLayout());
		accountDocumentsLabel = new Label(cmp_account, SWT.NONE);
		accountDocumentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_accountDocumentsLabel = new FormData();
		fd_accountDocumentsLabel.top = new FormAttachment(0, 5);
		fd_accountDocumentsLabel.left = new FormAttachment(0, 5);
		fd_accountDocumentsLabel.right = new FormAttachment(100, -5);
		accountDocumentsLabel.setLayoutData(fd_accountDocumentsLabel);
		
		Composite cmp_order = new Composite(sashForm, SWT.NONE);
		cmp_order.setLayout(new FormLayout());
		orderDocumentsLabel = new Label(cmp_order, SWT.NONE);
		orderDocumentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_orderDocumentsLabel = new FormData();
		fd_orderDocumentsLabel.top = new FormAttachment(0, 5);
		fd_orderDocumentsLabel.left = new FormAttachment(0, 5);
		fd_orderDocumentsLabel.right = new FormAttachment(100, -5);
		orderDocumentsLabel.setLayoutData(fd_orderDocumentsLabel);
		
		// The white document area is attached just below the label, aligned with its left edge,
		// and stretched to 5 px from the right and bottom; FillLayout makes the document composite
		// fill it.
		Composite cmp_orderDocs = new Composite(cmp_order, SWT.NONE);
		cmp_orderDocs.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cmp_orderDocs.setLayout(new FillLayout());
		FormData fd_cmp_orderDocs = new FormData();
		fd_cmp_orderDocs.bottom = new FormAttachment(100, -5);
		fd_cmp_orderDocs.right = new FormAttachment(100, -5);
		fd_cmp_orderDocs.top = new FormAttachment(orderDocumentsLabel, 0, SWT.BOTTOM);
		fd_cmp_orderDocs.left = new FormAttachment(orderDocumentsLabel, 0, SWT.LEFT);
		cmp_orderDocs.setLayoutData(fd_cmp_orderDocs);
		
		Composite cmp_accountDocs = new Composite(cmp_account, SWT.NONE);
		cmp_accountDocs.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cmp_accountDocs.setLayout(new FillLayout());
		FormData fd_cmp_accountDocs = new FormData();
		fd_cmp_accountDocs.bottom = new FormAttachment(100, -5);
		fd_cmp_accountDocs.right = new FormAttachment(100, -5);
		fd_cmp_accountDocs.top = new FormAttachment(accountDocumentsLabel, 0, SWT.BOTTOM);
		fd_cmp_accountDocs.left = new FormAttachment(accountDocumentsLabel, 0, SWT.LEFT);
		cmp_accountDocs.setLayoutData(fd_cmp_accountDocs);
		
		// Both document composites notify this part through update, which ignores the
		// notifications.
		orderDocuments = new OrderDocumentComposite(cmp_orderDocs); 
		orderDocuments.addObserver(this);
		accountDocuments = new CustomerDocumentComposite(cmp_accountDocs); 
		accountDocuments.addObserver(this);
		
	}

	@Override
	public void update(Observable o, Object arg) {
		

	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		// The tag name is ID plus the hash code of the AttachedDocsGui class object, not of this
		// instance.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(
					ID + AttachedDocsGui.class.hashCode());
		}
		return tag;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	/**
	 * Reports an input even while input is null, after a reset or a failed load.
	 */
	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {

	}

	@Override
	public String getGuiId() {
		return ID;
	}

	/**
	 * This method and the next three return null rather than an empty list, so callers must check
	 * for null.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public List<Action> getActions() {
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
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts only OmOrderClient, the type setInput casts to.
		return daoClient instanceof OmOrderClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Compares against the reloaded order using OmOrderClient.equals; gives false while no
		// order is loaded.
		if (input != null
				&& input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	@Override
	public void requestFocus() {

	}

	@Override
	public String getTitle() {
		// The title stays fixed whatever order is loaded.
		return "Order Documents";
	}
}
