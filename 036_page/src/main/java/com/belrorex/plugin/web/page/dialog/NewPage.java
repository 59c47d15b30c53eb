/*
 * Shows a modal form for creating a page under a given parent site, and returns the stored page,
 * or null when the user leaves without storing. The constructor fixes the parent site, creates an
 * empty page object and loads the page types. open() then builds the widgets through
 * createContents(), fills the type combo from that list, and blocks in the event loop until the
 * shell is disposed. Save runs save(), which copies the form into the page object, checks whether
 * a page with the same name exists, asks before overwriting, stores the page and clears isCancel.
 * The result of open() hangs on that flag.
 */
package com.belrorex.plugin.web.page.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.lu.LuPageTypeClient;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.plugin.web.page.views.PageViewGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewPage extends Dialog {
	
	private static final Logger logger = Logger.getLogger(NewPage.class);

	private Text DescriptionField;
	private Text ArianeField;
	private Text titleField;
	private Combo combo;
	private Text pageNameField;

	protected Shell shell;

	/**
	 * Parent site written into the page on every save.
	 */
	private SiteSiteClient siteParent;

	/**
	 * Starts as an unsaved page object from the factory. save() fills it from the form and then
	 * replaces it with the object returned by saveSitePage, which is what open() hands back.
	 */
	private SitePageClient newPage;
	
	/**
	 * Starts true so that closing the window any way other than Save makes open() return null;
	 * only save() clears it, once the page is stored.
	 */
	boolean isCancel = true;

	private ComboViewer comboViewer;
	
	private Button loginRequieredButton;

	/**
	 * Choices for the type combo. It starts empty, so when the load in the constructor fails the
	 * combo shows nothing and no type is preselected.
	 */
	private List<LuPageTypeClient> lType = new ArrayList<LuPageTypeClient>();

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	private NewPage(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public NewPage(Shell parent, SiteSiteClient _siteParent) {
		this(parent, 0);

		this.siteParent = _siteParent;

		this.newPage = SiteFactory.getInstance()
				.createVolatileSitePageClient();

		// A RuntimeException from the load is logged and swallowed so the dialog still opens;
		// lType then keeps its empty list.
		try {
			lType = LuFactory.getInstance().loadAllLuPageType(PageViewGui.clientTag);
		} catch (RuntimeException e) {
			logger.error("", e);
		}
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public SitePageClient open() {
		// Widgets are built here, not in the constructor, so each call to open() makes a fresh
		// shell; the fields that save() reads only exist after this.
		createContents();
		GuiUtils.centerDialog(this.getParent(), shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller, pumping events, until shell.close() from Cancel, from Save or from
		// the window trim disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// isCancel is still true unless save() stored the page, so Cancel, a window close or a
		// declined overwrite all yield null.
		if(isCancel)
			return null;
		else
			return this.newPage;
	}

	void save() {

		// Stays null when loadPage throws RecordNotFoundException_Exception, which is how the name
		// is judged free; any non-null result means a page with that id already exists.
		SitePageClient tmpPage = null;
		
		try {
			tmpPage = SiteFactory.getInstance().loadPage(pageNameField.getText(), PageViewGui.listTag);
		} catch (RecordNotFoundException_Exception e) {
			//Should raise the exception as the Page does not exist
		}
		
		// The form is copied into newPage before the existence check is acted on, so a declined
		// overwrite still leaves these values in the object; a later Save copies them again.
		newPage.setPageId(pageNameField.getText());
		// getFirstElement() gives null on an empty selection, so with no page types loaded the
		// page is sent with a null type.
		newPage.setLuPageType((LuPageTypeClient) ((IStructuredSelection) comboViewer
				.getSelection()).getFirstElement());
		newPage.setPageTitle(titleField.getText());
		newPage.setPageLabel(ArianeField.getText());
		newPage.setLoginRequiered(loginRequieredButton.getSelection());
		newPage.setDescription(DescriptionField.getText());
		newPage.setSiteSite(siteParent);
		
		// The name is free, so the page is stored at once; the 0 argument and the tag are handed
		// to the factory as they stand.
		if(tmpPage==null){
			newPage = SiteFactory.getInstance().saveSitePage(newPage, UserContextSGS.getInstance().getSystemUserId(), 0, PageViewGui.listTag);
			isCancel = false;
		}else{
			String[] buts = new String[] { "Yes", "No" };
			
			MessageDialog msg = new MessageDialog(
					Display.getCurrent().getActiveShell(),
					"WARNING",
					null,
					"The page '"+pageNameField.getText()+"' already exist, would you like to override it ?",
					MessageDialog.QUESTION, buts, 0);
			
			// open() returns the index of the pressed button. "Yes" is index 0, which equals
			// MessageDialog.OK (0), so only Yes stores the page; No or closing the prompt leaves
			// isCancel true and the form open.
			if (msg.open() == MessageDialog.OK) {
				newPage = SiteFactory.getInstance()
						.saveSitePage(newPage, UserContextSGS.getInstance().getSystemUserId(), 0, PageViewGui.listTag);
				isCancel = false;
			}
		}
		
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// APPLICATION_MODAL blocks input to other windows while the form is up, and RESIZE lets
		// the FormAttachments below stretch the fields with the window.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setLayout(new FormLayout());
		shell.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/PAGE_SMALL.png"));
		shell.setSize(398, 361);
		shell.setText("New Page ...");

		Label pagenameLabel = new Label(shell, SWT.RIGHT);
		FormData fd_pagenameLabel = new FormData();
		// FormAttachment(0, n) pins an edge n pixels from the shell's top or left.
		// FormAttachment(100, -8), used for the fields, pins an edge 8 pixels inside the right or
		// bottom edge, so the fields widen when the shell is resized.
		fd_pagenameLabel.top = new FormAttachment(0, 11);
		fd_pagenameLabel.left = new FormAttachment(0, 8);
		pagenameLabel.setLayoutData(fd_pagenameLabel);
		pagenameLabel.setText("Page Name :");

		pageNameField = new Text(shell, SWT.BORDER);
		FormData fd_pageNameField = new FormData();
		fd_pageNameField.right = new FormAttachment(100, -8);
		fd_pageNameField.left = new FormAttachment(pagenameLabel, 5, SWT.DEFAULT);
		fd_pageNameField.top = new FormAttachment(0, 8);
		pageNameField.setLayoutData(fd_pageNameField);

		Label pageTypeLabel = new Label(shell, SWT.RIGHT);
		FormData fd_pageTypeLabel = new FormData();
		// Each label right-aligns with the Page Name label and sits 11 pixels below the label
		// above it, so all labels end in one column.
		fd_pageTypeLabel.right = new FormAttachment(pagenameLabel, 0,
				SWT.RIGHT);
		fd_pageTypeLabel.top = new FormAttachment(pagenameLabel, 11,
				SWT.DEFAULT);
		pageTypeLabel.setLayoutData(fd_pageTypeLabel);
		pageTypeLabel.setText("Page Type :");

		comboViewer = new ComboViewer(shell, SWT.BORDER);
		combo = comboViewer.getCombo();
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(100, -8);
		fd_combo.top = new FormAttachment(pageNameField, 5, SWT.DEFAULT);
		// Fields left-align with the page-name field and stack 5 pixels apart, each attached to
		// the one above it.
		fd_combo.left = new FormAttachment(pageNameField, 0, SWT.LEFT);
		combo.setLayoutData(fd_combo);
		
		comboViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// Shows each element by its name. Elements are cast without a check, so the input list
		// must hold only LuPageTypeClient objects.
		comboViewer.setLabelProvider(new ILabelProvider() {
			

			public Image getImage(Object element) {
				return null;
			}
			
			public String getText(Object selection) {
				LuPageTypeClient lPType = (LuPageTypeClient) selection;
				return lPType.getName();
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
			
		});
		// The first type is preselected so that save() gets a type even if the user never touches
		// the combo.
		comboViewer.setInput(lType);
		if (!lType.isEmpty()) {
			StructuredSelection selection = new StructuredSelection(
					lType.get(0));
			comboViewer.setSelection(selection);
		}
		
		loginRequieredButton = new Button(shell, SWT.CHECK);
		FormData fd_loginRequieredButton = new FormData();
		// The checkbox is placed at fixed offsets (270, 125) from the top-left corner, not
		// attached to the other fields, so it does not move when the shell is resized.
		fd_loginRequieredButton.top = new FormAttachment(0, 125);
		fd_loginRequieredButton.left = new FormAttachment(0, 270);
		loginRequieredButton.setLayoutData(fd_loginRequieredButton);
		loginRequieredButton.setText("Login Requiered");

		Label htmlTitleLabel = new Label(shell, SWT.NONE);
		FormData fd_htmlTitleLabel = new FormData();
		fd_htmlTitleLabel.top = new FormAttachment(pageTypeLabel, 11,
				SWT.DEFAULT);
		fd_htmlTitleLabel.right = new FormAttachment(pagenameLabel, 0,
				SWT.RIGHT);
		htmlTitleLabel.setLayoutData(fd_htmlTitleLabel);
		htmlTitleLabel.setText("HTML Title :");

		titleField = new Text(shell, SWT.BORDER);
		FormData fd_titleField = new FormData();
		fd_titleField.right = new FormAttachment(100, -8);
		fd_titleField.top = new FormAttachment(combo, 5, SWT.DEFAULT);
		fd_titleField.left = new FormAttachment(combo, 0, SWT.LEFT);
		titleField.setLayoutData(fd_titleField);

		Label arianeLableLabel = new Label(shell, SWT.NONE);
		FormData fd_arianeLableLabel = new FormData();
		fd_arianeLableLabel.right = new FormAttachment(pagenameLabel, 0,
				SWT.RIGHT);
		fd_arianeLableLabel.top = new FormAttachment(htmlTitleLabel, 11,
				SWT.DEFAULT);
		arianeLableLabel.setLayoutData(fd_arianeLableLabel);
		arianeLableLabel.setText("Ariane Label :");

		ArianeField = new Text(shell, SWT.BORDER);
		FormData fd_arianeField = new FormData();
		fd_arianeField.right = new FormAttachment(100, -8);
		fd_arianeField.left = new FormAttachment(titleField, 0, SWT.LEFT);
		fd_arianeField.top = new FormAttachment(titleField, 5, SWT.BOTTOM);
		ArianeField.setLayoutData(fd_arianeField);

		Label descriptionLabel = new Label(shell, SWT.NONE);
		FormData fd_descriptionLabel = new FormData();
		fd_descriptionLabel.left = new FormAttachment(0, 8);
		// The 45-pixel gap below the Ariane label leaves room for the checkbox row above the
		// description.
		fd_descriptionLabel.top = new FormAttachment(arianeLableLabel, 45,
				SWT.DEFAULT);
		descriptionLabel.setLayoutData(fd_descriptionLabel);
		descriptionLabel.setText("Description :");

		DescriptionField = new Text(shell, SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL | SWT.MULTI);
		FormData fd_descriptionField = new FormData();
		fd_descriptionField.right = new FormAttachment(100, -8);
		fd_descriptionField.left = new FormAttachment(descriptionLabel, 0,
				SWT.LEFT);
		// The description box takes whatever height lies between its label and a point 40 pixels
		// above the bottom edge; that strip is kept for the buttons.
		fd_descriptionField.bottom = new FormAttachment(100, -40);
		fd_descriptionField.top = new FormAttachment(descriptionLabel, 0,
				SWT.BOTTOM);
		DescriptionField.setLayoutData(fd_descriptionField);

		Button cancelButton = new Button(shell, SWT.NONE);
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.width = 50;
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}
		});

		Button saveButton = new Button(shell, SWT.NONE);
		// Cancel's attachments are filled in only now because they refer to saveButton, which has
		// to exist first; Cancel ends up 5 pixels left of Save and shares its bottom.
		fd_cancelButton.bottom = new FormAttachment(saveButton, 0, SWT.BOTTOM);
		fd_cancelButton.right = new FormAttachment(saveButton, -5,
				SWT.LEFT);
		FormData fd_saveButton = new FormData();
		fd_saveButton.width = 50;
		fd_saveButton.bottom = new FormAttachment(100, -8);
		fd_saveButton.right = new FormAttachment(100, -8);
		saveButton.setLayoutData(fd_saveButton);
		saveButton.setText("Save");
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				save();
				// save() clears isCancel only once the page is stored, so an exception or a
				// declined override leaves isCancel true and the shell open.
				if (!isCancel)
					shell.close();
			}
		});

		// Makes Save the default button, so Enter in a single-line field runs the same save path
		// as a click.
		shell.setDefaultButton(saveButton);

	}
}
