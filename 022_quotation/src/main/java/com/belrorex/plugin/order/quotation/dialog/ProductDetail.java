/*
 * Shows one product's catalogue data in a read-only modal dialog. open stores the product, builds
 * the widgets in createContents, fills them in initdatas, then adds the detail text area and runs
 * the event loop until the shell is disposed, clearing TAG afterwards. createContents must run
 * before initdatas, because initdatas writes into the fields and buttons that createContents
 * creates. Data comes from two sources: the local product and the catalogue product it refers to,
 * which may be reloaded through CatFactory under TAG. Selecting a row in the specification tree
 * shows that row's text in the area below the tree.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.data.bean.BeanCatProdSpecClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.order.quotation.tool.ProductSpecLabelProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.utils.gui.ImageUtil;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class ProductDetail extends Dialog {

	/**
	 * Kept as a field so that open can attach the tree's bottom to moreTextArea, which is only
	 * created after createContents has laid out the tree.
	 */
	private FormData fd_tree;

	private Text moreTextArea;

	public static final String ID = ProductDetail.class.getCanonicalName();

	/**
	 * Static, so every ProductDetail instance passes the same tag to CatFactory and clears the
	 * same tag name when its dialog closes.
	 */
	private static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	private static final Logger logger = Logger.getLogger(ProductDetail.class);

	private Tree tree;

	private Text pubPrice;

	private Text margin;

	private Text sellPrice;

	private Text cost;

	private Text stock;

	private Text longDesc;

	private Text shortDesc;

	private Text manufName;

	private Text productName;

	private Text manufacturerRef;

	private Button promoButton;

	private Button onlineButton;

	private Button bundleButton;

	private Button hasSupplyButton;

	private TreeViewer viewer;

	/**
	 * The product shown by this dialog.
	 */
	private CatProductLocalClient input;

	private Shell shell;

	/**
	 * Read-only check box, created disabled like the other four in the Checks group; initdatas
	 * sets it from input.isPushed().
	 */
	private Button pushedButton;

	/**
	 * Placed on the shell to the right of the Pricing group. It receives an image only when the
	 * catalogue product has a non-empty low picture name.
	 */
	private Label lowPic;

	/**
	 * Constructs a modal dialog showing the details of a product.
	 * @param parent the parent shell.
	 */
	public ProductDetail ( Shell parent ) {
		// The default style is application-modal with a title bar and border trim.
		this(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	/**
	 * Constructs a dialog showing the details of a product.
	 * @param parent the parent shell.
	 * @param style the style with witch the shell will be decorated.
	 */
	public ProductDetail ( Shell parent, int style ) {
		super(parent, style);
		this.setText("Product Detail");
	}

	/**
	 * Opens this dialog showing the details of the given product.
	 * @param product the input for the dialog
	 */
	public void open(CatProductLocalClient product) {
		// input contains the product to display
		this.input = product;
		open();
	}

	/**
	 * The order matters: the widgets, then the data, then centring, then the text area under the
	 * tree, then shell.open, and the tag is cleared only once the loop ends.
	 */
	private void open() {
		shell = new Shell(getParent(), getStyle());
		shell.setSize(800, 800);
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(249, 249, 249));
		shell.setLayout(new FormLayout());
		shell.setText(getText());
		createContents(shell);
		/*
		get display, init datas, then center the dialog
		*/
		final Display display = getParent().getDisplay();

		/*
		 * init datas.
		 */
		initdatas();

		GuiUtil.centerDialog(getParent(), shell);
		// Created after initdatas, which never touches it. Only the tree selection listener writes
		// to it, and that can fire only once the shell is open.
		moreTextArea = new Text(shell, SWT.BORDER
			| SWT.V_SCROLL
			| SWT.MULTI
			| SWT.WRAP);

		moreTextArea.setEditable(false);
		// Sets the tree's bottom to 5 px above the text area's top, in addition to the 300 px
		// height set in createContents.
		fd_tree.bottom = new FormAttachment(moreTextArea, -5, SWT.TOP);
		final FormData fd_moreTextArea = new FormData();
		// Top is fixed 700 px below the shell's top and bottom 5 px above its bottom, so in the
		// 800 px high shell the area gets what is left once the trim is taken off.
		fd_moreTextArea.top = new FormAttachment(0, 700);
		fd_moreTextArea.bottom = new FormAttachment(100, -5);
		fd_moreTextArea.left = new FormAttachment(0, 5);
		fd_moreTextArea.right = new FormAttachment(tree, 0, SWT.RIGHT);
		moreTextArea.setLayoutData(fd_moreTextArea);

		shell.open();

		while ( !shell.isDisposed() ) {
			// A null display ends the loop at once instead of throwing on readAndDispatch.
			// Otherwise the thread sleeps whenever no event is queued, until the shell is
			// disposed.
			if ( !(display != null) || !display.readAndDispatch() ) {
				if ( !(display != null) ) {
					break;
				}
				display.sleep();
			}
		}

		//clear pool
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());

	}

	/**
	 * Fills every widget from the product. Values from the catalogue product are used for the
	 * reference, name, descriptions, stock, public price, picture and flags. Values from input are
	 * used for online, cost, promo, pushed, sell price and margin.
	 */
	private void initdatas () {
		CatManufacturerClient catManufacturer = null;
		CatProductClient catProduct = null;
		try {
			// Both values are read from the cached product. If this throws, the product is
			// reloaded by its local id and its manufacturer is read from the reloaded product.
			catManufacturer = input.getCatProduct().getCatManufacturer();
			catProduct = input.getCatProduct();
		} catch ( FetchException e ) {
			catProduct = CatFactory.getInstance().loadCatProduct(input.getProductLocalId(), TAG);
		}
		// Reloads when there is no catalogue product, its manufacturer was not fetched, or no
		// manufacturer was read. After the catch branch above catManufacturer is still null, so
		// that path always loads the product a second time here.
		if ( !(catProduct != null) || !catProduct.isCatManufacturerFetched() || !(catManufacturer != null) ) {
			catProduct = CatFactory.getInstance().loadCatProduct(input.getProductLocalId(), TAG);
			try {
				catManufacturer = catProduct.getCatManufacturer();
			} catch ( FetchException e ) {
				logger.error("Unable to read the manufacturer of the product", e);
			}
		}
		// Nullable text fields go through Convertion.toStringSansNull, while the name is set
		// directly from getName.
		manufacturerRef.setText(Convertion.toStringSansNull(catProduct.getManufacturerRef()));
		productName.setText(catProduct.getName());
		hasSupplyButton.setSelection(catProduct.isHasSupply());
		bundleButton.setSelection(catProduct.isBundle());
		onlineButton.setSelection(input.isOnline());
		// Numbers are shown with String.valueOf, so they carry no formatting, unlike the margin
		// below.
		stock.setText(String.valueOf(catProduct.getQuantityAvail()));
		pubPrice.setText(String.valueOf(catProduct.getPublicPrice()));
		shortDesc.setText(Convertion.toStringSansNull(catProduct.getShortDesc()));
		longDesc.setText(Convertion.toStringSansNull(catProduct.getLongDesc()));
		// The image address is the bo.url.image.prefix parameter followed by the picture name, and
		// the loaded image is resized to 100 by 100 before it is shown.
		if ( catProduct.getLowPic() != null && !catProduct.getLowPic().isEmpty() ) {
			lowPic.setImage(ImageUtil.resizeImage(ResourceManager
				.getImage(ParameterFactory.getInstance().getStringParam("bo.url.image.prefix") + catProduct.getLowPic()),
				100,
				100));
		}
		manufName.setText(catManufacturer.getName());
		cost.setText(String.valueOf(input.getCost()));
		promoButton.setSelection(input.isPromo());
		pushedButton.setSelection(input.isPushed());
		sellPrice.setText(String.valueOf(input.getSellPrice()));
		// Only the margin goes through FormatterUtil, with the pattern ##0.00 %.
		margin.setText(FormatterUtil.customFormat("##0.00 %", input.getMargin()));
		// The root node holds no data. Each specification becomes a direct child whose node object
		// is a three-element String array, which manageTreeViewerSelectionChanged relies on.
		ITreeObject root = new TreeObject(null);
		List<BeanCatProdSpecClient> specs = new ArrayList<BeanCatProdSpecClient>();
		List<Long> productIds = new ArrayList<Long>();
		// The spec loader takes a list of ids, so the single local id is wrapped in one here.
		productIds.add(input.getProductLocalId());
		/*load specs*/
		specs = CatFactory.getInstance().loadCatProductSpecs(productIds, TAG);
		for ( BeanCatProdSpecClient spec : specs ) {
			String[] data = new String[3];
			data[0] = spec.getSpecName();
			data[1] = spec.getSpecMeasure();
			// Only the first of a spec's values is kept, so every loaded spec must carry at least
			// one value.
			data[2] = spec.getSpecValues().get(0);
			root.addChild(new TreeObject(data));
		}
		// The input is set only after all children are added, so the viewer sees the full list on
		// its first read through the shared content provider.
		viewer.setInput(root);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// The Attribute column is packed to fit its content once the rows exist, while the Value
		// column gets a fixed 250 px.
		final TreeColumn column1 = tree.getColumn(0);
		column1.pack();
		tree.getColumn(1).setWidth(250);
	}

	/**
	 * Create contents of the dialog.
	 * @param _shell the parent shell.
	 */
	private void createContents ( final Shell _shell ) {
		// Lays out a top row of Main, Checks and Pricing groups with the picture at the right
		// edge. Under the Main group come the short description, the long description and the
		// tree, stacked from its left edge to the shell's right edge. Every field is read-only and
		// every check box is disabled, so the dialog only displays data.
		Group checksGroup = new Group(_shell, SWT.NONE);
		checksGroup.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final FormData fd_checksGroup = new FormData();
		checksGroup.setLayoutData(fd_checksGroup);
		final FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		checksGroup.setLayout(formLayout);
		checksGroup.setText("Checks");
		hasSupplyButton = new Button(checksGroup, SWT.CHECK);
		final FormData fd_hasSupplyButton = new FormData();
		fd_hasSupplyButton.top = new FormAttachment(0, 0);
		fd_hasSupplyButton.left = new FormAttachment(0, 0);
		hasSupplyButton.setLayoutData(fd_hasSupplyButton);
		hasSupplyButton.setText("Has Supply");
		hasSupplyButton.setEnabled(false);
		bundleButton = new Button(checksGroup, SWT.CHECK);
		final FormData fd_bundleButton = new FormData();
		fd_bundleButton.top = new FormAttachment(hasSupplyButton, 0, SWT.BOTTOM);
		fd_bundleButton.left = new FormAttachment(hasSupplyButton, 0, SWT.LEFT);
		bundleButton.setLayoutData(fd_bundleButton);
		bundleButton.setText("Bundle");
		bundleButton.setEnabled(false);
		pushedButton = new Button(checksGroup, SWT.CHECK);
		final FormData fd_pushedButton = new FormData();
		fd_pushedButton.top = new FormAttachment(bundleButton, 0, SWT.BOTTOM);
		fd_pushedButton.left = new FormAttachment(bundleButton, 0, SWT.LEFT);
		pushedButton.setLayoutData(fd_pushedButton);
		pushedButton.setText("Pushed");
		pushedButton.setEnabled(false);
		onlineButton = new Button(checksGroup, SWT.CHECK);
		final FormData fd_onlineButton = new FormData();
		fd_onlineButton.top = new FormAttachment(pushedButton, 0, SWT.BOTTOM);
		fd_onlineButton.left = new FormAttachment(pushedButton, 0, SWT.LEFT);
		onlineButton.setLayoutData(fd_onlineButton);
		onlineButton.setText("OnLine");
		onlineButton.setEnabled(false);
		promoButton = new Button(checksGroup, SWT.CHECK);
		final FormData fd_promoButton = new FormData();
		fd_promoButton.top = new FormAttachment(onlineButton, 0, SWT.BOTTOM);
		fd_promoButton.left = new FormAttachment(onlineButton, 0, SWT.LEFT);
		promoButton.setLayoutData(fd_promoButton);
		promoButton.setText("Promo");
		promoButton.setEnabled(false);
		Group mainGroup = new Group(_shell, SWT.NONE);
		mainGroup.setLayout(new FormLayout());
		mainGroup.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		// Both edges of the Checks group hang off the Main group's right edge, at +5 and +101,
		// which makes the group 96 px wide.
		fd_checksGroup.top = new FormAttachment(mainGroup, 0, SWT.TOP);
		fd_checksGroup.right = new FormAttachment(mainGroup, 101, SWT.RIGHT);
		fd_checksGroup.left = new FormAttachment(mainGroup, 5, SWT.RIGHT);
		final FormData fd_mainGroup = new FormData();
		fd_mainGroup.width = 400;
		// The Main group's bottom is aligned with the Checks group's bottom, so both groups share
		// one height that is set by the five stacked check boxes.
		fd_mainGroup.bottom = new FormAttachment(checksGroup, 0, SWT.BOTTOM);
		fd_mainGroup.top = new FormAttachment(0, 5);
		fd_mainGroup.left = new FormAttachment(0, 5);
		mainGroup.setLayoutData(fd_mainGroup);
		mainGroup.setText("Main");
		final Label manufRefLabel = new Label(mainGroup, SWT.NONE);
		final FormData fd_manufRefLabel = new FormData();
		fd_manufRefLabel.top = new FormAttachment(0, 5);
		fd_manufRefLabel.left = new FormAttachment(0, 5);
		manufRefLabel.setLayoutData(fd_manufRefLabel);
		manufRefLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		manufRefLabel.setText("Manuf. Ref");
		manufacturerRef = new Text(mainGroup, SWT.BORDER | SWT.READ_ONLY);
		final FormData fd_manufacturerRef = new FormData();
		fd_manufacturerRef.right = new FormAttachment(100, -5);
		fd_manufacturerRef.top = new FormAttachment(manufRefLabel, -3, SWT.TOP);
		// With SWT.DEFAULT a left attachment goes to the label's right side, so the field starts
		// 27 px right of the label and runs to 5 px from the group's right edge.
		fd_manufacturerRef.left = new FormAttachment(manufRefLabel, 27, SWT.DEFAULT);
		manufacturerRef.setLayoutData(fd_manufacturerRef);
		final Label productNameLabel = new Label(mainGroup, SWT.NONE);
		final FormData fd_productNameLabel = new FormData();
		fd_productNameLabel.left = new FormAttachment(manufRefLabel, 0, SWT.LEFT);
		fd_productNameLabel.top = new FormAttachment(manufRefLabel, 10, SWT.DEFAULT);
		productNameLabel.setLayoutData(fd_productNameLabel);
		productNameLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		productNameLabel.setText("Product Name");
		productName = new Text(mainGroup, SWT.BORDER
			| SWT.READ_ONLY
			| SWT.V_SCROLL
			| SWT.MULTI
			| SWT.WRAP);
		final FormData fd_productName = new FormData();
		fd_productName.height = 47;
		fd_productName.top = new FormAttachment(productNameLabel, -3, SWT.TOP);
		fd_productName.right = new FormAttachment(manufacturerRef, 0, SWT.RIGHT);
		fd_productName.left = new FormAttachment(productNameLabel, 5, SWT.RIGHT);
		productName.setLayoutData(fd_productName);
		final Label manufNameLabel = new Label(mainGroup, SWT.NONE);
		final FormData fd_manufNameLabel = new FormData();
		fd_manufNameLabel.left = new FormAttachment(manufRefLabel, 0, SWT.LEFT);
		// A gap of 42 px below the Product Name label leaves room for the 47 px high product name
		// box, whose top sits 3 px above that label.
		fd_manufNameLabel.top = new FormAttachment(productNameLabel, 42, SWT.DEFAULT);
		manufNameLabel.setLayoutData(fd_manufNameLabel);
		manufNameLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		manufNameLabel.setText("Manuf. Name");
		manufName = new Text(mainGroup, SWT.BORDER | SWT.READ_ONLY);
		final FormData fd_manufName = new FormData();
		fd_manufName.top = new FormAttachment(manufNameLabel, -3, SWT.TOP);
		fd_manufName.left = new FormAttachment(manufNameLabel, 11, SWT.DEFAULT);
		fd_manufName.right = new FormAttachment(manufacturerRef, 0, SWT.RIGHT);
		manufName.setLayoutData(fd_manufName);
		lowPic = new Label(_shell, SWT.RIGHT | SWT.WRAP);
		final FormData fd_lowPic = new FormData();
		fd_lowPic.right = new FormAttachment(100, -5);
		fd_lowPic.top = new FormAttachment(checksGroup, 0, SWT.TOP);
		lowPic.setLayoutData(fd_lowPic);
		shortDesc = new Text(_shell, SWT.BORDER
			| SWT.READ_ONLY
			| SWT.V_SCROLL
			| SWT.MULTI
			| SWT.WRAP);
		final FormData fd_shortDesc = new FormData();
		fd_shortDesc.height = 50;
		fd_shortDesc.right = new FormAttachment(100, -5);
		fd_shortDesc.top = new FormAttachment(mainGroup, 5, SWT.BOTTOM);
		fd_shortDesc.left = new FormAttachment(mainGroup, 0, SWT.LEFT);
		shortDesc.setLayoutData(fd_shortDesc);
		longDesc = new Text(_shell, SWT.BORDER
			| SWT.READ_ONLY
			| SWT.V_SCROLL
			| SWT.MULTI
			| SWT.WRAP);
		final FormData fd_longDesc = new FormData();
		fd_longDesc.height = 100;
		fd_longDesc.right = new FormAttachment(shortDesc, 0, SWT.RIGHT);
		fd_longDesc.top = new FormAttachment(shortDesc, 5, SWT.BOTTOM);
		fd_longDesc.left = new FormAttachment(shortDesc, 0, SWT.LEFT);
		longDesc.setLayoutData(fd_longDesc);
		Group pricingGroup = new Group(_shell, SWT.NONE);
		// The picture's left edge is 5 px right of the Pricing group and its bottom is aligned
		// with it, while its top follows the Checks group and its right edge is 5 px from the
		// shell's edge.
		fd_lowPic.bottom = new FormAttachment(pricingGroup, 0, SWT.BOTTOM);
		fd_lowPic.left = new FormAttachment(pricingGroup, 5, SWT.DEFAULT);
		final FormData fd_pricingGroup = new FormData();
		fd_pricingGroup.bottom = new FormAttachment(checksGroup, 0, SWT.BOTTOM);
		fd_pricingGroup.top = new FormAttachment(checksGroup, 0, SWT.TOP);
		fd_pricingGroup.left = new FormAttachment(checksGroup, 5, SWT.RIGHT);
		pricingGroup.setLayoutData(fd_pricingGroup);
		// Three columns make each row a label, a field and a third cell. The stock and cost rows
		// fill the third cell with an empty label, the sell price row puts the margin there, and
		// the public price row is last with two cells.
		final GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 3;
		pricingGroup.setLayout(gridLayout_1);
		pricingGroup.setText("Pricing");
		pricingGroup.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));

		final Label stockLabel = new Label(pricingGroup, SWT.NONE);
		stockLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		stockLabel.setText("Stock");

		stock = new Text(pricingGroup, SWT.READ_ONLY);

		final GridData gd_stock = new GridData(SWT.FILL, SWT.CENTER, true, false);
		stock.setLayoutData(gd_stock);
		// An empty filler label keeps the next label in the first column of the grid.
		new Label(pricingGroup, SWT.NONE);

		final Label costLabel = new Label(pricingGroup, SWT.NONE);
		costLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		costLabel.setText("Cost");

		cost = new Text(pricingGroup, SWT.READ_ONLY);

		final GridData gd_cost = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cost.setLayoutData(gd_cost);
		new Label(pricingGroup, SWT.NONE);

		final Label sellPriceLabel = new Label(pricingGroup, SWT.NONE);
		sellPriceLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		sellPriceLabel.setText("Sell. Price");

		sellPrice = new Text(pricingGroup, SWT.READ_ONLY);

		final GridData gd_sellPrice = new GridData(SWT.FILL, SWT.CENTER, true, false);
		sellPrice.setLayoutData(gd_sellPrice);

		// The margin takes the third cell of the sell price row, next to the price it is shown
		// with.
		margin = new Text(pricingGroup, SWT.READ_ONLY);

		final GridData gd_margin = new GridData(SWT.FILL, SWT.CENTER, true, false);
		margin.setLayoutData(gd_margin);

		final Label pubPriceLabel = new Label(pricingGroup, SWT.NONE);
		pubPriceLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		pubPriceLabel.setText("Pub. Price");

		pubPrice = new Text(pricingGroup, SWT.READ_ONLY);

		final GridData gd_pubPrice = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pubPrice.setLayoutData(gd_pubPrice);
		// Without SWT.MULTI the tree allows at most one selected row, which matches the
		// single-selection check in the listener.
		viewer = new TreeViewer(_shell, SWT.FULL_SELECTION | SWT.BORDER);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged ( SelectionChangedEvent event ) {
				manageTreeViewerSelectionChanged();
			}
		});
		tree = viewer.getTree();
		fd_tree = new FormData();
		fd_tree.height = 300;
		fd_tree.right = new FormAttachment(longDesc, 0, SWT.RIGHT);
		fd_tree.top = new FormAttachment(longDesc, 5, SWT.BOTTOM);
		fd_tree.left = new FormAttachment(longDesc, 0, SWT.LEFT);
		tree.setLayoutData(fd_tree);
		/*
		 * Content provider for the specifications tree.
		 */
		viewer.setContentProvider(BelrorexContentProvider.getInstance());
		// The column index and font passed to each ProductSpecLabelProvider choose what that
		// column draws and how. The name column gets 0 with a bold 8 pt font, and the value column
		// gets 2 and 1 with a normal font.
		final TreeViewerColumn name = new TreeViewerColumn(viewer, SWT.MULTI | SWT.WRAP);
		name.setLabelProvider(new ProductSpecLabelProvider(0, SWTResourceManager.getFont("", 8, SWT.BOLD)));
		name.getColumn().setText("Attribute");
		final TreeViewerColumn value = new TreeViewerColumn(viewer, SWT.MULTI | SWT.WRAP);
		value.setLabelProvider(new ProductSpecLabelProvider(2,
			SWTResourceManager.getFont("", 8, SWT.NORMAL),
			1));
		value.getColumn().setText("Value");

	}

	/**
	 * Shows the value of the selected specification, or all its fields if it is not a spec row.
	 */
	void manageTreeViewerSelectionChanged () {
		// The casts expect every row to be a TreeObject holding a String array, as initdatas
		// builds them. A selection that is empty or has more than one row leaves the text area
		// unchanged.
		TreeSelection selection = (TreeSelection) viewer.getSelection();
		if ( selection.size() == 1 ) {
			TreeObject item = (TreeObject) selection.getFirstElement();
			String toDisplay = "";
			String array[] = (String[]) item.getNodeObject();
			// A three-element row is a spec row, and the area shows only its value. An array of
			// any other length is shown as all its elements, each followed by a newline; for
			// example {"a","b"} gives "a\nb\n".
			if ( array.length != 3 ) {
				for ( String temp : array ) {
					toDisplay += temp + "\n";
				}
			} else {
				toDisplay = array[2];
			}
			moreTextArea.setText(toDisplay);
		}
	}
}
