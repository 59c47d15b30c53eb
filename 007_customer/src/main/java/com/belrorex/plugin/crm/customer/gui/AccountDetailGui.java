/*
 * Shows one customer account as a scrollable, read-only panel of labelled text fields, grouped
 * into a header and payment, finance, bank LCR, bank RUM, sales and staff sections stacked top to
 * bottom. createContents must run before setInput, because it creates the widgets that setInput
 * writes into and, through createActions, the four viewer actions that setInput hands the account
 * to. setInput reloads the account and its related records through CustFactory and OmFactory. All
 * of those loads use the one client tag from getClientTag. It then fills the fields, passes the
 * reloaded account (or null) to the actions and relays out the panel through repaint.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountCardClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustRumClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.data.om.OmPostAccountDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class AccountDetailGui  implements IGuiBelrorex
{
	/**
	 * Canonical class name, returned by getGuiId as this panel's identifier.
	 */
	public static final String ID = AccountDetailGui.class.getCanonicalName();
	//Actions
	private ViewerActionAbstract computeCredit;
	private ViewerActionAbstract excludeFromFactor;
	private ViewerActionAbstract updateRIB;
	
	//Datas
	private Text overdue;
	private Text validDateCard;
	private Text paymentValidCard;
	private Text paymentTrigger;
	private Text paymentTermDelay;
	private Text paymentTerm;
	private Text paymentMode;
	private Text source;
	private Text icomNumber;
	private Text staffSum;
	private Text staffFr;
	private Text staffW;
	private Text staff;
	private Text owner;
	private Text team;
	private Text segment;
	private Text category;
	private Text factor;
	private Text credit;
	private Text accountancyNumber;
	/**
	 * Used only by setInput to log a failed load together with the account id.
	 */
	static final Logger logger = Logger.getLogger(AccountDetailGui.class);
	private Text account;
	private Text rib_lcr;
	private Text rum;
	private Text iban_rum;
	private Text bic_rum;
	private Text mandate;
	private Text paperInvoice;
	private Text partialInvoice;
	
	
	
	//Component
	private ScrolledComposite parent;
	private Composite compoHeader;
	private Group grp_payment;
	private Group grp_finance;
	private Group grp_rib;
	private Group grp_sales;
	private Group grp_staff;
	//Client
	private ClientTag clientTag = null;
	/**
	 * The account as reloaded by setInput, not the object the caller passed in. It is null after a
	 * null input, and it is what the four actions and getInput receive.
	 */
	private CustAccountClient input;
	private Text intraVat;
	private ViewerActionAbstract updateRum;
	private Group grp_rum;
	
	@Override
	public boolean hasInput()
	{
		return true;
	}

	
	@Override
	public ClientTag  getClientTag()
	{
		if(this.clientTag==null)
		{
			// Created on the first call and then reused, so every factory load made by this panel
			// carries the same tag.
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}

	@Override
	public void createContents(Composite _parent)
	{
		// Display.getCurrent returns null off the SWT UI thread, so createContents has to be
		// called on that thread.
		Color whiteColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		
		//1. Parent
		this.parent = GuiUtils.createScrolledComposite(_parent, SWT.V_SCROLL);
		this.parent.setAlwaysShowScrollBars(false);
		this.parent.getContent().setBackground(whiteColor);
		
		FormLayout fl_parent = new FormLayout();
		fl_parent.marginWidth=3;
		fl_parent.marginHeight=3 ;
		fl_parent.spacing = 3;
		((Composite)this.parent.getContent()).setLayout(fl_parent);
		
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0,0);
		fd_parent.left = new FormAttachment(0,0);
		fd_parent.right = new FormAttachment(100,0);
		fd_parent.bottom = new FormAttachment(100,0);
		this.parent.getContent().setLayoutData(fd_parent);
				
//2. Compo Header
		this.compoHeader =  new Composite((Composite)this.parent.getContent(),SWT.NONE);
		FormLayout compoLayout = new FormLayout();
		compoLayout.marginTop=3;
		compoHeader.setLayout(compoLayout);
		FormData fd_header = new FormData();
		fd_header.top = new FormAttachment(0,0);
		fd_header.left = new FormAttachment(0,0);
		fd_header.right = new FormAttachment(100,0);
		// The header band has a fixed height measured from its top: 46 pixels under RAP and 36
		// otherwise.
		if(GuiUtils.isRap())
		{
			fd_header.bottom = new FormAttachment(0,46);
		}
		else
		{
			fd_header.bottom = new FormAttachment(0,36);
		}
		compoHeader.setLayoutData(fd_header);
		
		compoHeader.setForeground(whiteColor);
		compoHeader.setBackground(GuiUtils.getColor(153, 153, 255));
		// INHERIT_FORCE makes the read-only Text children take the header's blue background
		// instead of their own.
		compoHeader.setBackgroundMode(SWT.INHERIT_FORCE);
		this.icomNumber = new Text(this.compoHeader, SWT.READ_ONLY);
		this.source = new Text(this.compoHeader, SWT.READ_ONLY);
		// Each field is placed below the control given as the fourth argument, and null puts it
		// first. Only the header calls pass the extra colour argument.
		GuiUtils.standardPositionField(compoHeader, "ICOM Number :", icomNumber, null,whiteColor);
		GuiUtils.standardPositionField(compoHeader, "Source :", source, icomNumber,whiteColor);

		//3. Payment
		this.grp_payment = new Group((Composite)this.parent.getContent(), SWT.NONE);
		this.grp_payment.setLayout(new FormLayout());
		this.grp_payment.setText("Payment");
		grp_payment.setBackground(whiteColor);
		grp_payment.setBackgroundMode(SWT.INHERIT_FORCE);
		this.grp_payment.setFont(GuiUtils.getFont(8, SWT.BOLD));
		FormData fd_payment = new FormData();
		// Each group's top is attached to the bottom of the group before it, giving the order
		// header, payment, finance, RIB, RUM, sales, staff. Inserting a section means re-pointing
		// the next group's top attachment.
		fd_payment.top = new FormAttachment(this.compoHeader, 0, SWT.BOTTOM);
		fd_payment.left = new FormAttachment(0,0);
		fd_payment.right = new FormAttachment(100,0);
		this.grp_payment.setLayoutData(fd_payment);
		
		// The two card fields are created first but positioned last, under Trigger. The anchor
		// argument of standardPositionField sets the on-screen order, not the creation order.
		this.paymentValidCard = new Text(grp_payment, SWT.READ_ONLY);
		this.validDateCard = new Text(grp_payment, SWT.READ_ONLY);
		this.paymentMode = new Text(grp_payment, SWT.READ_ONLY);
		this.paymentTerm = new Text(grp_payment, SWT.READ_ONLY);
		this.paymentTermDelay = new Text(grp_payment, SWT.READ_ONLY);
		this.paymentTrigger = new Text(grp_payment, SWT.READ_ONLY);
		GuiUtils.standardPositionField(grp_payment, "Mode :", paymentMode, null);
		GuiUtils.standardPositionField(grp_payment, "Term :", paymentTerm, paymentMode);
		GuiUtils.standardPositionField(grp_payment, "Term Delay :", paymentTermDelay, paymentTerm);
		GuiUtils.standardPositionField(grp_payment, "Trigger :", paymentTrigger,paymentTermDelay);
		GuiUtils.standardPositionField(grp_payment, "CB:", paymentValidCard,this.paymentTrigger);
		GuiUtils.standardPositionField(grp_payment, "CB DateExp:", validDateCard, this.paymentValidCard);
		
		//Finance
		this.grp_finance = new Group((Composite)this.parent.getContent(), SWT.NONE);
		this.grp_finance.setLayout(new FormLayout());
		this.grp_finance.setText("Finance");
		grp_finance.setBackground(whiteColor);
		grp_finance.setBackgroundMode(SWT.INHERIT_FORCE);
		this.grp_finance.setFont(GuiUtils.getFont(8, SWT.BOLD));
		FormData fd_finance = new FormData();
		fd_finance.top = new FormAttachment(this.grp_payment, 0, SWT.BOTTOM);
		fd_finance.left = new FormAttachment(0,0);
		fd_finance.right = new FormAttachment(100,0);
		this.grp_finance.setLayoutData(fd_finance);
		
		//Name
		this.account = new Text(this.grp_finance, SWT.READ_ONLY);
		this.accountancyNumber = new Text(this.grp_finance, SWT.READ_ONLY);
		this.intraVat = new Text(this.grp_finance, SWT.READ_ONLY);
		this.overdue = new Text(this.grp_finance, SWT.READ_ONLY);
		this.credit = new Text(this.grp_finance, SWT.READ_ONLY);
		this.factor = new Text(this.grp_finance, SWT.READ_ONLY);
		this.paperInvoice = new Text(this.grp_finance, SWT.READ_ONLY);
		this.partialInvoice = new Text(this.grp_finance, SWT.READ_ONLY);
		
		
		// "Name" shows the account name; setInput fills the account field with input.getName().
		GuiUtils.standardPositionField(grp_finance, "Name :", account, null);
		GuiUtils.standardPositionField(grp_finance, "Accountancy :", accountancyNumber, account);
		GuiUtils.standardPositionField(grp_finance, "Intra Vat :", intraVat, accountancyNumber);
		GuiUtils.standardPositionField(grp_finance, "Credit :", credit, intraVat);
		GuiUtils.standardPositionField(grp_finance, "Overdue :", overdue, credit);
		GuiUtils.standardPositionField(grp_finance, "Factor :", factor, overdue);
		GuiUtils.standardPositionField(grp_finance, "Paper Inv. :", paperInvoice, factor);
		GuiUtils.standardPositionField(grp_finance, "Partial Inv. :", partialInvoice, paperInvoice);
		
		//4.Rib
				this.grp_rib = new Group((Composite)this.parent.getContent(), SWT.NONE);
				this.grp_rib.setLayout(new FormLayout());
				this.grp_rib.setText("BANK-LCR");
				grp_rib.setBackground(whiteColor);
				grp_rib.setBackgroundMode(SWT.INHERIT_FORCE);
				this.grp_rib.setFont(GuiUtils.getFont(8, SWT.BOLD));
				FormData fd_rib = new FormData();
				fd_rib.top = new FormAttachment(this.grp_finance, 0, SWT.BOTTOM);
				fd_rib.left = new FormAttachment(0,0);
				fd_rib.right = new FormAttachment(100,0);
				this.grp_rib.setLayoutData(fd_rib);
				this.rib_lcr = new Text(this.grp_rib, SWT.READ_ONLY);
				// One field holds the whole RIB, which setInput builds by joining the bank,
				// branch, account and key parts.
				GuiUtils.standardPositionField(grp_rib, "RIB :", rib_lcr,null);	
				
		// 4. Rum
				this.grp_rum = new Group((Composite)this.parent.getContent(), SWT.NONE);
				this.grp_rum.setLayout(new FormLayout());
				this.grp_rum.setText("BANK-RUM");
				grp_rum.setBackground(whiteColor);
				grp_rum.setBackgroundMode(SWT.INHERIT_FORCE);
				this.grp_rum.setFont(GuiUtils.getFont(8, SWT.BOLD));
				FormData fd_rum = new FormData();
				fd_rum.top = new FormAttachment(this.grp_rib, 0, SWT.BOTTOM);
				fd_rum.left = new FormAttachment(0,0);
				fd_rum.right = new FormAttachment(100,0);
				this.grp_rum.setLayoutData(fd_rum);
				this.rum = new Text(this.grp_rum, SWT.READ_ONLY);
				this.iban_rum = new Text(this.grp_rum, SWT.READ_ONLY);
				this.bic_rum = new Text(this.grp_rum, SWT.READ_ONLY);
				this.mandate=new Text(this.grp_rum, SWT.READ_ONLY);
				
				GuiUtils.standardPositionField(grp_rum, "RUM :", rum, null);
				GuiUtils.standardPositionField(grp_rum, "IBAN :", iban_rum, rum);
				GuiUtils.standardPositionField(grp_rum, "BIC :", bic_rum, iban_rum);	
				GuiUtils.standardPositionField(grp_rum, "Mandat :", mandate, bic_rum);	
				
		//5. Sales
				this.grp_sales = new Group((Composite)this.parent.getContent(), SWT.NONE);
				this.grp_sales.setLayout(new FormLayout());
				this.grp_sales.setText("Sales");
				grp_sales.setBackground(whiteColor);
				grp_sales.setBackgroundMode(SWT.INHERIT_FORCE);
				this.grp_sales.setFont(GuiUtils.getFont(8, SWT.BOLD));
				FormData fd_sales = new FormData();
				fd_sales.top = new FormAttachment(this.grp_rum, 0, SWT.BOTTOM);
				fd_sales.left = new FormAttachment(0,0);
				fd_sales.right = new FormAttachment(100,0);
				this.grp_sales.setLayoutData(fd_sales);
				
				this.category = new Text(this.grp_sales, SWT.READ_ONLY);
				this.segment = new Text(this.grp_sales, SWT.READ_ONLY);
				this.team = new Text(this.grp_sales, SWT.READ_ONLY);
				this.owner = new Text(this.grp_sales, SWT.READ_ONLY);
				GuiUtils.standardPositionField(grp_sales, "Category :", category, null);
				GuiUtils.standardPositionField(grp_sales, "Segment :", segment, category);
				GuiUtils.standardPositionField(grp_sales, "Team :", team, segment);
				GuiUtils.standardPositionField(grp_sales, "Owner :", owner, team);
				
				
		// 6. Staff	
				this.grp_staff = new Group((Composite)this.parent.getContent(), SWT.NONE);
				this.grp_staff.setLayout(new FormLayout());
				this.grp_staff.setText("Staff");
				this.grp_staff.setBackground(whiteColor);
				this.grp_staff.setBackgroundMode(SWT.INHERIT_FORCE);
				this.grp_staff.setFont(GuiUtils.getFont(8, SWT.BOLD));
				FormData fd_staff = new FormData();
				fd_staff.top = new FormAttachment(this.grp_sales, 0, SWT.BOTTOM);
				fd_staff.left = new FormAttachment(0,0);
				fd_staff.right = new FormAttachment(100,0);
				this.grp_staff.setLayoutData(fd_staff);
				
				this.staff = new Text(this.grp_staff, SWT.READ_ONLY);
				this.staffW= new Text(this.grp_staff, SWT.READ_ONLY);
				this.staffFr=new Text(this.grp_staff, SWT.READ_ONLY);
				this.staffSum=new Text(this.grp_staff, SWT.READ_ONLY);
				GuiUtils.standardPositionField(grp_staff, "Staff :", staff, null);
				GuiUtils.standardPositionField(grp_staff, "Staff WW :", staffW, staff);	
				GuiUtils.standardPositionField(grp_staff, "Staff Fr :", staffFr, staffW);
				// The label starts with the Greek capital sigma. The field shows the sizing that
				// CustFactory identifies for the customer group.
				GuiUtils.standardPositionField(grp_staff, "\u03A3 Staff :", staffSum, staffFr);
				
				
				
				
		// The actions are resolved here, before any setInput call, because setInput calls setInput
		// on all four without checking for null.
		createActions();
		this.repaint();
	}
	
	//Action
	private void createActions()
	{
		 // Each action is looked up from the viewerAction extension point by its action id, with
		 // null as the third argument.
		 this.computeCredit = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.ComputeCreditLimitAction", null);
		 this.excludeFromFactor = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.ExcludeFromFactorAction", null);
		 this.updateRIB = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.UpdateRIB", null);
		 this.updateRum=ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.UpdateRum", null);
	}

	@Override
	public List<Action> getActions()
	{
		// Builds a new list on every call, always in the same order: compute credit, exclude from
		// factor, update RIB, update RUM.
		List<Action> actions = new ArrayList<Action>();
		actions.add(this.computeCredit);
		actions.add(this.excludeFromFactor);
		actions.add(this.updateRIB);
		actions.add(this.updateRum);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		// No context menus: returns a fresh empty list.
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public Control getControl()
	{
		// Returns the scrolled composite, which is null until createContents has run.
		return this.parent;
	}

	@Override
	public String getGuiId()
	{
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public CustAccountClient getInput()
	{
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		// The panel offers no selection provider.
		return null;
	}

	@Override
	public String getTitle()
	{
		return "More";
	}

	

	@Override
	public boolean inputNeedLocking() {
		// Showing the account never needs a lock on it.
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient)
	{
		// Compares against the reloaded account, not the object last passed in. Returns false
		// whenever either side is null.
		if(this.input!=null&&daoClient!=null&&daoClient.equals(this.input))
		{
			return true;
		}
		return false;
	}

	public boolean isValidCandidateInput(IClient daoClient)
	{
		// Only CustAccountClient is accepted, because setInput casts its argument to that type.
		return daoClient instanceof CustAccountClient;
	}

	public void repaint()
	{
		// Lays out the header and the finance, payment, sales and staff groups, then the parent.
		// repaintScrolledComposite then updates the scrolled area so that text changes are
		// reflected in the content size.
		this.compoHeader.layout();
		this.grp_finance.layout();
		this.grp_payment.layout();
		this.grp_sales.layout();
		this.grp_staff.layout();
		this.parent.layout();
		GuiUtils.repaintScrolledComposite(this.parent, -1,-1);
		
	}
		
	@Override
	public void requestFocus()
	{
		
	}
	
	/**
	 * Needs a non-null input, since it starts with input.getAccountId(). It fills both card fields
	 * from the account's card list. For three cards whose default card is still valid, the fields
	 * read "3 card(s)" and that card's formatted date. If no card is marked default, the date
	 * stays empty. If several are, the last one in the list wins.
	 */
	public void check_CB()
	{
		List<CustAccountCardClient> cards = CustFactory.getInstance().loadCustAccountCard4Account(input.getAccountId(), getClientTag());
		this.paymentValidCard.setText("");
		this.validDateCard.setText("");
		if(cards.size()>0)
		{
			this.paymentValidCard.setText(cards.size()+" card(s)");
			for(CustAccountCardClient card:cards)
			{
				if(card.isDefaultCard())
				{
					
					// The comparison with the current time is strict, so a card whose valid date
					// equals the current instant shows "Expired.".
					if(card.getDateValid().after(Convertion.currentDateTime()))
					{
						this.validDateCard.setText(Convertion.date2FormatedString(card.getDateValid()));
					}
					else
					{
						this.validDateCard.setText("Expired.");
					}
				}
			}
		}
		else
		{
			this.paymentValidCard.setText("None");
			this.validDateCard.setText("--");
		}
	}

	@Override
	public void setInput(IClient _input)
	{
		if (_input != null)
		{
			try
			{
				// Reloads the account by id rather than showing the caller's object, so the fields
				// reflect the stored data. A non-CustAccountClient argument throws
				// ClassCastException here, which the catch below logs.
				this.input = CustFactory.getInstance().loadCustAccount(((CustAccountClient) _input).getAccountId(),getClientTag());
				// The RUM record is loaded up front but only shown further down, after the RIB
				// fields.
				CustRumClient rumCli=CustFactory.getInstance().loadCustRum4Account(this.input.getAccountId(), getClientTag());
				// check_CB reads this.input, so it has to run after the reload above.
				this.check_CB();
				this.account.setText(this.input.getName());
				// A null ICOM number is shown as "N/A" instead of being passed to String.valueOf.
				if(this.input.getIcomNumber()!=null)
				{
					this.icomNumber.setText(String.valueOf(this.input.getIcomNumber()));
				}
				else
				{
					this.icomNumber.setText("N/A");
				}
				this.intraVat.setText(this.input.getIntraVat());
				this.source.setText(this.input.getLuAccountSource().getName());
				this.paymentMode.setText(this.input.getLuPaymentMode().getName());
				this.paymentTerm.setText(this.input.getLuPaymentTerm().getName());
				this.paymentTermDelay.setText(this.input.getLuPaymentTermDelay().getName());
				this.paymentTrigger.setText(this.input.getLuPaymentTrigger().getName());
				
				this.accountancyNumber.setText(String.valueOf(this.input.getAccountancyNumber()));
				// The cast to long drops any fractional part, and NumberFormat.getInstance uses
				// the default locale's grouping. For example, 12345.9 used against 50000 covered
				// shows "12,345 / 50,000" in an English locale.
				this.credit.setText(
						NumberFormat.getInstance().format((long) this.input.getTotalCreditUsed())+" / "+
						NumberFormat.getInstance().format((long) this.input.getTotalCreditCovered()));
				this.overdue.setText(String.valueOf(this.input.getTotalOverdue()));
				//Factor
				OmPostAccountDetailClient pAccDetail = OmFactory.getInstance().loadOmPostAccountDetail4CustAccount((((CustAccountClient) _input).getAccountId()), getClientTag());
				if(pAccDetail==null)
				{
					this.factor.setText("No");
				}
				else 
				{
					if(pAccDetail.isExcluded())
					{
						this.factor.setText("Excluded !");
					}
					else
					{
						this.factor.setText("Yes");
					}
					
				}
				// Both invoice flags show only "Allowed" or "Never".
				if(input.isPaperInvoice())
				{
					this.paperInvoice.setText("Allowed");
				}
				else
				{
					this.paperInvoice.setText("Never");
				}
				if(input.isPartialInvoiceAllowed())
				{
					this.partialInvoice.setText("Allowed");
				}
				else
				{
					this.partialInvoice.setText("Never");
				}
				// The RIB starts empty, and each non-null part is appended after a space. With a
				// null bank and branch "0001", account "123" and key "45", the field reads " 0001
				// 123 45", with a leading space.
				this.rib_lcr.setText("");
				if(input.getRibBank()!=null)
				{
					this.rib_lcr.setText(input.getRibBank());
				}
				if(input.getRibAgence()!=null)
				{
					this.rib_lcr.setText(this.rib_lcr.getText()+" "+input.getRibAgence());
				}
				if(input.getRibCompte()!=null)
				{
					this.rib_lcr.setText(this.rib_lcr.getText()+" "+input.getRibCompte());
				}
				if(input.getRibClef()!=null)
				{
					this.rib_lcr.setText(this.rib_lcr.getText()+" "+input.getRibClef());
				}
				// The four RUM fields are cleared first. They are filled only when a RUM exists
				// and its id differs from the default RUM's id, so an account that has the default
				// RUM shows them blank.
				this.rum.setText("");
				this.iban_rum.setText("");
				this.bic_rum.setText("");
				this.mandate.setText("");
				if(rumCli!=null&&!rumCli.getRumId().equals(CustFactory.getInstance().getDefaultRum().getRumId()))
				{
					this.rum.setText(String.valueOf(rumCli.getRumId()));
					if(rumCli.getMandatSignedOn()!=null)
					{
						// The signing date is shown day first with dashes. A null date leaves the
						// mandate field empty.
						this.mandate.setText(Convertion.date2String(rumCli.getMandatSignedOn(), "dd-MM-yyyy"));
					}
					this.iban_rum.setText(rumCli.getIban());
					this.bic_rum.setText(rumCli.getBic());
				}
				//Sales
				this.category.setText("");
				this.segment.setText("");
				this.team.setText("");
				this.owner.setText("");
				if(this.input.getCurrentCategory()!=null){this.category.setText(this.input.getCurrentCategory().getName());}
				if(this.input.getCurrentSegment()!=null){this.segment.setText(this.input.getCurrentSegment().getName());}
				if(this.input.getCurrentOwner()!=null)
				{
					if(this.input.getCurrentOwner().getCurrentTeam()!=null){this.team.setText(this.input.getCurrentOwner().getCurrentTeam().getName());}
					this.owner.setText(this.input.getCurrentOwner().getLogin());
				}
				//Staff
		
				this.staff.setText(this.input.getLuEmpSizing().getName());
				// Passes false and the shared tag to get the identified sizing for the group. A
				// null result is shown as the literal "Sum:null".
				LuEmpSizingClient sizing=CustFactory.getInstance().getIdentifiedSize(this.input.getCustGroup(), false, this.getClientTag());
				if(sizing!=null)
				{
					this.staffSum.setText(sizing.getName());
					
				}
				else
				{
					this.staffSum.setText("Sum:null");
				}
				// Worldwide and France sizing are cleared first, so an absent value shows blank
				// instead of the previous account's value.
				this.staffW.setText("");
				this.staffFr.setText("");
				if(this.input.getCustGroup().getWorldEmpSizing()!=null)
				this.staffW.setText(String.valueOf(this.input.getCustGroup().getWorldEmpSizing().getName()));
				if(this.input.getCustGroup().getFranceEmpSizing()!=null)
				this.staffFr.setText(String.valueOf(this.input.getCustGroup().getFranceEmpSizing().getName()));
				
				
		
			}
			catch (Exception e) 
			{
				// The catch logs the id of this.input. If the reload itself failed, that is still
				// the previous account, and the method then goes on to pass it to the actions.
				logger.error("AccountId:"+(input!=null?input.getAccountId():null),e);
				
			}
		}
		else
		{
			// A null input drops the account and blanks the listed fields. The card date, source
			// and invoice fields are not in this list.
			this.input = null;
				this.account.setText("");
				this.paymentMode.setText("");
				this.paymentValidCard.setText("");
				this.paymentTerm.setText("");
				this.paymentTermDelay.setText("");
				this.paymentTrigger.setText("");
				this.icomNumber.setText("");
				this.accountancyNumber.setText("");
				this.intraVat.setText("");
				this.factor.setText("");
				this.credit.setText("");
				this.overdue.setText("");
				this.category.setText("");
				this.segment.setText("");
				this.team.setText("");
				this.owner.setText("");
				this.staff.setText("");
				this.staffW.setText("");
				this.staffFr.setText("");
				this.staffSum.setText("");
				this.rib_lcr.setText("");
				this.iban_rum.setText("");
				this.bic_rum.setText("");
				this.rum.setText("");
				this.mandate.setText("");
				
		
		}
		// Runs after both branches, so the actions always get the current this.input, which is
		// null after a null input.
		this.computeCredit.setInput(input); 
		this.excludeFromFactor.setInput(input); 
		this.updateRIB.setInput(input); 
		this.updateRum.setInput(input); 
		
	
		// Relays out after the texts change so the fields and scroll area fit the new values.
		this.repaint();

		
	}

	@Override
	public boolean validateInput()
	{
		// Nothing on this panel is edited, so there is no input to check and validation always
		// passes.
		return true;
	}
	
	
	@Override
	public boolean isWritable()
	{
		
		return true;
	}

	/**
	 * The panel has no uncontrolled parts whose access needs setting, so this hook and the two
	 * below are empty.
	 */
	@Override
	public void setAccessToUncontrolledParts(){}
	
	public void softRefresh() {}
	
	public void setAccessReadOnlyToUncontrolledParts() {}

}
