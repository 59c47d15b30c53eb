/*
 * Builds and runs a modal SWT dialog with fields for a page name, page type, HTML title, ariane
 * label and description, plus a login checkbox and Cancel and Save buttons. open() calls
 * createContents() to build the shell and its widgets, centres the shell over the parent, then
 * spins the event loop until the shell is disposed and returns the result field. Every widget is
 * placed by FormLayout attachments: labels form a right-aligned column, and the fields chain
 * downward, each stretching to 8 pixels from the right edge.
 */
package com.belrorex.plugin.web.page.zz;

import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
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

public class NewPage_g extends Dialog {

	/**
	 * Value handed back by open() once the shell is disposed.
	 */
	protected Object result;
	/**
	 * Null until createContents() runs; each call to open() builds a new shell.
	 */
	protected Shell shell;
	private Text pageNameField;
	private Text DescriptionField;
	private Text ArianeField;
	private Text titleField;
	private Combo combo;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public NewPage_g(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public NewPage_g(Shell parent) {
		// Delegates with style 0, so no extra style bits reach the Dialog superclass.
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Must come first, because the centring and event-loop steps below dereference shell.
		createContents();
		
		// Centring before shell.open() lets the window appear in its final position.
		GuiUtil.centerDialog(getParent(),shell);
		
		shell.open();
		shell.layout();
		
		Display display = getParent().getDisplay();
		// This loop keeps open() blocked until the shell is closed, so the caller gets its result
		// synchronously.
		while (!shell.isDisposed()) {
			// readAndDispatch returns false when no event is pending; sleep then waits for the
			// next one instead of busy-looping.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows, and RESIZE lets the
		// percentage-based attachments below stretch the fields.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setLayout(new FormLayout());
		shell.setImage(ResourceManager.getPluginImage(com.belrorex.plugin.web.page.Activator.getDefault(), "icons/SMALL/PAGE_SMALL.png"));
		shell.setSize(398, 361);
		shell.setText("New Page ...");
		
		Label pagenameLabel = new Label(shell, SWT.RIGHT);
		FormData fd_pagenameLabel = new FormData();
		// FormAttachment(0, 11) means 0% of the shell height plus 11 pixels.
		fd_pagenameLabel.top = new FormAttachment(0, 11);
		fd_pagenameLabel.left = new FormAttachment(0, 8);
		pagenameLabel.setLayoutData(fd_pagenameLabel);
		pagenameLabel.setText("Page Name :");
		
		pageNameField = new Text(shell, SWT.BORDER);
		FormData fd_pageNameField = new FormData();
		fd_pageNameField.right = new FormAttachment(100, -8);
		// With SWT.DEFAULT, a left attachment to a control binds to that control's right edge, so
		// the field starts 5 pixels after the label.
		fd_pageNameField.left = new FormAttachment(pagenameLabel, 5, SWT.DEFAULT);
		fd_pageNameField.top = new FormAttachment(0, 8);
		pageNameField.setLayoutData(fd_pageNameField);
		
		Label pageTypeLabel = new Label(shell, SWT.RIGHT);
		FormData fd_pageTypeLabel = new FormData();
		// Right-aligning each label with pagenameLabel's right edge lines the colons up in one
		// column.
		fd_pageTypeLabel.right = new FormAttachment(pagenameLabel, 0, SWT.RIGHT);
		fd_pageTypeLabel.top = new FormAttachment(pagenameLabel, 11, SWT.DEFAULT);
		pageTypeLabel.setLayoutData(fd_pageTypeLabel);
		pageTypeLabel.setText("Page Type :");
		
		// Only the underlying Combo is kept in a field; the viewer itself is local.
		ComboViewer comboViewer = new ComboViewer(shell, SWT.BORDER);
		combo = comboViewer.getCombo();
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(100, -8);
		fd_combo.top = new FormAttachment(pageNameField, 5, SWT.DEFAULT);
		fd_combo.left = new FormAttachment(pageNameField, 0, SWT.LEFT);
		combo.setLayoutData(fd_combo);
		
		Button loginRequieredButton = new Button(shell, SWT.CHECK);
		FormData fd_loginRequieredButton = new FormData();
		// The checkbox uses fixed offsets of 125 pixels down and 270 across, so it does not move
		// with the chained fields when the shell is resized.
		fd_loginRequieredButton.top = new FormAttachment(0, 125);
		fd_loginRequieredButton.left = new FormAttachment(0, 270);
		loginRequieredButton.setLayoutData(fd_loginRequieredButton);
		loginRequieredButton.setText("Login Requiered");
		
		Label htmlTitleLabel = new Label(shell, SWT.NONE);
		FormData fd_htmlTitleLabel = new FormData();
		fd_htmlTitleLabel.top = new FormAttachment(pageTypeLabel, 11, SWT.DEFAULT);
		fd_htmlTitleLabel.right = new FormAttachment(pagenameLabel, 0, SWT.RIGHT);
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
		fd_arianeLableLabel.right = new FormAttachment(pagenameLabel, 0, SWT.RIGHT);
		fd_arianeLableLabel.top = new FormAttachment(htmlTitleLabel, 11, SWT.DEFAULT);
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
		// Leaves a 45-pixel gap below the ariane label before the description label.
		fd_descriptionLabel.top = new FormAttachment(arianeLableLabel, 45, SWT.DEFAULT);
		descriptionLabel.setLayoutData(fd_descriptionLabel);
		descriptionLabel.setText("Description :");
		
		// MULTI with WRAP and V_SCROLL makes this a wrapping, scrollable text area.
		DescriptionField = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		FormData fd_descriptionField = new FormData();
		fd_descriptionField.right = new FormAttachment(100, -8);
		fd_descriptionField.left = new FormAttachment(descriptionLabel, 0, SWT.LEFT);
		// Pinned 40 pixels above the bottom edge, the area grows with the shell and leaves room
		// for the button row anchored 8 pixels from the bottom.
		fd_descriptionField.bottom = new FormAttachment(100, -40);
		fd_descriptionField.top = new FormAttachment(descriptionLabel, 0, SWT.BOTTOM);
		DescriptionField.setLayoutData(fd_descriptionField);
		
		Button cancelButton = new Button(shell, SWT.NONE);
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.width = 50;
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("Cancel");
		
		Button saveButton = new Button(shell, SWT.NONE);
		// Cancel's attachments are set only here because they reference saveButton; Cancel sits 5
		// pixels left of Save with its bottom edge aligned to Save's.
		fd_cancelButton.bottom = new FormAttachment(saveButton, 0, SWT.BOTTOM);
		fd_cancelButton.right = new FormAttachment(saveButton, -5, SWT.LEFT);
		FormData fd_saveButton = new FormData();
		fd_saveButton.width = 50;
		// Save is pinned 8 pixels in from the bottom-right corner, and the button row hangs off
		// it.
		fd_saveButton.bottom = new FormAttachment(100, -8);
		fd_saveButton.right = new FormAttachment(100, -8);
		saveButton.setLayoutData(fd_saveButton);
		saveButton.setText("Save");

	}
}
