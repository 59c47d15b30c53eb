/*
 * An SWT form for viewing and editing a MarketCouponClient. It lays out general, pricing, target
 * and admin groups in a three-pane sash. setInput fills the widgets from the coupon, and
 * validateInput checks the widgets and then writes their values back into the same coupon object.
 * Selector dialogs and initdatas share the couponAccount, couponAppTree and couponProduct fields,
 * which validateInput reads. Placeholder texts such as "Account", "/" and "1" mark an unset
 * target, and validateInput turns them into factory defaults. createContents must run before
 * setInput or validateInput, because both use the widget fields it creates.
 */
package com.belrorex.plugin.marketing.coupon.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataMarketCostCenterSGA;
import com.belrorex.common.tools.combos.ComboDaoDataMarketPricingTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.lu.LuCouponCostCenterClient;
import com.belrorex.data.lu.LuCouponPricingTypeClient;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CouponModifierGui implements IGuiBelrorex 
{
	
	/**
	 * Returned by getGuiId and used as the prefix of every control key in getGuiPartsToControl,
	 * giving keys such as ID + ".name".
	 */
	public final static String ID = CouponModifierGui.class.getCanonicalName();
	
	private static Logger logger = Logger.getLogger(CouponModifierGui.class);
	
	
	/**
	 * Each form instance creates its own tag for this class. It is passed to
	 * loadMarketCouponByName during the name check and returned by getClientTag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * The coupon being edited. It is null until setInput receives a non-null client. validateInput
	 * writes into this object directly instead of building a new one.
	 */
	private MarketCouponClient input;
	
	private Group administrationGroup;
	private Group targetGroup;
	private Group pricingGroup;
	private Group generalGroup;
	private Composite parent;
	
	private Button check_perma;
	private Button check_controled;
	private Button stackable;
	private Button bt;
	private Button targetProductLocal;
	
	private Button targetCustomer;
	private Button clearAccount;
	private Text createdByEmp;
	private Text modifiedByEmp;
	private Text couponId;
	private Text descAppTree;
	private Text nameProduct;
	private Text description;
	private Text name;
	private Text nbTranche;
	private Text usageMax;
	private Text usageCur;
	private Text minOrderValue;
	private Text couponValue;
	private Text tranche;
	
	private Label couponValueLabel;
	
	private IDateChooserCombo createdDate;
	private IDateChooserCombo modifiedDate;
	private IDateChooserCombo validStartDate;
	private IDateChooserCombo validStopDate;
	
	private ComboControler couponCostCenter;
	private ComboControler couponPricingType;
	private ComboControler couponManuf;
	/**
	 * Set by the selector dialogs, by initdatas from the stored coupon, and reset to null by
	 * clearTargets. validateInput stores one of these only when the matching text is not its
	 * placeholder.
	 */
	private CatAppTreeClient couponAppTree;
	private CatProductLocalClient couponProduct;
	private CustAccountClient couponAccount;
	
	private ViewerActionAbstract searchAppTree;
	private ViewerActionAbstract searchProduct;
	private ViewerActionAbstract searchAccount;
	
	/**
	 * False after createContents and set to true only by setAccessToUncontrolledParts. Until then
	 * the pricing-type and bracket listeners never enable tranche or nbTranche.
	 */
	private Boolean isEditable;
	
	public MarketCouponClient getInput()
	{
		return this.input;
	}
	
	/**
	 * Copies input into the widgets. An empty name or "--" is taken as a new coupon: fields get
	 * placeholders and both admin dates get the current time and the system user's login. Any
	 * other name shows the stored values and copies the three stored targets into the fields
	 * validateInput reads. A FetchException from a getter is logged and ends the filling, so any
	 * widget after that point keeps its earlier content.
	 */
	private void initdatas() 
	{
		try 
		{
			// This name test is the only thing that separates a new coupon from a stored one, so a
			// stored coupon literally named "--" is shown as new.
			if (this.input.getName().isEmpty() || this.input.getName().equals("--"))
			{
				this.name.setText("--");
				this.couponId.setText("--");
				this.description.setText("--");
				this.stackable.setSelection(false);
				this.check_perma.setSelection(false);
				this.validStartDate.setValue(null);
				this.validStopDate.setValue(null);
				this.check_controled.setSelection(false);
				this.usageMax.setText("0");
				// Target
				this.couponCostCenter.setSelection(null);
				this.couponPricingType.setSelection(null);
				// "/" and the product placeholder "1" below are the exact texts that validateInput
				// and clearTargets compare against, so all three places must change together.
				this.descAppTree.setText("/");
				this.couponManuf.setSelection(null);
				this.nameProduct.setText("1");
				this.minOrderValue.setText("0");
				this.couponValue.setText("0");
				this.tranche.setText("0");
				this.nbTranche.setText("0");
				// The "Account" caption is the placeholder that validateInput maps to the default
				// account.
				this.targetCustomer.setText("Account");
				// Admin
				Date t = new Date();
				// One Date object is used for both admin dates, so on a new coupon they show the
				// same instant.
				this.modifiedDate.setValue(t);
				this.createdDate.setValue(t);
				this.createdByEmp.setText(UserContextSGS.getInstance().getSystemUser().getLogin());
				this.modifiedByEmp.setText(UserContextSGS.getInstance().getSystemUser().getLogin());
				
				
			}
			else
			{
				this.name.setText(this.input.getName());
				this.description.setText(this.input.getDescription());
				this.stackable.setSelection(this.input.isStackable());
				this.check_perma.setSelection(this.input.isPermanent());
				this.validStartDate.setValue(this.input.getValidStartDate());
				this.validStopDate.setValue(this.input.getValidStopDate());
				this.check_controled.setSelection(this.input.isUsageControled());
				this.usageMax.setText(Long.toString(this.input.getUsageMaxCount()));
				// Target
				this.couponCostCenter.setSelection(this.input.getLuCouponCostCenter());
				this.couponPricingType.setSelection(this.input.getLuCouponPricingType());
				// Account id 1 is shown like a missing account, with the "Account" caption, so
				// saving stores the default account again instead of couponAccount.
				if (this.input.getCustAccount() != null && !this.input.getCustAccount().getAccountId().equals(1l))
				{
					this.targetCustomer.setText(this.input.getCustAccount().getAccountId().toString() + " - " + this.input.getCustAccount().getName());
				}
				else
				{
					this.targetCustomer.setText("Account");
				}
				// Keeping the stored targets means an untouched form writes the same targets back,
				// because validateInput uses these fields rather than the displayed texts.
				this.couponAppTree = this.input.getCatAppTree();
				this.couponProduct = this.input.getCatProductLocal();	
				this.couponAccount = this.input.getCustAccount();
				this.descAppTree.setText(this.input.getCatAppTree() == null ? "/" : this.input.getCatAppTree().getName());
				// The product is shown by the name of its CatProduct. A null product shows the "1"
				// placeholder.
				this.nameProduct.setText(this.input.getCatProductLocal() == null ? "1" : this.input.getCatProductLocal().getCatProduct().getName());
				this.couponManuf.setSelection(this.input.getCatManufacturer());
				this.minOrderValue.setText(Double.toString(this.input.getMinOrderValue()));
				this.couponValue.setText(Double.toString(this.input.getCouponValue()));
				this.tranche.setText(Double.toString(this.input.getTranche()));
				this.nbTranche.setText(this.input.getNbTranche().toString());
				// Admin
				this.createdDate.setValue(this.input.getCreatedDate());
				this.modifiedDate.setValue(this.input.getModifiedDate());
				this.createdByEmp.setText(this.input.getCreatedByEmp().getLogin());
				// A null modifier is shown as empty text.
				this.modifiedByEmp.setText(this.input.getModifiedByEmp() == null ? "" : this.input.getModifiedByEmp().getLogin());

				// The id is written last, so a FetchException raised earlier leaves the id field
				// unchanged.
				this.couponId.setText(this.input.getCouponId().toString());
			}
		}
		catch (FetchException e)
		{
			logger.error("", e);
		}			
	}
	
	/**
	 * Checks the form and, when valid, copies its values into the input coupon.
	 * 
	 * @return true if the input is valid
	 */
	public boolean validateInput()
	{
		// The checks run in a fixed order: name present, name unique, dates, numeric parsing,
		// value positive, percent range, pricing type chosen, then bracket fields. The first
		// failing check warns and returns false before anything is written. So a false result
		// leaves input as it was, and only the innermost branch copies the widgets into it.
		if (!this.name.getText().isEmpty() && !this.name.getText().equals("--"))
		{
			MarketCouponClient coupon = null;
			
			// checking already existing name or : DUPLICATE CONSTRAINTS
			coupon = MarketFactory.getInstance().loadMarketCouponByName(this.name.getText(), TAG);
			// A coupon found under the same name is a clash only when its id differs, so saving a
			// stored coupon under its own name passes. The lookup uses the text as typed, while
			// the name is saved upper-cased further down.
			if (coupon != null && !coupon.getCouponId().equals(this.input.getCouponId()))
			{
				MessageDialog.openWarning(this.parent.getShell(), "NAME USED", "This coupon name is already used, please choose another one.");
				return false;
			}
			
			// checking date validity 
			if (this.check_perma.getSelection() == false)
			{
				// Permanent coupons skip this check because their dates are replaced below.
				// Otherwise both dates are required.
				if (this.validStartDate.getSelection() == null || this.validStopDate.getSelection() == null)
				{
					MessageDialog.openWarning(this.parent.getShell(), "DATE ERROR",	"Error : Empty Date selection otherwise Coupon isn't permanent");
					return false;
				}
				else
				{
					// Only a start strictly after the stop fails, so a coupon that starts and
					// stops on the same date passes.
					if (this.validStartDate.getSelection().after(this.validStopDate.getSelection()))				
					{
						MessageDialog.openWarning(this.parent.getShell(), "DATE ERROR", "Error : InvalidDate (Start > Stop)");
						return false;
					}	
				}
			}
			
			
			try
			{
				// These parses only reject text that is not a number. The results are discarded
				// and the texts are parsed again further on. Empty texts skip parsing here and are
				// caught by the length checks later. minOrderValue and usageMax are not checked
				// here; they go through Convertion below.
				if (this.couponValue.getText().length() > 0)
				{
					Double.parseDouble(this.couponValue.getText());
				}
				if (this.tranche.getText().length() > 0)
				{
					Double.parseDouble(this.tranche.getText());
				}
				if (this.nbTranche.getText().length() > 0)
				{
					Integer.parseInt(this.nbTranche.getText());
				}
			}
			catch (NumberFormatException e)
			{
				callWarning();
				return false;
			}
			
			// checking coupon value is positive
			if (this.couponValue.getText().length() > 0 && !(Double.parseDouble(this.couponValue.getText()) <= 0.0))
			{
				// Checking Percentage style coupon value 
				if ((Double.parseDouble(this.couponValue.getText()) < 0.0 || Double.parseDouble(this.couponValue.getText()) > 100.0)
					&& this.couponPricingType.getCombo().getSelectionIndex() == 1)
				{
					// Reached when the value is above zero, is over 100, and pricing-type index 1
					// is selected, which is the entry the pricing listener labels "Coupon %". For
					// example, 150 with index 1 stops here, while 150 with index 0 continues. An
					// empty, zero or negative value takes the "must be positive" branch at the end
					// instead.
					MessageDialog.openWarning(this.parent.getShell(), "ERROR VALUE", "Error : Coupon % invalid (should be between 0% and 100%)");							
					return false;					
				}
				else
				{
					// Index -1 means nothing is selected in the pricing combo, so a positive value
					// without a type is rejected.
					if (this.couponPricingType.getCombo().getSelectionIndex() == -1)
					{
						MessageDialog.openWarning(this.parent.getShell(), "ERROR VALUE", "Error : Please choose your pricing type");							
						return false;
					}
					else
					{
						// Checking Tranche parameters (nb/tranche) 
						if (this.tranche.getText().length() > 0 && this.nbTranche.getText().length() > 0)
						{
							// Check nbtranche is positive (max tranche)
							if (this.couponPricingType.getCombo().getSelectionIndex() == 0
								&& Double.parseDouble(this.tranche.getText()) > 0
								&& Integer.parseInt(this.nbTranche.getText()) < 0)
							{
								// Only pricing index 0 with a bracket above zero requires a
								// non-negative quantity. For example, bracket 10 with quantity -2
								// fails, while bracket 0 accepts any quantity. Reaching this point
								// needs both texts to be non-empty; otherwise the
								// "Tranche/NbTranche invalid" warning is shown.
								MessageDialog.openWarning(this.parent.getShell(), "ERROR NBTRANCHE", "NbTranche must be positive");							
								return false;
							}
							else
							{
								// main attributes
								this.input.setName(this.name.getText().toUpperCase());
								// From here on, every check has passed and each widget value is
								// copied into input. The name has just been stored upper-cased.
								this.input.setDescription(this.description.getText());
								this.input.setStackable(this.stackable.getSelection());
								this.input.setPermanent(this.check_perma.getSelection());
								// managing dates
								if(this.check_perma.getSelection())
								{
									// Permanent coupons ignore the date choosers and take
									// Convertion's fixed start and end-of-time dates. The
									// permanent checkbox listener shows the same pair.
									this.input.setValidStartDate(Convertion.creationBelrorex()) ;
									this.input.setValidStopDate(Convertion.endOfTime());
								}
								else
								{
									this.input.setValidStartDate(this.validStartDate.getValue());
									this.input.setValidStopDate(this.validStopDate.getValue());
								}
								// usage attributes
								this.input.setUsageControled(this.check_controled.getSelection());
								if (this.check_controled.getSelection())
								{
									// The current count is set to 0 only while it is still null,
									// so usage already recorded survives an edit. Turning usage
									// control off resets both counts to 0.
									this.input.setUsageMaxCount(Convertion.toLong(this.usageMax.getText()));
									if (this.input.getUsageCurCount()==null)
									{
										this.input.setUsageCurCount(0l);
									}
								}
								else
								{
									this.input.setUsageCurCount(0l);
									this.input.setUsageMaxCount(0l);
								}
								
								// Target part
								// if null : setDefault values
								if (this.couponCostCenter.getSelection()==null)
								{
									// A null combo selection means no cost center was chosen, and
									// the factory default is stored in its place. The pricing-type
									// and manufacturer combos below follow the same pattern.
									this.input.setLuCouponCostCenter(LuFactory.getInstance().getDefaultCouponCostCenter());
								}
								else
								{
									this.input.setLuCouponCostCenter((LuCouponCostCenterClient) this.couponCostCenter.getSelection());
								}
								
								if (this.couponPricingType.getSelection()==null)
								{
									this.input.setLuCouponPricingType(LuFactory.getInstance().getDefaultCouponPricingType());
								}
								else
								{
									this.input.setLuCouponPricingType((LuCouponPricingTypeClient) this.couponPricingType.getSelection());
								}
								
								// CustAccount
								if ("1".equals(this.targetCustomer.getText()) || "Account".equals(this.targetCustomer.getText())) 
								{
									// The texts "1" and "Account" mean no account was picked, so
									// the default account is stored and the account key is set to
									// null. Any other caption stores couponAccount, set by
									// loadAccount or initdatas.
									this.input.setCustAccount(CustFactory.getInstance().getDefaultAccount());
									this.input.setCustAccountKey(null);
								}
								else
								{
									this.input.setCustAccount(this.couponAccount);
								}
								
								// CatAppTree
								if ("/".equals(this.descAppTree.getText()) || "Apptree".equals(this.descAppTree.getText())) 
								{
									// "/" comes from initdatas and clearTargets for an unset
									// apptree. Any other text stores couponAppTree.
									this.input.setCatAppTree(CatFactory.getInstance().getDefaultAppTree());
								}
								else
								{
									this.input.setCatAppTree(this.couponAppTree);
								}
								
								// CatProductLocal
								if ("1".equals(this.nameProduct.getText()) || "ProductLocal".equals(this.nameProduct.getText())) 
								{
									// "1" is the product placeholder written by initdatas and
									// clearTargets. Any other name stores couponProduct.
									this.input.setCatProductLocal(CatFactory.getInstance().getDefaultProductLocal());
								}
								else
								{
									this.input.setCatProductLocal(this.couponProduct);
								}
								
								// CatManuf
								if (this.couponManuf.getSelection()==null) 
								{
									this.input.setCatManufacturer(CatFactory.getInstance().getDefaulManufacturer());
								}
								else
								{
									this.input.setCatManufacturer((CatManufacturerClient) this.couponManuf.getSelection());
								}
								
								// Pricing
								this.input.setMinOrderValue(Convertion.toDouble(this.minOrderValue.getText()));
								// These values are converted through Convertion rather than
								// Double.parseDouble. nbTranche is checked as an int above but
								// stored as a long.
								this.input.setCouponValue(Convertion.toDouble(this.couponValue.getText()));
								this.input.setTranche(Convertion.toDouble(this.tranche.getText()));
								this.input.setNbTranche(Convertion.toLong(this.nbTranche.getText()));
								
									
								// Admin
								if (this.input.getCreatedDate()==null)
								{
									// The creation date is filled only when missing, so it stays
									// fixed across later saves. The modification date and the
									// modifier are refreshed on every successful validation.
									this.input.setCreatedDate(Convertion.currentDate()) ;
								}
								Date t = new Date();
								this.input.setModifiedDate(t);
								if (this.input.isCreatedByEmpFetched() == false)
								{
									// The creator is set to the system user only when the input
									// has no fetched creator, so an existing creator is kept.
									this.input.setCreatedByEmp(UserContextSGS.getInstance().getSystemUser());
								}
								this.input.setModifiedByEmp(UserContextSGS.getInstance().getSystemUser());
								return true;
							}
						}
						else
						{
							MessageDialog.openWarning(this.parent.getShell(), "ERROR", "Error : Tranche/NbTranche invalid");							
							return false;
						}
					}
				}
			}
			else
			{
				MessageDialog.openWarning(this.parent.getShell(), "ERROR VALUE", "Error : Coupon value must be positive");
				return false;
			}
		}
		// Reached when the name is empty or still the "--" placeholder.
		MessageDialog.openWarning(this.parent.getShell(), "NO NAME", "please enter at least coupon's Name");
		return false;			
	}
	
	
	/**
	 * Builds a root composite under _parent and a horizontal sash of three equal panes (weights
	 * 60/60/60). The general group goes in the left pane, pricing and target are stacked in the
	 * middle pane, and admin goes in the right pane. Each createGroup call receives the previous
	 * group, and the widgets are created only after all four groups exist.
	 */
	private void createMainContentNew(final Composite _parent) 
	{
		this.parent = new Composite(_parent, SWT.NONE);
		GuiUtils.setFormLayoutAndData(null, this.parent , null, -1, -1);

		SashForm sashMain = GuiUtils.createSash(this.parent , new int[] {60, 60, 60}, SWT.HORIZONTAL, null, -1, -1);
		Composite left = (Composite) sashMain.getChildren()[0];
		Composite middle = (Composite) sashMain.getChildren()[1];
		Composite right = (Composite) sashMain.getChildren()[2];   
		
		this.generalGroup = GuiUtils.createGroup(left, "General",null, -1, 0);
		this.pricingGroup = GuiUtils.createGroup(middle, "Pricing", this.generalGroup, -1, 0);
		this.targetGroup = GuiUtils.createGroup(middle, "TargetGroup", this.pricingGroup, -1, 0);
		this.administrationGroup = GuiUtils.createGroup(right, "Admin", this.targetGroup, -1, 0);
		createGeneralGroup(this.generalGroup);
		createPricingGroup(this.pricingGroup);
		createTargetGroup(this.targetGroup);
		createAdminGroup(this.administrationGroup);
	}

	
	private void createPricingGroup(Group group)
	{
		// The widgets are created before the layout calls because each standardPositionField call
		// takes an already built control as its reference. couponValue takes this.description from
		// the general group, so createGeneralGroup must run first, as createMainContentNew does.
		this.couponValue = new Text(group, SWT.BORDER);
		this.minOrderValue= new Text(group, SWT.BORDER);
		this.couponPricingType = new ComboControler(group, ComboDaoDataMarketPricingTypeSGA.getInstance());
		this.nbTranche = new Text(group, SWT.BORDER);
		this.tranche = new Text(group, SWT.BORDER);
		// The label is kept in a field so the pricing listener can switch its text between
		// "CouponValue : " and "Coupon % : ".
		this.couponValueLabel = GuiUtils.standardPositionField (group, "CouponValue : ", this.couponValue, this.description, 50, 15);
        GuiUtils.standardPositionField (group, "PricingType : ", this.couponPricingType.getCombo(), this.couponValue, 169,15);
        GuiUtils.standardPositionField (group, "MinOrderValue : ", this.minOrderValue, this.couponPricingType.getCombo(), 50,15);
        GuiUtils.standardPositionDualField (group, "Bracket : ", "BracketQty : ", this.tranche, this.nbTranche, this.minOrderValue, 50, 50);
        // Limits entry to five characters; for example, "100.5" fits but "1000.5" does not.
        this.couponValue.setTextLimit(5);
        
	}
	
	private void createAdminGroup(Group group)
	{
//		  >---c[2]---<
//		0|modifiedDate|0		
//	    0|createdDate |0
//	    0-------------0
        this.modifiedDate = new CompuDateChooser(group);
	    this.createdDate = new CompuDateChooser(group);
        this.createdByEmp = new Text(group, SWT.BORDER);
        this.modifiedByEmp = new Text(group, SWT.BORDER);	        
		this.couponCostCenter = new ComboControler(group, ComboDaoDataMarketCostCenterSGA.getInstance());
        GuiUtils.standardPositionField (group, "CostCenter : ", this.couponCostCenter.getCombo(), null, 0, 100);
        GuiUtils.standardPositionDualField (group, "CreatedDate : ", " ModifiedDate :     ", this.createdDate.getControl(), this.modifiedDate.getControl(), this.couponCostCenter.getCombo(), 80, 80);
        GuiUtils.standardPositionDualField (group, "CreatedByEmp : ", "  ModifiedByEmp : ", this.createdByEmp, this.modifiedByEmp, this.createdDate.getControl(), 0, 72);
	}
	
	private void createGeneralGroup(Group groupData)
	{
//		  ----------
//		0|name       |0		
//	    0|description|0
//	    0-------------0
		this.name = new Text(groupData, SWT.BORDER);
	    this.description = new Text(groupData, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.FLAT);
	    this.couponId = new Text(groupData, SWT.BORDER);
    	this.check_perma = new Button(groupData, SWT.CHECK ); 
        this.validStartDate = new CompuDateChooser(groupData);
        this.validStopDate = new CompuDateChooser(groupData);
	    this.stackable = new Button(groupData, SWT.CHECK ); 
	    this.check_controled = new Button(groupData, SWT.CHECK ); 
	    this.usageMax = new Text(groupData, SWT.BORDER);
	    
	    GuiUtils.standardPositionField (groupData, "CouponId : ", this.couponId, null, 80,15);	    
	    GuiUtils.standardPositionField (groupData, "Name : ", this.name, this.couponId, 218,15);
	    GuiUtils.standardPositionField (groupData, "Description : ", this.description, this.name, 200,60);
        GuiUtils.standardPositionDualField (groupData, "StartDate : ", "StopDate : ", this.validStartDate.getControl(), this.validStopDate.getControl(), this.description, 80, 80);
        GuiUtils.standardPositionDualField (groupData, "Permanent : ", "   Stackable :  ", this.check_perma, this.stackable, this.validStartDate.getControl(), 0, 0);
        GuiUtils.standardPositionDualField(groupData, "UsageControled : ", "UsageMax : ", this.check_controled, this.usageMax, this.check_perma, 20, 60);
	}
	
	private void createTargetGroup(Group group)
	{
//		  ----------
//		0|CustomerId|0		
//	    0|Productid |0
//	    0|apptree   |0
//	    0-----------0
		this.targetCustomer  = new Button(group, SWT.NONE);
		this.clearAccount = new Button(group, SWT.NONE);
		this.targetProductLocal = new Button(group, SWT.NONE);
		this.nameProduct = new Text(group, SWT.BORDER);
		this.descAppTree = new Text(group, SWT.BORDER);
	    this.bt = new Button(group, SWT.NONE);
	    this.couponManuf = new ComboControler(group, ComboDaoDataManufacturerSGA.getInstance());
        this.bt.setText("Apptree");
        this.descAppTree.setEditable(false);
        this.targetProductLocal.setText("ProductLocal");
        this.nameProduct.setEditable(false);
        this.targetCustomer.setText("Account");
        this.clearAccount.setText("Clear Targets");
        // Layout
        GuiUtils.standardPositionDualField(group, "Select Account: ", "  ", this.targetCustomer, this.clearAccount, null, 240,76);
        GuiUtils.standardPositionField(group, "Manufacturer : ",this.couponManuf.getCombo() , this.targetCustomer);
        GuiUtils.standardPositionDualField(group, "Category : ","Selected : ", this.bt, this.descAppTree, this.couponManuf.getCombo(),80,177);	        
        GuiUtils.standardPositionDualField(group, "Product : ","Selected : ", this.targetProductLocal, this.nameProduct, this.bt,80,177);
	}
	
	/**
	 * Editing starts disabled, through isEditable. Listeners are attached only after every widget
	 * they reference exists.
	 */
	public void createContents(final Composite _parent)
	{
		this.isEditable = false;
		createMainContentNew(_parent);
		// Listeners addition
		addChangeListeners();
	}
	
	/**
	 * Opens the apptree selector and keeps the first selected apptree as target.
	 */
	void loadApptree()
	{
		// Opens the apptree selector through ExtensionPointManager by action id, runs it, and
		// keeps only the first selected client. An empty selection shows an information message
		// and keeps the current target. Any exception is logged and leaves the target as it was.
		try 
		{
			this.searchAppTree = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.web.tplproduit.action.ext.SelectAppTreeAction", null);
			searchAppTree.run();
			List<IClient> selecteds = searchAppTree.getSelectedClients();
			if ( selecteds.size() != 0 )
			{	
				this.couponAppTree = (CatAppTreeClient) selecteds.get(0);
				this.descAppTree.setText(this.couponAppTree.getName());
				repaint();
			}
			else
			{
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
												"No Apptree", "No Apptree selected: Cancel");
			}
			
		} 
		catch (Exception e)					
		{
			logger.error("Apptree", e);
		}
	}
	/**
	 * Resets account, apptree, manufacturer and product targets to their defaults.
	 */
	void clearTargets()
	{
		// Nulls the three target objects, clears the manufacturer selection, and restores the
		// exact placeholder captions and texts that validateInput turns into default account,
		// apptree, product and manufacturer.
		this.couponAccount = null;
		this.targetCustomer.setText("Account");					
		this.couponAppTree = null;
		this.couponManuf.setSelection(null);
		this.bt.setText("Apptree");
		this.targetProductLocal.setText("ProductLocal");
		this.descAppTree.setText("/");
		this.nameProduct.setText("1");
		this.couponProduct = null;
		repaint();
	}
	
	/**
	 * Opens the customer selector and keeps the first selected account as target.
	 */
	void loadAccount()
	{
		// Works like loadApptree but has no try/catch, so an exception from the opener reaches the
		// button listener that called it.
		this.searchAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.SelectCustomerAction", null);
		searchAccount.run();
		List<IClient> selecteds = searchAccount.getSelectedClients();
		if ( selecteds.size() != 0 )
		{	
			this.couponAccount = (CustAccountClient) selecteds.get(0);
			this.targetCustomer.setText(this.couponAccount.getAccountId().toString() + " - " + this.couponAccount.getName());
			repaint();
		}
		else
		{
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
											"No Account", "No account selected: Cancel");
		}
	}
	
	/**
	 * Opens the product selector and keeps the first selected product as target.
	 */
	void loadProductLocal()
	{
		// The selected product is stored before its name is read. A FetchException while reading
		// the name is printed, and the text keeps its previous value.
		this.searchProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.SelectProductAction", null);
		searchProduct.run();
		List<IClient> selecteds = searchProduct.getSelectedClients();
		if ( selecteds.size() != 0 )
		{	
			this.couponProduct = (CatProductLocalClient) selecteds.get(0);
			try
			{
				this.nameProduct.setText(this.couponProduct.getCatProduct().getName());
			}
			catch (FetchException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
											"No Product", "No Product selected: Cancel");
		}
	}
	
	public Control getControl()
	{
		return null;
	}

	public ClientTag getClientTag()
	{
		return this.TAG;
	}
	
	public boolean hasInput()
	{
		// True once setInput has received a non-null client.
		if(input!=null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setInput(IClient _input)
	{
		// The input is cleared first, so a null argument leaves the form with no input and the
		// widgets unchanged. The cast relies on the client being a MarketCouponClient, which
		// isValidCandidateInput tests.
		this.input = null;
		if (_input != null)
		{
			this.input = (MarketCouponClient) _input;
			this.initdatas();
		}
	}
	
	public boolean inputNeedLocking()
	{
		return true;
	}
	
	public void repaint()
	{
		// TODO Faire un repaint 
		// Usage : quand appel du selectiAppTree
		
	}
	
	public String getGuiId()
	{
		return ID;
	}
	
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		// Pairs each listed control with a key made from ID and the field name. It must run after
		// createContents, because it calls getControl and getCombo on the widget fields.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, this.name, ID + ".name"));
		parts.add(new GuiPartToControl(ID, this.description, ID + ".description"));
		parts.add(new GuiPartToControl(ID, this.targetCustomer, ID + ".targetCustomer"));
		parts.add(new GuiPartToControl(ID, this.clearAccount, ID + ".clearAccount"));
		parts.add(new GuiPartToControl(ID, this.targetProductLocal, ID + ".targetProductLocal"));
		parts.add(new GuiPartToControl(ID, this.minOrderValue, ID + ".minOrderValue"));
		parts.add(new GuiPartToControl(ID, this.couponValue, ID + ".couponValue"));
		parts.add(new GuiPartToControl(ID, this.tranche, ID + ".tranche"));
		parts.add(new GuiPartToControl(ID, this.check_perma, ID + ".check_perma"));
		parts.add(new GuiPartToControl(ID, this.check_controled, ID + ".check_controled"));
		parts.add(new GuiPartToControl(ID, this.stackable, ID + ".stackable"));
		parts.add(new GuiPartToControl(ID, this.bt, ID + ".bt"));
		parts.add(new GuiPartToControl(ID, this.createdDate.getControl(), ID + ".createdDate"));
		parts.add(new GuiPartToControl(ID, this.modifiedDate.getControl(), ID + ".modifiedDate"));
		parts.add(new GuiPartToControl(ID, this.createdByEmp, ID + ".createdByEmp"));
		parts.add(new GuiPartToControl(ID, this.modifiedByEmp, ID + ".modifiedByEmp"));		
		parts.add(new GuiPartToControl(ID, this.couponManuf.getCombo(), ID + ".couponManuf"));
		parts.add(new GuiPartToControl(ID, this.couponCostCenter.getCombo(), ID + ".couponCostCenter"));
		parts.add(new GuiPartToControl(ID, this.couponPricingType.getCombo(), ID + ".couponPricingType"));
		parts.add(new GuiPartToControl(ID, this.nameProduct, ID + ".nameProduct"));
		parts.add(new GuiPartToControl(ID, this.descAppTree, ID + ".descAppTree"));
		parts.add(new GuiPartToControl(ID, this.couponId, ID + ".couponId"));		
		parts.add(new GuiPartToControl(ID, this.nbTranche, ID + ".nbTranche"));
		parts.add(new GuiPartToControl(ID, this.validStartDate.getControl(), ID + ".validStartDate"));
		parts.add(new GuiPartToControl(ID, this.validStopDate.getControl(), ID + ".validStopDate"));
		parts.add(new GuiPartToControl(ID, this.usageMax, ID + ".usageMax"));
		return parts;
	}
	
	public List<Action> getActions()
	{
		return new ArrayList<Action>();
	}
	
	public ISelectionProvider getSelectionProvider()
	{
		return null;
	}
	
	public List<ContexteMenu> getContexteMenus()
	{
		return new ArrayList<ContexteMenu>();
	}
	
	public boolean isValidCandidateInput(IClient daoClient)
	{
		// Accepts only coupon clients, matching the cast in setInput.
		return (daoClient instanceof MarketCouponClient);
	}

	public boolean isSameInput(IClient daoClient)
	{
		// Always false, so no client is reported as the one already shown.
		return false;
	}

	public String getTitle()
	{
		return "Coupon Detail";
	}
	
	public void requestFocus() 
	{
	}

	public boolean isWritable()
	{
		return true;
	}

	public void softRefresh()
	{
	}


	/**
	 * The four target buttons open selectors or clear targets. The two checkboxes, the pricing
	 * combo and the tranche text keep the enabled state of the dependent fields in step with the
	 * current choices.
	 */
	private void addChangeListeners()
	{
		// event to modify target products : productLocal
		this.targetProductLocal.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{
				loadProductLocal();			
			}
        });
		// event to modify target Customer : Account
		this.targetCustomer.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{
				loadAccount();
			}
        });
		// Event listener for clear targets button
		this.clearAccount.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{				
				clearTargets();
			}
        });
		// Event listener for open Apptree Button
		bt.addSelectionListener(new SelectionAdapter() 
        {
			public void widgetSelected(SelectionEvent e) 
			{
				loadApptree();
			}
        });
		// Event listener for current date if permanent checked
		this.check_perma.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{	
				// Runs first so the date choosers are disabled when the box is checked. It also
				// sets isEditable. Checking then shows the permanent date pair, and unchecking
				// puts today's date in both choosers, which passes the start-before-stop check.
				setAccessToUncontrolledParts();
				if (check_perma.getSelection())
				{
					validStartDate.setSelection(Convertion.creationBelrorex());
					validStopDate.setSelection(Convertion.endOfTime());
				}
				else
				{
					validStartDate.setSelection(Convertion.currentDate());
					validStopDate.setSelection(Convertion.currentDate());					
				}
			}
        });
		// Set access to coupon Usage Max parameter
		this.check_controled.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{				
				setAccessToUncontrolledParts();
			}
        });	
		// Set access to Quantity managment parameter
		this.couponPricingType.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener()
        {
			public void selectionChanged(SelectionChangedEvent event)
			{
				// price by %
				if (couponPricingType.getCombo().getSelectionIndex() == 1)
				{
					// Index 1 is handled as a percentage. The bracket fields are zeroed and
					// disabled, which matches the 0 to 100 range check in validateInput.
					couponValueLabel.setText("Coupon % : ");
					tranche.setEnabled(false);				
					nbTranche.setEnabled(false);
					tranche.setText("0");
					nbTranche.setText("0");
				}
				else
				{
					if(couponPricingType.getCombo().getSelectionIndex() == -1)
					{
						// With no pricing type selected, both bracket fields are disabled but
						// their text is kept.
						tranche.setEnabled(false);				
						nbTranche.setEnabled(false);
					}
					else
					{
						// Other types enable only tranche, and only once isEditable is true.
						// nbTranche is then enabled by the tranche listener when the bracket is
						// positive.
						couponValueLabel.setText("CouponValue : ");
						if (isEditable)
							tranche.setEnabled(true);
					}
				}
			}
		});	
		// Bracket quantity is only editable for a positive bracket
		this.tranche.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				try
				{
					// Runs on every text change, including setText calls from code. An empty
					// bracket disables nbTranche. A bracket of zero or less forces nbTranche to
					// "0" and disables it. For example, typing "5" enables nbTranche once the form
					// is editable, and typing "0" resets it.
					if (tranche.getText().length() > 0 )
					{
						if (Double.parseDouble(tranche.getText()) <= 0.0)
						{
							nbTranche.setText("0");
							nbTranche.setEnabled(false);
						}
						else
						{
							if (isEditable)
							{
								nbTranche.setEnabled(true);
							}
						}				
					}
					else
					{
						nbTranche.setEnabled(false);
					}
				}
				catch (NumberFormatException e1)
				{
					// Text that is not a number, such as "1a", opens this warning on each change.
					callWarning();
				}
			}  
        });
		
	}
	public void callWarning()
	{
		// The shared warning for bad numeric text, used by validateInput and the tranche listener.
		MessageDialog.openWarning(parent.getShell(), "Error", "Only numbers and positive values allowed");
	}
	
	/**
	 * 
	 * Access changes for default value, in function of complex attributes 
	 * 
	 */
	public void setAccessToUncontrolledParts()
	{
		// Marks the form editable, then sets the enabled state of each control. The date choosers
		// are enabled only when the coupon is not permanent, and usageMax only when usage is
		// controlled. The admin fields and couponId are always disabled. The bracket fields are
		// enabled unless pricing index 1 is selected. It is called from both checkbox listeners.
		isEditable = true;
		// permanent
		GuiUtils.setControlEnable(validStartDate.getControl(), !check_perma.getSelection());
		GuiUtils.setControlEnable(validStopDate.getControl(), !check_perma.getSelection());
		// usage max
		GuiUtils.setControlEnable(usageMax,check_controled.getSelection());
		// admin
		GuiUtils.setControlEnable(this.createdDate.getControl(), false);
		GuiUtils.setControlEnable(this.modifiedDate.getControl(), false);
		GuiUtils.setControlEnable(this.createdByEmp, false);
		GuiUtils.setControlEnable(this.modifiedByEmp, false);
		
		GuiUtils.setControlEnable(this.couponId, false);
		// Qty & tranche managment
		GuiUtils.setControlEnable(tranche, couponPricingType.getCombo().getSelectionIndex() != 1);				
		GuiUtils.setControlEnable(nbTranche, couponPricingType.getCombo().getSelectionIndex() != 1);
		}
	public void setAccessReadOnlyToUncontrolledParts()
	{
	}

}
