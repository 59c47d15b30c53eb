/*
 * Eclipse view showing, side by side in a sash, the documents of the current order and those of
 * its customer account. It observes QuotationPool and both document composites. Every notification
 * is handled on the UI thread. A pool event reloads both composites and both labels for the new
 * order. A composite change only recounts the documents shown in the part name. init registers the
 * view with the pool and loads the pool's current order, and dispose unregisters it.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.custdocument.AbstractDocumentComposite;
import com.belrorex.main.custdocument.CustomerDocumentComposite;
import com.belrorex.main.custdocument.OrderDocumentComposite;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPoolEventsWrapper;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.OmUtils;
import com.swtdesigner.SWTResourceManager;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class DocumentsView extends ViewPart implements Observer {

	/**
	 * Same string as the class's canonical name, written out literally.
	 */
	public static String ID = "com.belrorex.plugin.order.quotation.views.DocumentsView";

	final static Logger logger = Logger.getLogger(DocumentsView.class);

	private OrderDocumentComposite orderDocuments;
	private CustomerDocumentComposite accountDocuments;

	private Label accountDocumentsLabel;
	private Label orderDocumentsLabel;

	public DocumentsView() {

	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// INHERIT_FORCE makes the children draw on this white background unless they set their
		// own, as the document panes do.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

		// SWT.NONE gives a horizontal sash, so the account pane, created first, is on the left.
		SashForm sashForm = new SashForm(parent, SWT.NONE);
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
		accountDocumentsLabel.setText("Account Documents");

		Composite cmp_order = new Composite(sashForm, SWT.NONE);
		cmp_order.setLayout(new FormLayout());

		orderDocumentsLabel = new Label(cmp_order, SWT.NONE);
		orderDocumentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_orderDocumentsLabel = new FormData();
		fd_orderDocumentsLabel.top = new FormAttachment(0, 5);
		fd_orderDocumentsLabel.left = new FormAttachment(0, 5);
		fd_orderDocumentsLabel.right = new FormAttachment(100, -5);
		orderDocumentsLabel.setLayoutData(fd_orderDocumentsLabel);
		orderDocumentsLabel.setText("Order Documents");

		// Weights 1 and 1 split the width equally between the two panes.
		sashForm.setWeights(new int[] { 1, 1 });

		// Each document area fills the space below its label, aligned with the label's left edge
		// and inset 5 pixels from the right and bottom.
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

		orderDocuments = new OrderDocumentComposite(cmp_orderDocs);
		// The view observes both composites so that their changes update the document count in the
		// title.
		orderDocuments.addObserver(this);

		accountDocuments = new CustomerDocumentComposite(cmp_accountDocs);
		accountDocuments.addObserver(this);

		init();
		initializeToolBar();
	}

	private void init() {
		QuotationPool.getInstance().addObserver(this);

		OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
		// With no current order the labels keep their defaults and the part name is not set.
		if (order != null)
			refresh(order);
	}

	void refresh(final OmOrderClient order) {
		// Refreshes can run after the widgets are disposed, since they are queued with asyncExec;
		// the account label serves as the check for all of them.
		if (accountDocumentsLabel.isDisposed())
			return;
		if (order != null) {
			orderDocuments.setInput(order);
			orderDocumentsLabel.setText("Order "
					+ OmUtils.getDocRef(order.getOrderId(), order.getFirstOrderId(), order
							.getVersionNumber()) + " Documents");
			// A fetch failure is logged. The order side has already been updated and the title is
			// still recounted, while the account pane keeps its previous content.
			try {
				accountDocuments.setInput(order.getCustAccountBusiness());
				accountDocumentsLabel.setText("Account "
						+ order.getCustAccountBusiness().getAccountId() + " Documents");
			} catch (FetchException e) {
				logger.error(e);
			}
			refreshViewTitle();
		} else {
			accountDocumentsLabel.setText("Account Documents");
			orderDocumentsLabel.setText("Order Documents");
			orderDocuments.clear();
			accountDocuments.clear();
		}

	}

	void refreshViewTitle() {
		// Sum of both document lists, e.g. 3 order documents and 2 account documents give
		// "Documents (5)".
		int cnt = orderDocuments.getDocuments().size() + accountDocuments.getDocuments().size();

		setPartName("Documents (" + cnt + ")");
	}

	@Override
	public void setFocus() {
	}

	private void initializeToolBar() {
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// Notifications may come from other threads, so all widget work is queued on the display
		// thread.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				// The event argument is checked before the source, so a pool event shows the
				// wrapper's client, cast to OmOrderClient, rather than the pool's current order.
				if (arg instanceof QuotationPoolEventsWrapper) {
					QuotationPoolEventsWrapper wrapper = (QuotationPoolEventsWrapper) arg;
					refresh((OmOrderClient) wrapper.getIClient());
					// For a null order refresh does not update the title, so this call is what
					// recounts in that case.
					refreshViewTitle();
				} else if (o instanceof QuotationPool) {
					refresh(((QuotationPool) o).getCurrentOrder());
				} else if (o instanceof AbstractDocumentComposite) {
					refreshViewTitle();
				}

			}
		});

	}

	/**
	 * The pool no longer tells a closed view of its orders.
	 */
	@Override
	public void dispose() {
		QuotationPool.getInstance().deleteObserver(this);
		super.dispose();
	}
}
