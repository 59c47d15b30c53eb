/*
 * Shows one received payment (an OmPaymentReceivedClient loaded by id) in a modal window that the
 * user can only read, and can ask for a new evaluation of the orders linked to it. The constructor
 * loads the payment through OmFactory under a per-dialog client tag. open() then builds every
 * widget through createContents, which fills them with setField when a payment was loaded. open()
 * next decides whether the check button is enabled and runs the SWT event loop until the window is
 * disposed, returning cbInput as last loaded. createContents must run before setField, because
 * setField writes every Text field and the image label.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.FianetStatus;
import com.belrorex.plugin.finance.columnDescriptor.DlgPaymentPropertyColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgPaymentPropertyContentProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.OmUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Swt Dialog that allows to manage cb
 *
 */
public class DlgCbProperty extends Dialog {
	
	/**
	 * Load failures in the constructor are logged at error level; failures during the check action
	 * are logged at debug level.
	 */
	private static final Logger logger = Logger.getLogger(DlgCbProperty.class);
	
	/**
	 * The canonical class name; open() passes it to ClientPoolTagger.clearClientTag once the
	 * window is gone.
	 */
	public static final String ID = DlgCbProperty.class.getCanonicalName();
		
	/**
	 * Created once per dialog instance from the runtime class, and passed to every
	 * loadOmPaymentReceived call: the constructor's and each reload from the check button.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(
			this.getClass());
	
	/**
	 * The table of the viewer built in createContents; its control listener adjusts the last
	 * column's width whenever the table is resized.
	 */
	private Table table;

	/**
	 * Each Text field below is created in createContents and written only by setField, so they are
	 * null until createContents has run.
	 */
	private Text txt3Derror;

	private Text txt3Denrolled;

	private Text txtId3d;

	private Text txt3DsessionId;

	private Text bankOpNumField;

	private Text deposNumField;

	private Text compuBankField;

	private Text amountField;

	private Text custEmailField;

	private Text custNameField;

	private Text fiaCommentsField;

	private Text fiaRankingDetailField;

	private Text fiaRequestDetailField;

	private Text fiaRequestStatusField;

	private Text fiaRequestNumField;

	private Text pBoxCommentsField;

	private Text pBoxAnswerCodeField;

	private Text pBoxAuthorisationField;

	private Text pBoxTransacDateField;

	private Text pBoxTransacNumField;

	/**
	 * Shows only an image, chosen by setField from the evaluation status; no text is set on it.
	 */
	private Label fiaEvalImage;

	/**
	 * Starts enabled; open() disables it after createContents, under the conditions checked there.
	 */
	private Button checkFianetAgreementButton;
	
	//Cb id
	private long cbId;
		
	/**
	 * Set by the constructor to the loaded payment, or to null when that load fails. It is
	 * replaced again by each reload from the check button.
	 */
	protected OmPaymentReceivedClient cbInput;

	/**
	 * Created in createContents; open() keeps dispatching events until it is disposed, which the
	 * Close button does through shell.close().
	 */
	protected Shell shell;

	/**
	 * Create the dialog
	 * @param parent
	 * @param style
	 * @param id cb id
	 */
	public DlgCbProperty(Shell parent, int style, long id) {
		// No window exists yet; it is built later by open() through createContents.
		super(parent, style);
		// Kept because the check button reloads the payment by this same id.
		this.cbId = id;
		try {
			// The payment is loaded before any widget exists. On RecordNotFoundException_Exception
			// the error is logged and cbInput is set to null, so the dialog still opens with
			// empty fields.
			cbInput = OmFactory.getInstance().loadOmPaymentReceived(cbId, tag);
		} catch (RecordNotFoundException_Exception e) {
			logger.error("",e);
			cbInput = null;
		}
	}
	
	/**
	 * Create the dialog
	 * @param parent
	 */
	public DlgCbProperty(Shell parent) {
		// Delegates with SWT.NONE and a fixed id of 1, so this form always loads the payment whose
		// id is 1.
		this(parent, SWT.NONE, 1);
	}

	/**
	 * Open the dialog
	 * @return the result
	 */
	public OmPaymentReceivedClient open() {
		// Create the dialog window
		createContents();
		
		// pack() resizes the shell to the preferred size of its FormLayout content, replacing the
		// 581x780 size set in createContents; centering then uses that packed size.
		shell.pack();
		shell.layout(true);
		//Center the dialog whatever the resolution
		GuiUtils.centerDialog(this.getParent(), shell);
		
		//Disable checkFianetAgreementButton if no payment was loaded, if fia request already ok or failed, or if 3D secure payments may not be checked
		if (cbInput == null || (
				cbInput.getFiaEvaluation().equals(Integer.parseInt(FianetStatus.REQUEST_PBOX_FAILED.getValue())) || 
				cbInput.getFiaEvaluation().equals(Integer.parseInt(FianetStatus.REQUEST_FAILED.getValue())) ||
				cbInput.getFiaEvaluation().equals(Integer.parseInt(FianetStatus.OK_100.getValue())) || 
				cbInput.getFiaEvaluation().equals(Integer.parseInt(FianetStatus.OK_90.getValue())) || 
				(cbInput.getD3DXid() !=null && !cbInput.getD3DXid().isEmpty() && !Boolean.parseBoolean(ParameterPool.getInstance().getStringParam("edi.paybox.3DSecure.fianet.allowed"))))) {
			// The null test comes first, so getFiaEvaluation is never called when the load failed.
			// Beyond that, the button is disabled when the evaluation equals any of the four
			// listed FianetStatus values, parsed to int. It is also disabled when the payment has
			// a non-empty D3DXid and the parameter is not "true" (any case), since
			// Boolean.parseBoolean gives false for a missing or other value.
			checkFianetAgreementButton.setEnabled(false);
		}
		
		// The shell was created APPLICATION_MODAL, so other windows of the application take no
		// input until it closes.
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// open() blocks here, so the caller gets its result only after the user closes the window.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Releases the client tag registered under ID once the window has been disposed.
		ClientPoolTagger.getInstance().clearClientTag(ID);
		// This is the constructor's payment, the last one reloaded by the check button, or null if
		// the first load failed. A reload that throws keeps the previous value, because the
		// assignment never happens.
		return cbInput;
	}
	
	/**
	 * Fill fields (via setText access)
	 */
	void setField() {
		// The early return stops setField from writing widgets once the parent shell is gone.
		if(getParent().isDisposed()) {
			return;
		}

		//Set CB fields
		try {
			// The three reads in this try go through related objects that may throw
			// FetchException. On failure the error is logged, the fields of this block not yet
			// written keep their old text, and everything after the catch is still filled. For
			// example, if getLuBank fails, deposNumField is already set, while compuBankField and
			// bankOpNumField stay as they were.
			deposNumField.setText(String.valueOf(cbInput.getOmGroupDeposit().getBankDepositId()));
			
			compuBankField.setText(cbInput.getLuBank().getName());
			// A bank operation id of 1 is shown as "--", and any other id as its decimal value.
			// The L suffix matters if the id is a Long, since Long.equals returns false for an
			// Integer 1.
			if(cbInput.getOmBankOperation().getBankOperationId().equals(1L)) {
				bankOpNumField.setText("--");
			} else {
				bankOpNumField.setText(String.valueOf(cbInput.getOmBankOperation().getBankOperationId()));
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
		
		// amountField was created with SWT.RIGHT, so the formatted amount is right-aligned.
		amountField.setText(Convertion.formatDouble(cbInput.getMontantPayment()));
		custEmailField.setText(cbInput.getPorteurEmail());
		custNameField.setText(cbInput.getPorteurName());
		
		//Set Fia fields
		fiaCommentsField.setText(cbInput.getFiaDetailEvaluation());
		fiaRankingDetailField.setText(cbInput.getFiaLibelleEvaluation());
		fiaRequestDetailField.setText(cbInput.getFiaDetailTransaction());
		fiaRequestStatusField.setText(cbInput.getFiaStatut());
		// A null request number is written as an empty string rather than skipped, so a reload
		// clears a number shown before.
		if(cbInput.getFiaCid() != null) {
			fiaRequestNumField.setText(String.valueOf(cbInput.getFiaCid()));
		} else {
			fiaRequestNumField.setText("");
		}
		
		//Set Pbox fields
		pBoxCommentsField.setText(cbInput.getPboxCommentaire());
		pBoxAnswerCodeField.setText(cbInput.getPboxCodeReponse());
		pBoxAuthorisationField.setText(cbInput.getPboxAutorisation());
		// The date goes through Convertion.date2FormatedString; the transaction number is
		// converted with String.valueOf.
		pBoxTransacDateField.setText(Convertion.date2FormatedString(cbInput.getDateTransaction()));
		pBoxTransacNumField.setText(String.valueOf(cbInput.getTransactionNumber()));
		
		//Set 3D secure
		txt3Denrolled.setText(cbInput.getD3DEnrolled());
		txt3Derror.setText(cbInput.getD3DError());
		txt3DsessionId.setText(cbInput.getD3DSessionId());
		txtId3d.setText(cbInput.getD3DId3D());
		
		// The status is rebuilt from the evaluation's string form, the same values open() compares
		// as ints. Each handled status sets its icon. The default branch (for example NEW) leaves
		// the image as it was, so after a reload an older icon stays in place.
		FianetStatus fStatus = FianetStatus.NEW.init(String.valueOf(cbInput.getFiaEvaluation()));
		switch (fStatus) {
		case OK_100:
			fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_DARK_SMALL.png"));
			break;
		case OK_90:
			fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/ROUND_GREEN_LIGHT_SMALL.png"));
			break;
		case REJECTED:
			fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/ROUND_RED_SMALL.png"));
			break;
		case WAITING_ANSWER:
			fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSEFALSE_SMALL.png"));
			break;
		case REQUEST_FAILED:
			fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png"));
			break;
			// Shares the error icon with REQUEST_FAILED; open() also counts both as final states
			// that disable the check button.
			case REQUEST_PBOX_FAILED:
				fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/ERROR_SMALL.png"));
				break;
		case TELECOLLECT_IMPORT:
			fiaEvalImage.setImage(ImagesResourcesManager.getImage("icons/SMALL/INFO_SMALL.png"));
			break;
		default:
			break;
		}
	}

	/**
	 * Create contents of the dialog
	 */
	protected void createContents() {
		// DIALOG_TRIM gives a title bar with a close box; APPLICATION_MODAL blocks the rest of the
		// application while the window is open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/VISA_LOGO_SMALL.png"));
		FormLayout fl_shell = new FormLayout();
		shell.setLayout(fl_shell);
		// Only a starting size; open() replaces it through shell.pack().
		shell.setSize(581, 780);
		shell.setText("CB Property");
		
		// The groups are chained top-down with FormAttachments: this group at the top, then the
		// evaluation group, the CB detail group, the 3D group, the label, the table, and finally
		// the buttons pinned at the bottom right. Moving one group's attachment moves everything
		// below it.
		Group pboxDetailGroup = new Group(shell, SWT.NONE);
		pboxDetailGroup.setText("PBox detail");
		FormData fd_pboxDetailGroup = new FormData();
		// A fixed height of 120 px; the comments field inside stretches down to 5 px above the
		// group's bottom.
		fd_pboxDetailGroup.height = 120;
		fd_pboxDetailGroup.right = new FormAttachment(100, -5);
		fd_pboxDetailGroup.top = new FormAttachment(0, 5);
		fd_pboxDetailGroup.left = new FormAttachment(0, 5);
		pboxDetailGroup.setLayoutData(fd_pboxDetailGroup);
		pboxDetailGroup.setLayout(new FormLayout());
		
		Label transactionNumLabel = new Label(pboxDetailGroup, SWT.NONE);
		FormData fd_transactionNumLabel = new FormData();
		fd_transactionNumLabel.top = new FormAttachment(0, 6);
		fd_transactionNumLabel.left = new FormAttachment(0, 5);
		transactionNumLabel.setLayoutData(fd_transactionNumLabel);
		transactionNumLabel.setText("Transaction N\ufffd :");
		
		pBoxTransacNumField = new Text(pboxDetailGroup, SWT.BORDER);
		pBoxTransacNumField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		pBoxTransacNumField.setEditable(false);
		FormData fd_pBoxTransacNumField = new FormData();
		// A -3 offset from the label's top places each field 3 px higher than its label; the same
		// pattern is used for every label and field pair below.
		fd_pBoxTransacNumField.top = new FormAttachment(transactionNumLabel, -3, SWT.TOP);
		fd_pBoxTransacNumField.width = 150;
		fd_pBoxTransacNumField.left = new FormAttachment(transactionNumLabel, 5, SWT.RIGHT);
		pBoxTransacNumField.setLayoutData(fd_pBoxTransacNumField);
		
		Label transactionDateLabel = new Label(pboxDetailGroup, SWT.NONE);
		FormData fd_transactionDateLabel = new FormData();
		fd_transactionDateLabel.top = new FormAttachment(transactionNumLabel, 0, SWT.TOP);
		transactionDateLabel.setLayoutData(fd_transactionDateLabel);
		transactionDateLabel.setText("Transaction Date :");
		
		pBoxTransacDateField = new Text(pboxDetailGroup, SWT.BORDER);
		// The label's right edge is set only here, because a FormAttachment needs the control it
		// points to; the label ends 8 px left of the date field.
		fd_transactionDateLabel.right = new FormAttachment(pBoxTransacDateField, -8, SWT.LEFT);
		pBoxTransacDateField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		pBoxTransacDateField.setEditable(false);
		FormData fd_pBoxTransacDateField = new FormData();
		// Pinned 5 px from the group's right edge at 150 px wide. The second column of each group
		// lines up on the right through attachments to this field.
		fd_pBoxTransacDateField.right = new FormAttachment(100, -5);
		fd_pBoxTransacDateField.top = new FormAttachment(pBoxTransacNumField, 0, SWT.TOP);
		fd_pBoxTransacDateField.width = 150;
		pBoxTransacDateField.setLayoutData(fd_pBoxTransacDateField);
		
		Label authorisationLabel = new Label(pboxDetailGroup, SWT.NONE);
		FormData fd_authorisationLabel = new FormData();
		// An alignment of -1 equals SWT.DEFAULT, which for a top attachment means the bottom of
		// the referenced control, so this label sits 10 px below transactionNumLabel. The same
		// idiom is used throughout.
		fd_authorisationLabel.top = new FormAttachment(transactionNumLabel, 10, -1);
		fd_authorisationLabel.right = new FormAttachment(transactionNumLabel, 0, SWT.RIGHT);
		authorisationLabel.setLayoutData(fd_authorisationLabel);
		authorisationLabel.setText("Authorisation :");
		
		pBoxAuthorisationField = new Text(pboxDetailGroup, SWT.BORDER);
		pBoxAuthorisationField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		pBoxAuthorisationField.setEditable(false);
		FormData fd_pBoxAuthorisationField = new FormData();
		fd_pBoxAuthorisationField.right = new FormAttachment(pBoxTransacNumField, 0, SWT.RIGHT);
		fd_pBoxAuthorisationField.top = new FormAttachment(pBoxTransacNumField, 5, SWT.BOTTOM);
		fd_pBoxAuthorisationField.left = new FormAttachment(authorisationLabel, 5, SWT.RIGHT);
		pBoxAuthorisationField.setLayoutData(fd_pBoxAuthorisationField);
		
		Label answerCodeLabel = new Label(pboxDetailGroup, SWT.NONE);
		FormData fd_answerCodeLabel = new FormData();
		fd_answerCodeLabel.right = new FormAttachment(transactionDateLabel, 0, SWT.RIGHT);
		fd_answerCodeLabel.top = new FormAttachment(authorisationLabel, 0, SWT.TOP);
		answerCodeLabel.setLayoutData(fd_answerCodeLabel);
		answerCodeLabel.setText("Answer Code :");
		
		pBoxAnswerCodeField = new Text(pboxDetailGroup, SWT.BORDER);
		pBoxAnswerCodeField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		pBoxAnswerCodeField.setEditable(false);
		FormData fd_pBoxAnswerCodeField = new FormData();
		fd_pBoxAnswerCodeField.left = new FormAttachment(pBoxTransacDateField, 0, SWT.LEFT);
		fd_pBoxAnswerCodeField.top = new FormAttachment(pBoxAuthorisationField, 0, SWT.TOP);
		pBoxAnswerCodeField.setLayoutData(fd_pBoxAnswerCodeField);
		
		Label commentsLabel = new Label(pboxDetailGroup, SWT.NONE);
		FormData fd_commentsLabel = new FormData();
		fd_commentsLabel.top = new FormAttachment(authorisationLabel, 8, -1);
		fd_commentsLabel.left = new FormAttachment(transactionNumLabel, 0, SWT.LEFT);
		commentsLabel.setLayoutData(fd_commentsLabel);
		commentsLabel.setText("Comments");
		
		// Multi-line with a vertical scroll bar; it fills the group from 2 px below its label to 5
		// px above the group's bottom.
		pBoxCommentsField = new Text(pboxDetailGroup, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		pBoxCommentsField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		pBoxCommentsField.setEditable(false);
		FormData fd_pBoxCommentsField = new FormData();
		fd_pBoxCommentsField.bottom = new FormAttachment(100, -5);
		fd_pBoxCommentsField.right = new FormAttachment(100, -5);
		fd_pBoxCommentsField.top = new FormAttachment(commentsLabel, 2, SWT.BOTTOM);
		fd_pBoxCommentsField.left = new FormAttachment(commentsLabel, 0, SWT.LEFT);
		pBoxCommentsField.setLayoutData(fd_pBoxCommentsField);
		
		Button detailButton = new Button(pboxDetailGroup, SWT.NONE);
		// Set once detailButton exists, so the answer code field stretches up to 5 px left of the
		// button.
		fd_pBoxAnswerCodeField.right = new FormAttachment(detailButton, -5, SWT.LEFT);
		FormData fd_detailButton = new FormData();
		fd_detailButton.right = new FormAttachment(pBoxTransacDateField, 0, SWT.RIGHT);
		fd_detailButton.bottom = new FormAttachment(pBoxAnswerCodeField, 0, SWT.BOTTOM);
		fd_detailButton.top = new FormAttachment(pBoxAnswerCodeField, 0, SWT.TOP);
		detailButton.setLayoutData(fd_detailButton);
		detailButton.setText("Detail");
		detailButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// DlgCBAnswerCodeDetail gets only this shell as parent and no payment data from
				// this dialog.
				DlgCBAnswerCodeDetail dlg = new DlgCBAnswerCodeDetail(shell);
				
				dlg.open();
			}
		});
		
		Group fianetDetailGroup = new Group(shell, SWT.NONE);
		fianetDetailGroup.setText("Fianet detail");
		FormData fd_fianetDetailGroup = new FormData();
		// A fixed height of 150 px, placed 10 px below the bottom of the pBox group through the -1
		// alignment.
		fd_fianetDetailGroup.height = 150;
		fd_fianetDetailGroup.right = new FormAttachment(pboxDetailGroup, 0, SWT.RIGHT);
		fd_fianetDetailGroup.left = new FormAttachment(0, 5);
		fd_fianetDetailGroup.top = new FormAttachment(pboxDetailGroup, 10, -1);
		fianetDetailGroup.setLayoutData(fd_fianetDetailGroup);
		fianetDetailGroup.setLayout(new FormLayout());
		
		Label requestNumLabel = new Label(fianetDetailGroup, SWT.NONE);
		FormData fd_requestNumLabel = new FormData();
		fd_requestNumLabel.top = new FormAttachment(0, 6);
		fd_requestNumLabel.left = new FormAttachment(0, 15);
		requestNumLabel.setLayoutData(fd_requestNumLabel);
		requestNumLabel.setText("Request Num :");
		
		fiaRequestNumField = new Text(fianetDetailGroup, SWT.BORDER);
		fiaRequestNumField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fiaRequestNumField.setEditable(false);
		FormData fd_fiaRequestNumField = new FormData();
		fd_fiaRequestNumField.width = 150;
		fd_fiaRequestNumField.top = new FormAttachment(requestNumLabel, -3, SWT.TOP);
		fd_fiaRequestNumField.left = new FormAttachment(requestNumLabel, 5, SWT.RIGHT);
		fiaRequestNumField.setLayoutData(fd_fiaRequestNumField);
		
		Label requestStatusLabel = new Label(fianetDetailGroup, SWT.NONE);
		FormData fd_requestStatusLabel = new FormData();
		// On a left attachment SWT.DEFAULT means the right side of the referenced control, so the
		// status label starts 10 px right of the request number field.
		fd_requestStatusLabel.left = new FormAttachment(fiaRequestNumField, 10, SWT.DEFAULT);
		fd_requestStatusLabel.top = new FormAttachment(requestNumLabel, 0, SWT.TOP);
		requestStatusLabel.setLayoutData(fd_requestStatusLabel);
		requestStatusLabel.setText("Request Status :");
		
		Label requestDetailLabel = new Label(fianetDetailGroup, SWT.NONE);
		FormData fd_requestDetailLabel = new FormData();
		fd_requestDetailLabel.top = new FormAttachment(requestNumLabel, 10, -1);
		fd_requestDetailLabel.right = new FormAttachment(requestNumLabel, 0, SWT.RIGHT);
		requestDetailLabel.setLayoutData(fd_requestDetailLabel);
		requestDetailLabel.setText("Request Detail :");
		
		fiaRequestStatusField = new Text(fianetDetailGroup, SWT.BORDER);
		fiaRequestStatusField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fiaRequestStatusField.setEditable(false);
		FormData fd_fiaRequestStatusField = new FormData();
		fd_fiaRequestStatusField.left = new FormAttachment(requestStatusLabel, 5, SWT.DEFAULT);
		fd_fiaRequestStatusField.top = new FormAttachment(fiaRequestNumField, 0, SWT.TOP);
		fd_fiaRequestStatusField.width = 150;
		fiaRequestStatusField.setLayoutData(fd_fiaRequestStatusField);
		
		fiaRequestDetailField = new Text(fianetDetailGroup, SWT.BORDER);
		fiaRequestDetailField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fiaRequestDetailField.setEditable(false);
		FormData fd_fiaRequestDetailField = new FormData();
		fd_fiaRequestDetailField.top = new FormAttachment(requestDetailLabel, -3, SWT.TOP);
		fd_fiaRequestDetailField.left = new FormAttachment(requestDetailLabel, 5, SWT.DEFAULT);
		fd_fiaRequestDetailField.right = new FormAttachment(100, -5);
		fiaRequestDetailField.setLayoutData(fd_fiaRequestDetailField);
		
		Label rankingDetailLabel = new Label(fianetDetailGroup, SWT.NONE);
		FormData fd_rankingDetailLabel = new FormData();
		fd_rankingDetailLabel.top = new FormAttachment(requestDetailLabel, 10, -1);
		fd_rankingDetailLabel.right = new FormAttachment(requestDetailLabel, 0, SWT.RIGHT);
		rankingDetailLabel.setLayoutData(fd_rankingDetailLabel);
		rankingDetailLabel.setText("Ranking  Detail :");
		
		fiaRankingDetailField = new Text(fianetDetailGroup, SWT.BORDER);
		fiaRankingDetailField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fiaRankingDetailField.setEditable(false);
		FormData fd_fiaRankingDetailField = new FormData();
		fd_fiaRankingDetailField.right = new FormAttachment(fiaRequestDetailField, 0, SWT.RIGHT);
		fd_fiaRankingDetailField.top = new FormAttachment(rankingDetailLabel, -3, SWT.TOP);
		fd_fiaRankingDetailField.left = new FormAttachment(rankingDetailLabel, 5, SWT.DEFAULT);
		fiaRankingDetailField.setLayoutData(fd_fiaRankingDetailField);
		
		// Placed right of the status field and matched to its top and bottom; its image comes from
		// setField.
		fiaEvalImage = new Label(fianetDetailGroup, SWT.CENTER);
		FormData fd_fiaEvalImage = new FormData();
		fd_fiaEvalImage.right = new FormAttachment(100, -5);
		fd_fiaEvalImage.bottom = new FormAttachment(fiaRequestStatusField, 0, SWT.BOTTOM);
		fd_fiaEvalImage.top = new FormAttachment(fiaRequestStatusField, 0, SWT.TOP);
		fd_fiaEvalImage.left = new FormAttachment(fiaRequestStatusField, 5, SWT.RIGHT);
		fiaEvalImage.setLayoutData(fd_fiaEvalImage);
		
		Label commentsLabel_1 = new Label(fianetDetailGroup, SWT.NONE);
		FormData fd_commentsLabel_1 = new FormData();
		// This label is placed at a fixed 75 px from the group's top rather than chained below
		// rankingDetailLabel.
		fd_commentsLabel_1.top = new FormAttachment(0, 75);
		fd_commentsLabel_1.left = new FormAttachment(rankingDetailLabel, 0, SWT.LEFT);
		commentsLabel_1.setLayoutData(fd_commentsLabel_1);
		commentsLabel_1.setText("Comments");
		
		fiaCommentsField = new Text(fianetDetailGroup, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		fiaCommentsField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fiaCommentsField.setEditable(false);
		FormData fd_fiaCommentsField = new FormData();
		fd_fiaCommentsField.right = new FormAttachment(fiaRankingDetailField, 0, SWT.RIGHT);
		fd_fiaCommentsField.bottom = new FormAttachment(100, -5);
		fd_fiaCommentsField.top = new FormAttachment(commentsLabel_1, 2, SWT.BOTTOM);
		fd_fiaCommentsField.left = new FormAttachment(commentsLabel_1, 0, SWT.LEFT);
		fiaCommentsField.setLayoutData(fd_fiaCommentsField);
		
		Group cbDetailGroup = new Group(shell, SWT.NONE);
		cbDetailGroup.setText("CB Detail");
		FormData fd_cbDetailGroup = new FormData();
		// Both edges are attached: the top 10 px and the bottom 110 px below the evaluation
		// group's bottom, so the group spans 100 px.
		fd_cbDetailGroup.bottom = new FormAttachment(fianetDetailGroup, 110, SWT.BOTTOM);
		fd_cbDetailGroup.top = new FormAttachment(fianetDetailGroup, 10, -1);
		fd_cbDetailGroup.height = 120;
		fd_cbDetailGroup.right = new FormAttachment(pboxDetailGroup, 0, SWT.RIGHT);
		fd_cbDetailGroup.left = new FormAttachment(fianetDetailGroup, 0, SWT.LEFT);
		cbDetailGroup.setLayoutData(fd_cbDetailGroup);
		cbDetailGroup.setLayout(new FormLayout());
		
		Label custNameLabel = new Label(cbDetailGroup, SWT.NONE);
		FormData fd_custNameLabel = new FormData();
		// The right edge is fixed at 71 px from the left. The amount and deposit labels align
		// their right edges to it, so that label column is right-aligned.
		fd_custNameLabel.right = new FormAttachment(0, 71);
		fd_custNameLabel.top = new FormAttachment(0, 6);
		custNameLabel.setLayoutData(fd_custNameLabel);
		custNameLabel.setText("Cust. Name :");
		
		custNameField = new Text(cbDetailGroup, SWT.BORDER);
		custNameField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		custNameField.setEditable(false);
		FormData fd_custNameField = new FormData();
		fd_custNameField.top = new FormAttachment(custNameLabel, -3, SWT.TOP);
		fd_custNameField.width = 150;
		fd_custNameField.left = new FormAttachment(custNameLabel, 5, SWT.DEFAULT);
		custNameField.setLayoutData(fd_custNameField);
		
		Label custEmailLabel = new Label(cbDetailGroup, SWT.NONE);
		FormData fd_custEmailLabel = new FormData();
		fd_custEmailLabel.top = new FormAttachment(custNameLabel, 0, SWT.TOP);
		custEmailLabel.setLayoutData(fd_custEmailLabel);
		custEmailLabel.setText("Cust Email :");
		
		custEmailField = new Text(cbDetailGroup, SWT.BORDER);
		fd_custEmailLabel.right = new FormAttachment(custEmailField, -8, SWT.LEFT);
		custEmailField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		custEmailField.setEditable(false);
		FormData fd_custEmailField = new FormData();
		fd_custEmailField.right = new FormAttachment(100, -5);
		fd_custEmailField.top = new FormAttachment(custNameField, 0, SWT.TOP);
		fd_custEmailField.width = 150;
		custEmailField.setLayoutData(fd_custEmailField);
		
		Label amountLabel = new Label(cbDetailGroup, SWT.NONE);
		FormData fd_amountLabel = new FormData();
		fd_amountLabel.right = new FormAttachment(custNameLabel, 0, SWT.RIGHT);
		fd_amountLabel.top = new FormAttachment(custNameLabel, 10, -1);
		amountLabel.setLayoutData(fd_amountLabel);
		amountLabel.setText("Amount :");
		
		amountField = new Text(cbDetailGroup, SWT.RIGHT | SWT.BORDER);
		amountField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		amountField.setEditable(false);
		FormData fd_amountField = new FormData();
		fd_amountField.top = new FormAttachment(amountLabel, -3, SWT.TOP);
		// Ends 20 px before custNameField's right edge, leaving room for the icon label placed 2
		// px to its right.
		fd_amountField.right = new FormAttachment(custNameField, -20, SWT.RIGHT);
		fd_amountField.left = new FormAttachment(amountLabel, 5, SWT.DEFAULT);
		amountField.setLayoutData(fd_amountField);
		
		Label compubankLabel = new Label(cbDetailGroup, SWT.NONE);
		FormData fd_compubankLabel = new FormData();
		fd_compubankLabel.right = new FormAttachment(custEmailLabel, 0, SWT.RIGHT);
		fd_compubankLabel.top = new FormAttachment(amountLabel, 0, SWT.TOP);
		compubankLabel.setLayoutData(fd_compubankLabel);
		compubankLabel.setText("CompuBank :");
		
		compuBankField = new Text(cbDetailGroup, SWT.BORDER);
		compuBankField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		compuBankField.setEditable(false);
		FormData fd_compuBankField = new FormData();
		fd_compuBankField.left = new FormAttachment(custEmailField, 0, SWT.LEFT);
		fd_compuBankField.top = new FormAttachment(amountField, 0, SWT.TOP);
		fd_compuBankField.right = new FormAttachment(custEmailField, 0, SWT.RIGHT);
		compuBankField.setLayoutData(fd_compuBankField);
		
		Label deposNumLabel = new Label(cbDetailGroup, SWT.NONE);
		FormData fd_deposNumLabel = new FormData();
		fd_deposNumLabel.right = new FormAttachment(amountLabel, 0, SWT.RIGHT);
		fd_deposNumLabel.top = new FormAttachment(compubankLabel, 10, -1);
		deposNumLabel.setLayoutData(fd_deposNumLabel);
		deposNumLabel.setText("Depos. Num :");
		
		deposNumField = new Text(cbDetailGroup, SWT.BORDER);
		deposNumField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		deposNumField.setEditable(false);
		FormData fd_deposNumField = new FormData();
		fd_deposNumField.width = 150;
		fd_deposNumField.top = new FormAttachment(deposNumLabel, -3, SWT.TOP);
		fd_deposNumField.left = new FormAttachment(deposNumLabel, 5, SWT.DEFAULT);
		deposNumField.setLayoutData(fd_deposNumField);
		
		// A decorative icon beside the amount field; no listener is attached to it.
		Label label = new Label(cbDetailGroup, SWT.CENTER);
		label.setImage(ImagesResourcesManager.getImage("icons/SMALL/PROJECT_SMALL.png"));
		FormData fd_label = new FormData();
		fd_label.bottom = new FormAttachment(amountField, 0, SWT.BOTTOM);
		fd_label.top = new FormAttachment(amountField, 0, SWT.TOP);
		fd_label.left = new FormAttachment(amountField, 2, SWT.RIGHT);
		label.setLayoutData(fd_label);
		
		Button closeButton = new Button(shell, SWT.NONE);
		Label bankOpLabel = new Label(cbDetailGroup, SWT.NONE);
		FormData fd_bankOpLabel = new FormData();
		fd_bankOpLabel.right = new FormAttachment(compubankLabel, 0, SWT.RIGHT);
		fd_bankOpLabel.top = new FormAttachment(deposNumLabel, 0, SWT.TOP);
		bankOpLabel.setLayoutData(fd_bankOpLabel);
		bankOpLabel.setText("Bank Op. N\ufffd:");
		
		bankOpNumField = new Text(cbDetailGroup, SWT.BORDER);
		bankOpNumField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		FormData fd_bankOpNumField = new FormData();
		fd_bankOpNumField.left = new FormAttachment(custEmailField, 0, SWT.LEFT);
		fd_bankOpNumField.right = new FormAttachment(compuBankField, 0, SWT.RIGHT);
		fd_bankOpNumField.top = new FormAttachment(bankOpLabel, -3, SWT.TOP);
		bankOpNumField.setLayoutData(fd_bankOpNumField);
		// The Close button is pinned 5 px from the bottom-right corner at 50 px wide; the check
		// button and the table attach to it.
		FormData fd_closeButton = new FormData();
		fd_closeButton.width = 50;
		fd_closeButton.bottom = new FormAttachment(100, -5);
		fd_closeButton.right = new FormAttachment(100, -5);
		closeButton.setLayoutData(fd_closeButton);
		closeButton.setText("Close");
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Closing disposes the shell, which ends the event loop in open().
				shell.close();
			}
		});

		checkFianetAgreementButton = new Button(shell, SWT.NONE);
		FormData fd_checkFianetAgreementButton = new FormData();
		fd_checkFianetAgreementButton.width = 150;
		// The check button sits 5 px left of Close, on the same top line.
		fd_checkFianetAgreementButton.right = new FormAttachment(closeButton, -5, SWT.LEFT);
		fd_checkFianetAgreementButton.top = new FormAttachment(closeButton, 0, SWT.TOP);
		checkFianetAgreementButton.setLayoutData(fd_checkFianetAgreementButton);
		checkFianetAgreementButton.setText("Check Fianet Agreement");
		checkFianetAgreementButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String[] buts = {"Ok"};
				// This text is kept when the payment has no payment maps, because the loop body
				// then never runs.
				String msgTxt = "No linked orders has been found, you should link this CB\nto an order before requesting Fianet.";
				try {
					// The for-each evaluates getOmPaymentMaps once on the payment present at click
					// time, so reassigning cbInput inside the loop does not change what is
					// iterated. For each map, the linked order's evaluation is updated as the
					// system user, by the document reference built from the order id, first order
					// id and version. Then the payment is reloaded. With two maps there are two
					// updates and two reloads, and the fields show the state after the second.
					for(OmPaymentMapClient pm : cbInput.getOmPaymentMaps()) {
						//updateOrderFianetEvaluation
						OmFactory.getInstance().updateOrderFianetEvaluation(
								UserContextSGS.getInstance().getSystemUserId(), 
								OmUtils.getDocRef(pm.getOmOrder().getOrderId(), 
										pm.getOmOrder().getFirstOrderId(), 
										pm.getOmOrder().getVersionNumber()));
						
						//Reload payment and show it
						cbInput = OmFactory.getInstance().loadOmPaymentReceived(cbId, tag);
						// Refreshes every Text field and the evaluation icon from the payment just
						// reloaded.
						setField();
						msgTxt = "\nFianet Check has been done successfully !";
					}
				} catch (FetchException e) {
					logger.debug("",e);
					// Either exception ends the loop early and replaces any success text with the
					// same error message. Updates already done for earlier maps stay done and
					// shown.
					msgTxt = "An error occured during Fianet check, please contact your IT team.";
				} catch (RecordNotFoundException_Exception e) {
					logger.debug("",e);
					msgTxt = "An error occured during Fianet check, please contact your IT team.";
				}
				// The message is parented to whichever shell is active, has a single "Ok" button,
				// and MessageDialog.OK gives index 0 as the default button.
				MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "INFORMATION",
								null, msgTxt, MessageDialog.INFORMATION, buts, MessageDialog.OK);
				msg.open();
			}
		});
		
		TableViewer tableViewer = new TableViewer(shell, SWT.BORDER);
		// DlgPaymentPropertyContentProvider turns the viewer input, set further down to cbInput,
		// into the rows.
		tableViewer.setContentProvider(new DlgPaymentPropertyContentProvider());
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		// The table fills the space between the "Oreders Linked" label above it and the check
		// button 5 px below it; its top is set later, once the label exists.
		fd_table.bottom = new FormAttachment(checkFianetAgreementButton, -5, SWT.TOP);
		fd_table.right = new FormAttachment(closeButton, 0, SWT.RIGHT);
		fd_table.left = new FormAttachment(cbDetailGroup, 0, SWT.LEFT);
		fd_table.width = 570;
		fd_table.height = 300;
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// 2 - On cree les column
		for (int i = 0; i < DlgPaymentPropertyColumnDescriptor.NEW
				.getTotalColumn(); i++) {
			// Each column's style, title, width and label provider come from the descriptor for
			// index i, and getTotalColumn sets how many columns are built.
			DlgPaymentPropertyColumnDescriptor cd = DlgPaymentPropertyColumnDescriptor.NEW
					.init(i);
			TableViewerColumn c = new TableViewerColumn(tableViewer,
					cd.getColumnStyle());
			c.getColumn().setText(cd.getColumnName());	
			c.getColumn().setWidth(cd.getColumnWidth());
			c.setLabelProvider(cd.getCellLabelProvider(tableViewer, i));
		}
		// Keeps the sum of the column widths near the table width by resizing only the last
		// column.
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent event) {
				Table t = (Table) event.getSource();
				TableColumn[] cs = t.getColumns();
				int size = 0;
				for (int i = 0; i < cs.length; i++) {
					size += cs[i].getWidth();
				}
				if(size < t.getSize().x) {
					//Get the width
					int dif = t.getSize().x - size;
					//Get the latest column
					TableColumn c = cs[cs.length-1];
					// Example: columns summing to 400 px in a 570 px table give dif 170, and the
					// last column grows by 150.
					c.setWidth(c.getWidth()+dif-20);
				} else {
					//Get the width
					int dif = size - t.getSize().x;
					//Get the latest column
					TableColumn c = cs[cs.length-1];
					// Equal widths also take this branch. Example: columns summing to 600 px in a
					// 570 px table give dif 30, and the last column shrinks by 40; at exactly 570
					// px it shrinks by 10.
					c.setWidth(c.getWidth()-dif-10);
				}
			}
		});
		// 4 - On attribue les input au viewer
		String[] headers = DlgPaymentPropertyColumnDescriptor.NEW
				.getColumnHeader();
		// The column properties are the descriptor's headers, in the same order as the columns
		// built above.
		tableViewer.setColumnProperties(headers);
		// The loaded payment is the viewer's single input; this happens before setField runs at
		// the end of createContents.
		tableViewer.setInput(cbInput);
		
		Label lblOrederLinked = new Label(shell, SWT.NONE);
		// The table's top is attached now that the label exists, 3 px below its bottom.
		fd_table.top = new FormAttachment(lblOrederLinked, 3, -1);
		FormData fd_lblOrederLinked = new FormData();
		fd_lblOrederLinked.left = new FormAttachment(cbDetailGroup, 0, SWT.LEFT);
		lblOrederLinked.setLayoutData(fd_lblOrederLinked);
		lblOrederLinked.setText("Oreders Linked");
		
		Group group = new Group(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// Two grid columns put each label and its field on one row; each field fills its cell and
		// takes the extra horizontal space.
		group.setLayout(gridLayout);
		// Set here because the 3D group now exists; the label sits 5 px below the group's bottom.
		fd_lblOrederLinked.top = new FormAttachment(group, 5, -1);
		group.setText("3D Secure Detail");
		FormData fd_group = new FormData();
		// The group spans from 10 px to 145 px below the bottom of the CB detail group, sharing
		// its left and right edges.
		fd_group.bottom = new FormAttachment(cbDetailGroup, 145, SWT.BOTTOM);
		fd_group.right = new FormAttachment(cbDetailGroup, 0, SWT.RIGHT);
		fd_group.top = new FormAttachment(cbDetailGroup, 10, SWT.BOTTOM);
		fd_group.left = new FormAttachment(cbDetailGroup, 0, SWT.LEFT);
		group.setLayoutData(fd_group);
		
		Label lbl3dSessionId = new Label(group, SWT.NONE);
		lbl3dSessionId.setText("3D SessionId");
		
		txt3DsessionId = new Text(group, SWT.BORDER);
		txt3DsessionId.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txt3DsessionId.setEditable(false);
		GridData gd_txt3DsessionId = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt3DsessionId.setLayoutData(gd_txt3DsessionId);
		
		Label lblId3d = new Label(group, SWT.NONE);
		lblId3d.setText("ID3D");
		
		txtId3d = new Text(group, SWT.BORDER);
		txtId3d.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtId3d.setEditable(false);
		GridData gd_txtId3d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtId3d.setLayoutData(gd_txtId3d);
		
		Label lbl3Denrolled = new Label(group, SWT.NONE);
		lbl3Denrolled.setText("3D Enrolled");
		
		txt3Denrolled = new Text(group, SWT.BORDER);
		txt3Denrolled.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txt3Denrolled.setEditable(false);
		GridData gd_txt3Denrolled = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt3Denrolled.setLayoutData(gd_txt3Denrolled);
		
		Label lbl3dError = new Label(group, SWT.NONE);
		lbl3dError.setText("3D Error");
		
		txt3Derror = new Text(group, SWT.BORDER);
		txt3Derror.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txt3Derror.setEditable(false);
		// txt3Derror is the last Text field created. Only from here on can setField, called next
		// when a payment was loaded, write every field without meeting a null widget.
		GridData gd_txt3Derror = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txt3Derror.setLayoutData(gd_txt3Derror);
		
		if(cbInput!=null)
			setField();
	}
}
