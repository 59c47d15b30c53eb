package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.order.quotation.action.ExportProductsCompare;
import com.belrorex.utils.gui.FileNameUtil;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.utils.gui.PdfGUI;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that shows several catalog products side by side in an embedded browser and can
 * export the same comparison to a PDF file.
 */
public class ProductCompare extends Dialog {

	private static final Logger logger = Logger.getLogger(ProductCompare.class);

	public static final String ID = ProductCompare.class.getCanonicalName();

	/**
	 * Pooled client objects loaded for this dialog are grouped under this tag, and the tag is
	 * cleared once the dialog has closed.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	private static final String FAILED = "[FAILED] ";

	/**
	 * The products to compare.
	 */
	protected List<CatProductLocalClient> input;

	private Shell shell;

	List<Long> productIds;

	ExportProductsCompare exportProductsCompare;

	private Browser browser = null;

	/**
	 * Constructs a modal dialog to compare products.
	 * @param parent the parent shell.
	 */
	public ProductCompare ( Shell parent ) {
		this(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	/**
	 * Constructs a dialog to compare products.
	 * @param parent the parent shell.
	 * @param style the style with witch the shell will be decorated.
	 */
	public ProductCompare ( Shell parent, int style ) {
		super(parent, style);
		this.setText("Compare Products");
	}

	/**
	 * Opens this dialog showing the comparison of the given products.
	 * @param products the products to compare
	 */
	public void open(List<CatProductLocalClient> products) {
		// input contains a list of all products to compare.
		this.input = products;
		open();
	}

	private void open() {
		shell = new Shell(getParent(), getStyle());
		shell.setSize(1000, 800);
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(249, 249, 249));
		shell.setLayout(new FormLayout());
		shell.setText(getText());
		/*
		get display, init datas, then center the dialog
		*/
		final Display display = getParent().getDisplay();

		/*
		 * init datas.
		 */
		initdatas();
		// This must run after initdatas(), because the exporter is built from productIds. The ids
		// are listed in the same order as input.
		exportProductsCompare = new ExportProductsCompare(input, productIds);

		GuiUtil.centerDialog(getParent(), shell);
		final Button exportButton = new Button(shell, SWT.NONE);
		exportButton.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				// A double-click also delivers mouseUp events with a count above 1. Ignoring those
				// means a double-click exports only once.
				if (e.count > 1) {
					return;
				}
				doExport(display);
			}
		});
		final FormData fd_exportButton = new FormData();
		fd_exportButton.top = new FormAttachment(100, -30);
		fd_exportButton.bottom = new FormAttachment(100, -5);
		fd_exportButton.left = new FormAttachment(100, -50);
		fd_exportButton.right = new FormAttachment(100, -5);
		exportButton.setLayoutData(fd_exportButton);
		exportButton.setText("Export");
		browser = new Browser(shell, SWT.NONE);
		final FormData fd_browser = new FormData();
		fd_browser.bottom = new FormAttachment(exportButton, -5, SWT.TOP);
		fd_browser.right = new FormAttachment(exportButton, 0, SWT.RIGHT);
		fd_browser.top = new FormAttachment(0, 5);
		fd_browser.left = new FormAttachment(0, 5);
		browser.setLayoutData(fd_browser);
		browser.setText(exportProductsCompare.getContent());
		shell.open();

		// open() blocks here until the shell is disposed, so the caller continues only after the
		// dialog has closed.
		while ( !shell.isDisposed() ) {
			if ( !display.readAndDispatch() ) display.sleep();
		}
		// The tag is cleared after the loop so that tagged objects stay in place while the dialog
		// is visible.
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
	}

	/**
	 * Collects the local product ids in input order. Input must not be null, and an empty input
	 * gives an empty list.
	 */
	private void initdatas () {
		productIds = new LinkedList<Long>();
		for(CatProductLocalClient prod : input){
			productIds.add(prod.getProductLocalId());
		}
	}

	/**
	 * Asks the user for a target file, exports the comparison as PDF and opens it.
	 * @param display
	 */
	protected void doExport ( Display display ) {
		final String path = FileNameUtil.askUserForFileName(null, FileNameUtil.HOMEDIR+File.separator+"compare.pdf", new String[] { "*.pdf" });
		// A null path means the user cancelled the file prompt, so nothing is exported or opened.
		if ( path == null ) {
			return;
		}
		final String s = "Create pdf file : " + path;
		try {
			exportProductsCompare.setPath(path);
			logger.info("[SUCCESS] " + s);
		} catch ( final NullPointerException e ) {
			showFailed(s, e);
			return;
		} catch ( final IllegalArgumentException e ) {
			showFailed(s, e);
			return;
		} catch ( final FileNotFoundException e ) {
			showFailed(s, e);
			return;
		} catch ( final SecurityException e ) {
			showFailed(s, e);
			return;
		}
		// asPDF only logs its errors: an old file left in place would be opened as the export, so it
		// goes first and openPdf tells the user of a file not written.
		final File pdf = new File(path);
		if ( pdf.exists() && !pdf.delete() ) {
			final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			box.setText(getText());
			box.setMessage(FAILED + s);
			box.open();
			return;
		}
		exportProductsCompare.asPDF(2);
		PdfGUI.openPdf(path, false);
	}

	/**
	 * Logs the failed export and tells the user of it.
	 */
	private void showFailed ( final String s, final Exception e ) {
		logger.error(FAILED + s, e);
		final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		box.setText(getText());
		box.setMessage(FAILED + s);
		box.open();
	}

}
