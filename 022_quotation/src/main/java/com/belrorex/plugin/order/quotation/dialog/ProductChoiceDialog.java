package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;

import java.util.LinkedList;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ProductChoiceDialog extends Dialog
{
	/**
	 * Logger for this class
	 */
	static final Logger logger = Logger.getLogger(ProductChoiceDialog.class);

	/**
	 * ID for this Dialog
	 */
	public static final String ID = ProductChoiceDialog.class.getCanonicalName();

	/**
	 * The order we want
	 */
	private OmOrderClient order = null;

	/**
	 * The choosen details
	 */
	LinkedList<OmOrderDetailClient> choosenDetails = new LinkedList<OmOrderDetailClient>(); 

	private Group grpChooseProductUsed;
	private Table table;

	// Private
	private PRODUCT_CHOICE_DIALOG_TYPE dialogType = null;
	private Composite composite;
	private FormData fd_grpChooseProductUsed;
	private Label lblOptions;
	private Menu menu;
	private MenuItem mntmDecimalSeparator;
	private Menu menu_1;
	MenuItem mntmDot;
	MenuItem mntmComma;
	char decimalSeparator = ',';
	
	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 * @param omOrder
	 * @param type
	 * @throws NullPointerException if omOrder or type is null
	 * @see Dialog#Dialog(org.eclipse.swt.widgets.Shell)
	 */
	public ProductChoiceDialog(Shell parentShell, OmOrderClient omOrder, PRODUCT_CHOICE_DIALOG_TYPE type) throws NullPointerException, FetchException
	{
		super(parentShell);
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.BORDER);
		if (omOrder == null)
		{
			throw new NullPointerException("Null OmOrder");
		}
		if (type == null)
		{
			throw new NullPointerException("Dialog type");
		}
		this.order = omOrder;

		this.dialogType = type;

		// Fills the list before any widget exists, so a caller that never opens the dialog still
		// gets one detail per product, all of them chosen.
		setChoosenDetails();
	}

	/**
	 * Objective : Set the selected details. This set is the product choosen by the user to appear in the quotation
	 */
	private void setChoosenDetails()
	{
		// Check the non null argument(s)
		if (order == null)
		{
			return;
		}

		// Each product is only listed once
		TreeSet<Long> alreadyDoneProductId= new TreeSet<Long>();
		try
		{
			// Keeps the first detail seen for each product local id and skips later ones. The
			// table builders skip duplicates the same way, so each row's checkbox refers to a
			// detail already in this list.
			for (OmOrderDetailClient detail : order.getOmOrderDetails())
			{
				if (alreadyDoneProductId.contains(detail.getCatProductLocal().getProductLocalId()))
				{
					logger.info("Product already in the list : "+detail.getCatProductLocal().getProductLocalId());
					continue;
				}
				alreadyDoneProductId.add(new Long(detail.getCatProductLocal().getProductLocalId()));

				choosenDetails.add(detail);
			}
		}
		catch (FetchException e)
		{
			// If fetching fails partway, the details added before the failure stay in the list and
			// the dialog still opens.
			logger.error("orderId:"+order.getOrderId(), e);
		}
	}

	/**
	 * Return the details choosen by the user
	 * 
	 * @return the choosenDetails LinkedList<OmOrderDetailClient>
	 */
	public final LinkedList<OmOrderDetailClient> getChoosenDetails()
	{
		// Returns the live list that the checkboxes edit, not a copy, so it reflects the user's
		// choices after the dialog closes.
		return choosenDetails;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// JFace creates the shell before it asks for the dialog area, so the title can be set
		// before any content exists.
		setTitle();

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		grpChooseProductUsed = new Group(container, SWT.NONE);
		setBorderTitle();
		grpChooseProductUsed.setLayout(new FormLayout());
		fd_grpChooseProductUsed = new FormData();
		fd_grpChooseProductUsed.top = new FormAttachment(0, 10);
		fd_grpChooseProductUsed.left = new FormAttachment(0, 10);
		fd_grpChooseProductUsed.right = new FormAttachment(100, -10);
		grpChooseProductUsed.setLayoutData(fd_grpChooseProductUsed);

		table = new Table(grpChooseProductUsed, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_table = new FormData();
		// The table gets a fixed box, 7 to 572 wide and 5 to 237 tall, inside the group instead of
		// stretching with it.
		fd_table.bottom = new FormAttachment(0, 237);
		fd_table.right = new FormAttachment(0, 572);
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 7);
		table.setLayoutData(fd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		composite = new Composite(container, SWT.NONE);
		// The group ends 6 pixels above the options strip, and the strip starts at a fixed 278
		// pixels from the top.
		fd_grpChooseProductUsed.bottom = new FormAttachment(composite, -6);
		composite.setLayout(new FormLayout());
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 278);
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);

		// The menu options if some
		if (dialogType == PRODUCT_CHOICE_DIALOG_TYPE.SYSTEM_CLIPBOARD_EXPORT)
		{
			createMenuOptionsForSystemClipboardExport();
		}

		initializeTable();

		return container;
	}

	/**
	 * Create the menu options for the System Clipboard export
	 */
	private void createMenuOptionsForSystemClipboardExport()
	{
		lblOptions = new Label(composite, SWT.NONE);
		FormData fd_lblOptions = new FormData();
		fd_lblOptions.bottom = new FormAttachment(100);
		fd_lblOptions.right = new FormAttachment(100,-10);
		fd_lblOptions.left = new FormAttachment(100, -65);
		fd_lblOptions.top = new FormAttachment(0);
		lblOptions.setLayoutData(fd_lblOptions);
		lblOptions.setText("Options");

		// A menu built on a control is a pop-up menu, so the options appear on a right-click of
		// the "Options" label.
		menu = new Menu(lblOptions);
		lblOptions.setMenu(menu);

		mntmDecimalSeparator = new MenuItem(menu, SWT.CASCADE);
		mntmDecimalSeparator.setText("Decimal Separator");

		menu_1 = new Menu(mntmDecimalSeparator);
		mntmDecimalSeparator.setMenu(menu_1);

		mntmDot = new MenuItem(menu_1, SWT.RADIO);
		mntmDot.setText("Dot (.)");
		
		// Add the selection listener
		mntmDot.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// SWT sends a selection event to the radio item being cleared as well as to the
				// one being set, so only the item that ends up selected writes the separator.
				if (mntmDot.getSelection())
				{
					decimalSeparator = '.';
				}
			}
		});
		mntmComma = new MenuItem(menu_1, SWT.RADIO);
		// Comma starts selected to match the initial value of decimalSeparator.
		mntmComma.setSelection(true);
		mntmComma.setText("Comma (,)");

		// Add the selection listener
		mntmComma.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (mntmComma.getSelection())
				{
					decimalSeparator = ',';
				}
			}
		});
	}

	/**
	 * Objective : Set the group title depending on the dialog type
	 */
	private void setBorderTitle()
	{
		switch (dialogType)
		{
			case MANUFACTURER_QUOTE:
				grpChooseProductUsed.setText("Choose Product used for the manufacturer quotation :");
				break;
			case SYSTEM_CLIPBOARD_EXPORT:
				grpChooseProductUsed.setText("Choose Product used for the excel export :");
				break;
			default:
				break;
		}
	}

	/**
	 * Objective : Set the shell title depending on the dialog type
	 */
	private void setTitle()
	{
		switch (dialogType)
		{
			case MANUFACTURER_QUOTE:
				getShell().setText("Manufacturer Quote Generation, order "+order.getFirstOrderId()+"-"+order.getVersionNumber());
				break;
			case SYSTEM_CLIPBOARD_EXPORT:
				getShell().setText("Export to clipboard (Excel format), order "+order.getFirstOrderId()+"-"+order.getVersionNumber());
				break;
			default:
				break;
		}
	}

	/**
	 * Objective : Fill the table header and content
	 */
	private void initializeTable()
	{
		// The headers must exist before the rows, because each editor is placed by column index.
		TABLE_UTILITIES.initializeTableHeader(table, this.dialogType);
		try
		{
			TABLE_UTILITIES.initializeTableContent(order, table, choosenDetails, dialogType);
		}
		catch (FetchException e)
		{
			logger.error("",e);
		}
	}

	/**
	 * Return the decimal separator choosen by the user
	 * 
	 * @return the decimal separator
	 */
	public final char getDecimalSeparator()
	{
		return decimalSeparator;
	}
	
	/**
	 * TABLE_UTILITIES
	 */
	private static final class TABLE_UTILITIES
	{
		/**
		 * Objective : Initialize the associated table header
		 * 
		 * @param table
		 * @param type
		 */
		static void initializeTableHeader(Table table, PRODUCT_CHOICE_DIALOG_TYPE type)
		{
			// Get columns header
			String[] columnHeader = TEXTS.getColumnHeader(type);

			// Get column size header
			int[] colSize = getColumnsSize(columnHeader.length, type);

			// Create columns
			for (int i = 0; i < columnHeader.length; i++)
			{
				TableColumn column = new TableColumn (table, SWT.NONE);
				column.setText(columnHeader[i]);
				column.setWidth(colSize[i]);
			}
		}
		
		/**
		 * Objective : Get columns size depending on the dialog type
		 * 
		 * @param colCount
		 * @param type
		 * @return the column sizes
		 */
		static int[] getColumnsSize(int colCount, PRODUCT_CHOICE_DIALOG_TYPE type)
		{
			// Indexes 0 to 4 are written for both types, so colCount must be at least 5. Both
			// header arrays have exactly 5 entries.
			int[] columnSizes = new int[colCount];

			switch (type)
			{
				case MANUFACTURER_QUOTE:
					columnSizes[0] = 18;
					columnSizes[1] = 100;
					columnSizes[2] = 343;
					columnSizes[3] = 50;
					columnSizes[4] = 50;
					break;

				case SYSTEM_CLIPBOARD_EXPORT:
					columnSizes[0] = 18;
					columnSizes[1] = 100;
					columnSizes[2] = 343;
					columnSizes[3] = 50;
					columnSizes[4] = 50;
					break;
				default:
					break;
			}

			return columnSizes;
		}

		/**
		 * Objective : Fill the table rows depending on the dialog type
		 * 
		 * @param order
		 * @param table
		 * @param choosenDetails
		 * @param type
		 * @throws FetchException 
		 */
		static void initializeTableContent(OmOrderClient order, Table table, LinkedList<OmOrderDetailClient> choosenDetails, PRODUCT_CHOICE_DIALOG_TYPE type) throws FetchException
		{
			// Both fill methods rebuild rows from the whole order, not from choosenDetails.
			// Products that are already unchecked still show up again, with their box checked.
			switch (type)
			{
				case MANUFACTURER_QUOTE:
					initializeManufacturerQuoteGeneration(order,table,choosenDetails,type);
					break;
				case SYSTEM_CLIPBOARD_EXPORT:
					initializeSystemClipboardExport(order,table,choosenDetails,type);
					break;
				default:
					break;
			}
			// Runs after the rows are added so the table takes its size from the filled content.
			table.pack();
			table.update();
		}
		
		/**
		 * Objective : Fill the table rows for the System Clipboard export
		 * 
		 * @param order
		 * @param table
		 * @param choosenDetails
		 * @param type
		 * @throws FetchException 
		 */
		private static void initializeSystemClipboardExport(OmOrderClient order, Table table, LinkedList<OmOrderDetailClient> choosenDetails, PRODUCT_CHOICE_DIALOG_TYPE type) throws FetchException
		{
			int[] alignment = getColumnAlignment(type);

			int columnIndex = 0;
			TableEditor editor = null;
			TableItem item = null;

			TreeSet<Long> alreadyDoneProductId= new TreeSet<Long>();
			// Same duplicate rule as setChoosenDetails. Keeping the two loops in step is what ties
			// each checkbox to a detail in the chosen list.
			for (OmOrderDetailClient detail : order.getOmOrderDetails())
			{
				if (alreadyDoneProductId.contains(detail.getCatProductLocal().getProductLocalId()))
				{
					logger.info("Product already in the list : "+detail.getCatProductLocal().getProductLocalId());
					continue;
				}
				alreadyDoneProductId.add(new Long(detail.getCatProductLocal().getProductLocalId()));

				CatProductClient product = detail.getCatProductLocal().getCatProduct();

				item = new TableItem(table, SWT.NONE);

				// Put all columns
				// 1° Column to launch (a checkbox)
				editor = getNewTableEditor(table);
				// Each cell holds its own editor and control. columnIndex runs 0 to 4 within a row
				// and goes back to 0 before the next one.
				editor.setEditor(getCheckBox(table,choosenDetails,detail,alignment[0]), item, columnIndex++);

				// 2° Column the manufacturer ref
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, product.getManufacturerRef(), alignment[1]), item, columnIndex++);

				// 3° Column The product name
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, product.getName(), alignment[2]), item, columnIndex++);

				// 4° Column The cost 
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, detail.getCatProductLocal().getCost()+"", alignment[3]), item, columnIndex++);

				// 5° Column The public price
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, product.getPublicPrice()+"", alignment[4]), item, columnIndex++);

				// Reset so the next row starts again at the checkbox column.
				columnIndex = 0;
			}
		}

		/**
		 * Objective : Fill the table rows for the manufacturer quote generation
		 * 
		 * @param order
		 * @param table
		 * @param choosenDetails
		 * @param type
		 * @throws FetchException 
		 */
		private static void initializeManufacturerQuoteGeneration(OmOrderClient order, Table table, LinkedList<OmOrderDetailClient> choosenDetails, PRODUCT_CHOICE_DIALOG_TYPE type) throws FetchException
		{
			int[] alignment = getColumnAlignment(type);

			int columnIndex = 0;
			TableEditor editor = null;
			TableItem item = null;

			TreeSet<Long> alreadyDoneProductId= new TreeSet<Long>();
			for (OmOrderDetailClient detail : order.getOmOrderDetails())
			{
				if (alreadyDoneProductId.contains(detail.getCatProductLocal().getProductLocalId()))
				{
					logger.info("Product already in the list : "+detail.getCatProductLocal().getProductLocalId());
					continue;
				}
				alreadyDoneProductId.add(new Long(detail.getCatProductLocal().getProductLocalId()));

				item = new TableItem(table, SWT.NONE);

				CatProductClient product = detail.getCatProductLocal().getCatProduct();

				// Put all columns
				// 1° Column to launch (a checkbox)
				editor = getNewTableEditor(table);
				editor.setEditor(getCheckBox(table,choosenDetails,detail,alignment[0]), item, columnIndex++);

				// 2° Column the manufacturer ref
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, product.getManufacturerRef(), alignment[1]), item, columnIndex++);

				// 3° Column The product name
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, product.getName(), alignment[2]), item, columnIndex++);

				// 4° Column The cost 
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, detail.getCatProductLocal().getCost()+"", alignment[3]), item, columnIndex++);

				// 5° Column The quantity
				editor = getNewTableEditor(table);
				editor.setEditor(getLabel(table, detail.getQuantity()+"", alignment[4]), item, columnIndex++);

				columnIndex = 0;
			}
		}

		// Private
		private static TableEditor getNewTableEditor(Table table)
		{
			TableEditor editor = new TableEditor(table);
			// Stretches the control to the full cell width, so the label alignment applies across
			// the whole column.
			editor.grabHorizontal = true;
			return editor;
		}

		/**
		 * Objective : Create a checked checkbox that keeps the detail in the choosen details
		 * 
		 * @param table
		 * @param choosenDetails
		 * @param detail
		 * @param alignment 
		 * @return the checkbox
		 */
		private static Button getCheckBox(Table table, final LinkedList<OmOrderDetailClient> choosenDetails, final OmOrderDetailClient detail, int alignment)
		{
			final Button button = new Button(table, SWT.CHECK);
			button.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e){}

				public void widgetSelected(SelectionEvent e)
				{
					// Unchecking removes the detail, and checking adds it again at the end. The
					// list order therefore follows the click order, not the row order.
					if ( !button.getSelection() && choosenDetails.contains(detail))
					{
						choosenDetails.remove(detail);
					}
					else
					{
						choosenDetails.add(detail);
					}
				}
			});
			// Every box starts checked to match the list filled in the constructor, where every
			// distinct product is already chosen.
			button.setSelection(true);
			button.setAlignment(alignment);
			button.pack();
			return button;
		}
		
		/**
		 * Objective : Create a label with the given text
		 * 
		 * @param table
		 * @param txt
		 * @param alignment 
		 * @return the label
		 */
		private static Label getLabel(Table table, String txt, int alignment)
		{
			Label text = new Label(table, SWT.NONE);
			text.setText(txt);
			text.setAlignment(alignment);
			return text;
		}

		/**
		 * Objective : Get the column alignment (SWT.LEFT, SWT.RIGHT...)
		 * 
		 * @param type
		 * @return the column alignments
		 */
		static int[] getColumnAlignment(PRODUCT_CHOICE_DIALOG_TYPE type)
		{
			int[] alignment = (int[]) null; 
			switch (type)
			{
				case MANUFACTURER_QUOTE:
					// Five entries, one per column: the checkbox is centred, the text columns are
					// left-aligned and the numeric columns are right-aligned.
					alignment = new int[]{SWT.CENTER,SWT.LEFT,SWT.LEFT,SWT.RIGHT,SWT.RIGHT};
					break;
				case SYSTEM_CLIPBOARD_EXPORT:
					alignment = new int[]{SWT.CENTER,SWT.LEFT,SWT.LEFT,SWT.RIGHT,SWT.RIGHT};
					break;
				default:
					break;
			}
			return alignment;
		}
	}
	
	/**
	 * TEXTS
	 */
	private static final class TEXTS
	{
		/**
		 * @param type
		 * @return the column headers
		 */
		static String[] getColumnHeader(PRODUCT_CHOICE_DIALOG_TYPE type)
		{
			String[] columnHeader = (String[]) null; 
			switch (type)
			{
				case MANUFACTURER_QUOTE:
					// The empty first header belongs to the checkbox column. The fifth column
					// shows the quantity here and the public price for the clipboard export.
					columnHeader = new String[]{"","Manuf Ref","Name","Cost","Quantity"};
					break;
				case SYSTEM_CLIPBOARD_EXPORT:
					columnHeader = new String[]{"","Manuf Ref","Name","Cost","Pub.Price"};
					break;
				default:
					break;
			}
			return columnHeader;
		}
	}

	/**
	 * enum PRODUCT_CHOICE_DIALOG_TYPE
	 */
	public enum PRODUCT_CHOICE_DIALOG_TYPE
	{
		MANUFACTURER_QUOTE, 
		SYSTEM_CLIPBOARD_EXPORT,
	}

	@Override
	protected void finalize() throws java.lang.Throwable
	{
		super.finalize();

		order = null;
		choosenDetails = null;

		// Private
		grpChooseProductUsed = null;
		table = null;
		dialogType = null;
	}
}
