/*
 * Shows one catalogue product read-only on an SWT form, with fields, checkboxes, a picture button,
 * two description boxes, a spec tree and a detail text area. createContents builds every widget
 * and attaches it to its neighbours with FormData. setInput later fills those widgets from a
 * CatProductLocalClient: it loads the product and its specs through CatFactory under this
 * instance's ClientTag, or clears everything when given null. Selecting one tree row copies its
 * text into the bottom area. createContents must run before setInput, a tree selection or
 * getGuiPartsToControl, because they all dereference the widget fields it assigns.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.bean.BeanCatProdSpecClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tree.ProductSpecLabelProvider;
import com.belrorex.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Widgets are kept as fields because setInput, the selection handler and getGuiPartsToControl
 * reach them after createContents; each field is null until createContents runs.
 */
public class ProductFullDetailsGui implements IGuiBelrorex {

	public static final String ID = ProductFullDetailsGui.class
			.getCanonicalName();

	/**
	 * One tag per view instance, passed with every CatFactory load in setInput.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());

	private static final Logger logger = Logger
			.getLogger(ProductFullDetailsGui.class);

	private Text manufacturerRef;
	private Text productName;
	private Button hasSupplyButton;
	private Button bundleButton;
	private Button onlineButton;
	private Text stock;
	private Text pubPrice;
	private Text shortDesc;
	private Text longDesc;
	private Text manufName;
	private Text cost;
	private Button promoButton;
	private Button pushedButton;
	private Text sellPrice;
	private Text margin;
	private Tree tree;
	private TreeViewer viewer;
	private Text moreTextArea;

	/**
	 * Product last given to setInput; null before any input, while clearing, and after a null
	 * input. getTitle and isSameInput read it.
	 */
	private CatProductLocalClient input;

	private Composite parent;

	private Button lowPic;

	/**
	 * Built on the first getGuiPartsToControl call and reused after that.
	 */
	private ArrayList<GuiPartToControl> parts;

	public ProductFullDetailsGui() {
	}

	/**
	 * Every child gets FormData, so the parent composite must use a FormLayout for the positions
	 * set here to take effect.
	 */
	public void createContents(Composite parentComposite) {
		// Initializing parent
		this.parent = parentComposite;

		/* Main Group */
		Group mainGroup = new Group(parent, SWT.NONE);
		mainGroup.setText("Main");
		GuiUtils.setFormMarginLayout(mainGroup, 5);
		mainGroup.setFont(GuiUtils.getFont(10, SWT.BOLD));

		FormData fd_mainGroup = new FormData();

		fd_mainGroup.top = new FormAttachment(0, 0);
		fd_mainGroup.left = new FormAttachment(0, 0);
		// The main group's layout data is not applied yet; its bottom depends on the checks group,
		// which is created next.
		fd_mainGroup.width = 400; // FIXME variable fixe

		designMainGroup(mainGroup);
		/* End Main Group */

		/* Checks Group */
		Group checksGroup = new Group(parent, SWT.NONE);
		checksGroup.setText("Checks");
		checksGroup.setFont(GuiUtils.getFont(10, SWT.BOLD));
		GuiUtils.setFormMarginLayout(checksGroup, 5);

		FormData fd_checksGroup = new FormData();
		fd_checksGroup.top = new FormAttachment(mainGroup, 0, SWT.TOP);
		fd_checksGroup.left = new FormAttachment(mainGroup, 0, SWT.RIGHT);
		checksGroup.setLayoutData(fd_checksGroup);
		designChecksGroup(checksGroup);

		// Ties the main group's bottom to the checks group's bottom so both end level;
		// setLayoutData waits until here because checksGroup must exist first.
		fd_mainGroup.bottom = new FormAttachment(checksGroup, 0, SWT.BOTTOM);
		mainGroup.setLayoutData(fd_mainGroup);
		/* End Checks Group */

		/* Pricing Group */
		Group pricingGroup = new Group(parent, SWT.NONE);
		pricingGroup.setText("Pricing");
		GuiUtils.setFormMarginLayout(pricingGroup, 5);
		pricingGroup.setFont(GuiUtils.getFont(10, SWT.BOLD));

		FormData fd_pricingGroup = new FormData();
		fd_pricingGroup.top = new FormAttachment(mainGroup, 0, SWT.TOP);
		// Pricing sits right of the checks group with the same top and bottom, so the three groups
		// form one row.
		fd_pricingGroup.left = new FormAttachment(checksGroup, 0, SWT.RIGHT);
		fd_pricingGroup.bottom = new FormAttachment(checksGroup, 0, SWT.BOTTOM);

		pricingGroup.setLayoutData(fd_pricingGroup);
		designPriceGroup(pricingGroup);
		/* End Pricing Group */

		/* lowPic Image */
		lowPic = new Button(parent, SWT.NONE);

		FormData fd_lowPic = new FormData();
		fd_lowPic.top = new FormAttachment(mainGroup, 0, SWT.TOP);
		fd_lowPic.left = new FormAttachment(pricingGroup, 0, SWT.RIGHT);
		fd_lowPic.bottom = new FormAttachment(pricingGroup, 0, SWT.BOTTOM);
		// Attaching the right side at 100% stretches the picture button to the parent's right
		// edge, taking the width left over by the three groups.
		fd_lowPic.right = new FormAttachment(100, 0);

		lowPic.setLayoutData(fd_lowPic);
		/* End lowPic Image */

		/* ShortDesc Text */
		shortDesc = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER | SWT.READ_ONLY);

		FormData fd_shortDesc = new FormData();
		fd_shortDesc.top = new FormAttachment(checksGroup, 0, SWT.BOTTOM);
		fd_shortDesc.left = new FormAttachment(mainGroup, 0, SWT.LEFT);
		// Left on the main group and right on lowPic make the box span the whole top row.
		fd_shortDesc.right = new FormAttachment(lowPic, 0, SWT.RIGHT);
		fd_shortDesc.height = 50; // FIXME variable fixe
		fd_shortDesc.width = 500; // FIXME var fixe

		shortDesc.setLayoutData(fd_shortDesc);
		/* End ShortDesc Text */

		/* Long Text */
		longDesc = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER | SWT.READ_ONLY);

		FormData fd_longDesc = new FormData();
		fd_longDesc.top = new FormAttachment(shortDesc, 0, SWT.BOTTOM);
		fd_longDesc.left = new FormAttachment(mainGroup, 0, SWT.LEFT);
		fd_longDesc.right = new FormAttachment(lowPic, 0, SWT.RIGHT);
		fd_longDesc.height = 100; // FIXME variable fixe
		fd_longDesc.width = 500; // FIXME var fixe

		longDesc.setLayoutData(fd_longDesc);
		/* End longDesc Text */

		/* Dyna Tree */
		int TreeStyle = SWT.FULL_SELECTION | SWT.BORDER;
		viewer = new TreeViewer(parent, TreeStyle);
		// Any selection change, including a cleared one, runs the handler, which only acts on a
		// single selected row.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				manageTreeViewerSelectionChanged();
			}
		});
		tree = viewer.getTree();

		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(longDesc, 0, SWT.BOTTOM);
		fd_tree.left = new FormAttachment(mainGroup, 0, SWT.LEFT);
		fd_tree.right = new FormAttachment(lowPic, 0, SWT.RIGHT);
		fd_tree.height = 300; // FIXME variable fixe
		// The tree's bottom is attached to the text area's top only after that area exists, so the
		// tree fills the space between longDesc and moreTextArea.
		tree.setLayoutData(fd_tree);

		// Set the content and label providers
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());

		TreeViewerColumn name = new TreeViewerColumn(viewer, SWT.MULTI | SWT.WRAP);
		name.setLabelProvider(new ProductSpecLabelProvider(0, GuiUtils.getFont(
				8, SWT.BOLD)));

		name.getColumn().setText("Attribute");

		TreeViewerColumn value = new TreeViewerColumn(viewer, SWT.MULTI | SWT.WRAP);
		value.setLabelProvider(new ProductSpecLabelProvider(2, GuiUtils
				.getFont(8, SWT.NORMAL), 1));
		// 1 pour la colonne 2 (équivalent à 2 sans le décalage
		value.getColumn().setText("Value");

		/* Text Area */
		moreTextArea = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		// Made non-editable so the area only shows the selected row's text.
		moreTextArea.setEditable(false);
		FormData fd_moreTextArea = new FormData();
		fd_moreTextArea.left = new FormAttachment(mainGroup, 0, SWT.LEFT);
		fd_moreTextArea.right = new FormAttachment(lowPic, 0, SWT.RIGHT);
		// Pinned to the parent's bottom with a fixed height; the tree above absorbs any change in
		// window height.
		fd_moreTextArea.bottom = new FormAttachment(100, 0);
		fd_moreTextArea.height = 80; // FIXME variable fixe
		moreTextArea.setLayoutData(fd_moreTextArea);
		/* End Text Area */

		fd_tree.bottom = new FormAttachment(moreTextArea, 0, SWT.TOP);

	}

	/**
	 * Each standardPositionField call takes the previous field as its last argument (null for the
	 * first), so changing the order of the fields means changing those arguments as well.
	 */
	private void designPriceGroup(Group pricingGroup) {
		stock = new Text(pricingGroup, SWT.READ_ONLY);
		cost = new Text(pricingGroup, SWT.READ_ONLY);
		sellPrice = new Text(pricingGroup, SWT.READ_ONLY);
		margin = new Text(pricingGroup, SWT.READ_ONLY);
		pubPrice = new Text(pricingGroup, SWT.READ_ONLY);

		GuiUtils.standardPositionField(pricingGroup, "Stock", stock, null);
		GuiUtils.standardPositionField(pricingGroup, "Cots", cost, stock);
		GuiUtils
				.standardPositionField(pricingGroup, "Sell. Price", sellPrice,
						cost);
		GuiUtils.standardPositionField(pricingGroup, "Margin", margin,
				sellPrice);
		GuiUtils.standardPositionField(pricingGroup, "Pub. Price", pubPrice,
				margin);
	}

	/**
	 * Five checkboxes stacked in one column: each top attaches to the previous one's bottom and
	 * each left edge aligns with it. All are disabled, so they show state and cannot be toggled.
	 */
	private void designChecksGroup(Group checksGroup) {
		hasSupplyButton = new Button(checksGroup, SWT.CHECK);

		FormData fd_hasSupplyButton = new FormData();

		fd_hasSupplyButton.top = new FormAttachment(0, 0);
		fd_hasSupplyButton.left = new FormAttachment(0, 0);

		hasSupplyButton.setLayoutData(fd_hasSupplyButton);
		hasSupplyButton.setText("Has Supply");
		hasSupplyButton.setEnabled(false);

		bundleButton = new Button(checksGroup, SWT.CHECK);

		FormData fd_bundleButton = new FormData();

		fd_bundleButton.top = new FormAttachment(hasSupplyButton, 0, SWT.BOTTOM);
		fd_bundleButton.left = new FormAttachment(hasSupplyButton, 0, SWT.LEFT);

		bundleButton.setLayoutData(fd_bundleButton);
		bundleButton.setText("Bundle");
		bundleButton.setEnabled(false);

		pushedButton = new Button(checksGroup, SWT.CHECK);

		FormData fd_pushedButton = new FormData();
		fd_pushedButton.top = new FormAttachment(bundleButton, 0, SWT.BOTTOM);
		fd_pushedButton.left = new FormAttachment(bundleButton, 0, SWT.LEFT);

		pushedButton.setLayoutData(fd_pushedButton);
		pushedButton.setText("Pushed");
		pushedButton.setEnabled(false);

		onlineButton = new Button(checksGroup, SWT.CHECK);

		FormData fd_onlineButton = new FormData();

		fd_onlineButton.top = new FormAttachment(pushedButton, 0, SWT.BOTTOM);
		fd_onlineButton.left = new FormAttachment(pushedButton, 0, SWT.LEFT);

		onlineButton.setLayoutData(fd_onlineButton);
		onlineButton.setText("OnLine");
		onlineButton.setEnabled(false);

		promoButton = new Button(checksGroup, SWT.CHECK);

		FormData fd_promoButton = new FormData();

		fd_promoButton.top = new FormAttachment(onlineButton, 0, SWT.BOTTOM);
		fd_promoButton.left = new FormAttachment(onlineButton, 0, SWT.LEFT);

		promoButton.setLayoutData(fd_promoButton);
		promoButton.setText("Promo");
		promoButton.setEnabled(false);
	}

	/**
	 * Same chaining as the pricing group: Manuf. Ref., then Product Name, then Manufacturer.
	 */
	private void designMainGroup(Group mainGroup) {
		manufacturerRef = new Text(mainGroup, SWT.BORDER | SWT.READ_ONLY);
		productName = new Text(mainGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER | SWT.READ_ONLY);
		manufName = new Text(mainGroup, SWT.BORDER | SWT.READ_ONLY);

		GuiUtils.standardPositionField(mainGroup, "Manuf. Ref.",
				manufacturerRef, null);

		GuiUtils.standardPositionField(mainGroup, "Product Name", productName,
				manufacturerRef);

		GuiUtils.standardPositionField(mainGroup, "Manufacturer", manufName,
				productName);
	}

	/**
	 * Null clears every widget; any other value is first cleared by a recursive null call, then
	 * filled. The cast to CatProductLocalClient happens before the try, so any other type throws
	 * out of this method; isValidCandidateInput tests exactly that type.
	 */
	public void setInput(IClient clientInput) {
		this.input = null;
		this.moreTextArea.setText("");
		CatManufacturerClient catManufacturer = null;
		CatProductClient catProduct = null;

		if (clientInput == null) {
			this.manufacturerRef.setText("");
			this.productName.setText("");
			this.hasSupplyButton.setSelection(false);
			this.bundleButton.setSelection(false);
			this.onlineButton.setSelection(false);
			this.stock.setText("");
			this.pubPrice.setText("");
			this.shortDesc.setText("");
			this.longDesc.setText("");
			lowPic.setImage(null);
			this.manufName.setText("");
			this.cost.setText("");
			this.promoButton.setSelection(false);
			this.pushedButton.setSelection(false);
			this.sellPrice.setText("");
			this.margin.setText("");
			// An empty root keeps the tree's headers but shows no rows.
			this.viewer.setInput(new TreeObject(null));
			this.tree.setHeaderVisible(true);
			this.tree.setLinesVisible(true);
			// Column 0 is sized to its content; column 1 is fixed at 250 pixels.
			tree.getColumn(0).pack();
			tree.getColumn(1).setWidth(250);
		} else {

			// Every widget is cleared first, so a failing step leaves it empty rather than
			// showing the previous product.
			setInput(null);
			// Set before loading, so input stays set even if a later step fails.
			this.input = (CatProductLocalClient) clientInput;
			// Any exception is logged and ends the filling; widgets set before it keep their
			// values and the rest stay cleared from the null pass.
			try {
				// The product comes fresh from the factory by local id, while the manufacturer
				// comes from the product object held by the input.
				catProduct = CatFactory.getInstance().loadCatProduct(input.getProductLocalId(), TAG);
				catManufacturer = input.getCatProduct().getCatManufacturer();
				manufacturerRef.setText(catProduct.getManufacturerRef());
				productName.setText(catProduct.getName());
				hasSupplyButton.setSelection(catProduct.isHasSupply());
				bundleButton.setSelection(catProduct.isBundle());
				onlineButton.setSelection(input.isOnline());
				stock.setText(String.valueOf(catProduct.getQuantityAvail()));
				pubPrice.setText(String.valueOf(catProduct.getPublicPrice()));
				shortDesc.setText(catProduct.getShortDesc());
				longDesc.setText(catProduct.getLongDesc());
				// A picture is shown only when the product names one, either non-null or
				// non-empty; its URL is computed from that name and the image is scaled to 100 by
				// 100.
				if (catProduct.getLowPic() != null
						&& !catProduct.getLowPic().isEmpty()) {
					String imgUrl = BiorimContextSGA.getInstance()
							.computeImageUrl(catProduct.getLowPic());
					lowPic
							.setImage(ImagesResourcesManager.resizeImage(
									ImagesResourcesManager
											.getImage(imgUrl), 100, 100));
				} else {
					// No picture for this product: drop the previous one
					lowPic.setImage(null);
				}
				manufName.setText(catManufacturer.getName());
				// Cost, promo, pushed, sell price and margin come from the local client, not from
				// the loaded product.
				cost.setText(String.valueOf(input.getCost()));
				promoButton.setSelection(input.isPromo());
				pushedButton.setSelection(input.isPushed());
				sellPrice.setText(String.valueOf(input.getSellPrice()));
				margin.setText(FormatterUtil.customFormat("##0.00 %", input
						.getMargin()));

				ITreeObject root = new TreeObject(null);

				List<BeanCatProdSpecClient> specs = new ArrayList<BeanCatProdSpecClient>();
				List<Long> productIds = new ArrayList<Long>();
				// The spec loader takes a list of ids; here it always holds this one product's id.
				productIds.add(input.getProductLocalId());

				specs = CatFactory.getInstance().loadCatProductSpecs(productIds, TAG);

				// Each spec becomes a row of three strings: name, measure, and the first of its
				// values. A spec with no values makes get(0) throw; the catch then leaves the tree
				// on its empty root.
				for (BeanCatProdSpecClient s : specs) {
					String[] data = new String[3];
					data[0] = s.getSpecName();

					data[1] = s.getSpecMeasure();
					data[2] = s.getSpecValues().get(0);
					root.addChild(new TreeObject(data));

				}

				// The viewer gets the new root only after all rows are built, so a failing spec
				// leaves no partial tree.
				viewer.setInput(root);
				tree.setHeaderVisible(true);
				tree.setLinesVisible(true);
				tree.getColumn(0).pack();
				tree.getColumn(1).setWidth(250);

			} catch (Exception e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Rows built by setInput hold three strings, so a selected spec shows only its value. Any
	 * other length joins every entry with a trailing newline; for example, {"a","b"} gives
	 * "a\nb\n". An empty or multiple selection leaves the text unchanged.
	 */
	void manageTreeViewerSelectionChanged() {
		TreeSelection selection = (TreeSelection) viewer.getSelection();

		if (selection.size() == 1) {
			TreeObject item = (TreeObject) selection.getFirstElement();
			String toDisplay = "";
			String[] array = (String[]) item.getNodeObject();
			if (array.length != 3) {
				for (String part : array) {
					toDisplay = toDisplay + part + "\n"; // FIXME faire
															// mieux??
				}
			} else {
				toDisplay = array[2];
			}
			moreTextArea.setText(toDisplay);
		}
	}

	/**
	 * The view edits nothing, so there is never anything to reject.
	 */
	public boolean validateInput() {
		/* NOTHING to do! */
		return true;
	}

	public boolean isValidCandidateInput(IClient client) {
		return client instanceof CatProductLocalClient;
	}

	/**
	 * The argument must not be null; a null stored input compares unequal.
	 */
	public boolean isSameInput(IClient client) {
		return client.equals(input);
	}

	/**
	 * Falls back to "Product Detail" when there is no input or reading the name throws; otherwise
	 * it uses the product's name.
	 */
	public String getTitle() {
		String temp = "Product Detail";
		if (input == null) {
			return temp;
		}
		try {
			temp = input.getCatProduct().getName();
		} catch (Exception e) {
			logger.error("", e);
		}
		return temp;
	}

	public void requestFocus() {
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * The canonical class name, which also prefixes every control key in getGuiPartsToControl.
	 */
	public String getGuiId() {
		return ID;
	}

	/**
	 * Lists the fifteen value widgets, each keyed ID plus "." plus the field name; the tree,
	 * picture and detail area are not included. The list is cached on the first call, so calling
	 * this before createContents would keep null controls in it.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, manufacturerRef, ID
					+ ".manufacturerRef"));
			parts.add(new GuiPartToControl(ID, productName, ID
					+ ".productName"));
			parts.add(new GuiPartToControl(ID, hasSupplyButton, ID
					+ ".hasSupplyButton"));
			parts.add(new GuiPartToControl(ID, bundleButton, ID
					+ ".bundleButton"));
			parts.add(new GuiPartToControl(ID, onlineButton, ID
					+ ".onlineButton"));
			parts.add(new GuiPartToControl(ID, stock, ID + ".stock"));
			parts.add(new GuiPartToControl(ID, pubPrice, ID + ".pubPrice"));
			parts.add(new GuiPartToControl(ID, shortDesc, ID + ".shortDesc"));
			parts.add(new GuiPartToControl(ID, longDesc, ID + ".longDesc"));
			parts.add(new GuiPartToControl(ID, manufName, ID + ".manufName"));
			parts.add(new GuiPartToControl(ID, cost, ID + ".cost"));
			parts.add(new GuiPartToControl(ID, promoButton, ID
					+ ".promoButton"));
			parts.add(new GuiPartToControl(ID, pushedButton, ID
					+ ".pushedButton"));
			parts.add(new GuiPartToControl(ID, sellPrice, ID + ".sellPrice"));
			parts.add(new GuiPartToControl(ID, margin, ID + ".margin"));
		}
		return parts;
	}

	public List<Action> getActions() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean hasInput() {
		return false;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {

	}

	public Control getControl() {
		return null;
	}

	public void setAccessToUncontrolledParts() {

	}

	public void softRefresh() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
