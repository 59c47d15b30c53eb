/*
 * An SWT modal dialog that imports bank operation files. The constructor loads every downloadable
 * bank, sorts them and checks the user's rights. open builds the widgets and then runs its own
 * event loop until the shell is disposed. Pressing Start runs downLoad on the UI thread: for each
 * bank it asks for a file, passes the file to an ImportController and writes the counts back into
 * the shared tableInput rows, and the table viewer shows them. A DownloadProgressObserver moves
 * the progress bar as the controller reports progress.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.columnDescriptor.ImportColumnDescriptor;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.plugin.finance.reglement.download.FileType;
import com.belrorex.plugin.finance.reglement.download.ImportController;
import com.belrorex.plugin.finance.reglement.table.ImportLabelProvider;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgImportInput;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class DlgImports extends Dialog
{
	private static final long serialVersionUID = 1L;
	public static final String ID = "com.belrorex.plugin.finance.reglement.dialogs.DlgImports";
	private ClientTag tag;
	private Table table;
	protected Shell shell;
	private ProgressBar progressBar;
	private Button btnStart;
	private Button btnCancel;
	/**
	 * Returned by open once the dialog closes.
	 */
	private LuBankClient selection;
	private Label lblInfo;
	private TableViewer tableViewer;
	/**
	 * These row objects are the viewer's input and are changed in place by downLoad, so refreshing
	 * the viewer is enough to show new counts.
	 */
	private List<DlgImportInput> tableInput = new ArrayList<DlgImportInput>();
	/**
	 * Reset for each bank, so it only ever holds the result of the bank that is currently being
	 * processed.
	 */
	boolean downLoadSuccess = false;
	private boolean hasRights = true;
	
	public DlgImports (Shell parent, int style) 
	{
		super(parent, style);
		tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		// Banks that are not downloadable are dropped here and never appear in the table.
		List<LuBankClient> list = LuFactory.getInstance().loadAllLuBank(tag);
		for (LuBankClient lBank : list)
			if (lBank.isDownloadable())
				tableInput.add(new DlgImportInput(lBank));
		// The order comes from the DlgImportInput.importInput comparator, and downLoad processes
		// the banks in that same order.
		Collections.sort(tableInput, DlgImportInput.importInput);
		
		// Only the bit with value 2 of the permission mask is tested. For example, a mask of 3
		// gives 3 & 2 = 2, so rights are kept, while a mask of 1 gives 0, so Start is disabled.
		if ((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(), ID) & 2) == 0)
			hasRights = false;
	}
	
	public DlgImports (Shell parent) 
	{
		this (parent, 0);
	}

	public LuBankClient open () 
	{
		// createContents has to run first because lockFields and the rest of open use widgets that
		// it creates.
		createContents();
		shell.pack();
		shell.layout(true);
		GuiUtils.centerDialog(getParent(), shell);
		if (!hasRights)
			lockFields();
		
		shell.open();
		shell.layout();
		Display display = shell.getDisplay();
		
		// Blocks here until the shell is disposed, which happens through the Close button or the
		// window trim.
		while (!shell.isDisposed()) 
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
		

		ClientPoolTagger.getInstance().clearClientTag(DlgImports.ID);
		
		return selection;
	}

	private void lockFields()
	{
		btnStart.setEnabled(false);
	}
	/**
	 * The Start button handler. Both buttons stay disabled until every bank has been handled, and
	 * each bank's file dialog opens in turn.
	 */
	void downLoad()
	{
		btnStart.setEnabled(false);
		btnCancel.setEnabled(false);
		if(!GuiUtils.isRap())
			progressBar.setVisible(true);
		for (DlgImportInput importInput : tableInput)
		{
			downLoadSuccess = false;
			LuBankClient lb = importInput.getLuBank();
			String filePath = "c:\\";
			// The preference is read again on every pass, so the path saved after one bank becomes
			// the starting folder for the next; if it is empty, the root default is used.
			String path = Activator.getDefault().getPreferenceStore().getString("com.belrorex.plugin.finance.reglementbank_file_path");
			if(path != null && !path.isEmpty())
				filePath = path;
				
			if(lb.isDownloadable())
			{
				// Each bank gets its own controller, built from its id.
				ImportController iCtrl = new ImportController(FileType.NEW.init(importInput.getId()));
				if(!GuiUtils.isRap())
				{
					// A new observer is created for each bank, and each one captures the bar's
					// current position as its starting point, so the banks' shares of the bar
					// stack one after another.
					DownloadProgressObserver dlp = new DownloadProgressObserver(tableInput.size());
					iCtrl.addObserver(dlp);
				}
				// Sets the row's downloading state to 0 before the file dialog opens and to 1
				// after the import; the table is refreshed so the row shows each change.
				importInput.setDownloading(0);
				tableViewer.refresh();
				FileDialog dialog = new FileDialog (shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.OPEN);
				
				dialog.setFilterNames(new String[] {"*.*"});
				dialog.setFilterExtensions(new String[] {"*.*", "*.csv", "*.txt", "*.fcp"});
				dialog.setFilterPath(filePath);
				dialog.setText("Select a file for " + importInput.getLuBank().getName());
				// Returns null when the user cancels the file dialog.
				filePath = dialog.open();
				
				if(filePath != null)
				{	
					downLoadSuccess = iCtrl.download(filePath);
					// Stores the short form of the chosen file (from Convertion.getShortFileName)
					// as the starting path for the next import.
					Activator.getDefault().getPreferenceStore().setValue("com.belrorex.plugin.finance.reglementbank_file_path", Convertion.getShortFileName(filePath));
					importInput.setTotalAdded(iCtrl.getTotalAdded());
					importInput.setTotalAlreadyThere(iCtrl.getTotalAlreadyThere());
					importInput.setTotalToProcess(iCtrl.getTotalToProcess());
				}
				else
				{
					// On cancel, every count is zeroed and success stays false.
					importInput.setTotalAdded(0);
					importInput.setTotalAlreadyThere(0);
					importInput.setTotalToProcess(0);
				}
				importInput.setDownloading(1);
				importInput.setDownLoadSuccess(downLoadSuccess);
				tableViewer.refresh();
			}
		}
		// The bar is forced to the end whatever the per-bank results were; Cancel is renamed Close
		// and re-enabled.
		progressBar.setSelection(100);
		lblInfo.setText("Download achieved!");
		btnCancel.setEnabled(true);
		btnCancel.setText("Close");
		tableViewer.refresh();
	}
	
	private class DownloadProgressObserver implements Observer
	{
		/**
		 * This bank's share of a 100-step bar.
		 */
		private int progress = 100;
		private int initialState;
		
		/**
         * Gives each bank an equal share of the progress bar, starting from its current position.
         *
         */
		public DownloadProgressObserver(int bankNumber)
		{
			// Integer division, so with 3 banks each share is 33. downLoad only builds an observer
			// inside its loop, so bankNumber is at least 1 here.
			progress /= bankNumber;
			initialState = progressBar.getSelection();	
		}
		
		public void update(Observable o, Object arg)
		{
            if(o instanceof ImportController)
            {
            	// arg is read as a percentage of this bank's share. For example, with a start of
            	// 33, a share of 33 and arg 50, the bar goes to 33 + 33*50/100 = 49.
            	progressBar.setSelection(initialState + progress * ((Integer)arg).intValue() / 100);
            }
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// The Cancel button is anchored to the bottom-right corner and the table sits at fixed
		// offsets; the other controls are attached to these two.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSEFALSE_SMALL.png"));
		shell.setLayout(new FillLayout());
		shell.setText("Bank Operations Download");
		shell.setToolTipText("mShell");
		Composite compo = new Composite(shell, SWT.NONE);
		compo.setLayout(new FormLayout());
		compo.setToolTipText("MyCompo");
		lblInfo = new Label(compo, SWT.NONE);
		FormData fd_pleaseSelectTheLabel = new FormData();
		fd_pleaseSelectTheLabel.top = new FormAttachment(0, 27);
		fd_pleaseSelectTheLabel.bottom = new FormAttachment(0, 40);
		lblInfo.setLayoutData(fd_pleaseSelectTheLabel);
		lblInfo.setText("Click on Start button to start downloading bank operations.");
		btnStart = new Button(compo, SWT.NONE);
		btnStart.setImage(ImagesResourcesManager.getImage("icons/SMALL/VALIDATE_SMALL.png"));
		FormData fd_startButton = new FormData();
		fd_startButton.width = 70;
		btnStart.setLayoutData(fd_startButton);
		btnStart.setText("Start");
		btnStart.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent event)
			{
				downLoad();
			}
		});
		progressBar = new ProgressBar(compo, SWT.SMOOTH);
		FormData fd_progressBar = new FormData();
		progressBar.setLayoutData(fd_progressBar);
		progressBar.setMaximum(100);
		progressBar.setVisible(false);
		btnCancel = new Button(compo, SWT.NONE);
		// The progress bar and Start are attached to btnCancel, so these attachments can only be
		// set once it exists. The bar sits 10 pixels above Cancel and spans 500 pixels back from
		// its right edge.
		fd_progressBar.bottom = new FormAttachment(btnCancel, -10, SWT.DEFAULT);
		fd_progressBar.left = new FormAttachment(btnCancel, -500, SWT.RIGHT);
		fd_progressBar.right = new FormAttachment(btnCancel, 0, SWT.RIGHT);
		fd_startButton.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
		fd_startButton.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -10);
		fd_btnCancel.right = new FormAttachment(100, -10);
		fd_btnCancel.width = 70;
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Close");
		btnCancel.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent event)
			{
				shell.close();
			}
		});
		Label imgDownload = new Label(compo, SWT.NONE);
		fd_pleaseSelectTheLabel.left = new FormAttachment(imgDownload, 15, SWT.DEFAULT);
		imgDownload.setImage(ImagesResourcesManager.getImage("icons/LARGE/BANK_DOWNLOAD_LARGE.png"));
		FormData fd_imgDownload = new FormData();
		fd_imgDownload.top = new FormAttachment(0,18);
		fd_imgDownload.left = new FormAttachment(0,10);
		imgDownload.setLayoutData(fd_imgDownload);
		tableViewer = new TableViewer(compo, SWT.NONE);
		tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		tableViewer.setLabelProvider(new ImportLabelProvider());
		table = tableViewer.getTable();
		
		// Gives the table the dialog background so that it blends into the form.
		table.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		table.getHorizontalBar().setEnabled(false);
		
		FormData fd_table = new FormData();
		fd_table.left = new FormAttachment(0, 65);
		fd_table.top = new FormAttachment(0, 79);
		fd_table.bottom = new FormAttachment(0, 250);
		fd_table.right = new FormAttachment(imgDownload, 430, SWT.RIGHT);
		fd_table.width = 400;
		fd_table.height = 300;
		// Cancel's top is tied to the table's bottom, which makes the dialog's height follow the
		// table.
		fd_btnCancel.top = new FormAttachment(table, 10, SWT.BOTTOM);
		
		table.setLayoutData(fd_table);
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		// ImportColumnDescriptor.NEW supplies the count, style, name and width of each column.
		for (int i = 0; i < ImportColumnDescriptor.NEW.getTotalColumn(); i++) 
		{
			ImportColumnDescriptor cd = ImportColumnDescriptor.NEW.init(i);
			TableColumn c = new TableColumn(table, cd.getColumnStyle());
			c.setText(cd.getColumnName());
			c.setWidth(cd.getColumnWidth());
		}
		
		// Stretches or shrinks the last column so the columns fill the table width
		table.addControlListener(new ControlAdapter()
		{
			public void controlResized (ControlEvent event) 
			{
				Table t = (Table) event.getSource();
				TableColumn [] cs = t.getColumns();
				int size = 0;
				for (int i = 0; i < cs.length; i++)
					size += cs[i].getWidth();
				// If the columns total 380 in a 400-wide table, dif is 20 and the last column
				// changes by 20 - 20 = 0. If they total 420, the last column loses 20 + 10 = 30.
				// Equal sizes take the else branch and shrink the last column by 10.
				if(size < t.getSize().x)
				{
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length -1];
					c.setWidth(c.getWidth() +  dif - 20);
				}
				else
				{
					int dif = size - t.getSize().x;
					TableColumn c = cs[cs.length -1];
					c.setWidth(c.getWidth() - dif - 10);
				}
			}
		});
		// Must be the same list that downLoad updates, so that refresh shows the new values.
		tableViewer.setInput(tableInput);
	}
}
