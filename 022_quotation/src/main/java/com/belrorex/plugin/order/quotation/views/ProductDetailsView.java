/*
 * Shows one local catalog product: manufacturer, name, reference, stock, cost, sell price with
 * margin, public price, descriptions, a thumbnail and online status. selectionChanged reacts only
 * to selections from OrderEditor, ProductsView or FavoritesView. It stores the
 * CatProductLocalClient it finds in the product field, and initData copies that product's fields
 * and those of its CatProductClient into read-only widgets. The OpenDetail toolbar action starts
 * disabled and is enabled and pointed at the product once initData resolves one.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.action.productdetail.OpenDetail;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.gui.ImageUtil;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class ProductDetailsView extends ViewPart implements ISelectionListener {
	private Text margin;
	private Label lowImage;
	private Text longDesc;
	private Text shortDesc;
	private Text pubPrice;
	private Text cost;
	private Text sellPrice;
	private Text stock;
	private Text manufRef;
	private Text name;
	private Text manufacturer;
	private Composite shell;
	public static final String ID = "com.belrorex.plugin.order.quotation.views.ProductDetailsView";
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
	/**
	 * Set by selectionChanged and read by initData, which leaves the widgets unchanged while it is
	 * null.
	 */
	private CatProductLocalClient product = null;
	private OpenDetail openDetail;
	private Label lbl_online;
	private Label lbl_promo;
	private static final Logger logger = Logger.getLogger(ProductDetailsView.class);

	public void createPartControl(Composite parent) {
		shell = parent;
		// Child controls are forced to take the parent's background.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(255, 255, 255));
		// Removed again in dispose.
		getSite().getPage().addSelectionListener(this);
		
		parent.setLayout(new FormLayout());
		
		// Fixed 100 by 100 thumbnail in the top right corner; initData scales images to the same
		// size.
		lowImage = new Label(parent, SWT.NONE);
		FormData fd_lowImage = new FormData();
		fd_lowImage.right = new FormAttachment(100, -5);
		fd_lowImage.top = new FormAttachment(0, 5);
		fd_lowImage.height = 100;
		fd_lowImage.width = 100;
		lowImage.setLayoutData(fd_lowImage);
		
		manufacturer = new Text(parent, SWT.READ_ONLY);
		manufacturer.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_manufacturer = new FormData();
		fd_manufacturer.top = new FormAttachment(0, 5);
		fd_manufacturer.left = new FormAttachment(0, 5);
		manufacturer.setLayoutData(fd_manufacturer);
		
		name = new Text(parent, SWT.READ_ONLY);
		FormData fd_name = new FormData();
		// name, and manufRef below it, stack under the manufacturer, each 5 pixels lower and
		// left-aligned with it.
		fd_name.top = new FormAttachment(manufacturer,5,SWT.BOTTOM);
		fd_name.left = new FormAttachment(manufacturer,0,SWT.LEFT);
		name.setLayoutData(fd_name);
		
		manufRef = new Text(parent, SWT.READ_ONLY);
		FormData fd_manufRef = new FormData();
		fd_manufRef.top = new FormAttachment(name,5,SWT.BOTTOM);
		fd_manufRef.left = new FormAttachment(name,0,SWT.LEFT);
		manufRef.setLayoutData(fd_manufRef);
		
		
		// Three-column grid where each row is a label, a value and an empty filler label, except
		// the sell price row, whose third cell holds the margin.
		Group pricingGroup = new Group(parent, SWT.NONE);
		pricingGroup.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		pricingGroup.setLayout(gridLayout);
		pricingGroup.setText("Pricing");
		FormData fd_pricingGroup = new FormData();
		fd_pricingGroup.top = new FormAttachment(manufRef,5,SWT.BOTTOM);
		fd_pricingGroup.left = new FormAttachment(manufRef,0,SWT.LEFT);
		pricingGroup.setLayoutData(fd_pricingGroup);
		
		Label stockLabel = new Label(pricingGroup,SWT.NONE);
		stockLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		stockLabel.setText("Stock");
		
		stock = new Text(pricingGroup, SWT.READ_ONLY);
		GridData gd_stock = new GridData(SWT.FILL, SWT.CENTER, true, false);
		stock.setLayoutData(gd_stock);
		// The filler fills the third cell, so the next label starts a new row.
		new Label(pricingGroup,SWT.NONE);
		
	
		Label costLabel = new Label(pricingGroup,SWT.NONE);
		costLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		costLabel.setText("Cost");
		
		cost = new Text(pricingGroup, SWT.READ_ONLY);
		GridData gd_cost = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cost.setLayoutData(gd_cost);
		new Label(pricingGroup,SWT.NONE);
		
		Label sellPriceLabel = new Label(pricingGroup,SWT.NONE);
		sellPriceLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		sellPriceLabel.setText("Sell. Price");
		
		sellPrice = new Text(pricingGroup, SWT.READ_ONLY);
		GridData gd_sellPrice = new GridData(SWT.FILL, SWT.CENTER, true, false);
		sellPrice.setLayoutData(gd_sellPrice);
		
		// The margin takes the third cell of the sell price row, so this row needs no filler.
		margin = new Text(pricingGroup, SWT.READ_ONLY);
		margin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
								
	
		Label pubPriceLabel = new Label(pricingGroup,SWT.NONE);
		pubPriceLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		pubPriceLabel.setText("Pub. Price");
		
		pubPrice = new Text(pricingGroup, SWT.READ_ONLY);
		GridData gd_pubPrice = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pubPrice.setLayoutData(gd_pubPrice);
		new Label(pricingGroup,SWT.NONE);
				
		
		shortDesc = new Text(parent, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_shortDesc = new FormData();
		fd_shortDesc.left = new FormAttachment(0, 5);
		fd_shortDesc.height = 80;
		fd_shortDesc.right = new FormAttachment(100, -5);
		fd_shortDesc.top = new FormAttachment(pricingGroup,5,SWT.BOTTOM);
		shortDesc.setLayoutData(fd_shortDesc);
		
		// Long description is attached to both the short description and the bottom edge, so it
		// takes the remaining height.
		longDesc = new Text(parent, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_longDesc = new FormData();
		fd_longDesc.bottom = new FormAttachment(100, -5);
		fd_longDesc.left = new FormAttachment(0, 5);
		fd_longDesc.height = 100;
		fd_longDesc.right = new FormAttachment(100, -5);
		fd_longDesc.top = new FormAttachment(shortDesc,5,SWT.BOTTOM);
		longDesc.setLayoutData(fd_longDesc);
		
		// The online and promo labels stack under the thumbnail on the right edge.
		lbl_online = new Label(parent, SWT.NONE);
		lbl_online.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		
		FormData fd_lbl_online = new FormData();
		fd_lbl_online.right = new FormAttachment(100, -5);
		fd_lbl_online.top = new FormAttachment(lowImage, 5,SWT.BOTTOM);
		lbl_online.setLayoutData(fd_lbl_online);
		
		lbl_promo = new Label(parent,SWT.NONE);
		lbl_promo.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_lbl_promo = new FormData();
		fd_lbl_promo.right = new FormAttachment(100, -5);
		fd_lbl_promo.top = new FormAttachment(lbl_online,5,SWT.BOTTOM);
		lbl_promo.setLayoutData(fd_lbl_promo);
		lbl_promo.setForeground(SWTResourceManager.getColor(255, 204, 51));
		
		// createActions must come first because initializeToolBar adds the openDetail it creates.
		createActions();
		initializeToolBar();
		
	}

	private void initData() {
		if(product!=null){
			CatProductClient prod = null;
			try {
				// If the related catalog product can't be fetched, the update stops after logging
				// and the earlier values stay on screen.
				prod = product.getCatProduct();
			} catch (FetchException e1) {
				logger.error("",e1);
				return;
			}
			
			if(prod==null){
				logger.warn("Can not get Product for local product "+product.getProductLocalId()+"\n\tResult is null.");
				return;
			}
			
			// The toolbar action now points at the shown product and becomes usable.
			openDetail.setProduct(product);
			openDetail.setEnabled(true);
			cost.setText(String.valueOf(product.getCost()));
	
			// A failure reading the manufacturer only skips that field; the other fields are still
			// updated.
			try {
				manufacturer.setText(prod.getCatManufacturer().getName());
			} catch (FetchException e) {
				logger.error("",e);
			}
			manufRef.setText(Convertion.toStringSansNull(prod.getManufacturerRef()));
			name.setText(prod.getName());
			pubPrice.setText(String.valueOf(prod.getPublicPrice()));
			sellPrice.setText(String.valueOf(product.getSellPrice()));
			stock.setText(String.valueOf(prod.getQuantityAvail()));
			margin.setText(FormatterUtil.customFormat("##0.00 %", product.getMargin()));
			longDesc.setText(Convertion.toStringSansNull(prod.getLongDesc()));
			shortDesc.setText(Convertion.toStringSansNull(prod.getShortDesc()));
			// The image location is the bo.url.image.prefix parameter followed by the low picture
			// name; a null or empty name clears the thumbnail.
			if(prod.getLowPic()!=null && !prod.getLowPic().equals("")){
				lowImage.setImage(ImageUtil.resizeImage(
						ResourceManager.getImage(ParameterFactory.getInstance().getStringParam("bo.url.image.prefix")+prod.getLowPic()), 100, 100));
			}else{
				lowImage.setImage(null);
			}
			lowImage.setToolTipText(prod.getLowPic());
			// An online product shows "online" in black, otherwise "offline" in red.
			lbl_online.setText(product.isOnline()?"online":"offline");
			lbl_online.setForeground(product.isOnline()?SWTResourceManager.getColor(SWT.COLOR_BLACK):SWTResourceManager.getColor(SWT.COLOR_RED));
			
			// Lays the parent out again so text fields without a fixed width resize to their new
			// contents.
			shell.layout();
		}
	}

	public void setFocus() {

	}

	@Override
	public void dispose() {
		// Removes the selection listener added in createPartControl.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
	
	private void createActions() {
		openDetail = new OpenDetail();
		// Disabled until initData has a product to hand to it.
		openDetail.setEnabled(false);
	}
	
	private void initializeToolBar() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(openDetail);
	}
	

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections from other parts are ignored and keep the last shown product.
		if (!(part instanceof OrderEditor)  && !(part instanceof ProductsView) && !(part instanceof FavoritesView) ){
			return;
		}
		if (!selection.isEmpty() && selection instanceof TreeSelection) {
			Object obj = ((TreeSelection) selection).getFirstElement();
		    if(obj instanceof ITreeObject){
				// A plain CatProductClient is logged and leaves product unchanged. A
				// CatProductLocalClient becomes the product, and any other node clears it.
				// initData then refreshes, doing nothing when product is null.
				Object node  = ((ITreeObject) ((TreeSelection) selection).getFirstElement()).getNodeObject();
				if(node instanceof CatProductClient){
					logger.error(CatProductClient.class.getCanonicalName()+" is not supported");
				}else{
					if(node instanceof CatProductLocalClient){
						
						this.product= (CatProductLocalClient) node;
					}else{
						logger.error(node.getClass().getCanonicalName()+" is not supported");
						this.product=null;
					}
				}
				
				initData();
			}else{
				// Order detail rows carry their local product, which is fetched here; a fetch
				// failure is logged and the display stays as it was.
				if(obj instanceof OmOrderDetailClient){
					try {
						product = ((OmOrderDetailClient)obj).getCatProductLocal();
						initData();
					} catch (FetchException e) {
						logger.error("", e);
					}
				}
			}
		}
	}
}
