/*
 * Modal SWT dialog that splits one group deposit into two by moving received payments between the
 * original deposit and a new volatile deposit created when it opens. open builds the new deposit,
 * the widgets and the totals, then blocks in the event loop until the shell is disposed, and
 * returns the original deposit. The two move buttons hand the row last clicked in one table to the
 * other deposit, refresh both viewers and call computeTotal, which rewrites the totals, payment
 * counts and button states. Validate saves both deposits through save; Cancel or closing the
 * window leaves the new deposit volatile, which open checks afterwards.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgGroupDepositPReceivedColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgGroupContentProvider;
import com.belrorex.plugin.finance.reglement.table.PReceivedSorter;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the plain SWT Dialog, so it builds its own Shell and runs its own event loop; the caller
 * gets the result as the object returned by open, not as a return code.
 */
public class DlgPaymentGroupDepositSplit extends Dialog
{
   public static final String ID                  = DlgPaymentGroupDepositSplit.class.getCanonicalName();
   static final Logger logger = Logger.getLogger(DlgPaymentGroupDepositSplit.class);

   /**
    * Client tag given to open and passed to both saveOmGroupDeposit calls in save.
    */
   private ClientTag   tag;
   /**
    * Shows the sum of both deposits' totals; computeTotal overwrites all three total fields, and
    * nothing in this class reads their text back.
    */
   private Text        txtTotalGd;
   private Text        txtTotalGd2;
   private Text        txtTotalGD1;

	protected Shell shell;

	/**
	 * The left viewer shows input, the deposit being split; paymentViewer2 on the right shows
	 * input2.
	 */
	TableViewer paymentViewer;
	TableViewer paymentViewer2;

	private Button      btnValidate;

	private Button      btnCancel;

	private Button      btnS1Add;
	private Button      btnS1Remove;

	// Input variables
	OmGroupDepositClient      input;
	/**
	 * The new deposit, created volatile in open before any widget exists, because createContents
	 * binds paymentViewer2 to it.
	 */
	OmGroupDepositClient      input2;
	/**
	 * Last row clicked in each table, set by the tables' selection listeners and read by the move
	 * buttons; neither is cleared after a move, so a second click on the same button reuses the
	 * old row.
	 */
	OmPaymentReceivedClient   selection;
	OmPaymentReceivedClient   selection2;

	/**
	 * Create the dialog.
	 */
	public DlgPaymentGroupDepositSplit(Shell parent, int style)
    {
      super(parent, style);
    }

	/**
	 * Create the dialog.
	 */
	public DlgPaymentGroupDepositSplit(Shell parent)
    {
      // Defaults the style to SWT.NONE.
      this(parent, SWT.NONE);
    }

	/**
	 * Open the dialog.
	 * 
	 * @param groupDeposit
	 * @return OmGroupDeposit
	 */
	public OmGroupDepositClient open(OmGroupDepositClient groupDeposit, ClientTag clientTag)
    {
	   // Kept only for save.
	   this.tag = clientTag;
      input = groupDeposit;
      // Must come before createContents, which sets input2 as the right viewer's input and reads
      // input's bank deposit id for the left label.
      input2 = createNewGroupeDeposit();
		createContents();

		// pack resizes the shell to its preferred size, replacing the 1200 by 542 size set in
		// createContents.
		shell.pack();
		shell.layout(true);
      GuiUtils.centerDialog(getParent(), shell);
      // Must follow createContents: computeTotal writes into the total Text fields and enables
      // buttons created there, and it also sets each deposit's count and total before the snapshot
      // below is taken.
      computeTotal();
      // What the records hold once the dialog has read them, put back below unless the split is saved.
      Map<IClient, Map<String, Object>> held = ClientPoolManager.getInstance().held();
      shell.open();
      shell.layout();

      Display display = getParent().getDisplay();
      // Standard SWT modal loop: open does not return until Validate, Cancel or the window trim
      // closes and disposes the shell.
      while (!shell.isDisposed())
      {
         if (!display.readAndDispatch())
            display.sleep();
      }

      // The same object that was passed in is returned. Validate saves the new deposit; Cancel and
      // the window trim leave it unsaved, and the moves are undone: the original deposit gets back
      // its payments, count and total, and the moved payments their deposit.
      if (input2.isVolatile())
         ClientPoolManager.getInstance().putBack(held);
      return input;
	}

   /**
    * 
    * Create a new volatile group deposit copying the bank data of the input
    */
   private OmGroupDepositClient createNewGroupeDeposit()
   {
      // Only the bank deposit id, the dates, the bank and the payment mode are copied; payments
      // reach the new deposit later through the > button.
      OmGroupDepositClient gd = OmFactory.getInstance().createVolatileOmGroupDeposit();

      // The new id is the original id with "-2" appended, so "D100" gives "D100-2"; by Java string
      // concatenation a null id would give "null-2".
      gd.setBankDepositId(input.getBankDepositId() + "-2");
      gd.setCreatedDate(input.getCreatedDate());
      gd.setDepositDate(input.getDepositDate());

      try
      {
         // If fetching the bank fails, neither lookup is set; if only the payment mode fails, the
         // bank is already set. Either way the error is only logged and the deposit is returned
         // with the id and dates above.
         gd.setLuBank(input.getLuBank());
         gd.setLuPaymentMode(input.getLuPaymentMode());
      }
      catch (FetchException e)
      {
         logger.error("", e);
      }

      return gd;
   }

   /**
    * Recomputes both totals from the payments each deposit currently holds and pushes them to the
    * text fields, to the deposits' payment count and total deposit, and to the button states.
    * Example: left payments 100, 50 and 25 with an empty right side give total1 175, total2 0 and
    * a grand total of 175, which enables > and disables both < and Validate.
    */
   void computeTotal()
   {
      // If fetching a payment list fails, the error is logged and the total shows whatever was
      // summed before the failure, 0 if the list itself could not be fetched.
      double total1 = 0.0d;

      try
      {
         for (OmPaymentReceivedClient pReceived : input.getOmPaymentReceiveds())
            total1 += pReceived.getMontantPayment();
      }
      catch (FetchException e)
      {
         logger.error("", e);
      }
      txtTotalGD1.setText(Convertion.formatDouble(total1));

      double total2 = 0.0d;
      try
      {
         for (OmPaymentReceivedClient pReceived : input2.getOmPaymentReceiveds())
            total2 += pReceived.getMontantPayment();
      }
      catch (FetchException e)
      {
         logger.error("", e);
      }
      txtTotalGd2.setText(Convertion.formatDouble(total2));
      txtTotalGd.setText(Convertion.formatDouble(total1 + total2));

      try
      {
         // These counts and totals are what save persists; each successful move ends with
         // computeTotal, which keeps them in step with the two payment lists.
         input.setPaymentCount(new Long(input.getOmPaymentReceiveds().size()));
         input.setTotalDeposit(total1);
         input2.setPaymentCount(new Long(input2.getOmPaymentReceiveds().size()));
         input2.setTotalDeposit(total2);
      }
      catch (FetchException e)
      {
         logger.error("", e);
      }

      // Exact comparison with 0.0: a side with no payments, or whose amounts add up to exactly
      // zero, counts as empty. Validate needs both sides non-empty, > needs payments on the left
      // and < needs payments on the right.
      btnValidate.setEnabled(total1 != 0.0d && total2 != 0.0d);
      
      btnS1Add.setEnabled(total1 != 0.0d);
      btnS1Remove.setEnabled(total2 != 0.0d);
   }

   void save()
   {
      // The new deposit is saved before the original one, and the third argument differs between
      // the two calls: 1 for input2, 0 for input.
      OmFactory.getInstance().saveOmGroupDeposit(input2, UserContextSGS.getInstance().getSystemUserId(), 1, tag);
      OmFactory.getInstance().saveOmGroupDeposit(input, UserContextSGS.getInstance().getSystemUserId(), 0, tag);
   }
	/**
	 * Create contents of the dialog.
	 */
	protected void createContents()
   {
		// Application-modal, resizable shell laid out with FormLayout; several FormAttachments
		// below are filled in only after the widget they point at has been created.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/SPLIT_SMALL.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(1200, 542);
		shell.setText("Splitting Group Deposit");

		// The left pane holds the deposit being split and the move buttons, the right pane the new
		// deposit; setWeights near the end gives them equal width.
		SashForm sashForm = new SashForm(shell, SWT.HORIZONTAL);
		FormData fd_sashForm = new FormData();
		fd_sashForm.right = new FormAttachment(100, 0);
		fd_sashForm.top = new FormAttachment(0, 5);
		fd_sashForm.left = new FormAttachment(0, 0);

		sashForm.setLayoutData(fd_sashForm);

		Composite gd2split = new Composite(sashForm, SWT.NONE);
		gd2split.setLayout(new FormLayout());
		// Both viewers use the same content provider type and are given a whole deposit as input.
		paymentViewer = new TableViewer(gd2split, SWT.BORDER | SWT.FULL_SELECTION);
		paymentViewer.setContentProvider(new DlgGroupContentProvider());
		Table table = paymentViewer.getTable();
		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100, -5);
		fd_table.top = new FormAttachment(0, 40);
		fd_table.left = new FormAttachment(0, 5);
		fd_table.width = 570;
		fd_table.height = 300;
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
      // Records the clicked payment for the > button; events without an item or data are logged,
      // and rows holding another type leave selection unchanged.
      table.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            if (e != null && e.item != null && e.item.getData() != null)
            {
               if (e.item.getData() instanceof OmPaymentReceivedClient)
                  selection = (OmPaymentReceivedClient) e.item.getData();
            }
            else
               logger.error("", new NullPointerException());
         }
      });

      // Clicking the sorted column flips between SWT.UP and SWT.DOWN; clicking another column
      // makes it the sort column and starts at SWT.UP. The sorter's rank is looked up from the
      // clicked column's header text, so the column names must match what the descriptor's text
      // lookup expects.
      Listener sortListener = new Listener()
      {
         public void handleEvent(Event event)
         {
            TableColumn sortColumn = paymentViewer.getTable().getSortColumn();
            TableColumn currentColumn = (TableColumn) event.widget;
            int dir = paymentViewer.getTable().getSortDirection();

            if (sortColumn == currentColumn)
               dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
            else
            {
               paymentViewer.getTable().setSortColumn(currentColumn);
               dir = SWT.UP;
            }

            // sort data and refresh
            paymentViewer.getTable().setSortDirection(dir);
            paymentViewer.setSorter(new PReceivedSorter(DlgGroupDepositPReceivedColumnDescriptor.NEW.init(currentColumn.getText()).getRank(), dir));
            paymentViewer.refresh();
         }
      };

      // One viewer column per descriptor index, each with its own name, width, style and cell
      // label provider, and each wired to sortListener.
      for (int i = 0; i < DlgGroupDepositPReceivedColumnDescriptor.NEW.getTotalColumn(); i++)
      {

         DlgGroupDepositPReceivedColumnDescriptor cd = DlgGroupDepositPReceivedColumnDescriptor.NEW.init(i);

         TableViewerColumn c = new TableViewerColumn(paymentViewer, cd.getColumnStyle());

         c.getColumn().setText(cd.getColumnName());
         c.getColumn().setWidth(cd.getColumnWidth());
         c.getColumn().addListener(SWT.Selection, sortListener);

         c.setLabelProvider(cd.getCellLabelProvider(paymentViewer, i));
      }

      // resize the last column so the columns fit the table width
      table.addControlListener(new ControlAdapter()
      {

         @Override
         public void controlResized(ControlEvent controlEvent)
         {
            // Example: columns summing to 500 in a 570-wide table give dif 70 and widen the last
            // column by 50; columns summing to 600 in the same table give dif 30 and narrow it by
            // 40. Equal widths take the else branch and narrow the last column by 10.
            Table t = (Table) controlEvent.getSource();
            TableColumn[] cs = t.getColumns();

            int size = 0;
            for (int i = 0; i < cs.length; i++)
               size += cs[i].getWidth();
            if (size < t.getSize().x)
            {
               int dif = t.getSize().x - size;
               TableColumn c = cs[cs.length - 1];
               c.setWidth(c.getWidth() + dif - 20);
            }
            else
            {
               int dif = size - t.getSize().x;
               TableColumn c = cs[cs.length - 1];
               c.setWidth(c.getWidth() - dif - 10);
            }
         }
      });

      String[] headers = DlgGroupDepositPReceivedColumnDescriptor.NEW.getColumnHeader();
      paymentViewer.setColumnProperties(headers);

      // Bound to input itself, so the refresh calls after each move show the deposit's current
      // payment list.
      paymentViewer.setInput(input);

		btnS1Add = new Button(gd2split, SWT.NONE);
		// Set here because the table's right edge hangs on the button, which exists only from the
		// line above.
		fd_table.right = new FormAttachment(btnS1Add, -5, SWT.LEFT);
		FormData fd_btnS1Add = new FormData();
		fd_btnS1Add.right = new FormAttachment(100, -5);
		fd_btnS1Add.top = new FormAttachment(table, 0, SWT.TOP);
		btnS1Add.setLayoutData(fd_btnS1Add);
		btnS1Add.setText(">");
      btnS1Add.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            try
            {
               // Nothing happens until a row of the left table has been clicked.
               if (selection != null)
               {
                  // check if the deposit is in the other card before addin it

                  boolean exist = false;
                  // exist means the selected payment is still in input; doesntExist means it is
                  // not yet in input2. Example: a payment present only on the left sets both to
                  // true, so it is removed from input, pointed at input2 and added there; a second
                  // click with the same stale selection gives exist false and doesntExist false,
                  // and nothing changes.
                  boolean doesntExist = true;

                  try
                  {
                     // A null list on input aborts the move before either deposit is changed.
                     if (input.getOmPaymentReceiveds() == null)
                     {
                        logger.error("input.getOmPaymentReceiveds() is null");
                        return;
                     }

                     for (OmPaymentReceivedClient pReceived : input.getOmPaymentReceiveds())
                     {
                        if (selection.getPaymentReceivedId().equals(pReceived.getPaymentReceivedId()))
                           exist = true;
                     }
                     for (OmPaymentReceivedClient pReceived : input2.getOmPaymentReceiveds())
                     {
                        if (selection.getPaymentReceivedId().equals(pReceived.getPaymentReceivedId()))
                           doesntExist = false;
                     }
                  }
                  catch (FetchException e2)
                  {
                     logger.error("", e2);
                     return;
                  }

                  // Here the payment is removed from the source before it is added to the target,
                  // the reverse of the < handler; the viewers and totals are refreshed whether or
                  // not either branch ran.
                  if (exist)
                     input.removeOmPaymentReceived(selection);
                  if (doesntExist)
                  {
                     selection.setOmGroupDeposit(input2);
                     input2.addOmPaymentReceived(selection);
                  }

                  paymentViewer.refresh();
                  paymentViewer2.refresh();
                  computeTotal();
               }
            }
            catch (FetchException e1)
            {
               logger.error("", e1);
            }
            catch (NullPointerException e1)
            {
               logger.error("", e1);
            }
         }
      });

		btnS1Remove = new Button(gd2split, SWT.NONE);
		FormData fd_btnS1Remove = new FormData();
		fd_btnS1Remove.right = new FormAttachment(btnS1Add, 0, SWT.RIGHT);
		fd_btnS1Remove.top = new FormAttachment(btnS1Add, 10);
		btnS1Remove.setLayoutData(fd_btnS1Remove);
		btnS1Remove.setText("<");
      btnS1Remove.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            try
            {
               if (selection2 != null)
               {
                  // check if the deposit is in the other card before addin it

                  boolean exist = false;
                  // Mirror of the > checks with the roles swapped: doesntExist means the payment
                  // is not yet in input, exist that it is still in input2.
                  boolean doesntExist = true;

                  try
                  {
                     if (input.getOmPaymentReceiveds() == null)
                     {
                        logger.error("input.getOmPaymentReceiveds() is null");
                        return;
                     }

                     for (OmPaymentReceivedClient pReceived : input.getOmPaymentReceiveds())
                     {
                        if (selection2.getPaymentReceivedId().equals(pReceived.getPaymentReceivedId()))
                           doesntExist = false;
                     }
                     for (OmPaymentReceivedClient pReceived : input2.getOmPaymentReceiveds())
                     {
                        if (selection2.getPaymentReceivedId().equals(pReceived.getPaymentReceivedId()))
                           exist = true;
                     }
                  }
                  catch (FetchException e2)
                  {
                     logger.error("", e2);
                     return;
                  }

                  // The payment is attached to input and added there before it is removed from
                  // input2.
                  if (doesntExist)
                  {
                     selection2.setOmGroupDeposit(input);
                     input.addOmPaymentReceived(selection2);
                  }
                  if (exist)
                     input2.removeOmPaymentReceived(selection2);

                  paymentViewer.refresh();
                  paymentViewer2.refresh();
                  computeTotal();
               }
            }
            catch (FetchException e1)
            {
               logger.error("", e1);
            }
            catch (NullPointerException e1)
            {
               logger.error("", e1);
            }
         }
      });

		Label lblGroupDepositToSplit = new Label(gd2split, SWT.NONE);
		FormData fd_lblGroupDepositToSplit = new FormData();
		fd_lblGroupDepositToSplit.bottom = new FormAttachment(table, -5);
		fd_lblGroupDepositToSplit.left = new FormAttachment(0, 5);
		lblGroupDepositToSplit.setLayoutData(fd_lblGroupDepositToSplit);
		lblGroupDepositToSplit.setText("Group Deposit to split n\ufffd :");

		Label label = new Label(gd2split, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.left = new FormAttachment(lblGroupDepositToSplit, 10);
		fd_label.top = new FormAttachment(lblGroupDepositToSplit, 0, SWT.TOP);
		label.setLayoutData(fd_label);
		// Shows the original deposit's bank deposit id next to the caption.
		label.setText(input.getBankDepositId());

		Composite split1 = new Composite(sashForm, SWT.NONE);
		split1.setLayout(new FormLayout());
		// Right-hand table, built like the left one but bound to input2 and selection2, with its
		// own sort listener.
		paymentViewer2 = new TableViewer(split1, SWT.BORDER | SWT.FULL_SELECTION);
		paymentViewer2.setContentProvider(new DlgGroupContentProvider());
		Table table2 = paymentViewer2.getTable();
		FormData fd_table_1 = new FormData();
		fd_table_1.bottom = new FormAttachment(100, -5);
		fd_table_1.right = new FormAttachment(100, -5);
		fd_table_1.top = new FormAttachment(0, 40);
		fd_table_1.left = new FormAttachment(0, 5);
		table2.setLayoutData(fd_table_1);
		table2.setLinesVisible(true);
		table2.setHeaderVisible(true);
	   // Feeds selection2, which only the < button reads.
	   table2.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            if (e != null && e.item != null && e.item.getData() != null)
            {
               if (e.item.getData() instanceof OmPaymentReceivedClient)
                  selection2 = (OmPaymentReceivedClient) e.item.getData();
            }
            else
               logger.error("", new NullPointerException());
         }
      });

      // Same toggle rule as sortListener, but it reads and sorts paymentViewer2's own table, so
      // each side keeps its own sort column and direction.
      Listener sortListener2 = new Listener()
      {
         public void handleEvent(Event event)
         {
            TableColumn sortColumn = paymentViewer2.getTable().getSortColumn();
            TableColumn currentColumn = (TableColumn) event.widget;
            int dir = paymentViewer2.getTable().getSortDirection();

            if (sortColumn == currentColumn)
               dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
            else
            {
               paymentViewer2.getTable().setSortColumn(currentColumn);
               dir = SWT.UP;
            }

            // sort data and refresh
            paymentViewer2.getTable().setSortDirection(dir);
            paymentViewer2.setSorter(new PReceivedSorter(DlgGroupDepositPReceivedColumnDescriptor.NEW.init(currentColumn.getText()).getRank(), dir));
            paymentViewer2.refresh();
         }
      };

      // Same descriptor loop as the left table, so both sides show identical columns.
      for (int i = 0; i < DlgGroupDepositPReceivedColumnDescriptor.NEW.getTotalColumn(); i++)
      {

         DlgGroupDepositPReceivedColumnDescriptor cd = DlgGroupDepositPReceivedColumnDescriptor.NEW.init(i);

         TableViewerColumn c = new TableViewerColumn(paymentViewer2, cd.getColumnStyle());

         c.getColumn().setText(cd.getColumnName());
         c.getColumn().setWidth(cd.getColumnWidth());
         c.getColumn().addListener(SWT.Selection, sortListener2);

         c.setLabelProvider(cd.getCellLabelProvider(paymentViewer2, i));
      }

      // resize the last column so the columns fit the table width
      table2.addControlListener(new ControlAdapter()
      {

         @Override
         public void controlResized(ControlEvent controlEvent)
         {
            Table t = (Table) controlEvent.getSource();
            TableColumn[] cs = t.getColumns();

            int size = 0;
            for (int i = 0; i < cs.length; i++)
               size += cs[i].getWidth();
            if (size < t.getSize().x)
            {
               int dif = t.getSize().x - size;
               TableColumn c = cs[cs.length - 1];
               c.setWidth(c.getWidth() + dif - 20);
            }
            else
            {
               int dif = size - t.getSize().x;
               TableColumn c = cs[cs.length - 1];
               c.setWidth(c.getWidth() - dif - 10);
            }
         }
      });

      String[] headers2 = DlgGroupDepositPReceivedColumnDescriptor.NEW.getColumnHeader();
      paymentViewer2.setColumnProperties(headers2);

      // Bound to the new deposit, which fills as the > button moves rows into it.
      paymentViewer2.setInput(input2);

      Label lblNewGroupDeposit = new Label(split1, SWT.NONE);
      FormData fd_lblNewGroupDeposit = new FormData();
      fd_lblNewGroupDeposit.top = new FormAttachment(0, 20);
      fd_lblNewGroupDeposit.left = new FormAttachment(table2, 0, SWT.LEFT);
      lblNewGroupDeposit.setLayoutData(fd_lblNewGroupDeposit);
      lblNewGroupDeposit.setText("New Group Deposit :");
      
      // Equal weights split the width evenly between the two panes.
      sashForm.setWeights(new int[]{1, 1});

		// Bottom band taking the last 92 pixels of the shell; the sash's bottom is attached to it
		// only now that it exists.
		Composite composite = new Composite(shell, SWT.NONE);
		fd_sashForm.bottom = new FormAttachment(composite, -5);
		composite.setLayout(new FormLayout());
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(100, -92);
		fd_composite.bottom = new FormAttachment(100, 0);
		fd_composite.right = new FormAttachment(100, 0);
		fd_composite.left = new FormAttachment(0, 0);
		composite.setLayoutData(fd_composite);

      /*
       * Total
       */
      txtTotalGD1 = new Text(composite, SWT.BORDER);
      // Left deposit total, 150 pixels wide; its left and top are attached to its label once that
      // label is created.
      FormData fd_txtTotalGD1 = new FormData();
      fd_txtTotalGD1.width = 150;
      txtTotalGD1.setLayoutData(fd_txtTotalGD1);
      final Label lblTotalGroupDeposit1 = new Label(composite, SWT.NONE);
      fd_txtTotalGD1.left = new FormAttachment(lblTotalGroupDeposit1, 18);
      lblTotalGroupDeposit1.setAlignment(SWT.RIGHT);
      fd_txtTotalGD1.top = new FormAttachment(lblTotalGroupDeposit1, -1, SWT.TOP);
      FormData fd_lblTotalGroupDeposit1 = new FormData();
      fd_lblTotalGroupDeposit1.top = new FormAttachment(0, 5);
      fd_lblTotalGroupDeposit1.left = new FormAttachment(0, 5);
      lblTotalGroupDeposit1.setLayoutData(fd_lblTotalGroupDeposit1);
      lblTotalGroupDeposit1.setText("Total Group Deposit 1 :");

      // Right deposit total, aligned on the right edge of the first total field.
      txtTotalGd2 = new Text(composite, SWT.BORDER);
      FormData fd_txtTotalGd2 = new FormData();
      fd_txtTotalGd2.right = new FormAttachment(txtTotalGD1, 0, SWT.RIGHT);
      txtTotalGd2.setLayoutData(fd_txtTotalGd2);
      final Label lblTotalGroupDeposit2 = new Label(composite, SWT.NONE);
      fd_txtTotalGd2.top = new FormAttachment(lblTotalGroupDeposit2, -3, SWT.TOP);
      fd_txtTotalGd2.left = new FormAttachment(lblTotalGroupDeposit2, 18);
      lblTotalGroupDeposit2.setAlignment(SWT.RIGHT);
      FormData fd_lblTotalGroupDeposit2 = new FormData();
      // Captions are right-aligned to the first caption's right edge so the three labels line up.
      fd_lblTotalGroupDeposit2.right = new FormAttachment(lblTotalGroupDeposit1, 0, SWT.RIGHT);
      fd_lblTotalGroupDeposit2.bottom = new FormAttachment(txtTotalGD1, 20, SWT.BOTTOM);
      fd_lblTotalGroupDeposit2.top = new FormAttachment(txtTotalGD1, 5, SWT.BOTTOM);
      lblTotalGroupDeposit2.setLayoutData(fd_lblTotalGroupDeposit2);
      lblTotalGroupDeposit2.setText("Total Group Deposit 2 :");

      /*
       * Buttons
       */
      btnCancel = new Button(composite, SWT.NONE);
      btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
      FormData fd_btnCancel = new FormData();
      fd_btnCancel.bottom = new FormAttachment(100, -6);
      fd_btnCancel.right = new FormAttachment(100, -5);
      btnCancel.setLayoutData(fd_btnCancel);
      btnCancel.setText("Cancel");
      btnCancel.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            try
            {
               // Called on the volatile deposit before closing; after the loop, open checks
               // whether input2 is still volatile to decide whether to put back the held state.
               ClientPoolManager.getInstance().cancelVolatile(input2);
               shell.close();
            }
            catch (NullPointerException ex)
            {
               logger.error("", ex);
            }
         }
      });

      btnValidate = new Button(composite, SWT.NONE);
      btnValidate.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
      FormData fd_btnValidate = new FormData();
      fd_btnValidate.right = new FormAttachment(btnCancel, -5, SWT.LEFT);
      fd_btnValidate.top = new FormAttachment(btnCancel, 0, SWT.TOP);
      btnValidate.setLayoutData(fd_btnValidate);
      btnValidate.setText("Validate");
      btnValidate.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            try
            {
               // close runs only after save returns, so a NullPointerException from save is logged
               // below and the dialog stays open.
               save();
               shell.close();
            }
            catch (NullPointerException ex)
            {
               logger.error("", ex);
            }
         }
      });

      final Label lblTotalGroupDeposit2_1 = new Label(composite, SWT.NONE);
      FormData fd_lblTotalGroupDeposit2_1 = new FormData();
      fd_lblTotalGroupDeposit2_1.right = new FormAttachment(lblTotalGroupDeposit1, 0, SWT.RIGHT);
      fd_lblTotalGroupDeposit2_1.top = new FormAttachment(lblTotalGroupDeposit2, 15);
      lblTotalGroupDeposit2_1.setLayoutData(fd_lblTotalGroupDeposit2_1);
      lblTotalGroupDeposit2_1.setAlignment(SWT.RIGHT);
      lblTotalGroupDeposit2_1.setText("Total :");

      // Grand total field spans from the second field's left edge to the first field's right edge;
      // only computeTotal fills it.
      txtTotalGd = new Text(composite, SWT.BORDER);
      FormData fd_txtTotalGd = new FormData();
      fd_txtTotalGd.right = new FormAttachment(txtTotalGD1, 0, SWT.RIGHT);
      fd_txtTotalGd.top = new FormAttachment(lblTotalGroupDeposit2_1, -3, SWT.TOP);
      fd_txtTotalGd.left = new FormAttachment(txtTotalGd2, 0, SWT.LEFT);
      txtTotalGd.setLayoutData(fd_txtTotalGd);
   }
}
