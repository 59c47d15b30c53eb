/*
 * Shows and edits one catalogue product-local record in a scrollable form of grouped SWT controls,
 * with a tab folder below it for bundle, specs, stock and one tab per product relation.
 * createContents must run first, because it builds the groups, the tabs and the viewer actions.
 * setInput then resolves whatever client it is given to a product-local, reloading stored ones
 * through the catalogue factory, and setDatas copies that record into the controls. getInput runs
 * the reverse copy through getDatas before handing the record back, and validateInput checks
 * required fields and duplicate manufacturer references. updateUi reacts to DAO events by
 * rebuilding relation tabs or reloading stock, and each factory load is grouped under one lazily
 * created client tag, while each child tab content's own tag is dropped from the pool when that
 * content is replaced.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.BelrorexTabItem;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuProductTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuSubscriptionPeriodSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataVatSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.lu.LuSubscriptionPeriodClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.ClassUtils;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Many interface methods below return fixed answers; the ones with real behaviour are input
 * handling, validation, repaint and updateUi.
 */
public class ProductGui implements IGuiBelrorex, ICometPart {
	
	/**
	 * Also the prefix of every control key built in getGuiPartsToControl, for example ID followed
	 * by ".cost".
	 */
	public final static String ID = ProductGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ProductGui.class);
	
	/**
	 * The product-local being edited; null means nothing is shown and most methods take their
	 * empty path. Only setInput assigns it.
	 */
	private CatProductLocalClient input;
	private Composite parent;
	
	/**
	 * Viewer actions fetched by createActions, so they are null until createContents has finished,
	 * which setInput and getActions both assume. Add, shop prices and move follow the current
	 * product, while edit and delete follow the relation tab last clicked.
	 */
	private ViewerActionAbstract addProductRelation; 
	private ViewerActionAbstract editProductRelation;  
	private ViewerActionAbstract deleteProductRelation;  
	private ViewerActionAbstract openDialogShopPricesAction;
	private ViewerActionAbstract moveSupplierCategoryProduct;


	/**
	 * Hidden text used as a picture marker: setDatas clears it, loadPictureFromFile sets it to
	 * LOADED after an upload, and it is listed among the controlled parts with both extra flags
	 * false.
	 */
	private Text imageInvisibleControl;
	private Text productId;
	private Text descriptionMark;
	private Text categoryMark;
	private Text ranking;
	private Text importStatus;
	private Text pricingRule;
	private Text basicTreeName;
	private Text supplierCategoryName;
	private Text manufacturerGamme;
	private Text longDesc;
	private Text shortDesc;
	private Text pdfUrl;
	private Text url;
	private Text metaKeyw;
	private Text metaDesc;
	private Text marketMsg;
	private Text pageTitle;
	private Text stock;
	private Text cnetId;
	private Text publicPrice;
	private ComboControler manufName;
	private Text productName;
	private Text manufacturerRef;
	private Label highPic;
	private Label lowPic;
	private Label thumbPic;
	private IDateChooserCombo modifiedDate;
	private IDateChooserCombo createdDate;
	private IDateChooserCombo eol;
	private IDateChooserCombo ready2Ship;
	private IDateChooserCombo lastImport;
	private Text currentPrice;
	private Text cost;
	private Text ecotax;
	private Button hasSupplyButton;
	private Button bundleButton;
	private Button bundlePartButton;
	private Button onlineLocalButton;
	private Button promoButton;
	private Label margin4CurrentPriceLabel;
	private Composite mainComposite;
	private Button tpButton;
	private Group mainGroup;
	private Group checksGroup;
	private Group picturesGroup;
	private Group pricingGroup;
	private Group date1Group;
	private Group date2Group;
	private Group systemGroup;
	private Group marketingWebGroup;
	private Button reliableButton;
	private Group debGroup;
	private Text manufacturerId;
	private TabFolder tabFolder;
	private BelrorexTabItem tabItemSpec;
	private BelrorexTabItem tabItemStock;
	private BelrorexTabItem tabItemBundle;
	/**
	 * Kept as a field so repaint can switch the folder height between 170 and 0 after creation.
	 */
	private FormData fd_compositeFolder;
	private Composite compositeFolder;
	private ScrolledComposite mainScrolledComposite;
	private IDateChooserCombo pushStartDate;
	private IDateChooserCombo pushStopDate;
	/**
	 * Relation tree GUI to its tab item; designRelationTab walks it to dispose the tabs and free
	 * each tree's client tag before rebuilding.
	 */
	private HashMap<ProductRelationTreeGui, BelrorexTabItem> productMasterRelations = new HashMap<ProductRelationTreeGui, BelrorexTabItem>(); 
	/**
	 * SWT tab item to the relation it displays, read on mouse up to tell edit and delete which
	 * relation is selected. Bundle, specs and stock tabs have no entry, so a click on them looks
	 * up null.
	 */
	private HashMap<TabItem, CatProductRelationClient> productMasterRelations2 = new HashMap<TabItem, CatProductRelationClient>(); 
	private Group pushGroup;
	private ComboControler vat;
	private ProductSpecsContain productSpecContain;
	private ProductStockContain productStockContain;
	private ProductBundleContain productBundleContain;
	/**
	 * Created on first use by getClientTag and then shared by every factory load made by this
	 * part.
	 */
	private ClientTag clientTag=null;
	private Group importGroup;
	private Button onlineGlobalButton;
	private Group cloudGroup;
	private Button subscription;
	private ComboControler subscriptionPeriod;
	private Text substriptionPeriodNb;
	private Button freightCostDependant;
	private Button autoSubscription;
	private Button commitedSubscription;
	private Button ressourceConsomation;
	private Text ressourcePackSize;
	private ComboControler productType;
	private Button download;
	private Button withBox;

	/**
	 * Filled once by getActions and returned unchanged on later calls.
	 */
	private ArrayList<Action> actions;

	@Override
	public ClientTag getClientTag() {
		if (this.clientTag==null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		
		return clientTag;
	}
	
	/**
	 * Copies the controls into the record before returning it, so callers receive the edited
	 * values; with no input nothing is copied and null is returned.
	 */
	public IClient getInput() {
		if (input!= null) getDatas();
		return input;
	}


	/*
	 * Move gui fields data to client dto
	 */
	private void getDatas() {
		// Everything runs in one try block: the first failing conversion or fetch stops the copy
		// at that field and is only logged, so fields copied before it hold their new values and
		// later fields keep their old ones.
		try {
			input.getCatProduct().setManufacturerRef(manufacturerRef.getText());
			input.getCatProduct().setName(productName.getText());
			input.getCatProduct().setMarketingMessage(marketMsg.getText());
			input.getCatProduct().setMetaTagDescription(metaDesc.getText());
			input.getCatProduct().setMetaTagKeyWords(metaKeyw.getText());
			input.getCatProduct().setUrl(url.getText());
			input.getCatProduct().setPdfUrl(pdfUrl.getText());			
			input.getCatProduct().setPageTitle(pageTitle.getText());
			input.getCatProduct().setCategoryMark(Convertion.toInt(categoryMark.getText()));
			input.getCatProduct().setCnetProductId(cnetId.getText());
			
			// Descriptions are compared with every CR and LF removed, so a text that differs only
			// in line breaks is not written back. When either description really changed, the
			// description mark text is replaced by the catalogue value from LuFactory before the
			// mark is parsed and stored below.
			if (input.getCatProduct().getLongDesc().replaceAll("\r", "").replaceAll("\n", "").compareTo(longDesc.getText().replaceAll("\r", "").replaceAll("\n", ""))!=0) {
				input.getCatProduct().setLongDesc(longDesc.getText());
				descriptionMark.setText(String.valueOf(LuFactory.getInstance().getDescriptionMarkCatalogue()));
			}
			if (input.getCatProduct().getShortDesc().replaceAll("\r", "").replaceAll("\n", "").compareTo(shortDesc.getText().replaceAll("\r", "").replaceAll("\n", ""))!=0) {
				input.getCatProduct().setShortDesc(shortDesc.getText());
				descriptionMark.setText(String.valueOf(LuFactory.getInstance().getDescriptionMarkCatalogue()));
			}
			input.getCatProduct().setDescriptionMark(Convertion.toInt(descriptionMark.getText()));
			
			// Flags are split across two objects: promo, the local online flag and the prices
			// below go on the product-local, while the global online flag and the product
			// attributes go on the shared product.
			input.setPromo(promoButton.getSelection());
			
			
			input.getCatProduct().setHasSupply(new Boolean(hasSupplyButton.getSelection()) );
			input.getCatProduct().setBundle(bundleButton.getSelection());
			input.getCatProduct().setBundlePart(bundlePartButton.getSelection());
			input.setOnline(onlineLocalButton.getSelection());
			input.getCatProduct().setOnline(onlineGlobalButton.getSelection());
			input.getCatProduct().setReliable(reliableButton.getSelection());
			
			// A new high picture path, as written by loadPictureFromFile, copies all three picture
			// paths and forces the ranking text to 3 before it is parsed. If the high path is
			// unchanged, low and thumb are not copied even if their labels differ.
			if (input.getCatProduct().getHighPic().compareTo(highPic.getText())!=0){
				input.getCatProduct().setHighPic(highPic.getText());
				input.getCatProduct().setLowPic(lowPic.getText());
				input.getCatProduct().setThumbPic(thumbPic.getText());
				ranking.setText("3");
			}
			input.getCatProduct().setRanking(Convertion.toLong(ranking.getText()));
			
			input.getCatProduct().setReadyToShipDate(ready2Ship.getValue());
			input.getCatProduct().setEndOfLifeDate(eol.getValue());

			input.setPushStart(pushStartDate.getValue());
			input.setPushStop(pushStopDate.getValue());
			
			input.setLastImportDate(lastImport.getValue());

			input.getCatProduct().setPublicPrice(Convertion.toDouble(publicPrice.getText()));
			input.setCost(Convertion.toDouble(cost.getText()));
			input.setEcoTax(Convertion.toDouble(ecotax.getText()));
			// A record still being created gets its standard price set equal to the typed selling
			// price; a stored record keeps its standard price.
			input.setSellPrice(Convertion.toDouble(currentPrice.getText()));
			if (input.isVolatile())
				input.setStandardPrice(input.getSellPrice());
			
			input.getCatProduct().setQuantityAvail(new Long(Convertion.toLong(stock.getText())));
			
			// The combo selections are cast to the client types that the manufacturer and VAT data
			// sources supply; an empty combo gives null, which validateInput rejects for the
			// manufacturer.
			input.getCatProduct().setCatManufacturer((CatManufacturerClient) manufName.getSelection());
			input.getCatProduct().setCatTax((CatTaxClient) vat.getSelection());
			
			input.getCatProduct().setSubscription(subscription.getSelection());
			input.getCatProduct().setLuSubscriptionPeriod( (LuSubscriptionPeriodClient) subscriptionPeriod.getSelection());
			input.getCatProduct().setSubstriptionPeriodNb(Convertion.toLong(substriptionPeriodNb.getText()));
			input.getCatProduct().setFreightCostDependant(freightCostDependant.getSelection());
			input.getCatProduct().setAutoSubscription(autoSubscription.getSelection());
			input.getCatProduct().setCommitedSubscription(commitedSubscription.getSelection());
			input.getCatProduct().setRessourceConsomation(ressourceConsomation.getSelection());
			input.getCatProduct().setRessourcePackSize(Convertion.toLong(ressourcePackSize.getText()));
			input.getCatProduct().setLuProductType((LuProductTypeClient) productType.getSelection());
			input.getCatProduct().setDownload(download.getSelection());
			input.getCatProduct().setWithBox(withBox.getSelection());
					
		} catch (Exception e) {
			logger.error("" ,e);
		}
		
	}


	@SuppressWarnings("unchecked")
	public void setInput(IClient _input) {
		try {
			// Only product, stock, product-local and bundle clients are accepted. Anything else, and
			// null, takes the clearing branch.
			if (_input != null && ClassUtils.isInstanceOf(_input, CatProductClient.class,CatStockClient.class,CatProductLocalClient.class,CatBundleClient.class ))
			{

				// Stays 0 only if none of the four type checks below match, which the guard above
				// already rules out.
				long productIdentifier=0;

				// A volatile client is a record not yet stored, so it is used as given and the
				// Load button keeps its current state; the cast relies on it being a
				// product-local, which isValidCandidateInput also demands of volatile clients.
				if (_input.isVolatile())
					input=(CatProductLocalClient) _input;

				else
				{
					//enable button load image 
					GuiUtils.setControlEnable(tpButton,true);
					
					// Each accepted type yields one id that is passed to loadCatProductLocal: a
					// product gives its product id, a stock or bundle gives its product or head
					// product id, and a product-local gives its own local id. Example: a stock row
					// for product 42 and product 42 itself both load product-local 42.
					if (_input instanceof CatProductClient)
						productIdentifier = ((CatProductClient)_input).getProductId();
					if (_input instanceof CatProductLocalClient)
						productIdentifier = ((CatProductLocalClient)_input).getProductLocalId();
					if (_input instanceof CatStockClient)
						productIdentifier = ((CatStockClient)_input).getCatProduct().getProductId();
					if (_input instanceof CatBundleClient)
						productIdentifier = ((CatBundleClient)_input).getHead().getProductId();
					
					// Stored clients are always reloaded, so the form edits a fresh product-local
					// rather than the object passed in.
					this.input = CatFactory.getInstance().loadCatProductLocal(productIdentifier, getClientTag());
				}
				openDialogShopPricesAction.setInput(input);
				moveSupplierCategoryProduct.setInput(input);
				addProductRelation.setInput(input.getCatProduct());
				productStockContain.setInput(input);
			}
			else
			{
				// Clearing empties the input, disables Load and detaches every action and the
				// stock content from the old product.
				input = null;
				GuiUtils.setControlEnable(tpButton,false);
				openDialogShopPricesAction.setInput(null);
				moveSupplierCategoryProduct.setInput(null);
				addProductRelation.setInput(null);
				productStockContain.setInput(null);
			}
			
			
			// Edit and delete are cleared on every call because they point at a relation tab of
			// the previous product; clicking a relation tab sets them again.
			editProductRelation.setInput(null);
			deleteProductRelation.setInput(null);
			setDatas();
			
			// Tabs are rebuilt after setDatas so they see the new input; each of these methods
			// returns early when the input has no local id.
			designBundleTab();
			designSpecTab();
			designStockTab();
			designRelationTab();
		} catch (FetchException e) {
			logger.error("" ,e);
		} catch (RecordNotFoundException_Exception e) {
			GuiUtils.asyncMessageWarning("Product View", "Product Local Not Found.\nIt will be generated tomorrow.");
			setInput(null);
		}
	}
	

	/*
	 * Move dto data to gui controls
	 */
	private void setDatas() {
		// Does nothing without input, so after clearing, the controls keep whatever they last
		// showed.
		if  ( input != null) {
			try {  
				manufName.getCombo().setToolTipText(input.getCatProduct().getCatManufacturer().getName());
				productId.setText(""+input.getProductLocalId());
				
				// When the temporary pricing rule is the main rule the main rule is shown,
				// otherwise the temporary one; either way the text is the rule id, a space and the
				// rule type name.
				if (input.getTempPricingRule().getPricingRuleId().equals(input.getMainPricingRule().getPricingRuleId()))
					pricingRule.setText(input.getMainPricingRule().getPricingRuleId()+" "+input.getMainPricingRule().getCatPricingRuleType().getName());
				else
					pricingRule.setText(input.getTempPricingRule().getPricingRuleId()+" "+input.getTempPricingRule().getCatPricingRuleType().getName());
				
				
				
				modifiedDate.setValue(input.getCatProduct().getModifiedDate());
				createdDate.setValue(input.getCatProduct().getCreatedDate());
				
				descriptionMark.setText(String.valueOf(input.getCatProduct().getDescriptionMark()));
				categoryMark.setText(String.valueOf(input.getCatProduct().getCategoryMark()));
				
				publicPrice.setText(String.valueOf(input.getCatProduct().getPublicPrice()));
				currentPrice.setText(String.valueOf(input.getSellPrice()));
				cost.setText(String.valueOf(input.getCost()));
				ecotax.setText(String.valueOf(input.getEcoTax()));
				
				
				CatBasicTreeClient bt = input.getCatProduct().getCatBasicTree();
				// Walks up from the product's node, prepending each parent's name and a slash; it
				// stops at a node with id 1 or whose parent has id 1, so node 1's name is never
				// added. Example: Laptops under Computers under node 1 gives /Computers/Laptops. A
				// parent that cannot be found ends the walk with the path built so far.
				String passe = "/"+bt.getName();
				String temp = null;
				// build the full tree path up to the root
				while (bt!=null && !bt.getBasicTreeId().equals(1L) && !bt.getParentTreeId().equals(1L)) {
					try {
						bt=CatFactory.getInstance().loadCatBasicTree(bt.getParentTreeId(), getClientTag());
						temp = passe;
						passe = "/"+bt.getName()+temp;
					} catch (RecordNotFoundException_Exception e) {
						bt = null;
					}
				}
				basicTreeName.setText(passe);
				// The tree path is display only; getDatas never reads it back.
				basicTreeName.setEditable(false);
				// Shown as the supplier name, a colon, then the supplier category text; like the
				// tree path it is not copied back by getDatas.
				supplierCategoryName.setText(input.getCatProduct().getCatSupplierCategory().getCatSupplier().getName()+":"+ input.getCatProduct().getCatSupplierCategory().getSupplierCategory());
				manufacturerGamme.setText(input.getCatProduct().getManufacturerGamme());
				manufName.setSelection( input.getCatProduct().getCatManufacturer() );
				vat.setSelection( input.getCatProduct().getCatTax());
				manufacturerRef.setText(input.getCatProduct().getManufacturerRef());
				productName.setText(input.getCatProduct().getName());
				pdfUrl.setText(input.getCatProduct().getPdfUrl());
				url.setText(input.getCatProduct().getUrl());
				metaKeyw.setText(input.getCatProduct().getMetaTagKeyWords());
				metaDesc.setText(input.getCatProduct().getMetaTagDescription());
				marketMsg.setText(input.getCatProduct().getMarketingMessage());
				shortDesc.setText(input.getCatProduct().getShortDesc());
				longDesc.setText(input.getCatProduct().getLongDesc());
				// The descriptions are written back as the controls hold them, so the comparison
				// in getDatas starts from the control's own form of the text.
				input.getCatProduct().setShortDesc(shortDesc.getText());
				input.getCatProduct().setLongDesc(longDesc.getText());
				
				pageTitle.setText(input.getCatProduct().getPageTitle());
				cnetId.setText(input.getCatProduct().getCnetProductId());
				stock.setText(input.getCatProduct().getQuantityAvail().toString());
				
				hasSupplyButton.setSelection(input.getCatProduct().isHasSupply());
				bundleButton.setSelection(input.getCatProduct().isBundle());
				bundlePartButton.setSelection(input.getCatProduct().isBundlePart());
				onlineLocalButton.setSelection(input.isOnline());
				onlineGlobalButton.setSelection(input.getCatProduct().isOnline());
				promoButton.setSelection(input.isPromo());
				
				reliableButton.setSelection(input.getCatProduct().isReliable());

				ready2Ship.setValue(input.getCatProduct().getReadyToShipDate());
				eol.setValue(input.getCatProduct().getEndOfLifeDate());
				// A null push or import date leaves the chooser showing its previous value.
				Date st = input.getPushStart();
				if (st!=null)
				pushStartDate.setValue(st);
				st = input.getPushStop();
				if (st!=null)
				pushStopDate.setValue(st);
				st = input.getLastImportDate();
				if (st!=null)
				lastImport.setValue(st);
				
				highPic.setText(input.getCatProduct().getHighPic());
				highPic.setToolTipText(input.getCatProduct().getHighPic());
				lowPic.setText(input.getCatProduct().getLowPic());
				lowPic.setToolTipText(input.getCatProduct().getLowPic());
				thumbPic.setText(input.getCatProduct().getThumbPic());
				thumbPic.setToolTipText(input.getCatProduct().getThumbPic());
				ranking.setText( String.valueOf(input.getCatProduct().getRanking().longValue()));
				
				
				// Clears the picture marker so only an upload made after loading this record sets
				// it again.
				imageInvisibleControl.setText("");
				// Images are fetched on a later UI cycle, so the labels show path text first and
				// pictures once redrawImages has run.
				redrawImages();
				
				// The stored margin is formatted with the percent pattern, the same pattern
				// marginChanged uses when price or cost is edited.
				margin4CurrentPriceLabel.setText(FormatterUtil.customFormat("##0.00 %", new Float(input.getMargin()).floatValue()));

				// The debug controls exist only when createContents ran in debug mode, so they are
				// filled under the same check.
				if (UserContextSGS.getInstance().isDebug()) {
					this.manufacturerId.setText(""+input.getCatProduct().getCatManufacturer().getManufacturerId());
					importStatus.setText(String.valueOf(input.getStatus()));
				}
				subscription.setSelection(input.getCatProduct().isSubscription());
				subscriptionPeriod.setSelection(input.getCatProduct().getLuSubscriptionPeriod());
				substriptionPeriodNb.setText(String.valueOf(input.getCatProduct().getSubstriptionPeriodNb()));
				freightCostDependant.setSelection(input.getCatProduct().isFreightCostDependant());
				autoSubscription.setSelection(input.getCatProduct().isAutoSubscription());
				commitedSubscription.setSelection(input.getCatProduct().isCommitedSubscription());
				ressourceConsomation.setSelection(input.getCatProduct().isRessourceConsomation());
				ressourcePackSize.setText(String.valueOf(input.getCatProduct().getRessourcePackSize()));
				productType.setSelection(input.getCatProduct().getLuProductType());
				download.setSelection(input.getCatProduct().isDownload());
				withBox.setSelection(input.getCatProduct().isWithBox());

			} catch (FetchException e) {
				// A fetch failure stops filling at that control and is only logged.
				logger.error("Exception setting input ", e);
			}
			
		}
	}


	/**
	 * Queued on the UI thread through asyncExec. Each label's text is turned into an image URL by
	 * computeImageUrl, loaded and scaled to that label's box (100x75, 76x56 and 50x37 against
	 * label sizes 100x75, 75x56 and 50x37), then the parent is laid out so the new images take
	 * effect.
	 */
	private void redrawImages() {
		Display.getDefault().asyncExec(  
				new Runnable() {

		    		@Override
		    		public void run() {
		    			highPic.setImage( ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(ImagesResourcesManager.getImageDescriptor(BiorimContextSGA.getInstance().computeImageUrl(highPic.getText())), true),100,75  )	);
		    			lowPic.setImage(  ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(ImagesResourcesManager.getImageDescriptor(BiorimContextSGA.getInstance().computeImageUrl(lowPic.getText())), true),76,56   )  );
		    			thumbPic.setImage( ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(ImagesResourcesManager.getImageDescriptor(BiorimContextSGA.getInstance().computeImageUrl(thumbPic.getText())), true),50,37 )	);
		    			parent.layout();
		    		}
		    	});
	}

	/**
	 * Builds the whole form under the given parent. Groups are chained with form attachments: Main
	 * and Pictures on the left, Pricing and System on the right, then Marketing beside Checks,
	 * Pushed and Import, the two date groups, Cloud, the tab folder and, in debug mode, the debug
	 * group.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		
		// The form lives inside a vertically scrolled composite; its content gets a form layout
		// without margins and is the parent of every group.
		mainScrolledComposite = GuiUtils.createScrolledComposite(parent, SWT.V_SCROLL | SWT.BORDER);
		GuiUtils.setFormNoMarginLayout( ((Composite)mainScrolledComposite.getContent()));
		GuiUtils.maximiseComposite((Composite)mainScrolledComposite.getContent());
		
		mainComposite = (Composite) mainScrolledComposite.getContent();
	
		mainGroup = new Group(mainComposite, SWT.NONE);
		mainGroup.setText("Main");
		FormData fd_mainGroup = new FormData();
		fd_mainGroup.top = new FormAttachment(0,0);
		fd_mainGroup.left = new FormAttachment(0);
		// Main is fixed at 287 px from the left edge; Pricing is attached from Main's right edge
		// to the form's right edge.
		fd_mainGroup.right = new FormAttachment(0,287);
		mainGroup.setLayoutData(fd_mainGroup);
		FormLayout mainGroupLayout = new FormLayout();
		mainGroupLayout.spacing = 2;
		mainGroupLayout.marginWidth = 5;
		mainGroupLayout.marginHeight = 5;
		mainGroup.setLayout(mainGroupLayout);
		designGroupMain();
		
		pricingGroup = new Group(mainComposite, SWT.NONE);
		pricingGroup.setText("Pricing");
		FormData fd_pricingGroup = new FormData();
		fd_pricingGroup.right = new FormAttachment(100);
		fd_pricingGroup.top = new FormAttachment(mainGroup,0,SWT.TOP);
		fd_pricingGroup.left = new FormAttachment(mainGroup,0,SWT.RIGHT);
		pricingGroup.setLayoutData(fd_pricingGroup);
		FormLayout pricingGroupLayout = new FormLayout();
		pricingGroupLayout.spacing = 2;
		pricingGroupLayout.marginWidth = 5;
		pricingGroupLayout.marginHeight = 5;
		pricingGroup.setLayout(pricingGroupLayout);
		designGroupPricing();

		
		picturesGroup = new Group(mainComposite, SWT.NONE);
		picturesGroup.setText("Pictures");
		FormData fd_picturesGroup = new FormData();
		fd_picturesGroup.right = new FormAttachment(mainGroup,0,SWT.RIGHT);
		fd_picturesGroup.top = new FormAttachment(mainGroup,0,SWT.BOTTOM);
		fd_picturesGroup.left = new FormAttachment(mainGroup,0,SWT.LEFT);
		picturesGroup.setLayoutData(fd_picturesGroup);
		FormLayout pictureGroupLayout = new FormLayout();
		pictureGroupLayout.spacing = 2;
		pictureGroupLayout.marginWidth = 5;
		pictureGroupLayout.marginHeight = 5;
		picturesGroup.setLayout(pictureGroupLayout);
		designGroupPicture();
		
		systemGroup = new Group(mainComposite, SWT.NONE);
		systemGroup.setText("System");
		FormData fd_systemGroup = new FormData();
		fd_systemGroup.left = new FormAttachment(pricingGroup,0,SWT.LEFT);
		fd_systemGroup.right = new FormAttachment(pricingGroup,0,SWT.RIGHT);
		// System's bottom is tied to the bottom of Pictures, so the left and right columns end on
		// the same line.
		fd_systemGroup.bottom = new FormAttachment(picturesGroup,0,SWT.BOTTOM);
		systemGroup.setLayoutData(fd_systemGroup);
		FormLayout systemGroupLayout = new FormLayout();
		systemGroupLayout.spacing = 2;
		systemGroupLayout.marginWidth = 5;
		systemGroupLayout.marginHeight = 5;
		systemGroup.setLayout(systemGroupLayout);
		designGroupSystem();
		
		marketingWebGroup = new Group(mainComposite, SWT.NONE);
		marketingWebGroup.setText("Marketing Web");
		FormData fd_marketingWebGroup = new FormData();
		fd_marketingWebGroup.top = new FormAttachment(systemGroup,0,SWT.BOTTOM);
		fd_marketingWebGroup.left = new FormAttachment(picturesGroup,0,SWT.LEFT);
		marketingWebGroup.setLayoutData(fd_marketingWebGroup);
		FormLayout marketingWebGroupLayout = new FormLayout();
		marketingWebGroupLayout.spacing = 2;
		marketingWebGroupLayout.marginWidth = 5;
		marketingWebGroupLayout.marginHeight = 5;
		marketingWebGroup.setLayout(marketingWebGroupLayout);
		designGroupMarketing();
		
		checksGroup = new Group(mainComposite, SWT.NONE);
		// Marketing's right edge can only be attached once checksGroup exists, so it is set here;
		// its bottom is likewise set after importGroup is made, so Marketing spans the height of
		// Checks, Pushed and Import.
		fd_marketingWebGroup.right = new FormAttachment(checksGroup,0,SWT.LEFT);
		checksGroup.setText("Checks");
		FormData fd_checksGroup = new FormData();
		fd_checksGroup.right = new FormAttachment(systemGroup,0,SWT.RIGHT);
		fd_checksGroup.top = new FormAttachment(systemGroup,0,SWT.BOTTOM);
		checksGroup.setLayoutData(fd_checksGroup);
		FormLayout checksGroupLayout = new FormLayout();
		checksGroupLayout.spacing = 2;
		checksGroupLayout.marginWidth = 5;
		checksGroupLayout.marginHeight = 5;
		checksGroup.setLayout(checksGroupLayout);
		designGroupCheck();
		
		pushGroup = new Group(mainComposite, SWT.NONE);
		pushGroup.setText("Pushed");
		FormData fd_pushGroup = new FormData();
		fd_pushGroup.right = new FormAttachment(systemGroup,0,SWT.RIGHT);
		fd_pushGroup.top = new FormAttachment(checksGroup,0,SWT.BOTTOM);
		fd_pushGroup.left = new FormAttachment(checksGroup,0,SWT.LEFT);
		pushGroup.setLayoutData(fd_pushGroup);
		FormLayout pushGroupLayout = new FormLayout();
		pushGroupLayout.spacing = 2;
		pushGroupLayout.marginWidth = 5;
		pushGroupLayout.marginHeight = 5;
		pushGroup.setLayout(pushGroupLayout);
		designGroupPush();
		
		importGroup = new Group(mainComposite, SWT.NONE);
		fd_marketingWebGroup.bottom = new FormAttachment(importGroup,0,SWT.BOTTOM);
		importGroup.setText("Import");
		FormData fd_importGroup = new FormData();
		fd_importGroup.right = new FormAttachment(systemGroup,0,SWT.RIGHT);
		fd_importGroup.top = new FormAttachment(pushGroup,0,SWT.BOTTOM);
		fd_importGroup.left = new FormAttachment(pushGroup,0,SWT.LEFT);
		importGroup.setLayoutData(fd_importGroup);
		FormLayout importGroupLayout = new FormLayout();
		importGroupLayout.spacing = 2;
		importGroupLayout.marginWidth = 5;
		importGroupLayout.marginHeight = 5;
		importGroup.setLayout(importGroupLayout);
		designGroupImport();
		
		date1Group = new Group(mainComposite, SWT.NONE);
		date1Group.setText("Product Dates");
		FormData fd_date1Group = new FormData();
		fd_date1Group.right = new FormAttachment(mainGroup,0,SWT.RIGHT);
		// Both date groups start below Marketing, one under each column.
		fd_date1Group.top = new FormAttachment(marketingWebGroup,0,SWT.BOTTOM);
		fd_date1Group.left = new FormAttachment(mainGroup,0,SWT.LEFT);
		date1Group.setLayoutData(fd_date1Group);
		FormLayout date1GroupLayout = new FormLayout();
		date1GroupLayout.spacing = 2;
		date1GroupLayout.marginWidth = 5;
		date1GroupLayout.marginHeight = 5;
		date1Group.setLayout(date1GroupLayout);
		designGroupDate1();
		
		date2Group = new Group(mainComposite, SWT.NONE);
		date2Group.setText("Record Dates");
		FormData fd_date2Group = new FormData();
		fd_date2Group.right = new FormAttachment(checksGroup,0,SWT.RIGHT);
		fd_date2Group.top = new FormAttachment(marketingWebGroup,0,SWT.BOTTOM);
		fd_date2Group.left = new FormAttachment(systemGroup,0,SWT.LEFT);
		date2Group.setLayoutData(fd_date2Group);
		FormLayout date2GroupLayout = new FormLayout();
		date2GroupLayout.spacing = 2;
		date2GroupLayout.marginWidth = 5;
		date2GroupLayout.marginHeight = 5;
		date2Group.setLayout(date2GroupLayout);
		designGroupDate2();
		
		cloudGroup = new Group(mainComposite, SWT.NONE);
		cloudGroup.setText("Cloud");
		FormData fd_cloudGroup = new FormData();
		fd_cloudGroup.right = new FormAttachment(date2Group,0,SWT.RIGHT);
		// Cloud starts 2 px below the first date group and spans from its left edge to the right
		// edge of the second.
		fd_cloudGroup.top = new FormAttachment(date1Group,2,SWT.BOTTOM);
		fd_cloudGroup.left = new FormAttachment(date1Group,0,SWT.LEFT);
		cloudGroup.setLayoutData(fd_cloudGroup);
		FormLayout cloudGroupLayout = new FormLayout();
		cloudGroupLayout.spacing = 2;
		cloudGroupLayout.marginWidth = 5;
		cloudGroupLayout.marginHeight = 5;
		cloudGroup.setLayout(cloudGroupLayout);
		designCloud();
		
		/*
		 * Tab Folder
		 */
		compositeFolder = new Composite(mainComposite, SWT.NONE);
		// The folder gets its own composite whose layout data repaint later edits; 170 is the
		// height used while the folder is visible.
		compositeFolder.setLayout(new FillLayout());
		fd_compositeFolder = new FormData();
		fd_compositeFolder.right = new FormAttachment(cloudGroup,0,SWT.RIGHT);
		fd_compositeFolder.top = new FormAttachment(cloudGroup,2,SWT.BOTTOM);
		fd_compositeFolder.left = new FormAttachment(cloudGroup,0,SWT.LEFT);
		fd_compositeFolder.height = 170;
		compositeFolder.setLayoutData(fd_compositeFolder);
		tabFolder = new TabFolder(compositeFolder, SWT.NONE);
		// Left-button clicks on the folder drive the relation actions: mouse up picks the
		// relation, and a double click opens it.
		tabFolder.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Runs edit only when the action is enabled, which follows the relation set on the
				// preceding mouse up.
				if (e.button == 1 && editProductRelation.isEnabled())
					editProductRelation.run();
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button == 1) 
				{
					// The selected tab is looked up in productMasterRelations2; for bundle, specs
					// or stock there is no entry, so edit and delete receive null.
					int tabsel = ((TabFolder)e.widget).getSelectionIndex();
					TabItem tab = ((TabFolder)e.widget).getItem(tabsel);
					CatProductRelationClient pr = productMasterRelations2.get(tab);
					deleteProductRelation.setInput(pr);
					editProductRelation.setInput(pr);
				}
			}
		});
		
		// Called here with no input: no bundle tab is made, the specs and stock tabs are made with
		// a null product, and no relations are loaded.
		designBundleTab();
		designSpecTab();
		designStockTab();
		designRelationTab();
		
		// debug zone 
		if (UserContextSGS.getInstance().isDebug())
		{
			// The debug group is attached below the tab folder and shares its width.
			debGroup = new Group(mainComposite, SWT.NONE);
			debGroup.setText("Debug Informations");
			FormData fd_debGroup = new FormData();
			fd_debGroup.right = new FormAttachment(compositeFolder,0,SWT.RIGHT);
			fd_debGroup.top = new FormAttachment(compositeFolder,0,SWT.BOTTOM);
			fd_debGroup.left = new FormAttachment(compositeFolder,0,SWT.LEFT);
			debGroup.setLayoutData(fd_debGroup);
			FormLayout debGroupLayout = new FormLayout();
			debGroupLayout.spacing = 2;
			debGroupLayout.marginWidth = 5;
			debGroupLayout.marginHeight = 5;
			debGroup.setLayout(debGroupLayout);
			designGroupDebug();
		}
		
		// Actions are created after the tabs; setInput and getActions need them, so neither may
		// run before this method ends.
		createActions();
		
		//for validation of Picture 
		imageInvisibleControl = new Text(mainComposite, SWT.NONE);
		// Hidden, so it only carries the picture marker text and takes no part in the visible
		// form.
		imageInvisibleControl.setVisible(false);
		imageInvisibleControl.setText("");

		//manufacturer gamme is not editable
		GuiUtils.setControlEnable(manufacturerGamme, false);	
		
	}
	
	/**
	 * Creates the cloud and subscription controls in one column, each placed below the previous
	 * one by standardPositionField, then adds the listeners that keep the subscription flags
	 * consistent.
	 */
	private void designCloud() {
		productType = new ComboControler(cloudGroup, ComboDaoDataLuProductTypeSGA.getInstance());
		subscription = new Button(cloudGroup, SWT.CHECK);
		subscriptionPeriod = new ComboControler(cloudGroup, ComboDaoDataLuSubscriptionPeriodSGA.getInstance());
		substriptionPeriodNb = new Text(cloudGroup, SWT.BORDER);
		autoSubscription = new Button(cloudGroup, SWT.CHECK);
		commitedSubscription = new Button(cloudGroup, SWT.CHECK);
		ressourceConsomation = new Button(cloudGroup, SWT.CHECK);
		ressourcePackSize = new Text(cloudGroup, SWT.BORDER);
		freightCostDependant = new Button(cloudGroup, SWT.CHECK);
		download = new Button(cloudGroup, SWT.CHECK);
		withBox = new Button(cloudGroup, SWT.CHECK);
		
		GuiUtils.standardPositionField(cloudGroup, "Product Type", productType.getCombo(), null);
		GuiUtils.standardPositionField(cloudGroup, "Subscription", subscription, productType.getCombo());
		GuiUtils.standardPositionField(cloudGroup, "Period", subscriptionPeriod.getCombo(), subscription);
		GuiUtils.standardPositionField(cloudGroup, "Nb Period", substriptionPeriodNb, subscriptionPeriod.getCombo());
		GuiUtils.standardPositionField(cloudGroup, "Auto Renew", autoSubscription, substriptionPeriodNb);
		GuiUtils.standardPositionField(cloudGroup, "Commit Subscript", commitedSubscription, autoSubscription);
		GuiUtils.standardPositionField(cloudGroup, "Resource", ressourceConsomation, commitedSubscription);
		GuiUtils.standardPositionField(cloudGroup, "Resource Size", ressourcePackSize, ressourceConsomation);
		GuiUtils.standardPositionField(cloudGroup, "Download", download, ressourcePackSize);
		GuiUtils.standardPositionField(cloudGroup, "WithBox", withBox, download);
		GuiUtils.standardPositionField(cloudGroup, "Has Freight", freightCostDependant, withBox);
				
		
		// Any change of period recomputes the subscription box: it is checked when a period is
		// selected and its key is not "1", and unchecked otherwise.
		subscriptionPeriod.getCombo().addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				subscription.setSelection(subscriptionPeriod.getSelection() != null && !subscriptionPeriod.getSelection().getKey().equals("1")); //period selection sets subscription
			}
		});
		
		// Rules for subscription
		subscription.addSelectionListener(new SelectionAdapter() {
			// Unchecking subscription resets the period combo to its first entry, empties the
			// period count and unchecks auto renew, commit and resource.
			public void widgetSelected(SelectionEvent e) {
				if (!subscription.getSelection())
				{
					subscriptionPeriod.setFirstSelection();
					substriptionPeriodNb.setText("");
					autoSubscription.setSelection(false);
					commitedSubscription.setSelection(false);
					ressourceConsomation.setSelection(false);
				}
					
				
			}
		});
		// Checking auto renew forces subscription on. SWT setSelection sends no selection event,
		// so forced changes here and below do not trigger the other listeners; unchecking these
		// boxes changes nothing else.
		autoSubscription.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (autoSubscription.getSelection())
					subscription.setSelection(true);
			}
		});
		// Checking commit forces both subscription and auto renew on.
		commitedSubscription.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (commitedSubscription.getSelection())
				{
					subscription.setSelection(true);
					autoSubscription.setSelection(true);
				}
					
			}
		});
		// Checking resource forces both subscription and auto renew on, the same rule as commit.
		ressourceConsomation.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (ressourceConsomation.getSelection())
				{
					subscription.setSelection(true);
					autoSubscription.setSelection(true);
				}
					
			}
		});
	}


	/**
	 * Returns without changes for a record that has no local id yet, so any existing tabs stay.
	 * Otherwise the old tab is disposed and its content's tag removed from the pool, and a new tab
	 * is built only when the product is flagged as a bundle; if not, both fields are reset to
	 * null.
	 */
	private void designBundleTab() {
		if (input != null && input.getProductLocalId()==null)
			return; //No Bundle case when there is no product
		if (tabItemBundle!= null)
			tabItemBundle.dispose();
		
		if (productBundleContain != null)
			ClientPoolTagger.getInstance().removeTag(productBundleContain.getClientTag());
		
		
		if ( input!= null && inputProduct().isBundle())
		{ 
			tabItemBundle = new BelrorexTabItem(tabFolder, "Bundle" ,ImagesResourcesManager.getImage("icons/SMALL/MEASURE_SMALL.png") );
			productBundleContain = new ProductBundleContain(tabItemBundle.getComposite(), this.inputProduct());
		}
		else
		{
			tabItemBundle=null;
			productBundleContain=null;
		}
	}
	
	
	/**
	 * Rebuilds the stock tab on every call with no input check, so with no input the new content
	 * receives a null product. The old content's tag is released before the new content, with its
	 * own tag, is created.
	 */
	private void designStockTab() {
		if (input != null && input.getProductLocalId()==null)
			return; //No stock
		if (tabItemStock!= null)
			tabItemStock.dispose();
		tabItemStock = new BelrorexTabItem(tabFolder, "Stock" ,ImagesResourcesManager.getImage("icons/SMALL/SUPPLIERCRATE_SMALL.png") );
		if (productStockContain != null)
			ClientPoolTagger.getInstance().removeTag(productStockContain.getClientTag());		
		
		productStockContain = new ProductStockContain(tabItemStock.getComposite(), this.inputProduct());
	}
	
	
	/**
	 * Same pattern as the stock tab: early return without a local id, otherwise dispose, release
	 * the old tag and build a new specs content even when the product is null.
	 */
	private void designSpecTab() {
		if (input != null && input.getProductLocalId()==null)
			return; //No specs
		if (tabItemSpec!= null)
			tabItemSpec.dispose();
		tabItemSpec = new BelrorexTabItem(tabFolder, "Specs" ,ImagesResourcesManager.getImage("icons/SMALL/MEASURE_SMALL.png") );
		
		if (productSpecContain != null)
			ClientPoolTagger.getInstance().removeTag(productSpecContain.getClientTag());
		
		productSpecContain = new ProductSpecsContain(tabItemSpec.getComposite(), this.inputProduct());
	}


	/**
	 * Returns the input's product, or null when there is no input or the fetch fails, in which
	 * case the failure is logged.
	 */
	private CatProductClient inputProduct()
	{
		try {
			if (input == null)
				return null;
			return input.getCatProduct();
		} catch (FetchException e) {
			logger.error("", e);
			return null;
		}
	}


	/**
	 * Rebuilds one tab per master relation of the product. Old tabs are disposed and new ones
	 * built through asyncExec, while the maps are cleared at once, so until the queued work runs a
	 * tab click finds no relation.
	 */
	private void designRelationTab() {
		
		if (input != null && input.getProductLocalId()==null)
			return; //No relation since there is no product
		
		// Disposal is queued on the UI thread rather than done directly; the final copy of each
		// tab is what the runnable captures.
		for (final BelrorexTabItem tab : productMasterRelations.values()) {
			final BelrorexTabItem tabItem = tab;
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					tabItem.dispose();
					
				}
			});
		}

		// Tags are released at once, before the queued disposals run.
		for (ProductRelationTreeGui gui : productMasterRelations.keySet()) {
			ClientPoolTagger.getInstance().removeTag(gui.getClientTag());	
		}
		
		productMasterRelations.clear();
		productMasterRelations2.clear();
		
		if (input != null && input.getProductLocalId()!=null) {
			// Relations are loaded for the local id under this part's tag and sorted with the
			// shared relation comparator, which fixes the tab order.
			List<CatProductRelationClient> relations =  CatFactory.getInstance().loadCatProductMasterRelation(input.getProductLocalId(), getClientTag());  
			Collections.sort(relations, ComparatorProvider.catProductRelationClient);
			for (final CatProductRelationClient productRelation : relations) {
				// Each runnable builds a tab and a relation tree and records them in both maps.
				// asyncExec runs runnables in the order they were posted, so the disposals queued
				// above run before these tabs appear.
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						BelrorexTabItem tabItemRelation = new BelrorexTabItem(tabFolder, productRelation.getName() ,ImagesResourcesManager.getImage("icons/SMALL/RELATION_SMALL.png"));
						ProductRelationTreeGui prgui = new ProductRelationTreeGui();
						ProductGui.this.productMasterRelations.put(prgui, tabItemRelation);
						prgui.createContents(tabItemRelation.getComposite());
						prgui.setInput(productRelation);
						ProductGui.this.productMasterRelations2.put(tabItemRelation.getTabItem(), productRelation);
						prgui.repaint();
					}
				});
	
			}
		}
		
	}


	/**
	 * Stacks a label and a date chooser for start, then the same for stop; each chooser stretches
	 * across the whole group.
	 */
	private void designGroupPush() {
		Label startPushLabel = new Label(pushGroup, SWT.NONE);
		FormData fd_startPushLabel = new FormData();
		fd_startPushLabel.top = new FormAttachment(0);
		fd_startPushLabel.left = new FormAttachment(0);
		startPushLabel.setLayoutData(fd_startPushLabel);
		startPushLabel.setText("Starting");
		
		pushStartDate = new CompuDateChooser(pushGroup);
		FormData fd_pushStartDate = new FormData();
		fd_pushStartDate.top = new FormAttachment(startPushLabel,0,SWT.BOTTOM);
		fd_pushStartDate.left = new FormAttachment(0);
		fd_pushStartDate.right = new FormAttachment(100);
		pushStartDate.setLayoutData(fd_pushStartDate);
		
		Label stopPushLabel = new Label(pushGroup, SWT.NONE);
		FormData fd_stopPushLabel = new FormData();
		fd_stopPushLabel.top = new FormAttachment(pushStartDate.getControl(),0,SWT.BOTTOM);
		fd_stopPushLabel.left = new FormAttachment(0);
		stopPushLabel.setLayoutData(fd_stopPushLabel);
		stopPushLabel.setText("Stopping");
		
		pushStopDate = new CompuDateChooser(pushGroup);
		FormData fd_pushStopDate = new FormData();
		fd_pushStopDate.top = new FormAttachment(stopPushLabel,0,SWT.BOTTOM);
		fd_pushStopDate.left = new FormAttachment(0);
		fd_pushStopDate.right = new FormAttachment(100);
		pushStopDate.setLayoutData(fd_pushStopDate);
		
	}
	
	/**
	 * One label and one date chooser stretched across the group; the value is read back by
	 * getDatas into the last import date.
	 */
	private void designGroupImport() {
		Label lastImportLabel = new Label(importGroup, SWT.NONE);
		FormData fd_lastImportLabel = new FormData();
		fd_lastImportLabel.top = new FormAttachment(0);
		fd_lastImportLabel.left = new FormAttachment(0);
		lastImportLabel.setLayoutData(fd_lastImportLabel);
		lastImportLabel.setText("Last Import");
		
		lastImport = new CompuDateChooser(importGroup);
		FormData fd_lastImport = new FormData();
		fd_lastImport.top = new FormAttachment(lastImportLabel,0,SWT.BOTTOM);
		fd_lastImport.left = new FormAttachment(0);
		fd_lastImport.right = new FormAttachment(100);
		lastImport.setLayoutData(fd_lastImport);
		
	}
	
	/**
	 * Looks up five viewer actions from the viewer action extension point by their action class
	 * names.
	 */
	private void createActions() {

		addProductRelation = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddProductRelationAction",null); 

		
		editProductRelation = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.EditProductRelationAction",null);
		deleteProductRelation = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.DeleteProductRelationAction",null);
		
		openDialogShopPricesAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenDialogShopPrices",null);
		moveSupplierCategoryProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.MoveSupplierCategoryProduct",null);

	}
	
	/**
	 * Create contents of debug zone.
	 */
	private void designGroupDebug() {
		if (UserContextSGS.getInstance().isDebug()) {

			this.manufacturerId = new Text(debGroup, SWT.BORDER);
			FormData fd_manufacturerId = new FormData();
			fd_manufacturerId.right = new FormAttachment(0,250+15);
			fd_manufacturerId.left = new FormAttachment(0,100);
			fd_manufacturerId.top = new FormAttachment(0);
			manufacturerId.setLayoutData(fd_manufacturerId);
			GuiUtils.setControlEnable(this.manufacturerId, false);
			
			Label pageManufacturerId = new Label(debGroup, SWT.NONE);
			FormData fd_pageManufacturerId = new FormData();
			// Like the other labels in this form, it sits 100 px left of its field, in the 100 px
			// column before the field's left edge.
			fd_pageManufacturerId.left = new FormAttachment(manufacturerId,-100,SWT.LEFT);
			fd_pageManufacturerId.top = new FormAttachment(manufacturerId,0,SWT.CENTER);
			pageManufacturerId.setLayoutData(fd_pageManufacturerId);
			pageManufacturerId.setText("Manufacturer Id");
			

			
			importStatus = new Text(debGroup, SWT.BORDER);
			FormData fd_importStatus = new FormData();
			fd_importStatus.top = new FormAttachment(this.manufacturerId,0,SWT.BOTTOM);
			fd_importStatus.left = new FormAttachment(this.manufacturerId,0,SWT.LEFT);
			fd_importStatus.right = new FormAttachment(100);
			importStatus.setLayoutData(fd_importStatus);
			GuiUtils.setControlEnable(this.importStatus, false);
			
			
			Label importStatusLabel = new Label(debGroup, SWT.NONE);
			FormData fd_importStatusLabel = new FormData();
			fd_importStatusLabel.left = new FormAttachment(importStatus,-100,SWT.LEFT);
			fd_importStatusLabel.top = new FormAttachment(importStatus,0,SWT.CENTER);
			importStatusLabel.setLayoutData(fd_importStatusLabel);
			importStatusLabel.setText("Import Status");
			
		}
	}
	
	/**
	 * Page title runs from 100 to 265 px with the second id field and its label to its right.
	 * Short description, long description and marketing message are 50 px high multi-line boxes,
	 * followed by the single-line URL, PDF URL and meta fields, each attached below the previous
	 * one.
	 */
	private void designGroupMarketing() {
		

		pageTitle = new Text(marketingWebGroup, SWT.BORDER);
		FormData fd_pageTitle = new FormData();
		fd_pageTitle.right = new FormAttachment(0,250+15);
		fd_pageTitle.left = new FormAttachment(0,100);
		fd_pageTitle.top = new FormAttachment(0);
		pageTitle.setLayoutData(fd_pageTitle);
		
		cnetId = new Text(marketingWebGroup, SWT.BORDER);
		FormData fd_cnetId = new FormData();
		fd_cnetId.right = new FormAttachment(100,-5);
		fd_cnetId.left = new FormAttachment(pageTitle,50,SWT.RIGHT);
		fd_cnetId.top = new FormAttachment(0);
		cnetId.setLayoutData(fd_cnetId);
		
		shortDesc = new Text(marketingWebGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		// Short description is capped at 2000 characters and marketing message at 255, while long
		// description has no limit set.
		shortDesc.setTextLimit(2000);
		FormData fd_shortDesc = new FormData();
		fd_shortDesc.right = new FormAttachment(100,-5);
		fd_shortDesc.height = 50;
		fd_shortDesc.top = new FormAttachment(pageTitle,0,SWT.BOTTOM);
		fd_shortDesc.left = new FormAttachment(pageTitle,0,SWT.LEFT);
		shortDesc.setLayoutData(fd_shortDesc);
		
		longDesc = new Text(marketingWebGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		FormData fd_longDesc = new FormData();
		fd_longDesc.top = new FormAttachment(shortDesc,0,SWT.BOTTOM);
		fd_longDesc.left = new FormAttachment(shortDesc,0,SWT.LEFT);
		fd_longDesc.right = new FormAttachment(shortDesc,0,SWT.RIGHT);
		fd_longDesc.height = 50;
		longDesc.setLayoutData(fd_longDesc);

		
		marketMsg= new Text(marketingWebGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		marketMsg.setTextLimit(255);
		FormData fd_marketMsg = new FormData();
		fd_marketMsg.right = new FormAttachment(longDesc,0,SWT.RIGHT);
		fd_marketMsg.top = new FormAttachment(longDesc,0,SWT.BOTTOM);
		fd_marketMsg.left = new FormAttachment(longDesc,0,SWT.LEFT);
		fd_marketMsg.height = 50; 
		marketMsg.setLayoutData(fd_marketMsg);
		
		url = new Text(marketingWebGroup, SWT.BORDER);
		FormData fd_url = new FormData();
		fd_url.top = new FormAttachment(marketMsg,0,SWT.BOTTOM);
		fd_url.left = new FormAttachment(marketMsg,0,SWT.LEFT);
		fd_url.right = new FormAttachment(marketMsg,0,SWT.RIGHT);
		url.setLayoutData(fd_url);

		
		pdfUrl = new Text(marketingWebGroup, SWT.BORDER);
		FormData fd_pdfUrl = new FormData();
		fd_pdfUrl.top = new FormAttachment(url,0,SWT.BOTTOM);
		fd_pdfUrl.left = new FormAttachment(url,0,SWT.LEFT);
		fd_pdfUrl.right = new FormAttachment(url,0,SWT.RIGHT);
		pdfUrl.setLayoutData(fd_pdfUrl);

		
		metaDesc = new Text(marketingWebGroup, SWT.BORDER);
		FormData fd_metaDesc = new FormData();
		fd_metaDesc.right = new FormAttachment(pdfUrl,0,SWT.RIGHT);
		fd_metaDesc.top = new FormAttachment(pdfUrl,0,SWT.BOTTOM);
		fd_metaDesc.left = new FormAttachment(pdfUrl,0,SWT.LEFT);
		metaDesc.setLayoutData(fd_metaDesc);

		
		metaKeyw = new Text(marketingWebGroup, SWT.BORDER);
		FormData fd_metaKeyw = new FormData();
		fd_metaKeyw.top = new FormAttachment(metaDesc,0,SWT.BOTTOM);
		fd_metaKeyw.left = new FormAttachment(metaDesc,0,SWT.LEFT);
		fd_metaKeyw.right = new FormAttachment(metaDesc,0,SWT.RIGHT);
		metaKeyw.setLayoutData(fd_metaKeyw);

		
		// Labels
		Label pageTitleLabel = new Label(marketingWebGroup, SWT.NONE);
		// The page title label fixes the label column; every other label in this group aligns to
		// its left edge.
		FormData fd_pageTitleLabel = new FormData();
		fd_pageTitleLabel.left = new FormAttachment(pageTitle,-100,SWT.LEFT);
		fd_pageTitleLabel.top = new FormAttachment(pageTitle,0,SWT.CENTER);
		pageTitleLabel.setLayoutData(fd_pageTitleLabel);
		pageTitleLabel.setText("Page Title");
			
		Label cnetIdLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_cnetIdLabel = new FormData();
		fd_cnetIdLabel.left = new FormAttachment(pageTitle,5,SWT.RIGHT);
		fd_cnetIdLabel.top = new FormAttachment(pageTitle,0,SWT.CENTER);
		cnetIdLabel.setLayoutData(fd_cnetIdLabel);
		cnetIdLabel.setText("CnetId");
		
		Label shortDescLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_shortDescLabel = new FormData();
		fd_shortDescLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_shortDescLabel.top = new FormAttachment(shortDesc,0,SWT.CENTER);
		shortDescLabel.setLayoutData(fd_shortDescLabel);
		shortDescLabel.setText("Short Desc");
		

		Label longDescLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_longDescLabel = new FormData();
		fd_longDescLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_longDescLabel.top = new FormAttachment(longDesc,0,SWT.CENTER);
		longDescLabel.setLayoutData(fd_longDescLabel);
		longDescLabel.setText("Long Desc");
		
		Label marketingMsgLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_marketingMsgLabel = new FormData();
		fd_marketingMsgLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_marketingMsgLabel.top = new FormAttachment(marketMsg,0,SWT.CENTER);
		marketingMsgLabel.setLayoutData(fd_marketingMsgLabel);
		marketingMsgLabel.setText("Market. Msg");
		
		Label urlLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_urlLabel = new FormData();
		fd_urlLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_urlLabel.top = new FormAttachment(url,0,SWT.CENTER);
		urlLabel.setLayoutData(fd_urlLabel);
		urlLabel.setText("Url");
		
		Label pdfUrlLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_pdfUrlLabel = new FormData();
		fd_pdfUrlLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_pdfUrlLabel.top = new FormAttachment(pdfUrl,0,SWT.CENTER);
		pdfUrlLabel.setLayoutData(fd_pdfUrlLabel);
		pdfUrlLabel.setText("Pdf Url");
		
		Label metaDescLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_metaDescLabel = new FormData();
		fd_metaDescLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_metaDescLabel.top = new FormAttachment(metaDesc,0,SWT.CENTER);
		metaDescLabel.setLayoutData(fd_metaDescLabel);
		metaDescLabel.setText("Meta Desc");
		
		Label metaKeywLabel = new Label(marketingWebGroup, SWT.NONE);
		FormData fd_metaKeywLabel = new FormData();
		fd_metaKeywLabel.left = new FormAttachment(pageTitleLabel,0,SWT.LEFT);
		fd_metaKeywLabel.top = new FormAttachment(metaKeyw,0,SWT.CENTER);
		metaKeywLabel.setLayoutData(fd_metaKeywLabel);
		metaKeywLabel.setText("Meta KeyW");
		
	}
	
	/**
	 * Three fields in a column starting 100 px in, with their labels in the column to the left;
	 * the ranking field here is the one getDatas and loadPictureFromFile set to 3.
	 */
	private void designGroupSystem() {
		
		descriptionMark = new Text(systemGroup, SWT.BORDER);
		FormData fd_descriptionMark = new FormData();
		fd_descriptionMark.top = new FormAttachment(0);
		fd_descriptionMark.left = new FormAttachment(0,100);
		fd_descriptionMark.right = new FormAttachment(100);
		descriptionMark.setLayoutData(fd_descriptionMark);
		descriptionMark.setToolTipText("2=Actebis\n3=Metrologie\n5=Ingram\n7=Techdata\n25=Cnet\n30=Northbay");
    	
		
		categoryMark = new Text(systemGroup, SWT.BORDER);
		FormData fd_categoryMark = new FormData();
		fd_categoryMark.top = new FormAttachment(descriptionMark,0,SWT.BOTTOM);
		fd_categoryMark.left = new FormAttachment(descriptionMark,0,SWT.LEFT);
		fd_categoryMark.right = new FormAttachment(100);
		categoryMark.setLayoutData(fd_categoryMark);
		
		
		ranking = new Text(systemGroup, SWT.BORDER);
		FormData fd_ranking = new FormData();
		fd_ranking.top = new FormAttachment(categoryMark,0,SWT.BOTTOM);
		fd_ranking.left = new FormAttachment(categoryMark,0,SWT.LEFT);
		fd_ranking.right = new FormAttachment(100);
		ranking.setLayoutData(fd_ranking);
		
		
		
		Label lbl_descriptionMark = new Label(systemGroup, SWT.NONE);
		FormData fd_icomProdIdLabel = new FormData();
		fd_icomProdIdLabel.left = new FormAttachment(descriptionMark,-100,SWT.LEFT);
		fd_icomProdIdLabel.top = new FormAttachment(descriptionMark,0,SWT.CENTER);
		lbl_descriptionMark.setLayoutData(fd_icomProdIdLabel);
		lbl_descriptionMark.setText("DescriptionMark");
	
		
		Label lblCategoryMark = new Label(systemGroup, SWT.NONE);
		FormData fd_iceProdIdLabel = new FormData();
		fd_iceProdIdLabel.left = new FormAttachment(categoryMark,-100,SWT.LEFT);
		fd_iceProdIdLabel.top = new FormAttachment(categoryMark,0,SWT.CENTER);
		lblCategoryMark.setLayoutData(fd_iceProdIdLabel);
		lblCategoryMark.setText("CategoryMark");
		
		
		
		Label lblRanking = new Label(systemGroup, SWT.NONE);
		FormData fd_lblranking = new FormData();
		fd_lblranking.left = new FormAttachment(ranking,-100,SWT.LEFT);
		fd_lblranking.top = new FormAttachment(ranking,0,SWT.CENTER);
		lblRanking.setLayoutData(fd_lblranking);
		lblRanking.setText("Picture Rank");
		
	}
	
	/**
	 * Created and modified dates are filled by setDatas and never read back by getDatas.
	 */
	private void designGroupDate2() {
		/*
		 * Dates 2
		 */
		createdDate = new CompuDateChooser(date2Group);
		FormData fd_createdDate = new FormData();
		fd_createdDate.top = new FormAttachment(0);
		fd_createdDate.left = new FormAttachment(0,100);
		fd_createdDate.right = new FormAttachment(100);
		createdDate.setLayoutData(fd_createdDate);
		createdDate.setLayout(new FormLayout());
		
		modifiedDate= new CompuDateChooser(date2Group);
		FormData fd_modifiedDate = new FormData();
		fd_modifiedDate.top = new FormAttachment(createdDate.getControl(),0,SWT.BOTTOM);
		fd_modifiedDate.left = new FormAttachment(createdDate.getControl(),0,SWT.LEFT);
		fd_modifiedDate.right = new FormAttachment(100);
		modifiedDate.setLayoutData(fd_modifiedDate);



		Label createdLabel = new Label(date2Group, SWT.NONE);
		FormData fd_createdLabel = new FormData();
		fd_createdLabel.top = new FormAttachment(createdDate.getControl(),0,SWT.CENTER);
		fd_createdLabel.left = new FormAttachment(createdDate.getControl(),-100,SWT.LEFT);
		createdLabel.setLayoutData(fd_createdLabel);
		createdLabel.setText("Created");
		
		Label modifiedLabel = new Label(date2Group, SWT.NONE);
		FormData fd_modifiedLabel = new FormData();
		fd_modifiedLabel.top = new FormAttachment(modifiedDate.getControl(),0,SWT.CENTER);
		fd_modifiedLabel.left = new FormAttachment(modifiedDate.getControl(),-100,SWT.LEFT);
		modifiedLabel.setLayoutData(fd_modifiedLabel);
		modifiedLabel.setText("Modified");

		
	}
	
	/**
	 * Ready to ship and end of life are both filled by setDatas and copied back by getDatas.
	 */
	private void designGroupDate1() {
		/*
		 * Dates 1
		 */
		ready2Ship = new CompuDateChooser(date1Group);
		FormData fd_ready2Ship = new FormData();
		fd_ready2Ship.top = new FormAttachment(0);
		fd_ready2Ship.left = new FormAttachment(0,100);
		fd_ready2Ship.right = new FormAttachment(100);
		ready2Ship.setLayoutData(fd_ready2Ship);
		
		eol= new CompuDateChooser(date1Group);
		FormData fd_eol = new FormData();
		fd_eol.top = new FormAttachment(ready2Ship.getControl(),0,SWT.BOTTOM);
		fd_eol.left = new FormAttachment(ready2Ship.getControl(),0,SWT.LEFT);
		fd_eol.right = new FormAttachment(100);
		eol.setLayoutData(fd_eol);

		Label ready2ShipLabel = new Label(date1Group, SWT.NONE);
		FormData fd_ready2ShipLabel = new FormData();
		fd_ready2ShipLabel.left = new FormAttachment(ready2Ship.getControl(),-100,SWT.LEFT);
		fd_ready2ShipLabel.top = new FormAttachment(ready2Ship.getControl(),0,SWT.CENTER);
		ready2ShipLabel.setLayoutData(fd_ready2ShipLabel);
		ready2ShipLabel.setText("Ready 2 Ship");
		
		Label eolLabel = new Label(date1Group, SWT.NONE);
		FormData fd_eolLabel = new FormData();
		fd_eolLabel.left = new FormAttachment(eol.getControl(),-100,SWT.LEFT);
		fd_eolLabel.top = new FormAttachment(eol.getControl(),0,SWT.CENTER);
		eolLabel.setLayoutData(fd_eolLabel);
		eolLabel.setText("EOL");

		
	}
	
	/**
	 * Builds the pricing column in the order stock, public price, pricing rule, selling price,
	 * cost, VAT, eco tax, plus the margin label to the right of cost.
	 */
	private void designGroupPricing() {
		
		stock = new Text(pricingGroup, SWT.BORDER);
		FormData fd_stock = new FormData();
		fd_stock.right = new FormAttachment(100);
		fd_stock.top = new FormAttachment(0);
		fd_stock.left = new FormAttachment(0,100);
		stock.setLayoutData(fd_stock);
		
		publicPrice = new Text(pricingGroup, SWT.BORDER);
		FormData fd_publicPrice = new FormData();
		fd_publicPrice.right = new FormAttachment(stock,0,SWT.RIGHT);
		fd_publicPrice.top = new FormAttachment(stock,0,SWT.BOTTOM);
		fd_publicPrice.left = new FormAttachment(stock,0,SWT.LEFT);
		publicPrice.setLayoutData(fd_publicPrice);
		

		
		Label publicPriceLabel = new Label(pricingGroup, SWT.NONE);
		FormData fd_publicPriceLabel = new FormData();
		fd_publicPriceLabel.top = new FormAttachment(publicPrice,0,SWT.CENTER);
		fd_publicPriceLabel.left = new FormAttachment(publicPrice,-100,SWT.LEFT);
		publicPriceLabel.setLayoutData(fd_publicPriceLabel);
		publicPriceLabel.setText("Public Price");
		
		
		Label stockLabel = new Label(pricingGroup, SWT.NONE);
		FormData fd_stockLabel = new FormData();
		fd_stockLabel.top = new FormAttachment(stock,0,SWT.CENTER);
		fd_stockLabel.left = new FormAttachment(stock,-100,SWT.LEFT);
		stockLabel.setLayoutData(fd_stockLabel);
		stockLabel.setText("Stock");
		
		
		
		
		pricingRule = new Text(pricingGroup, SWT.BORDER);
		FormData fd_pricingRule = new FormData();
		fd_pricingRule.right = new FormAttachment(publicPrice,0,SWT.RIGHT);
		fd_pricingRule.top = new FormAttachment(publicPrice,0,SWT.BOTTOM);
		fd_pricingRule.left = new FormAttachment(publicPrice,0,SWT.LEFT);
		pricingRule.setLayoutData(fd_pricingRule);
		
		currentPrice = new Text(pricingGroup, SWT.BORDER);
		FormData fd_sellingPrice = new FormData();
		fd_sellingPrice.right = new FormAttachment(pricingRule,0,SWT.RIGHT);
		fd_sellingPrice.top = new FormAttachment(pricingRule,0,SWT.BOTTOM);
		fd_sellingPrice.left = new FormAttachment(pricingRule,0,SWT.LEFT);
		currentPrice.setLayoutData(fd_sellingPrice);
		
		cost = new Text(pricingGroup, SWT.BORDER);
		FormData fd_cost = new FormData();
		// Cost ends at 175 px instead of the group edge, leaving room for the margin label
		// attached to its right.
		fd_cost.right = new FormAttachment(0,175);
		fd_cost.top = new FormAttachment(currentPrice,0,SWT.BOTTOM);
		fd_cost.left = new FormAttachment(currentPrice,0,SWT.LEFT);
		cost.setLayoutData(fd_cost);
		
		
		// Every edit of selling price or cost recomputes the margin label at once, including edits
		// made by setDatas.
		currentPrice.addModifyListener(new ModifyListener() {
	      public void modifyText(ModifyEvent event) {
	        marginChanged();
	      }
	    });
		cost.addModifyListener(new ModifyListener() {
	      public void modifyText(ModifyEvent event) {
	        marginChanged();
	      }
	    });
		
		
		
		Label pricingRuleLabel = new Label(pricingGroup, SWT.NONE);
		FormData fd_pricingRuleLabel = new FormData();
		fd_pricingRuleLabel.top = new FormAttachment(pricingRule,0,SWT.CENTER);
		fd_pricingRuleLabel.left = new FormAttachment(pricingRule,-100,SWT.LEFT);
		pricingRuleLabel.setLayoutData(fd_pricingRuleLabel);
		pricingRuleLabel.setText("Pricing Rule");
		
		Label costLabel = new Label(pricingGroup, SWT.NONE);
		FormData fd_costLabel = new FormData();
		fd_costLabel.top = new FormAttachment(cost,0,SWT.CENTER);
		fd_costLabel.left = new FormAttachment(cost,-100,SWT.LEFT);
		costLabel.setLayoutData(fd_costLabel);
		costLabel.setText("Cost");
		
		Label sellingPriceLabel = new Label(pricingGroup, SWT.NONE);
		FormData fd_sellingPriceLabel = new FormData();
		fd_sellingPriceLabel.top = new FormAttachment(currentPrice,0,SWT.CENTER);
		fd_sellingPriceLabel.left = new FormAttachment(currentPrice,-100,SWT.LEFT);
		sellingPriceLabel.setLayoutData(fd_sellingPriceLabel);
		sellingPriceLabel.setText("Selling Price");
		
		
		margin4CurrentPriceLabel = new Label(pricingGroup, SWT.NONE);
		FormData fd_margin4SellingPriceLabel = new FormData();
		fd_margin4SellingPriceLabel.top = new FormAttachment(cost,0,SWT.CENTER);
		fd_margin4SellingPriceLabel.left = new FormAttachment(cost,0,SWT.RIGHT);
		margin4CurrentPriceLabel.setLayoutData(fd_margin4SellingPriceLabel);
		// Placeholder shown until the first margin is computed.
		margin4CurrentPriceLabel.setText("(_)%");
		
		
		vat = new ComboControler(pricingGroup, ComboDaoDataVatSGA.getInstance());
		FormData fd_vat = new FormData();
		fd_vat.left = new FormAttachment(0,100);
		fd_vat.right = new FormAttachment(100);
		fd_vat.top = new FormAttachment(cost,0,SWT.BOTTOM);
		vat.getCombo().setLayoutData(fd_vat);
		
		Label lblVat = new Label(pricingGroup, SWT.NONE);
		FormData fd_lblVat = new FormData();
		fd_lblVat.top = new FormAttachment(vat.getCombo(),0,SWT.CENTER);
		fd_lblVat.left = new FormAttachment(vat.getCombo(),-100,SWT.LEFT);
		lblVat.setLayoutData(fd_lblVat);
		lblVat.setText("Vat");
		
		ecotax = new Text(pricingGroup, SWT.BORDER);
		FormData fd_ecotax = new FormData();
		fd_ecotax.left = new FormAttachment(0,100);
		fd_ecotax.right = new FormAttachment(100);
		fd_ecotax.top = new FormAttachment(vat.getCombo(),0,SWT.BOTTOM);
		ecotax.setLayoutData(fd_ecotax);
		
		Label lb_ecotax = new Label(pricingGroup, SWT.NONE);
		FormData fd_lbecotax = new FormData();
		fd_lbecotax.top = new FormAttachment(ecotax,0,SWT.CENTER);
		fd_lbecotax.left = new FormAttachment(ecotax,-100,SWT.LEFT);
		lb_ecotax.setLayoutData(fd_lbecotax);
		lb_ecotax.setText("Eco Tax");
		
		
	}
	

	/**
	 * Replaces the layout set in createContents with wider spacing and margins for the picture
	 * labels.
	 */
	private void designGroupPicture() {

		FormLayout pictureLayout = new FormLayout();
		pictureLayout.spacing = 5;
		pictureLayout.marginWidth = 10;
		pictureLayout.marginHeight = 10;
		picturesGroup.setLayout(pictureLayout);
		
		
		highPic = new Label(picturesGroup, SWT.WRAP);
		FormData fd_highPic = new FormData();
		fd_highPic.height = 75;
		fd_highPic.width = 100;
		fd_highPic.top = new FormAttachment(0);
		fd_highPic.left = new FormAttachment(0);
		highPic.setLayoutData(fd_highPic);
		
		
		lowPic = new Label(picturesGroup, SWT.WRAP);
		FormData fd_lowPic = new FormData();
		fd_lowPic.height = 56;
		fd_lowPic.width = 75;
		// The three picture labels sit in a row with the same box sizes that redrawImages scales
		// images to.
		fd_lowPic.left = new FormAttachment(highPic,0,SWT.DEFAULT);
		fd_lowPic.top = new FormAttachment(highPic,0,SWT.TOP);
		lowPic.setLayoutData(fd_lowPic);
		
		thumbPic= new Label(picturesGroup, SWT.WRAP);
		FormData fd_thumbPic = new FormData();
		fd_thumbPic.height = 37;
		fd_thumbPic.width = 50;
		fd_thumbPic.left = new FormAttachment(lowPic,0,SWT.RIGHT);
		fd_thumbPic.top = new FormAttachment(lowPic,0,SWT.TOP);
		thumbPic.setLayoutData(fd_thumbPic);
		
		
		tpButton = new Button( picturesGroup, SWT.NONE);
		tpButton.setText("Load");
		FormData fd_tpButton = new FormData();
		fd_tpButton.top = new FormAttachment(thumbPic,0,SWT.BOTTOM);
		fd_tpButton.left = new FormAttachment(thumbPic,0,SWT.CENTER);
		fd_tpButton.height = 15;
		tpButton.setLayoutData(fd_tpButton);
		
		// Load picks a file, uploads it and updates the picture labels; setInput disables the
		// button when input is cleared and enables it for stored records.
		tpButton.addSelectionListener(new SelectionAdapter(){
			   public void widgetSelected(SelectionEvent e){
				    loadPictureFromFile();
				   }
		});
		
	}
	
	
	/**
	 * Check boxes are stacked one below another, each attached to the bottom of the previous one.
	 */
	private void designGroupCheck() {
		
		hasSupplyButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_hasSupplyButton = new FormData();
		fd_hasSupplyButton.top = new FormAttachment(0);
		fd_hasSupplyButton.left = new FormAttachment(0);		
		hasSupplyButton.setLayoutData(fd_hasSupplyButton);
		hasSupplyButton.setText("Has Supply");

		
		bundleButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_bundleButton = new FormData();
		fd_bundleButton.top = new FormAttachment(hasSupplyButton,0,SWT.BOTTOM);
		fd_bundleButton.left = new FormAttachment(hasSupplyButton,0,SWT.LEFT);
		bundleButton.setLayoutData(fd_bundleButton);
		bundleButton.setText("Bundle");
		// Bundle and bundle part exclude each other, but only while a record is loaded; with no
		// input both may be checked.
		bundleButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (input!=null && bundleButton.getSelection()) {
					bundlePartButton.setSelection(false);
				}
			}
		});
		
		bundlePartButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_bundlePartButton = new FormData();
		fd_bundlePartButton.top = new FormAttachment(bundleButton,0,SWT.BOTTOM);
		fd_bundlePartButton.left = new FormAttachment(bundleButton,0,SWT.LEFT);
		bundlePartButton.setLayoutData(fd_bundlePartButton);
		bundlePartButton.setText("BundlePart");
		bundlePartButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (input!=null && bundlePartButton.getSelection()) {
					bundleButton.setSelection(false);
				}
			}
		});
		
		reliableButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_pushedButton = new FormData();
		fd_pushedButton.top = new FormAttachment(bundlePartButton,0,SWT.BOTTOM);
		fd_pushedButton.left = new FormAttachment(bundlePartButton,0,SWT.LEFT);
		reliableButton.setLayoutData(fd_pushedButton);
		reliableButton.setText("Reliable");
		
		onlineLocalButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_onlineButton = new FormData();
		fd_onlineButton.top = new FormAttachment(reliableButton,0,SWT.BOTTOM);
		fd_onlineButton.left = new FormAttachment(reliableButton,0,SWT.LEFT);
		onlineLocalButton.setLayoutData(fd_onlineButton);
		onlineLocalButton.setText("OnLineLocal");
				
		onlineGlobalButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_onlineCatalogButton= new FormData();
		fd_onlineCatalogButton.top = new FormAttachment(onlineLocalButton,0,SWT.BOTTOM);
		fd_onlineCatalogButton.left = new FormAttachment(onlineLocalButton,0,SWT.LEFT);
		onlineGlobalButton.setLayoutData(fd_onlineCatalogButton);
		onlineGlobalButton.setText("OnLineGlobal");
		
		promoButton = new Button(checksGroup, SWT.CHECK);
		FormData fd_promoButton = new FormData();
		fd_promoButton.top = new FormAttachment(onlineGlobalButton,0,SWT.BOTTOM);
		fd_promoButton.left = new FormAttachment(onlineGlobalButton,0,SWT.LEFT);
		promoButton.setLayoutData(fd_promoButton);
		promoButton.setText("Promo");
		
	}

	/**
	 * Builds the identity column of product id, manufacturer reference, name, manufacturer combo,
	 * tree path, supplier category and range, with labels in the 100 px column to the left.
	 */
	private void designGroupMain() {
		
		productId = new Text(mainGroup, SWT.BORDER);
		FormData fd_productId = new FormData();
		fd_productId.top = new FormAttachment(0);
		fd_productId.left = new FormAttachment(0,100);
		fd_productId.right = new FormAttachment(100);
		productId.setLayoutData(fd_productId);
		
		manufacturerRef = new Text(mainGroup, SWT.BORDER);
		// References are capped at 50 characters and names at 255.
		manufacturerRef.setTextLimit(50);
		FormData fd_manufacturerRef = new FormData();
		fd_manufacturerRef.left = new FormAttachment(productId,0,SWT.LEFT);
		fd_manufacturerRef.top = new FormAttachment(productId,0,SWT.BOTTOM);
		fd_manufacturerRef.right = new FormAttachment( 100);
		manufacturerRef.setLayoutData(fd_manufacturerRef);
		
		
		productName = new Text(mainGroup, SWT.BORDER);
		FormData fd_productName = new FormData();
		fd_productName.left = new FormAttachment(manufacturerRef,0,SWT.LEFT);
		fd_productName.top = new FormAttachment(manufacturerRef,0,SWT.BOTTOM);
		fd_productName.right = new FormAttachment(100);
		productName.setLayoutData(fd_productName);
		productName.setTextLimit(255);

		
		manufName = new ComboControler(mainGroup, ComboDaoDataManufacturerSGA.getInstance());
		FormData fd_manufName = new FormData();
		fd_manufName.left = new FormAttachment(productName,0,SWT.LEFT);
		fd_manufName.top = new FormAttachment(productName,0,SWT.BOTTOM);
		fd_manufName.right = new FormAttachment(100);
		manufName.getCombo().setLayoutData(fd_manufName);
		
		
		
		basicTreeName = new Text(mainGroup, SWT.BORDER);
		FormData fd_basicTreeId = new FormData();
		fd_basicTreeId.left = new FormAttachment(manufName.getCombo(),0,SWT.LEFT);
		fd_basicTreeId.top = new FormAttachment(manufName.getCombo(),0,SWT.BOTTOM);
		fd_basicTreeId.right = new FormAttachment( 100);
		basicTreeName.setLayoutData(fd_basicTreeId);
		
		
		supplierCategoryName = new Text(mainGroup, SWT.BORDER);
		FormData fd_supplierCategoryName = new FormData();
		fd_supplierCategoryName.left = new FormAttachment(basicTreeName,0,SWT.LEFT);
		fd_supplierCategoryName.top = new FormAttachment(basicTreeName,0,SWT.BOTTOM);
		fd_supplierCategoryName.right = new FormAttachment(100);
		supplierCategoryName.setLayoutData(fd_supplierCategoryName);

		
		manufacturerGamme = new Text(mainGroup, SWT.BORDER);
		FormData fd_manufacturerGamme = new FormData();
		fd_manufacturerGamme.left = new FormAttachment(supplierCategoryName,0,SWT.LEFT);
		fd_manufacturerGamme.top = new FormAttachment(supplierCategoryName,0,SWT.BOTTOM);
		fd_manufacturerGamme.right = new FormAttachment( 100);
		manufacturerGamme.setLayoutData(fd_manufacturerGamme);

		
		// Labels
		Label productIdLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_productIdLabel = new FormData();
		fd_productIdLabel.left = new FormAttachment(productId,-100,SWT.LEFT);
		fd_productIdLabel.top = new FormAttachment(productId,0,SWT.CENTER);
		productIdLabel.setLayoutData(fd_productIdLabel);
		productIdLabel.setText("Product");
		
		Label manufRefLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_manufRefLabel = new FormData();
		fd_manufRefLabel.left = new FormAttachment(productIdLabel,0,SWT.LEFT);
		fd_manufRefLabel.top = new FormAttachment(manufacturerRef,0,SWT.CENTER);
		manufRefLabel.setLayoutData(fd_manufRefLabel);
		manufRefLabel.setText("Manuf. Ref");
		
		Label productNameLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_productNameLabel = new FormData();
		fd_productNameLabel.left = new FormAttachment(manufRefLabel,0,SWT.LEFT);
		fd_productNameLabel.top = new FormAttachment(productName,0,SWT.CENTER);
		productNameLabel.setLayoutData(fd_productNameLabel);
		productNameLabel.setText("Product Name");
		
		
		Label manufNameLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_manufNameLabel = new FormData();
		fd_manufNameLabel.left = new FormAttachment(productNameLabel,0,SWT.LEFT);
		fd_manufNameLabel.top = new FormAttachment(manufName.getCombo(),0,SWT.CENTER);
		manufNameLabel.setLayoutData(fd_manufNameLabel);
		manufNameLabel.setText("Manuf. Name");
		
		Label basicTreeLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_basicTreeLabel = new FormData();
		fd_basicTreeLabel.left = new FormAttachment(manufNameLabel,0,SWT.LEFT);
		fd_basicTreeLabel.top = new FormAttachment(basicTreeName,0,SWT.CENTER);
		basicTreeLabel.setLayoutData(fd_basicTreeLabel);
		basicTreeLabel.setText("Basic Tree");

		Label supplierCategoryNameLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_supplierCategoryNameLabel = new FormData();
		fd_supplierCategoryNameLabel.left = new FormAttachment(basicTreeLabel,0,SWT.LEFT);
		fd_supplierCategoryNameLabel.top = new FormAttachment(supplierCategoryName,0,SWT.CENTER);
		supplierCategoryNameLabel.setLayoutData(fd_supplierCategoryNameLabel);
		supplierCategoryNameLabel.setText("Supplier Cat");
		
		Label manufacturerGammeLabel = new Label(mainGroup, SWT.NONE);
		FormData fd_manufacturerGammeLabel = new FormData();
		fd_manufacturerGammeLabel.left = new FormAttachment(supplierCategoryNameLabel,0,SWT.LEFT);
		fd_manufacturerGammeLabel.top = new FormAttachment(manufacturerGamme,0,SWT.CENTER);
		manufacturerGammeLabel.setLayoutData(fd_manufacturerGammeLabel);
		manufacturerGammeLabel.setText("Manuf Gamme");

		
	}	
	
	public String getGuiId() {
		return ID;
	}

	/**
	 * Builds a new list on each call pairing each control with a key made of ID, a dot and a
	 * control name; date choosers and combos contribute their inner control. Cost and the hidden
	 * picture marker use the constructor with two extra false flags.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		
		parts2Control.add(new GuiPartToControl(ID, categoryMark, ID+".categoryMark"));
		parts2Control.add(new GuiPartToControl(ID, ranking, ID+".ranking"));
		parts2Control.add(new GuiPartToControl(ID, descriptionMark, ID+".descriptionMark"));
		parts2Control.add(new GuiPartToControl(ID, longDesc, ID+".longDesc"));
		parts2Control.add(new GuiPartToControl(ID, shortDesc, ID+".shortDesc"));
		parts2Control.add(new GuiPartToControl(ID, pdfUrl, ID+".pdfUrl"));
		parts2Control.add(new GuiPartToControl(ID, url, ID+".url"));
		parts2Control.add(new GuiPartToControl(ID, metaKeyw, ID+".metaKeyw"));
		parts2Control.add(new GuiPartToControl(ID, metaDesc, ID+".metaDesc"));
		parts2Control.add(new GuiPartToControl(ID, marketMsg, ID+".marketMsg"));
		parts2Control.add(new GuiPartToControl(ID, pageTitle, ID+".pageTitle"));
		parts2Control.add(new GuiPartToControl(ID, cnetId, ID+".cnetId"));
		parts2Control.add(new GuiPartToControl(ID, productName, ID+".productName"));
		parts2Control.add(new GuiPartToControl(ID, highPic, ID+".highPic"));
		parts2Control.add(new GuiPartToControl(ID, lowPic, ID+".lowPic"));
		parts2Control.add(new GuiPartToControl(ID, thumbPic, ID+".thumbPic"));
		parts2Control.add(new GuiPartToControl(ID, eol.getControl(), ID+".eol"));
		parts2Control.add(new GuiPartToControl(ID, ready2Ship.getControl(), ID+".ready2Ship"));
		parts2Control.add(new GuiPartToControl(ID, bundleButton, ID+".bundleButton"));
		parts2Control.add(new GuiPartToControl(ID, bundlePartButton, ID+".bundlePartButton"));
		parts2Control.add(new GuiPartToControl(ID, onlineLocalButton, ID+".onlineLocalButton"));
		parts2Control.add(new GuiPartToControl(ID, onlineGlobalButton, ID+".onlineGlobalButton"));
		parts2Control.add(new GuiPartToControl(ID, reliableButton, ID+".pushedButton"));
		
		parts2Control.add(new GuiPartToControl(ID, pricingRule, ID+".pricingRule"));
		parts2Control.add(new GuiPartToControl(ID, createdDate.getControl(), ID+".createdDate"));
		parts2Control.add(new GuiPartToControl(ID, modifiedDate.getControl(), ID+".modifiedDate"));
		parts2Control.add(new GuiPartToControl(ID, publicPrice, ID+".publicPrice"));
		parts2Control.add(new GuiPartToControl(ID, cost, ID+".cost", false,false));
		parts2Control.add(new GuiPartToControl(ID, currentPrice, ID+".currentPrice"));
		parts2Control.add(new GuiPartToControl(ID, ecotax, ID+".ecotax"));
		parts2Control.add(new GuiPartToControl(ID, vat.getCombo(), ID+".vat"));
		parts2Control.add(new GuiPartToControl(ID, reliableButton, ID+".reliableButton"));
		parts2Control.add(new GuiPartToControl(ID, manufName.getCombo(), ID+".manufName"));
		parts2Control.add(new GuiPartToControl(ID, manufacturerRef, ID+".manufacturerRef"));
		parts2Control.add(new GuiPartToControl(ID, hasSupplyButton, ID+".hasSupplyButton"));
		parts2Control.add(new GuiPartToControl(ID, promoButton, ID+".promoButton"));
		parts2Control.add(new GuiPartToControl(ID, stock, ID+".stock"));
		
		parts2Control.add(new GuiPartToControl(ID, pushStartDate.getControl(), ID+".pushStartDate"));
		parts2Control.add(new GuiPartToControl(ID, pushStopDate.getControl(), ID+".pushStopDate"));
		
		parts2Control.add(new GuiPartToControl(ID, productId, ID+".productId"));
		parts2Control.add(new GuiPartToControl(ID, supplierCategoryName, ID+".supplierCategoryName"));
		parts2Control.add(new GuiPartToControl(ID, imageInvisibleControl, ID+".imageInvisibleControl",false,false));
		
		parts2Control.add(new GuiPartToControl(ID, subscription, ID+".subscription"));
		parts2Control.add(new GuiPartToControl(ID, commitedSubscription, ID+".commitedSubscription"));
		parts2Control.add(new GuiPartToControl(ID, subscriptionPeriod.getCombo(), ID+".subscriptionPeriod"));
		parts2Control.add(new GuiPartToControl(ID, substriptionPeriodNb , ID+".substriptionPeriodNb"));
		parts2Control.add(new GuiPartToControl(ID, freightCostDependant , ID+".freightCostDependant"));
		parts2Control.add(new GuiPartToControl(ID, autoSubscription , ID+".autoSubscription"));
		parts2Control.add(new GuiPartToControl(ID, ressourceConsomation , ID+".ressourceConsomation"));
		parts2Control.add(new GuiPartToControl(ID, ressourcePackSize , ID+".ressourcePackSize"));
		parts2Control.add(new GuiPartToControl(ID, productType.getCombo() , ID+".productType"));
		parts2Control.add(new GuiPartToControl(ID, download , ID+".download"));
		parts2Control.add(new GuiPartToControl(ID, withBox , ID+".withBox"));
		
		parts2Control.add(new GuiPartToControl(ID, lastImport.getControl(), ID+".lastImport"));
		
		
		return parts2Control;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which is reported in an error
	 * dialog and returns false. With no input there is nothing to check, so it returns true.
	 */
	public boolean validateInput() {
		if (input==null)
			return true;
		
		if ( manufName.getSelection() == null)
		{
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must select a Manufacturer");
			return false;
		}
		
		try {
			// A changed second id only raises an information dialog; it never blocks validation.
			if (cnetId.getText() != null && !cnetId.getText().equals(input.getCatProduct().getCnetProductId())){
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "WARNING", "You changed cnetId but this field can't be controller, be sur this Id is valid.");
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
		
		
		// All remaining checks need a non-empty manufacturer reference; an empty one ends in the
		// else branch error.
		if ( manufacturerRef.getText() != null &&  !manufacturerRef.getText().equals("") )
		{ 
			CatManufacturerClient manufacturer = (CatManufacturerClient) manufName.getSelection();
			// The manufacturer whose id equals the default account id counts as no manufacturer.
			if ( manufacturer.getManufacturerId()==CustFactory.getInstance().getDefaultAccount().getAccountId() ) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must select a Manufacturer");
				return false;
			}
			
			if (productName.getText().trim().isEmpty())
			{
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "Product Name can't be empty");
				return false;
			}
				
			// For a record being created, the manufacturer and reference must be unused, and cost,
			// public price, selling price and VAT must all be set; a price text that converts to
			// 0.0 counts as missing.
			if ( input.isVolatile()){
			
				CatProductClient product = CatFactory.getInstance().loadCatProductForManufAndRef(manufacturer.getManufacturerId(), manufacturerRef.getText(), getClientTag());
				
				if( product != null ) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "This Manufacturer+Reference already Exist.\nThis is ProductId:"+product.getProductId());
					return false;
				}
				
				if (Convertion.toDouble(cost.getText()) == 0.0)
				{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must give a cost when you create a product");
					return false;
				}
				
				if (Convertion.toDouble(publicPrice.getText()) == 0.0)
				{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must give a public Price when you create a product");
					return false;
				}
				
				if (Convertion.toDouble(currentPrice.getText()) == 0.0)
				{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must give a Selling Price when you create a product");
					return false;
				}
				if (vat.getSelection()==null)  
				{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must select a Vat");
					return false;
				}
			}
			else {
				// For a stored record, every product with this reference is checked, and a match
				// with the same manufacturer and a different product id is refused. The product id
				// is compared with the local id, so the record's own product is skipped.
				List<CatProductClient> products = CatFactory.getInstance().loadCatProductByManuRef(manufacturerRef.getText(), getClientTag());
				if (products!= null)
				{
					for (CatProductClient product : products) { 
						try { 
							if (product.getCatManufacturer().getManufacturerId().equals(manufacturer.getManufacturerId()) && product.getManufacturerRef().equals(manufacturerRef.getText()) && !product.getProductId().equals(input.getProductLocalId()))
							{
								MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "This Manufacturer+Reference already Exist.\nThis is ProductId:"+product.getProductId());
								return false;
							}
						} catch (FetchException e) {
							// A product whose data cannot be fetched is logged and skipped, so it
							// never blocks validation.
							logger.error("productId " + input.getProductLocalId(),e);
						}
					}
				}
				
			}

			// A subscription product needs a period whose key is not "1" and a period count above
			// 0; a count text converting to 0 is refused.
			if ((subscriptionPeriod.getSelection() == null || subscriptionPeriod.getSelection().getKey().equals("1")) && subscription.getSelection() )  
			{
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must select a subscription period for a Subscription product.");
				return false;
			}
			
			if ( subscription.getSelection() && Convertion.toLong(substriptionPeriodNb.getText())<=0 )  
			{
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must input a number of period for a Subscription product.");
				return false;
			}
			
			return true;
		}
		else
		{
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must give the Manufacturer's Reference");
			return false;
		}	
	}
	
	
	/**
	 * Lets the user pick an image, which must be exactly 200 wide and 150 high, and uploads it
	 * named after the product id text with .png added. Any other size shows an error and leaves
	 * the pictures unchanged.
	 */
	void loadPictureFromFile() {
		
		Image img = ImagesResourcesManager.selectImage(parent.getShell());
		if (img == null)
			return;
		if (img.getHeight(null) == 150 && img.getWidth(null) == 200)
		{
		  String _url = CatFactory.getInstance().uploadProductImage200X150(ImagesResourcesManager.imageToByteArray(img), productId.getText()+".png");
		  // A null URL from the upload means it failed, so an error dialog is shown and the labels
		  // are not touched.
		  if (_url==null)
		  {
			  Status status = new Status(IStatus.ERROR, "org.eclipse.ui",0, "Error uploading picture", null);
			  ErrorDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Image format might be not supported.\nTry another image or contact IT.", status);
			  return;
		  }
		  highPic.setText(_url);
        if (_url != null)
        {
	        // Low and thumb paths are derived by replacing the first "high" in the returned URL;
	        // for example a URL containing high/42.png gives low/42.png and thumb/42.png.
	        lowPic.setText(_url.replaceFirst("high", "low"));
	        thumbPic.setText(_url.replaceFirst("high", "thumb"));
        }
        // Ranking is set to 3 and the marker to LOADED, matching what getDatas does when it sees a
        // new high picture path.
        ranking.setText("3");
        imageInvisibleControl.setText("LOADED");
        redrawImages();
		}
		else {
			  Status status = new Status(IStatus.ERROR, "org.eclipse.ui",0, "Error uploading picture", null);
			  ErrorDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Image format must be exactly 200 Width and 150 Height.", status);

		}
	}


	/**
	 * Built once in a fixed order; calling this before createContents would store null entries for
	 * good, since the list is never rebuilt.
	 */
	public List<Action> getActions() {

		if (actions == null) {
			actions = new ArrayList<Action>();
			this.actions.add(this.addProductRelation);
			this.actions.add(this.editProductRelation);
			this.actions.add(this.deleteProductRelation);
			this.actions.add(this.openDialogShopPricesAction);
			this.actions.add(this.moveSupplierCategoryProduct);

		}
		return actions;
	}

	/**
	 * No context menus are offered; a new empty list is returned on each call.
	 */
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}


	/**
	 * This part exposes no selection to other views.
	 */
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	/**
	 * Repaints the tab contents, then shows the folder only when the input has a local id. The
	 * height of 0 makes the hidden folder take no space before the scrolled area is resized to the
	 * parent width less 25 px.
	 */
	@Override
	public void repaint() {
		if (productBundleContain != null)
			productBundleContain.repaint();
		// Specs and stock contents are rebuilt on every setInput call, so after createContents
		// they are always present, while bundle may be null.
		productSpecContain.repaint();
		productStockContain.repaint();
		compositeFolder.setVisible(input != null && input.getProductLocalId()!=null );
		if (compositeFolder.isVisible())
			fd_compositeFolder.height = 170;
		else
			fd_compositeFolder.height = 0;	
		compositeFolder.layout();
		Point sizeParent = parent.getSize();
		GuiUtils.repaintScrolledComposite(mainScrolledComposite,  Math.abs(sizeParent.x -25), -1);
		
	}

	/**
	 * Decides whether a client can be shown here, following the same four types that setInput
	 * accepts.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		try { 
			// A volatile client qualifies only as a product-local being created, which setInput
			// shows as given. Stored clients need an id above 1, so ids 0 and 1 are refused. Any
			// exception means the client is not a candidate.
			if (daoClient.isVolatile())
				return (daoClient instanceof CatProductLocalClient) ? true : false ;
			else if (daoClient instanceof CatProductLocalClient)
				return (((CatProductLocalClient) daoClient).getProductLocalId()>1) ? true : false ;
			else if (daoClient instanceof CatProductClient)
				return (((CatProductClient) daoClient).getProductId()>1) ? true : false ;
			else if (daoClient instanceof CatStockClient)
				return (((CatStockClient) daoClient).getCatProduct().getProductId()>1) ? true : false ;
			else if (daoClient instanceof CatBundleClient)
				return (((CatBundleClient) daoClient).getHead().getProductId()>1) ? true : false ;
			else
				return false;
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}
	

	

	/**
	 * Two inputs are the same when their keys are equal; without input or without a key the answer
	 * is false.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (input!= null && input.getKey()!=null && input.getKey().equals(daoClient.getKey()))
			return true;
		else
			return false;
	}

	/**
	 * Input must be locked before this part edits it.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * True whenever a record is loaded, whether stored or still being created.
	 */
	public boolean hasInput() {
		if (input!= null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the parent handed to createContents, not the scrolled composite built inside it.
	 */
	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "Product";
	}

	public void requestFocus() {

	}

	/**
	 * Non-DAO events are ignored and true is always returned. Relation events rebuild the relation
	 * tabs, and stock saves for this product reload the stock content; if either happened, a
	 * repaint is queued on the UI thread.
	 */
	public boolean updateUi(Object _event) {

		if (!(_event instanceof DaoOperation))
			return true;
		
		final DaoOperation dop;
		dop = (DaoOperation)_event;
		boolean refresh=false;
		

		// Any relation operation, for any product, rebuilds the relation tabs of the current
		// product.
		if (dop.getDaoClass().equals(CatProductRelationClient.class.getCanonicalName())) {
			designRelationTab();
			refresh=true;
		}
		
		if (input!=null && dop.getDaoClass().equals(CatStockClient.class.getCanonicalName()) && dop.getGuiOperation().equals(DaoOperationType.DAOSAVE) )
		{
			try {
				// The saved stock is reloaded and its product id compared with the local id; a
				// reload failure is logged and causes no refresh.
				CatStockClient stock= (CatStockClient) dop.reloadDao(getClientTag());
				if (stock.getCatProduct().getProductId().equals(input.getProductLocalId())) {
					refresh=true;
					productStockContain.setInput(input);
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
	
		
		if (refresh)
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				repaint();
				
			}
		});
		
		return true;
	}

	/**
	 * The dirty controller, save, cancel, lock-edit and soft refresh entries return fixed answers
	 * and change no state.
	 */
	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean saveAction() {
		return false;
	}

	public void cancelUpdateAction() {

	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {

	}
	
	@Override
	public boolean isLocking() {
		return false;
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * Cost stays editable unless the bundle box is checked.
	 */
	public void setAccessToUncontrolledParts() {
		GuiUtils.setControlEnable(cost, !bundleButton.getSelection());
	}


	public boolean isCometAlwaysRunning() {
		return false;
	}

	public void softRefresh() {
		
	}

	/**
	 * In read-only mode cost is always disabled.
	 */
	public void setAccessReadOnlyToUncontrolledParts() {
		GuiUtils.setControlEnable(cost, false);
	}
	
	/**
	 * Margin is 1 minus cost over selling price, read from the two texts. Example: cost 80 and
	 * selling price 100 give 1 - 0.8 = 0.2, which is then formatted with the percent pattern into
	 * the label.
	 */
	private void marginChanged() {
	    double curCost = Convertion.toDouble(cost.getText());
	    double curPrice = Convertion.toDouble(currentPrice.getText());

	    double margin = 1-curCost/curPrice;
	    margin4CurrentPriceLabel.setText(FormatterUtil.customFormat("##0.00 %", margin));
	}
	
}
