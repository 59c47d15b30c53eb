/*
 * A read-only view showing one catalog product: manufacturer, name, reference, a pricing block,
 * descriptions, a thumbnail, and online and promo labels. createPartControl builds the widgets
 * under a FormLayout and then registers the view as a page selection listener; dispose removes
 * that listener. When ProductsView or ResultOverView changes selection, its first element becomes
 * product and initData fills every widget. initData combines the product with its local record,
 * which is fetched with the generic pool tag.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.gui.ImageUtil;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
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

public class ProductDetailsView extends ViewPart implements ISelectionListener{
    public static final String ID = ProductDetailsView.class.getCanonicalName();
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
	/**
	 * The first element of the last selection from ProductsView or ResultOverView; it is null when
	 * that selection was empty.
	 */
	private CatProductClient product = null;
	private Label lbl_online;
	private Label lbl_promo;
    private static final Logger logger = Logger.getLogger(ProductDetailsView.class);


	@Override
	public void createPartControl(Composite parent) {
		// Kept so initData can call layout after the texts change.
		shell = parent;
		// INHERIT_FORCE makes every child widget show the parent's white background.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(255, 255, 255));
		parent.setLayout(new FormLayout());
		
		// The thumbnail sits top-right at a fixed 100x100 size, the same size initData resizes
		// images to.
		lowImage = new Label(parent, SWT.NONE);
		final FormData fd_lowImage = new FormData();
		fd_lowImage.right = new FormAttachment(100, -5);
		fd_lowImage.top = new FormAttachment(0, 5);
		fd_lowImage.height = 100;
		fd_lowImage.width = 100;
		lowImage.setLayoutData(fd_lowImage);
		
		manufacturer = new Text(parent, SWT.READ_ONLY);
		manufacturer.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final FormData fd_manufacturer = new FormData();
		fd_manufacturer.top = new FormAttachment(0, 5);
		fd_manufacturer.left = new FormAttachment(0, 5);
		manufacturer.setLayoutData(fd_manufacturer);
		name = new Text(parent, SWT.READ_ONLY);
		final FormData fd_name = new FormData();
		// Manufacturer, name and reference stack downward 5 px apart, all left-aligned to the
		// manufacturer field.
		fd_name.top = new FormAttachment(manufacturer, 5, SWT.BOTTOM);
		fd_name.left = new FormAttachment(manufacturer, 0, SWT.LEFT);
		name.setLayoutData(fd_name);
		manufRef = new Text(parent, SWT.READ_ONLY);
		final FormData fd_manufRef = new FormData();
		fd_manufRef.top = new FormAttachment(name, 5, SWT.BOTTOM);
		fd_manufRef.left = new FormAttachment(name, 0, SWT.LEFT);
		manufRef.setLayoutData(fd_manufRef);
		
		
		final Group pricingGroup = new Group(parent, SWT.NONE);
		pricingGroup.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final GridLayout gridLayout = new GridLayout();
		// Each row has three cells: label, value and a third cell. The third cell is an empty
		// filler label except in the sell price row, where it holds the margin. Every row must add
		// exactly three widgets or the rows shift.
		gridLayout.numColumns = 3;
		pricingGroup.setLayout(gridLayout);
		pricingGroup.setText("Pricing");
		final FormData fd_pricingGroup = new FormData();
		// The group's right edge is fixed 205 px from the parent's left edge.
		fd_pricingGroup.right = new FormAttachment(0, 205);
		fd_pricingGroup.top = new FormAttachment(manufRef, 5, SWT.BOTTOM);
		fd_pricingGroup.left = new FormAttachment(manufRef, 0, SWT.LEFT);
		pricingGroup.setLayoutData(fd_pricingGroup);


		final Label stockLabel = new Label(pricingGroup, SWT.NONE);
		stockLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		stockLabel.setText("Stock");
		stock = new Text(pricingGroup, SWT.READ_ONLY);
		final GridData gd_stock = new GridData(SWT.FILL, SWT.CENTER, true, false);
		stock.setLayoutData(gd_stock);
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
		// The margin takes the sell price row's third cell instead of a filler label.
		margin = new Text(pricingGroup, SWT.READ_ONLY);
		margin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final Label pubPriceLabel = new Label(pricingGroup, SWT.NONE);
		pubPriceLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		pubPriceLabel.setText("Pub. Price");
		pubPrice = new Text(pricingGroup, SWT.READ_ONLY);
		final GridData gd_pubPrice = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pubPrice.setLayoutData(gd_pubPrice);
		new Label(pricingGroup, SWT.NONE);
		
		shortDesc = new Text(parent, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		final FormData fd_shortDesc = new FormData();
		fd_shortDesc.left = new FormAttachment(0, 5);
		fd_shortDesc.height = 80;
		fd_shortDesc.right = new FormAttachment(100, -5);
		fd_shortDesc.top = new FormAttachment(pricingGroup, 5, SWT.BOTTOM);
		shortDesc.setLayoutData(fd_shortDesc);
		
		longDesc = new Text(parent, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		final FormData fd_longDesc = new FormData();
		// With both top and bottom attached, the long description stretches to take up the
		// remaining height of the view.
		fd_longDesc.bottom = new FormAttachment(100, -5);
		fd_longDesc.left = new FormAttachment(0, 5);
		fd_longDesc.height = 100;
		fd_longDesc.right = new FormAttachment(100, -5);
		fd_longDesc.top = new FormAttachment(shortDesc, 5, SWT.BOTTOM);
		longDesc.setLayoutData(fd_longDesc);
		
		// The online label sits under the thumbnail, and the promo label sits under it in turn.
		lbl_online = new Label(parent, SWT.NONE);
		lbl_online.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final FormData fd_lbl_online = new FormData();
		fd_lbl_online.right = new FormAttachment(100, -5);
		fd_lbl_online.top = new FormAttachment(lowImage, 5, SWT.BOTTOM);
		lbl_online.setLayoutData(fd_lbl_online);
		
		lbl_promo = new Label(parent, SWT.NONE);
		lbl_promo.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		final FormData fd_lbl_promo = new FormData();
		fd_lbl_promo.right = new FormAttachment(100, -5);
		fd_lbl_promo.top = new FormAttachment(lbl_online, 5, SWT.BOTTOM);
		lbl_promo.setLayoutData(fd_lbl_promo);
		lbl_promo.setForeground(SWTResourceManager.getColor(0xff, 0xcc, 0x33));
	    // The listener is added last because selectionChanged writes into the widgets created
	    // above.
	    getSite().getPage().addSelectionListener(this);
	}
	@Override
	public void setFocus() {
	}
	@Override
	public void dispose() {
		// Removing the listener before super.dispose stops selection callbacks from reaching
		// disposed widgets.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
	private void initData(){
		// A null product leaves every widget showing the previous product.
		if (product != null){
			CatProductLocalClient prodL =  null;
			prodL = CatFactory.getInstance().getCatProductLocal(product.getProductId(), ClientPoolTagger.getInstance().getGenericTag());
			// If no local record exists, the method returns before changing any widget, so the
			// earlier product's values stay visible.
			if (prodL == null) return;
			cost.setText(String.valueOf(prodL.getCost()));
			// A failed manufacturer fetch is only logged. That field is cleared while the
			// rest still update.
			try {
				manufacturer.setText(product.getCatManufacturer().getName());
			} catch (FetchException e) {
				manufacturer.setText("");
				logger.error("" , e);
			}
			manufRef.setText(product.getManufacturerRef());
			name.setText(product.getName());
			pubPrice.setText(String.valueOf(product.getPublicPrice()));
			sellPrice.setText(String.valueOf(prodL.getSellPrice()));
			stock.setText(String.valueOf(product.getQuantityAvail()));
			margin.setText(FormatterUtil.customFormat("##0.00 %", prodL.getMargin()));
			longDesc.setText(product.getLongDesc());
			shortDesc.setText(product.getShortDesc());
			// An image is loaded only for a non-empty lowPic, from the bo.url.image.prefix
			// parameter followed by lowPic, and shrunk to 100x100. Otherwise the image is cleared
			// so the previous product's picture does not linger.
			if (product.getLowPic() != null && !product.getLowPic().equals("")){
				lowImage.setImage(ImageUtil.resizeImage(ResourceManager.getImage(ParameterFactory.getInstance().getStringParam("bo.url.image.prefix") + product.getLowPic()),100,100));
				logger.debug("Url: " + ParameterFactory.getInstance().getStringParam("bo.url.image.prefix") + product.getLowPic());
			}else 
				lowImage.setImage(null);
			// The tooltip shows the raw lowPic value, not the prefixed URL.
			lowImage.setToolTipText(product.getLowPic());
			lbl_promo.setText(prodL.isPromo() ? "Promo" : "");
			lbl_online.setText(product.isOnline() ? "online" : "offline");
			// Offline products are shown in red and online ones in black.
			lbl_online.setForeground(product.isOnline() ? SWTResourceManager.getColor(SWT.COLOR_BLACK) : SWTResourceManager.getColor(SWT.COLOR_RED));
			// The text widgets are attached only by their top and left edges and size to their
			// content, so a relayout is needed after new text is set.
			shell.layout();
			
		}
	}
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections from any other part are ignored. The cast expects a StructuredSelection whose
		// first element, if any, is a CatProductClient.
		if (part instanceof ProductsView || part instanceof ResultOverView){
			product = (CatProductClient) ((StructuredSelection)selection).getFirstElement();
			initData();
		}
	}
}
