/*
 * Builds a read-only customer account detail panel and fills it from a freshly loaded account.
 * createContents must run first: it builds a dark header strip and four stacked groups (payment,
 * finance, sales, staff) of read-only text fields, creates two actions, and lays everything out.
 * setInput then blanks every field and reloads the account and its factoring detail through the
 * factories under one shared client tag. It copies names and numbers into the fields, hands the
 * loaded account to both actions and re-lays the panel. Most remaining interface methods return
 * fixed values.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostAccountDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.crm.customer.action.ComputeCreditLimitAction;
import com.belrorex.plugin.crm.customer.action.ExcludeFromFactorAction;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.SWTResourceManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class RightViewGui implements IGuiBelrorex {

	/**
	 * Canonical class name, returned by getGuiId and used as the prefix of the client tag name.
	 */
	public static final String ID = RightViewGui.class.getCanonicalName();
	private ComputeCreditLimitAction computeCredit;
	private ExcludeFromFactorAction excludeFromFactor;

	/**
	 * Contains the text fields and labels
	 */
	private Text paymentTrigger;
	private Text paymentTermDelay;
	private Text paymentTerm;
	private Text paymentMode;
	private Text source; 
	private Text icomNumber;
	private Text clientNumber;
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
	static final Logger logger = Logger.getLogger(RightViewGui.class);
	private Text account;
	/**
	 * Root composite given to createContents; getControl returns it and repaint lays it out last,
	 * so it is null until createContents has run.
	 */
	private Composite parent;
	private Composite compoHeader;
	private Group grp_payment;
	private Group grp_finance;
	private Group grp_sales;
	private Group grp_staff;
	/**
	 * Created lazily by getClientTag and then reused for every factory load in setInput.
	 */
	private ClientTag clientTag = null;

	/**
	 * Holds the account reloaded in setInput, not the object passed in. It stays null when no
	 * input was given or the first load threw, and it is what isSameInput compares against and
	 * what both actions receive.
	 */
	private CustAccountClient input;

	public ClientTag getClientTag() {
		// The tag name is ID plus "@" plus the hash code of the class object, not of this
		// instance, so every instance of this panel requests a tag with the same name.
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@"
					+ this.getClass().hashCode());
		return clientTag;
	}

	/**
	 * Create contents of the window.
	 */
	public void createContents(Composite _parent) {
		this.parent = _parent;
		this.parent.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		// Margins of 5 around the panel and spacing of 5 between the stacked header and groups.
		final FormLayout fl_parent = new FormLayout();
		fl_parent.marginWidth = 5;
		fl_parent.marginHeight = 5;
		fl_parent.spacing = 5; 
		this.parent.setLayout(fl_parent);
		// These attachments pin the panel to all four edges of its own container; they only take
		// effect if that container uses a FormLayout.
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0,0);
		fd_parent.left = new FormAttachment(0,0);
		fd_parent.right = new FormAttachment(100,0);
		fd_parent.bottom = new FormAttachment(100,0);
		this.parent.setLayoutData(fd_parent);

		Color color = SWTResourceManager.getColor(255, 255, 255);

		//------------Header							
		compoHeader = new Composite(this.parent, SWT.NONE);
		compoHeader.setLayout(new FormLayout());
		FormData fd_header = new FormData();
		fd_header.top = new FormAttachment(0,0);
		fd_header.left = new FormAttachment(0,0);
		fd_header.right = new FormAttachment(100,0);
		compoHeader.setLayoutData(fd_header);
		compoHeader.setForeground(color);
		compoHeader.setBackground(SWTResourceManager
				.getColor(102, 102, 102));
		// INHERIT_FORCE makes the header's child fields draw on the dark grey background instead
		// of their own.
		compoHeader.setBackgroundMode(SWT.INHERIT_FORCE);
		
		
		clientNumber = new Text(compoHeader, SWT.READ_ONLY);
		icomNumber = new Text(compoHeader, SWT.READ_ONLY);
		source = new Text(compoHeader, SWT.READ_ONLY);
		// Each call passes the field created just before it, and null for the first. The header
		// calls also pass the white colour, which the group calls omit.
		GuiUtil.standardPositionField(compoHeader, "Client Number :", clientNumber, null, color);
		GuiUtil.standardPositionField(compoHeader, "ICOM Number :", icomNumber, clientNumber , color);
		GuiUtil.standardPositionField(compoHeader, "Source :", source, icomNumber , color);
		
		//------------Payment					
		grp_payment = new Group(this.parent, SWT.NONE);
		grp_payment.setLayout(new FormLayout());
		grp_payment.setText("Payment");
		grp_payment.setForeground(SWTResourceManager
				.getColor(102, 204, 255));
		grp_payment.setBackground(SWTResourceManager
				.getColor(240, 240, 240));
		grp_payment.setFont(SWTResourceManager.getFont("", 8, SWT.BOLD));
		FormData fd_payment = new FormData();
		// Each group is attached to the bottom of the one above and stretched to full width, so
		// inserting or removing a group means re-pointing the next group's top attachment.
		fd_payment.top = new FormAttachment(compoHeader,0,SWT.BOTTOM);
		fd_payment.left = new FormAttachment(0,0);
		fd_payment.right = new FormAttachment(100,0);
		grp_payment.setLayoutData(fd_payment);


		
		paymentMode = new Text(grp_payment, SWT.READ_ONLY);
		paymentTerm = new Text(grp_payment, SWT.READ_ONLY);
		paymentTermDelay = new Text(grp_payment, SWT.READ_ONLY);
		paymentTrigger = new Text(grp_payment, SWT.READ_ONLY);
		GuiUtil.standardPositionField(grp_payment, "Mode :", paymentMode, null);
		GuiUtil.standardPositionField(grp_payment, "Term :", paymentTerm, paymentMode);
		GuiUtil.standardPositionField(grp_payment, "Term Delay :", paymentTermDelay, paymentTerm);
		GuiUtil.standardPositionField(grp_payment, "Trigger :", paymentTrigger, paymentTermDelay);
		

		
		//------------Finance					
		grp_finance = new Group(this.parent, SWT.NONE);
		grp_finance.setLayout(new FormLayout());
		grp_finance.setText("Finance");
		grp_finance.setForeground(SWTResourceManager
				.getColor(102, 204, 255));
		grp_finance.setBackground(SWTResourceManager
				.getColor(240, 240, 240));
		grp_finance.setFont(SWTResourceManager.getFont("", 8, SWT.BOLD));
		FormData fd_finance = new FormData();
		fd_finance.top = new FormAttachment(grp_payment,0,SWT.BOTTOM);
		fd_finance.left = new FormAttachment(0,0);
		fd_finance.right = new FormAttachment(100,0);
		grp_finance.setLayoutData(fd_finance);
		account = new Text(grp_finance, SWT.READ_ONLY);
		accountancyNumber = new Text(grp_finance, SWT.READ_ONLY);
		credit = new Text(grp_finance, SWT.READ_ONLY);
		factor = new Text(grp_finance, SWT.READ_ONLY);
		GuiUtil.standardPositionField(grp_finance, "Name :", account, null);
		GuiUtil.standardPositionField(grp_finance, "Accountancy :", accountancyNumber, account);
		GuiUtil.standardPositionField(grp_finance, "Credit :", credit, accountancyNumber);
		GuiUtil.standardPositionField(grp_finance, "Factor :", factor, credit);

		
		//------------Sales					
		grp_sales = new Group(this.parent, SWT.NONE);
		grp_sales.setLayout(new FormLayout());
		grp_sales.setText("Sales");
		grp_sales.setForeground(SWTResourceManager
				.getColor(102, 204, 255));
		grp_sales.setBackground(SWTResourceManager
				.getColor(240, 240, 240));
		grp_sales.setFont(SWTResourceManager.getFont("", 8, SWT.BOLD));
		FormData fd_sales = new FormData();
		fd_sales.top = new FormAttachment(grp_finance,0,SWT.BOTTOM);
		fd_sales.left = new FormAttachment(0,0);
		fd_sales.right = new FormAttachment(100,0);
		grp_sales.setLayoutData(fd_sales);

		
		category = new Text(grp_sales, SWT.READ_ONLY);
		segment = new Text(grp_sales, SWT.READ_ONLY);
		team = new Text(grp_sales, SWT.READ_ONLY);
		owner = new Text(grp_sales, SWT.READ_ONLY);
		GuiUtil.standardPositionField(grp_sales, "Category :", category , null);
		GuiUtil.standardPositionField(grp_sales, "Segment :", segment , category );
		GuiUtil.standardPositionField(grp_sales, "Team :", team , segment);
		GuiUtil.standardPositionField(grp_sales, "Owner :", owner , team);
		
		
		
		//------------Staff					
		grp_staff = new Group(this.parent, SWT.NONE);
		grp_staff.setLayout(new FormLayout());
		grp_staff.setText("Staff");
		grp_staff.setForeground(SWTResourceManager
				.getColor(102, 204, 255));
		grp_staff.setBackground(SWTResourceManager
				.getColor(240, 240, 240));
		grp_staff.setFont(SWTResourceManager.getFont("", 8, SWT.BOLD));
		FormData fd_staff = new FormData();
		fd_staff.top = new FormAttachment(grp_sales,0,SWT.BOTTOM);
		fd_staff.left = new FormAttachment(0,0);
		fd_staff.right = new FormAttachment(100,0);
		grp_staff.setLayoutData(fd_staff);
		
		staff = new Text(grp_staff, SWT.READ_ONLY);
		staffW = new Text(grp_staff, SWT.READ_ONLY);
		staffFr = new Text(grp_staff, SWT.READ_ONLY);
		staffSum = new Text(grp_staff, SWT.READ_ONLY);
		GuiUtil.standardPositionField(grp_staff, "Staff :", staff, null);
		GuiUtil.standardPositionField(grp_staff, "Staff WW :", staffW, staff);
		GuiUtil.standardPositionField(grp_staff, "Staff Fr :", staffFr, staffW);
		GuiUtil.standardPositionField(grp_staff, "Σ Staff :", staffSum, staffFr);
		
		// The actions must exist before setInput runs, since setInput calls setInput on both of
		// them unconditionally.
		createActions();
		
		repaint();
	}

	private void createActions() {
		// Both actions start with a null input; each call to this panel's setInput replaces it.
		computeCredit = new ComputeCreditLimitAction(null);
		excludeFromFactor = new ExcludeFromFactorAction(null);
		
	}

	@Override
	public List<Action> getActions() {
		// A new list is built on every call; before createContents both entries are null.
		List<Action> actions = new ArrayList<Action>();
		actions.add(computeCredit);
		actions.add(excludeFromFactor);
		return  actions;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public IClient getInput() {
		return  this.input;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public void setInput(IClient inputPar) {
		// Clear everything first. A load that fails partway then leaves the fields after the
		// failing step blank instead of showing the previous account's values. The source field is
		// cleared as well.
		this.input = null;
		account.setText("");
		paymentMode.setText("");
		paymentTerm.setText("");
		paymentTermDelay.setText("");
		paymentTrigger.setText("");
		clientNumber.setText("");
		icomNumber.setText("");
		source.setText("");
		accountancyNumber.setText("");
		factor.setText("");
		credit.setText("");
		category.setText("");
		segment.setText("");
		team.setText("");
		owner.setText("");
		staffW.setText("");
		staff.setText("");
		staffSum.setText("");
		staffFr.setText("");

		// A null input leaves every field blank and passes null to both actions below.
		if (inputPar != null){
			try {
				// The cast throws ClassCastException for any other IClient type, which the catch
				// below handles; isValidCandidateInput tests the same type. The account is stored
				// before any field is filled, so if a later step throws, the actions still receive
				// the loaded account.
				this.input = CustFactory.getInstance().loadCustAccount(((CustAccountClient)inputPar).getAccountId(), getClientTag());
				account.setText(this.input.getName());
				clientNumber.setText(String.valueOf(this.input.getAccountId()));
				if (this.input.getIcomNumber() != null)
					icomNumber.setText(String.valueOf(this.input.getIcomNumber()));
				else
					icomNumber.setText("N/A");
				// These lookup getters are dereferenced without a null check; a null one throws,
				// stops the remaining assignments and lands in the catch.
				source.setText(this.input.getLuAccountSource().getName());
				paymentMode.setText(this.input.getLuPaymentMode().getName());
				paymentTerm.setText(this.input.getLuPaymentTerm().getName());
				paymentTermDelay.setText(this.input.getLuPaymentTermDelay().getName());
				paymentTrigger.setText(this.input.getLuPaymentTrigger().getName());
				accountancyNumber.setText(String.valueOf(this.input.getAccountancyNumber()));
				// The cast to long drops any fraction before formatting with the default locale; a
				// floating-point used amount of 12345.9 and covered amount of 50000 show as
				// "12,345 / 50,000" under an English locale.
				credit.setText(NumberFormat.getInstance().format((long)this.input.getTotalCreditUsed()) + " / "
						+NumberFormat.getInstance().format((long)this.input.getTotalCreditCovered()));
				// The factoring detail is looked up by the requested account id with the same tag.
				// No detail shows "No", an excluded one "Excluded !", and any other "Yes".
				OmPostAccountDetailClient pAccDetail = OmFactory.getInstance().loadOmPostAccountDetail4CustAccount(((CustAccountClient)inputPar).getAccountId(), getClientTag());
				if (pAccDetail == null)
					factor.setText("No");
				else if (pAccDetail.isExcluded())
					factor.setText("Excluded !");
				else
					factor.setText("Yes");
				// Category and segment are optional; when absent the field keeps the blank set
				// above.
				if (this.input.getCurrentCategory() != null)
					category.setText(this.input.getCurrentCategory().getName());
				if (this.input.getCurrentSegment() != null)
					segment.setText(this.input.getCurrentSegment().getName());
				// The owner and the owner's current team are both checked for null.
				if (this.input.getCurrentOwner() != null){
					if (this.input.getCurrentOwner().getCurrentTeam() != null)
						team.setText(this.input.getCurrentOwner().getCurrentTeam().getName());
					owner.setText(this.input.getCurrentOwner().getLogin());
				}
				staff.setText(this.input.getLuEmpSizing().getName());
				// The summed staff size comes from the factory for the account's customer group;
				// getCustGroup is not null-checked here or in the two lines below.
				staffSum.setText(CustFactory.getInstance().getIdentifiedSize(this.input.getCustGroup(), false, getClientTag()).getName());
				// World and France sizings are optional and stay blank when absent.
				if (this.input.getCustGroup().getWorldEmpSizing() != null)
					staffW.setText(String.valueOf(this.input.getCustGroup().getWorldEmpSizing().getName()));

				if (this.input.getCustGroup().getFranceEmpSizing() != null)
					staffFr.setText(String.valueOf(this.input.getCustGroup().getFranceEmpSizing().getName()));
			} catch (Exception e) {
				// the account may not have been loaded, so take the id from the requested input
				logger.error("AccountId:" + (inputPar instanceof CustAccountClient
						? String.valueOf(((CustAccountClient) inputPar).getAccountId()) : "null"), e);
			}
		}
		// Runs after a success, a failure or a null input, so the actions always see the current
		// value of this.input.
		computeCredit.setInput(this.input);
		excludeFromFactor.setInput(this.input);
		// Field texts have changed, so the layout is recomputed to fit them.
		repaint();
	}

	@Override
	public boolean isValidCandidateInput(IClient input2) {
		// Only the type is checked; the account id is read later in setInput.
		return (input2 instanceof CustAccountClient);
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// True only when both are non-null and the given object's equals accepts the loaded
		// account.
		if ((this.input != null) &&(daoClient != null) &&
				daoClient.equals(this.input)){
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public String getTitle() {
		return  "More";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void repaint() {
		// Each layout() call positions only that composite's direct children, so the header and
		// groups are laid out first to size their fields to the new text, then the root places the
		// groups. Calling this before createContents throws, as these fields are still null.
		compoHeader.layout();
		grp_finance.layout();
		grp_payment.layout();
		grp_sales.layout();
		grp_staff.layout();
		parent.layout();
	}

	@Override
	public boolean hasInput() {
		// Returns true whether or not an account is loaded.
		return true;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// No selection provider is exposed; callers receive null.
		return null;
	} 
}
