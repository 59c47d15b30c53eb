/*
 * Builds an SWT form for one local catalogue product: a header with the manufacturer combo, name,
 * reference and a pricing grid, an image and status column beside it, and short and long
 * description areas below. setInput turns any accepted client into a CatProductLocalClient, and
 * initData copies that object into the widgets, or blanks them all when there is none. Editing
 * cost or sell price recomputes the margin shown. In editable mode, validateInput checks
 * manufacturer, name and reference uniqueness, and getInput writes the widget values back onto the
 * same input object. createContents must run first, since every later method reads or writes the
 * widgets it creates.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProductDetailsGui implements IGuiBelrorex{
	

	/**
	 * Serves as the GUI id and as the prefix of every control key built in getGuiPartsToControl.
	 */
	public static final String ID = ProductDetailsGui.class.getCanonicalName();	
    private static final Logger logger = Logger.getLogger(ProductDetailsGui.class);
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
	private ComboControler manufacturer;
	private Composite parent;
	/**
	 * Stays null until setInput resolves a product; the null case makes initData clear the form
	 * and hasInput return false.
	 */
	private CatProductLocalClient input = null;
	private Label lbl_online;
	private Label lbl_promo;
	private Label lbl_abo;
	/**
	 * Created on first use by getClientTag, then reused for every catalogue load this form makes.
	 */
	private ClientTag tag;
	/**
	 * Filled once by getGuiPartsToControl and cached from then on.
	 */
	private List<GuiPartToControl> parts;
	private Text ecotax;
	private Text priceRule;
	private Button btn_freight;
	private Button btn_bundleHead;
	/**
	 * Fixed at construction; it decides whether getInput writes back, whether validateInput checks
	 * anything, and which keys the controls get.
	 */
	private boolean editable;

	private Button btn_Conso;
	
	public ProductDetailsGui(boolean _editable){
		this.editable=_editable;
	}
	
	/**
	 * Keeps the given composite as the control this form returns, then builds the header and
	 * description parts. The description composite is positioned relative to the header composite.
	 */
	public void createContents(Composite _parent) {
		this.parent=_parent;
		GuiUtils.setFormMarginNoLayout(this.parent);
		Composite headComposite = new Composite(this.parent,SWT.NONE);
		Composite descComposite = new Composite(this.parent,SWT.NONE);
		GuiUtils.standardPositionField(this.parent, null, headComposite, null);
		GuiUtils.standardPositionField(this.parent, null, descComposite, headComposite,-1, -1);
		designHeadGroup(headComposite);
		designDescGroup(descComposite);
	}

	/**
	 * Places the product fields and the image column side by side in one call, then fills each of
	 * them.
	 */
	private void designHeadGroup(Composite composite) {
		GuiUtils.setFormMarginNoLayout(composite);
		Composite productComposite = new Composite(composite,SWT.NONE);
		Composite imageComposite = new Composite(composite,SWT.NONE);
		GuiUtils.standardPositionDualField(composite, productComposite, imageComposite, null, -1, 105);
		designProductGroup(productComposite);
		designImageGroup(imageComposite);
	}

	/**
	 * Each standardPositionField call passes the control placed just before it, so the call order
	 * sets the stacking order: name, manufacturer, reference, then the pricing group.
	 */
	private void designProductGroup(Composite composite) {
		GuiUtils.setFormMarginLayout(composite, 3);
		this.manufacturer = new ComboControler(composite, ComboDaoDataManufacturerSGA.getInstance());
		this.name = new Text(composite, SWT.BORDER);
		this.manufRef = new Text(composite, SWT.BORDER);
		Group pricingGroup = new Group(composite, SWT.NONE);
		pricingGroup.setText("Pricing");
		this.manufacturer.getCombo().setFont(GuiUtils.getFont(10,SWT.BOLD));
		// The reference field accepts at most 50 characters of input.
		this.manufRef.setTextLimit(50);
		this.manufacturer.getCombo().setToolTipText("Manufacturer");
		this.name.setToolTipText("Product Name");
		this.manufRef.setToolTipText("Manufacturer Reference");
		GuiUtils.standardPositionField(composite, null,this.name, null);
		GuiUtils.standardPositionField(composite, null,this.manufacturer.getCombo(), this.name);
		GuiUtils.standardPositionField(composite, null,this.manufRef, this.manufacturer.getCombo());
		GuiUtils.standardPositionField(composite, null,pricingGroup, this.manufRef);
		this.designPricingGroup(pricingGroup);
	}

	/**
	 * The image label is positioned at 100 by 100, the same size initData resizes the product
	 * picture to. The six status widgets are chained under it, each one anchored to the widget
	 * before it.
	 */
	private void designImageGroup(Composite composite) {
		GuiUtils.setFormMarginLayout(composite, 3);
		this.lowImage = new Label(composite,SWT.NONE);
		this.lbl_online = new Label(composite,SWT.RIGHT);
		this.lbl_promo = new Label(composite,SWT.RIGHT);
		this.btn_freight = new Button(composite,SWT.CHECK | SWT.RIGHT);
		this.lbl_abo = new Label(composite,SWT.RIGHT);
		this.btn_bundleHead = new Button(composite,SWT.CHECK | SWT.RIGHT);
		this.btn_Conso = new Button(composite,SWT.CHECK | SWT.RIGHT);
		this.lbl_online.setFont(GuiUtils.getFont(10,SWT.BOLD));
		this.lbl_promo.setFont(GuiUtils.getFont(10,SWT.BOLD));
		this.btn_freight.setFont(GuiUtils.getFont(10,SWT.BOLD));
		this.lbl_abo.setFont(GuiUtils.getFont(10,SWT.BOLD));
		this.btn_bundleHead.setFont(GuiUtils.getFont(10,SWT.BOLD));
		this.btn_Conso.setFont(GuiUtils.getFont(10,SWT.BOLD));
		this.btn_freight.setText("Freight");
		this.btn_bundleHead.setText("Bundle");
		this.btn_Conso.setText("Resource");
		GuiUtils.standardPositionField(composite, null,this.lowImage, null,100, 100);
		GuiUtils.standardPositionField(composite, null,this.btn_freight, this.lowImage,-1, 0);
		GuiUtils.standardPositionField(composite, null,this.lbl_online, this.btn_freight,-1, 0);
		GuiUtils.standardPositionField(composite, null,this.lbl_promo, this.lbl_online,-1, 0);
		GuiUtils.standardPositionField(composite, null,this.lbl_abo, this.lbl_promo,-1, 0);
		GuiUtils.standardPositionField(composite, null,this.btn_bundleHead, this.lbl_abo,-1, 0);
		GuiUtils.standardPositionField(composite, null,this.btn_Conso, this.btn_bundleHead,-1, 0);
	}
	
	/**
	 * The long description is the last control, and it gets the -1, -1 sizing arguments that
	 * descComposite itself received in createContents.
	 */
	private void designDescGroup(Composite composite) {
		GuiUtils.setFormMarginLayout(composite, 3);
		Label shortLbl = new Label(composite, SWT.NONE);
		this.shortDesc = new Text(composite,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
		Label longLbl = new Label(composite, SWT.NONE);
		this.longDesc = new Text(composite,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		shortLbl.setText("Short Description");
		longLbl.setText("Long Description");
		GuiUtils.standardPositionField(composite, null,shortLbl, null);
		GuiUtils.standardPositionField(composite, null,this.shortDesc, shortLbl);
		GuiUtils.standardPositionField(composite, null,longLbl, this.shortDesc);
		GuiUtils.standardPositionField(composite, null,this.longDesc, longLbl,-1, -1);		
	}
	
	/**
	 * Lays out seven label and text pairs on a four-column grid. Stock is passed 4 as its last
	 * argument and every other pair is passed 2.
	 */
	private void designPricingGroup(Group pricingGroup) {
		pricingGroup.setFont(GuiUtils.getFont(10,SWT.BOLD));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		pricingGroup.setLayout(gridLayout);
		Label l1 = new Label(pricingGroup, SWT.NONE);
		this.stock = new Text(pricingGroup, SWT.BORDER);
		Label l2 = new Label(pricingGroup, SWT.NONE);
		this.cost = new Text(pricingGroup, SWT.BORDER);
		Label l3 = new Label(pricingGroup, SWT.NONE);
		this.ecotax = new Text(pricingGroup, SWT.BORDER);
		Label l4 = new Label(pricingGroup, SWT.NONE);
		this.sellPrice = new Text(pricingGroup, SWT.BORDER);
		Label l5 = new Label(pricingGroup, SWT.NONE);
		this.margin = new Text(pricingGroup, SWT.BORDER);
		Label l6 = new Label(pricingGroup, SWT.NONE);
		this.pubPrice = new Text(pricingGroup, SWT.BORDER);
		Label l7 = new Label(pricingGroup, SWT.NONE);
		this.priceRule = new Text(pricingGroup, SWT.BORDER);
		GuiUtils.standardGridPosition(pricingGroup, "Stock", l1, this.stock,4);
		GuiUtils.standardGridPosition(pricingGroup, "Cost", l2, this.cost,2);
		GuiUtils.standardGridPosition(pricingGroup, "Eco Tax", l3, this.ecotax,2);
		GuiUtils.standardGridPosition(pricingGroup, "Sell Price", l4, this.sellPrice,2);
		GuiUtils.standardGridPosition(pricingGroup, "Margin", l5, this.margin,2);
		GuiUtils.standardGridPosition(pricingGroup, "Pub. Price", l6, this.pubPrice,2);
		GuiUtils.standardGridPosition(pricingGroup, "Rule", l7, this.priceRule,2);
		
		// SWT fires ModifyEvent on programmatic setText too, so values written by initData and
		// computeBundleHead also refresh the margin, not just typing.
		this.sellPrice.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				ProductDetailsGui.this.displayMargin();
			}});
		
		this.cost.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				ProductDetailsGui.this.displayMargin();
			}});
	
	
	}

	/**
	 * Margin is 1 minus cost divided by sell price. For example, cost 60 and price 80 give 1 -
	 * 0.75 = 0.25, and cost 100 with price 80 gives -0.25. A price of zero skips the division and
	 * shows 0 instead of an infinite or NaN result. The ratio is handed to the "##0.00 %" pattern
	 * for display.
	 */
	private void displayMargin() {
		double curCost= Convertion.toDouble(this.cost.getText());
		double curPrice= Convertion.toDouble(this.sellPrice.getText());
		double newmarge = 0;
		if(curPrice!=0){
			newmarge = 1- (curCost/curPrice);
		}
		this.margin.setText(FormatterUtil.customFormat("##0.00 %",newmarge ));
	}

	/**
	 * Fills or clears every widget from the current input. If the local product has no catalogue
	 * product, an info message is queued and the widgets keep whatever they showed before. Any
	 * exception is logged and leaves the form partly filled.
	 */
	private void initData() {
		try{
			if(this.input!=null){
				CatProductClient prod = null;
				prod=this.input.getCatProduct();
				if(prod == null){
					GuiUtils.asyncMessageInfo("NO PRODUCT", "Can not get Product for local product "+this.input.getProductLocalId()+" !"+"\n");
					return;
				}	
				this.cost.setText(String.valueOf(this.input.getCost()));
				this.manufacturer.setSelection(prod.getCatManufacturer());
			    this.manufRef.setText(prod.getManufacturerRef());
			    this.name.setText(prod.getName());
			    this.pubPrice.setText(String.valueOf(prod.getPublicPrice()));
			    this.sellPrice.setText(String.valueOf( this.input.getSellPrice()));
			    this.ecotax.setText(String.valueOf( this.input.getEcoTax()));
			    // When the temporary and main pricing rule ids are equal, the main rule is shown
			    // with a "Main:" prefix; otherwise the temporary rule is shown with "Temp:". Both
			    // rules must be non-null, or the catch below takes over.
			    if (this.input.getTempPricingRule().getPricingRuleId().equals(this.input.getMainPricingRule().getPricingRuleId())){
			    	this.priceRule.setText("Main:"+this.input.getMainPricingRule().getPricingRuleId()+" "+this.input.getMainPricingRule().getCatPricingRuleType().getName());
			    }else{
			    	this.priceRule.setText("Temp:"+this.input.getTempPricingRule().getPricingRuleId()+" "+this.input.getTempPricingRule().getCatPricingRuleType().getName());
			    }
			    this.stock.setText(String.valueOf(prod.getQuantityAvail()));
			    // Called explicitly after cost and sell price are both set. The listener calls
			    // made during filling use one old value and one new value.
			    this.displayMargin();
			    this.longDesc.setText(prod.getLongDesc());
			    this.shortDesc.setText(prod.getShortDesc());
			    // The URL is computed even when there is no picture, and it still becomes the
			    // tooltip in that case.
			    String imgUrl= BiorimContextSGA.getInstance().computeImageUrl(prod.getLowPic());
				if(prod.getLowPic()!= null && !prod.getLowPic().equals("")){
					this.lowImage.setImage(ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(imgUrl),100, 100));
				}else{
					this.lowImage.setImage(null);
				}
				this.lowImage.setToolTipText(imgUrl);
				if(this.input.isOnline()){
					this.lbl_online.setText("Online");
					this.lbl_online.setForeground(GuiUtils.getColor(SWT.COLOR_BLACK));
				}else{
					this.lbl_online.setText("Offline");
					this.lbl_online.setForeground(GuiUtils.getColor(SWT.COLOR_RED));
				}
				// Promo takes precedence over pushed; the two share the same colour, so only the
				// text tells them apart.
				if (this.input.isPromo()){
					this.lbl_promo.setText("Promo");
					this.lbl_promo.setForeground(GuiUtils.getColor(255,204, 51));
				}else if(this.input.isPushed()) {
					this.lbl_promo.setText("Pushed");
					this.lbl_promo.setForeground(GuiUtils.getColor(255,204, 51));
				}else{
					this.lbl_promo.setText("");
					this.lbl_promo.setForeground(GuiUtils.getColor(SWT.COLOR_BLACK));
				}
				this.btn_freight.setSelection(this.input.getCatProduct().isFreightCostDependant());	

				if (this.input.getCatProduct().isSubscription()){
					this.lbl_abo.setText("Subscription");
				}else{
					this.lbl_abo.setText("");
				}
				this.btn_bundleHead.setSelection(this.input.getCatProduct().isBundle());	
				this.btn_Conso.setSelection(this.input.getCatProduct().isRessourceConsomation());	


				
			}else{
				this.cost.setText("");
				this.manufacturer.setSelection(null);
			    this.manufRef.setText("");
			    this.name.setText("");
			    this.pubPrice.setText("");
			    this.sellPrice.setText("");
			    this.ecotax.setText("");
			    this.priceRule.setText("");
			    this.stock.setText("");
			    this.margin.setText("");				
			    this.longDesc.setText("");
			    this.shortDesc.setText("");
				this.lowImage.setImage(null);
				this.lowImage.setToolTipText("");
				this.lbl_online.setText("");
				this.lbl_online.setForeground(GuiUtils.getColor(SWT.COLOR_BLACK));
				this.lbl_promo.setText("");
				this.lbl_promo.setForeground(GuiUtils.getColor(SWT.COLOR_BLACK));
				this.btn_freight.setSelection(false);	
				this.lbl_abo.setText("");
				this.btn_bundleHead.setSelection(false);	
				this.btn_Conso.setSelection(false);

			}
		}catch (Exception e) {
			logger.error("",e);
		}
	}

	
	
	/**
	 * Returns the composite passed to createContents, which is null before that call.
	 */
	public Control getControl() {
		
		return this.parent;
	}



	public List<Action> getActions() {
		return null;
	}

	/**
	 * A single tag per form instance, so loads from setInput, validateInput and computeBundleHead
	 * are all tagged alike.
	 */
	@Override
	public ClientTag getClientTag() {
		if(this.tag == null){
			this.tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.tag;
	}

	/**
	 * In editable mode, copies the widget values onto the input and its catalogue product before
	 * returning that same object. In read-only mode, returns it unchanged. Eco tax, price rule,
	 * margin and the resource box are not written back. If editable with no input, the resulting
	 * exception is logged and null is returned.
	 */
	@Override
	public IClient getInput() {
		try{
			if (this.editable){
				this.input.getCatProduct().setManufacturerRef(this.manufRef.getText());
				this.input.getCatProduct().setName(this.name.getText());
				this.input.setSellPrice(Convertion.toDouble(this.sellPrice.getText()));
				this.input.getCatProduct().setQuantityAvail(Convertion.toLong(this.stock.getText()));
				// Compares the descriptions after stripping CR and LF, so text that differs only
				// in line breaks is not written back. For example, "a\r\nb" and "a\nb" are treated
				// as equal.
				if(this.input.getCatProduct().getShortDesc().replaceAll("\r", "").replaceAll("\n", "").compareTo(this.shortDesc.getText().replaceAll("\r", "").replaceAll("\n", ""))!=0)
					this.input.getCatProduct().setShortDesc(this.shortDesc.getText());
				if(this.input.getCatProduct().getLongDesc().replaceAll("\r", "").replaceAll("\n", "").compareTo(this.longDesc.getText().replaceAll("\r", "").replaceAll("\n", ""))!=0)
					this.input.getCatProduct().setLongDesc(this.longDesc.getText());
				this.input.getCatProduct().setQuantityAvail(Convertion.toLong(this.stock.getText()));
				this.input.setCost(Convertion.toDouble(this.cost.getText()));
				this.input.getCatProduct().setPublicPrice(Convertion.toDouble(this.pubPrice.getText()));
				// A volatile input also takes the sell price just copied as its standard price.
				if (this.input.isVolatile()){
					this.input.setStandardPrice(this.input.getSellPrice());
				}
				this.input.getCatProduct().setFreightCostDependant(this.btn_freight.getSelection());
				this.input.getCatProduct().setBundle(this.btn_bundleHead.getSelection());
				this.input.getCatProduct().setCatManufacturer((CatManufacturerClient) this.manufacturer.getSelection());

			}
			return this.input;
		}catch (Exception e) {
			logger.error("", e);
			return null;
		}
	}

	/**
	 * Derives the bundle stock, cost and public price from its components and shows them in the
	 * pricing fields; nothing reaches the input until getInput runs in editable mode. Stock is the
	 * smallest integer quotient of available quantity by component quantity. For example, 10
	 * available at qty 3 gives 3 and 50 at qty 1 gives 50, so the stock is 3. Cost sums local cost
	 * times qty, and public price sums public price times qty.
	 */
	public void computeBundleHead(List<CatBundleClient> _components) {
		// Starting value of the minimum; an empty or null list leaves it as the displayed stock,
		// with cost and price at 0.
		long dStock = 999999999;
		double dCost = 0;
		double dPubPrice = 0;
		try{
			if(_components!= null && !_components.isEmpty() ){
				for(CatBundleClient component:_components){
					CatProductLocalClient compoLoc =CatFactory.getInstance().loadCatProductLocal(component.getComponent().getProductId(), this.getClientTag());
					// Integer division, so a zero quantity throws; the catch then displays the
					// totals gathered so far.
					long stock = component.getComponent().getQuantityAvail()/ component.getQty().intValue(); 
					if (stock < dStock)
						dStock = stock;
					dPubPrice = dPubPrice + (component.getComponent().getPublicPrice()*component.getQty().intValue());
					dCost = dCost + (compoLoc.getCost()*component.getQty().intValue());
						
				}	
			}
		}catch (Exception e) {
			logger.error("",e);
		}
		this.stock.setText(String.valueOf(dStock));
		this.cost.setText(String.valueOf(dCost));
		this.pubPrice.setText(String.valueOf(dPubPrice));
		this.displayMargin();	
	}	
	public boolean hasInput() {
		if(this.input!=null)
		return true;
		return false;
	}


	/**
	 * Always true, for both editable and read-only forms.
	 */
	public boolean inputNeedLocking() {
		return true;
	}


	@Override
	public void repaint() {
		this.parent.layout();
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Builds the control list only on the first call, so it must come after createContents, or the
	 * cached list holds null controls. In editable mode each control gets a key of ID plus its own
	 * suffix; in read-only mode every key ends in ".ro". The resource box gets ".ro" in both
	 * modes, and the promo and subscription labels are never listed.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		if(this.parts==null){
			this.parts=new ArrayList<GuiPartToControl>();
			if(this.editable){
				this.parts.add(new GuiPartToControl(ID, this.cost, ID+".cost"));
				this.parts.add(new GuiPartToControl(ID, this.manufacturer.getCombo(), ID+".manufacturer"));
				this.parts.add(new GuiPartToControl(ID, this.manufRef, ID+".manufRef"));
				this.parts.add(new GuiPartToControl(ID, this.name, ID+".name"));
				this.parts.add(new GuiPartToControl(ID, this.pubPrice, ID+".pubPrice"));
				this.parts.add(new GuiPartToControl(ID, this.sellPrice, ID+".sellPrice"));
				this.parts.add(new GuiPartToControl(ID, this.ecotax, ID+".ecotax"));
				this.parts.add(new GuiPartToControl(ID, this.priceRule, ID+".priceRule"));
				this.parts.add(new GuiPartToControl(ID, this.stock, ID+".stock"));
				this.parts.add(new GuiPartToControl(ID, this.margin, ID+".margin"));
				this.parts.add(new GuiPartToControl(ID, this.longDesc, ID+".longDesc"));
				this.parts.add(new GuiPartToControl(ID, this.shortDesc, ID+".shortDesc"));
				this.parts.add(new GuiPartToControl(ID, this.lowImage, ID+".lowImage"));
				this.parts.add(new GuiPartToControl(ID, this.lbl_online, ID+".lbl_online"));
				this.parts.add(new GuiPartToControl(ID, this.btn_bundleHead, ID+".btn_bundleHead"));
				this.parts.add(new GuiPartToControl(ID, this.btn_Conso, ID+".ro"));

				this.parts.add(new GuiPartToControl(ID, this.btn_freight, ID+".btn_freight"));

			}else{
				this.parts.add(new GuiPartToControl(ID, this.cost, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.manufacturer.getCombo(), ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.manufRef, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.name, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.pubPrice, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.sellPrice, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.ecotax, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.priceRule, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.stock, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.margin, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.longDesc, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.shortDesc, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.lowImage, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.lbl_online, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.btn_bundleHead, ID+".ro"));
				this.parts.add(new GuiPartToControl(ID, this.btn_Conso, ID+".ro"));

				this.parts.add(new GuiPartToControl(ID, this.btn_freight, ID+".ro"));
			}
		}
		return this.parts;
	}


	public ISelectionProvider getSelectionProvider() {
		return null;
	}


	public List<ContexteMenu> getContexteMenus() {
		return null;
	}
	
	public void requestFocus() {
		
	}

	/**
	 * Only editable forms are checked, and read-only ones always pass. Checks run in order, and
	 * the first failure shows an error dialog on the current display's active shell and returns
	 * false. Display.getCurrent is non-null only on the UI thread.
	 */
	public boolean validateInput() {
		if (this.editable){
			// A null selection or the default manufacturer both fail this check.
			if (this.manufacturer.getSelection()==null || ((CatManufacturerClient)this.manufacturer.getSelection()).getManufacturerId().equals( CatFactory.getInstance().getDefaulManufacturer().getManufacturerId())){
				MessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					"Error",
					"You have to select a Manufacturer not the default one");
				return false;
			}
			if (this.name.getText()==null || this.name.getText().isEmpty()){
				MessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					"Error",
					"You have to give a Product Name");
				return false;
			}
			if (this.manufRef.getText()==null || this.manufRef.getText().isEmpty()){
				MessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					"Error",
					"You have to give a Manuf Ref");
				return false;
			}
			// Looks up any existing product with the chosen manufacturer and reference. For a
			// volatile input, any match is rejected; otherwise a match is rejected only when its
			// product id differs from this input's local id.
			CatProductClient product = CatFactory.getInstance().loadCatProductForManufAndRef(((CatManufacturerClient)this.manufacturer.getSelection()).getManufacturerId(), this.manufRef.getText(), this.getClientTag());
			if (this.input.isVolatile() && product!=null){
				MessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					"Error",
					"The Manuf Ref Already exists");
				return false;
			}
			if(!this.input.isVolatile() && product!=null && !product.getProductId().equals(this.input.getProductLocalId())){
				MessageDialog.openError(
						Display.getCurrent().getActiveShell(),
						"Error",
						"The Manuf Ref Already exists");
					return false;

			}
			
		}
		return true;
	}

	/**
	 * Resolves the argument through ProductTools. A non-volatile input in editable mode is then
	 * reloaded by its local id, so write-back targets a freshly loaded object. If resolution
	 * throws, the previous input stays; if the reload throws, the resolved input stays but the
	 * form is not refreshed.
	 */
	public void setInput(IClient _input) {
		try{
			this.input = ProductTools.getProduct(_input, this.getClientTag());
			if ((this.input!=null)&& (!this.input.isVolatile() && this.editable))
				this.input=CatFactory.getInstance().loadCatProductLocal(this.input.getProductLocalId(), this.getClientTag());
			this.initData();
		}catch (Exception e) {
			logger.error("",e);
		}
	}

	public boolean isValidCandidateInput(IClient daoClient) {		
		return ProductTools.isValidCandidateInput(daoClient);
	}
	
	/**
	 * Compares against the resolved input rather than the raw client given to setInput. A null
	 * argument throws here.
	 */
	public boolean isSameInput(IClient daoClient) {
		return daoClient.equals(this.input);
	}

	public String getTitle() {
		return "Product";
	}
	public boolean isWritable() {
		return this.editable;
	}
	public void setAccessReadOnlyToUncontrolledParts(){

	}
	public void setAccessToUncontrolledParts(){

	}

	public void softRefresh() {
	
		
	}


}
