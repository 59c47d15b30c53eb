/*
 * Shows a list of local products side by side as HTML in an embedded browser and lets the user
 * export the same comparison as a PDF. The public open stores the list, builds the shell, the
 * export helper, an Export button and the browser, then runs the SWT event loop until the shell is
 * closed. ExportProductsCompare, built once from the list, supplies both the HTML shown and the
 * PDF written. The client tag made for each instance is cleared when the dialog closes.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.catalogue.tool.ExportProductsCompare;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.io.IOException;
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

public class ProductCompare extends Dialog {
	private static final Logger logger = Logger.getLogger(ProductCompare.class);

	public static final String ID = ProductCompare.class.getCanonicalName();

	/**
	 * Created per dialog instance and cleared once the event loop ends, so data tagged with it is
	 * released when the window closes.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());

	private static final String FAILED = "[FAILED] ";

	/**
	 * Only set by open(List); it must be set before the private open builds the export helper.
	 */
	protected List<CatProductLocalClient> input;

	private Shell shell;
	private ExportProductsCompare exportProductsCompare;
	private Browser browser=null;

	public ProductCompare(Shell parent) {
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public ProductCompare(final Shell parent, final int style) {
		super(parent, style);
		setText("Compare Products");
	}

	/**
	 * Blocks until the window is closed, because the private open runs its own event loop.
	 */
	public void open(List<CatProductLocalClient> products) {
		this.input = products;
		open();
	}

	private void open() {
		Shell parent = getParent();
		shell = new Shell(parent, getStyle());
		shell.setSize(1000, 800);
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(GuiUtils.getColor(249, 249, 249));

		shell.setLayout(new FormLayout());
		shell.setText(getText());

		final Display display = parent.getDisplay();

		// Built before the widgets because the browser content comes from it.
		exportProductsCompare = new ExportProductsCompare(input);		

		GuiUtils.centerDialog(parent, shell);
		
		Button exportButton = new Button(shell,  SWT.NONE);		
		exportButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// A double click raises a second mouseUp with a count of 2; ignoring it keeps one
				// export per click.
				if (e.count > 1) {
					return;
				}
				doExport(display);
			}
		});
		FormData fd_exportButton = new FormData();
		// Pins the button to the bottom-right corner: top at -30 and bottom at -5 give 25 pixels
		// of height, left at -50 and right at -5 give 45 pixels of width.
		fd_exportButton.top = new FormAttachment(100,-30);
		fd_exportButton.bottom = new FormAttachment(100,-5);
		fd_exportButton.left = new FormAttachment(100,-50);
		fd_exportButton.right = new FormAttachment(100, -5);
		exportButton.setLayoutData(fd_exportButton);
		exportButton.setText("Export");
		
		browser = new Browser(shell,  SWT.NONE);
		FormData fd_browser = new FormData();
		// The browser fills the space above the button, 5 pixels above its top and aligned with
		// its right edge.
		fd_browser.bottom = new FormAttachment(exportButton,-5 ,SWT.TOP);
		fd_browser.right = new FormAttachment(exportButton,0 ,SWT.RIGHT);
		fd_browser.top = new FormAttachment(0,5);
		fd_browser.left = new FormAttachment(0,5);
		browser.setLayoutData(fd_browser);
		browser.setText(exportProductsCompare.asHTML());
		
		
		shell.open();
		// Standard SWT loop: dispatch pending events and sleep when none are left, until the shell
		// is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Runs only after the window closes.
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
	}

	protected void doExport(Display display) {	
		// Suggests compare.pdf in the home directory with a *.pdf filter; a null path means the
		// user cancelled, so nothing is written.
		String path = FileNameUtil.askUserForFileName(null, FileNameUtil.HOMEDIR + File.separator + "compare.pdf", new String[] {"*.pdf"});
		if(path ==null) {
			return;
		}
		final String message = "Create pdf file : " + path;
		// Any failure writing the PDF is logged at debug level and shown to the user. asPDF logs its
		// own errors and returns, so an old file that can't be replaced or a file not written tells of one.
		try{
			final File pdf = new File(path);
			if (pdf.exists() && !pdf.delete())
				throw new IOException("Can't replace " + path);
			exportProductsCompare.asPDF(path);
			if (!pdf.isFile())
				throw new IOException("Can't write " + path);
			GuiUtils.openFile(path, false);
		}catch (Exception e) {
			logger.debug(FAILED + message, e);
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			box.setText(getText());
			box.setMessage(FAILED + message);
			box.open();
		}
	}
}
