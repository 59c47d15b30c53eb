/*
 * Shows, in a modal dialog, the documents attached to one order and to that order's customer
 * account, in two equal side-by-side panels. open stores the order, builds the widgets, centres
 * the dialog and runs its own event loop until the shell is disposed. It then returns the same
 * order reference it was given. createContents reads the stored order for both panel titles and
 * inputs, so the order must be set before it runs. The dialog registers as observer of both
 * document panels, but it ignores their notifications.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.custdocument.CustomerDocumentComposite;
import com.belrorex.main.custdocument.OrderDocumentComposite;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.OmUtils;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgAttachedDocs extends Dialog implements Observer {

	public static final String ID="com.belrorex.plugin.finance.reglement.dialogs.DlgAttachedDocs";
	
	private static final Logger logger = Logger.getLogger(DlgAttachedDocs.class);
	
	/**
	 * Created anew by each createContents call and null before the first open.
	 */
	protected Shell shell;
	private OrderDocumentComposite orderDocuments;
	private CustomerDocumentComposite accountDocuments;

	/**
	 * Set only by open, read by createContents for labels and panel inputs, and handed back when
	 * the dialog closes.
	 */
	private OmOrderClient input;
	
	public DlgAttachedDocs(Shell parent, int style) {
		super(parent, style);
	}
	
	public DlgAttachedDocs(Shell parent) {
		this(parent, 0);
	}
	
	/**
	 * Blocks until the dialog closes. oOrder must be non-null, because createContents dereferences
	 * it without a check.
	 */
	public OmOrderClient open(OmOrderClient oOrder) {
		
		this.input = oOrder;
		
		// Must follow the assignment above, since the widgets are built from the order just
		// stored.
		createContents();
		GuiUtil.centerDialog(getParent(), shell);
		
		shell.open();
		shell.layout();

		Display display = getParent().getDisplay();
		// Nested dispatch loop that keeps the caller waiting; it ends once the Close button or the
		// window trim closes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return input;

	}
	
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setSize(500, 412);
		shell.setText("SWT Dialog");
		
		SashForm sashForm = new SashForm(shell, SWT.NONE);
		FormData fd_sashForm = new FormData();
		// Fixed pixel attachments keep the sash in the top 348 by 494 pixels of the 500 by 412
		// shell, leaving a strip below for the Close button.
		fd_sashForm.bottom = new FormAttachment(0, 348);
		fd_sashForm.top = new FormAttachment(0);
		fd_sashForm.right = new FormAttachment(0, 494);
		fd_sashForm.left = new FormAttachment(0);
		sashForm.setLayoutData(fd_sashForm);
		sashForm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite cmp_account = new Composite(sashForm, SWT.NONE);
		cmp_account.setLayout(new FormLayout());
		Label accountDocumentsLabel = new Label(cmp_account, SWT.NONE);
		accountDocumentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_accountDocumentsLabel = new FormData();
		fd_accountDocumentsLabel.top = new FormAttachment(0, 5);
		fd_accountDocumentsLabel.left = new FormAttachment(0, 5);
		fd_accountDocumentsLabel.right = new FormAttachment(100, -5);
		accountDocumentsLabel.setLayoutData(fd_accountDocumentsLabel);
		// If the account cannot be fetched, the title falls back to a generic text and the error
		// is logged, so the dialog still opens.
		try {
			accountDocumentsLabel.setText("Account " + input.getCustAccountBusiness().getAccountId() + " Documents");
		} catch (FetchException e) {
			accountDocumentsLabel.setText("Account Documents");
			logger.error("", e);
		}
		
		Composite cmp_order = new Composite(sashForm, SWT.NONE);
		cmp_order.setLayout(new FormLayout());
		Label orderDocumentsLabel = new Label(cmp_order, SWT.NONE);
		orderDocumentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_orderDocumentsLabel = new FormData();
		fd_orderDocumentsLabel.top = new FormAttachment(0, 5);
		fd_orderDocumentsLabel.left = new FormAttachment(0, 5);
		fd_orderDocumentsLabel.right = new FormAttachment(100, -5);
		orderDocumentsLabel.setLayoutData(fd_orderDocumentsLabel);
		// The order reference is built by OmUtils.getDocRef from the order id, first order id and
		// version number.
		orderDocumentsLabel.setText("Order " + OmUtils.getDocRef(input.getOrderId(), input.getFirstOrderId(), input.getVersionNumber() )+ " Documents");
		
		Button btnClose = new Button(shell, SWT.NONE);
		btnClose.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/CANCEL_SMALL.png"));
		FormData fd_btnClose = new FormData();
		fd_btnClose.bottom = new FormAttachment(100, -5);
		fd_btnClose.right = new FormAttachment(100, -5);
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setText("Close");
		// The account panel was added first, so with weights 1:1 it takes the left half and the
		// order panel the right half.
		sashForm.setWeights(new int[] {1, 1});
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		Composite cmp_orderDocs = new Composite(cmp_order, SWT.NONE);
		cmp_orderDocs.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cmp_orderDocs.setLayout(new FillLayout());
		FormData fd_cmp_orderDocs = new FormData();
		fd_cmp_orderDocs.bottom = new FormAttachment(100, -5);
		fd_cmp_orderDocs.right = new FormAttachment(100, -5);
		// The document area starts just below the title, on the title's left edge, and stretches
		// to 5-pixel margins on the right and bottom.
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

		// Each host composite uses FillLayout, so the document panel created inside it fills the
		// whole white area.
		this.orderDocuments = new OrderDocumentComposite(cmp_orderDocs);
		this.orderDocuments.addObserver(this);	
		
		this.accountDocuments = new CustomerDocumentComposite(cmp_accountDocs);
		this.accountDocuments.addObserver(this);
		
		// Inputs are set after the observers are registered. If fetching the account fails here,
		// the account panel is left without input and the error is only logged.
		this.orderDocuments.setInput(input);
		try {
			this.accountDocuments.setInput(input.getCustAccountBusiness());
		} catch (FetchException e) {
			logger.error("", e);
		}
		
	}
	
	/**
	 * Notifications from either document panel are accepted and ignored, so changes there trigger
	 * nothing in this dialog.
	 */
	@Override
	public void update(Observable o, Object arg) {
		//Nothing
	}
	
}
