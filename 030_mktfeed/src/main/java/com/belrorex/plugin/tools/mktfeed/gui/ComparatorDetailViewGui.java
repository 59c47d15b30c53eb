/*
 * Edits the settings of one comparator account in an SWT form: its name and address, the FTP
 * delivery settings, the extraction rule check boxes and bounds, the running days, a logo and a
 * DRTF link. createContents must run first because it builds every widget; setInput then copies a
 * client's values into the widgets, and getInput copies the widget values back into the same held
 * client. The hidden txtRunningDay and txtLogoPath fields hold the encoded day list and the logo
 * URL, kept in step by the day check boxes and the logo button. Choosing a DRTF in the combo does
 * not save anything; it fills drtf2save, which callers read with getDrtf2Save and clear with
 * resetDrtf2Save.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataMarketMarcomDrtfSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds one MarketComparatorDetailClient in input, which is either a volatile client made locally
 * or one loaded or passed in, and moves data between it and the widgets in both directions.
 */
public class ComparatorDetailViewGui implements IGuiBelrorex, designExtractRules{
	/**
	 * Every caught FetchException or other exception in this class is logged here with an empty
	 * message and then execution carries on.
	 */
	final static Logger logger = Logger
			.getLogger(ComparatorDetailViewGui.class);
	/**
	 * Serves as the key for the rights check in the constructor, as the value returned by
	 * getGuiId, and as the prefix of every key built in getGuiPartsToControl.
	 */
	public static final String ID = ComparatorDetailViewGui.class
			.getCanonicalName();
	private ScrolledComposite scrolledComposite;
	private Composite parent;
	private Text txtMarginUp;
	private Text txtMarginDown;
	private Text txtPriceUp;
	private Text txtPriceDown;
	private Text txtDescription;
	private Text txtFileName;
	private Text txtPath;
	private Text txtFtpPwd;
	private Text txtFtpLogin;
	private Text txtFtpServer;
	private Text txtFax;
	private Text txtTel;
	private Text txtCitty;
	private Text txtPC;
	private Text txtCAdress2;
	private Text txtCAdress1;
	private Text txtCName;
	private Text txtWebSite;
	private Text txtClassName;
	private Button btnSetLogo;
	private Button btnActive; 
	private Button btnWithMarginRestriction;
	private Button btnWithPriceRestriction;
	private Button btnWithProductDescription;
	private Button btnWithProductImage;
	private Button btnProductsInStock;
	private Button btnMon;
	private Button btnTue;
	private Button btnWed;
	private Button btnThu;
	private Button btnFri;
	private Button btnSat;
	private Button btnSun;
	/**
	 * Combo of DRTF entries from ComboDaoDataMarketMarcomDrtfSGA; setInput selects the entry
	 * linked to the current account, and its listener records changes of that link.
	 */
	private ComboControler drtfCViewer;
	/**
	 * Dirty controller passed in from outside; the logo button calls dirtWorker on it after a new
	 * logo is uploaded.
	 */
	private DirtyControler dController;
	/**
	 * Hidden field that holds the logo URL; it is read back into the account's logo by getInput.
	 */
	private Text txtLogoPath;
	/**
	 * Hidden field that holds the running days as a string of digits, one per checked day, built
	 * by fillRunningDays and decoded by fillBtnDays.
	 */
	private Text txtRunningDay;
	/**
	 * Starts as a volatile client made in the constructor, so hasInput returns true even before
	 * setInput is called.
	 */
	private MarketComparatorDetailClient input;
	/**
	 * Cleared by the constructor when the rights check fails.
	 */
	private boolean hasRights = true;
	/**
	 * Pending DRTF link changes; the combo listener replaces this list on each selection, so it
	 * only holds the changes from the latest pick.
	 */
	private List<MarketMarcomDrtfClient> drtf2save = new ArrayList<MarketMarcomDrtfClient>();
	
	/**
	 * Tag created lazily by getClientTag and used when loading the comparator detail in setInput.
	 */
	private ClientTag clientTag;
	/**
	 * A second tag created separately by getClientDrtfTag from the same class, so it is a
	 * different object from clientTag.
	 */
	private ClientTag drtfClienTag;

	@Override
	public ClientTag getClientTag() {
		// Creates the tag on first call only; later calls return the same object.
		if (clientTag == null)
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		return clientTag;
	}
	
	public ClientTag getClientDrtfTag() {
		// Same lazy pattern as getClientTag, but it fills its own field, so the two getters return
		// two separate tags.
		if (drtfClienTag == null)
			this.drtfClienTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		return drtfClienTag;
	}
	
	public ComparatorDetailViewGui(DirtyControler dirtyController) {
		super();
		dController = dirtyController;
		// The rights value is masked with 1, so only its lowest bit counts: for example, a
		// returned value of 6 gives 0 and clears hasRights, while 7 gives 1 and leaves it true.
		if (0 == (EmpFactory.getInstance().isGuiComponentAllowed(
				UserContextSGS.getInstance().getSystemUserId().longValue(), ID) & 1))
			this.hasRights = false;
		
		// A fresh volatile client gives getInput and switchLogo an object to work on before any
		// setInput call.
		input = MarketFactory.getInstance().createVolatileComparatorDetailClient();
	}

	/**
	 * Writes every widget value into the held input and returns that same object, not a copy;
	 * widgets must exist, so createContents has to have run.
	 */
	public IClient getInput() {
		// The account fields are in their own try block, so a FetchException while reaching the
		// account skips only those fields and the FTP and rule fields below are still written.
		try {
			input.getCustAccount().setName(txtCName.getText());
			input.getCustAccount().getCurrentAddresse().setStreet1(txtCAdress1.getText());
			input.getCustAccount().getCurrentAddresse().setStreet2(txtCAdress2.getText());
			input.getCustAccount().getCurrentAddresse().setPostalCode(txtPC.getText());
			input.getCustAccount().getCurrentAddresse().setCity(txtCitty.getText());
			input.getCustAccount().setWebUrl(txtWebSite.getText());
			input.getCustAccount().setMainPhone(txtTel.getText());
			input.getCustAccount().setMainFax(txtFax.getText());
			// Copies the hidden logo URL, which the logo button fills after an upload.
			input.getCustAccount().setLogo(txtLogoPath.getText());
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		input.setFtpServeur(txtFtpServer.getText());
		input.setFtpLogin(txtFtpLogin.getText());
		input.setFtpPwd(txtFtpPwd.getText());
		input.setFtpFileName(txtFileName.getText());
		input.setFtpPath(txtPath.getText());
		input.setRunningDay(txtRunningDay.getText());
		input.setCanonicalName(txtClassName.getText());
		// The check box shows "Activated", so its value is stored inverted as the stopped flag.
		input.setStopped(!btnActive.getSelection());
		input.setStockTest(btnProductsInStock.getSelection());
		input.setImageTest(btnWithProductImage.getSelection());
		input.setDescriptionTest(btnWithProductDescription.getSelection());
		input.setPriceTest(btnWithPriceRestriction.getSelection());
		input.setMarginTest(btnWithMarginRestriction.getSelection());
		// Bounds are only written when their restriction is checked; otherwise the input keeps
		// whatever min and max it already had.
		if(btnWithPriceRestriction.getSelection()){
			// The text is converted with the pattern "##0.00" by Convertion.toFormatedDouble.
			input.setPriceMin(Convertion.toFormatedDouble(txtPriceDown.getText(), "##0.00"));
			input.setPriceMax(Convertion.toFormatedDouble(txtPriceUp.getText(),"##0.00"));
		}
		if(btnWithMarginRestriction.getSelection()){
			input.setMarginMin(Convertion.toFormatedDouble(txtMarginDown.getText(), "##0.00"));
			input.setMarginMax(Convertion.toFormatedDouble(txtMarginUp.getText(), "##0.00"));
		}
		input.setDescription(txtDescription.getText());
		
		
		return input;
	}

	/**
	 * Replaces the held input from an account or a comparator detail client, links the DRTF combo
	 * to that account, and then copies all values into the widgets.
	 */
	public void setInput(IClient custInput) {
		// release the previous volatile input and its volatile account
		if (input != null && input.isVolatile()) {
			try {
				// The account is checked for being fetched first, so releasing a volatile account
				// does not trigger a fetch of one that was never loaded.
				if (input.isCustAccountFetched()
						&& input.getCustAccount().isVolatile()) {
					ClientPoolManager.getInstance().cancelVolatile(
							input.getCustAccount());
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
			ClientPoolManager.getInstance().cancelVolatile(input);
		}
		// For an account: a volatile account gets a new volatile detail wrapped around it, and a
		// stored account has its comparator detail loaded by account id.
		if (custInput instanceof CustAccountClient) {
			if (custInput.isVolatile()) {
				input = MarketFactory.getInstance()
						.createVolatileComparatorDetailClient();
				input.setCustAccount((CustAccountClient) custInput);
				drtfCViewer.setFirstSelection();
			} else {
				// Loads with getClientTag, so the loaded client is tagged with this view's tag.
				input = MarketFactory.getInstance().loadComparatorDetail(
						((CustAccountClient) custInput)
								.getAccountId(), getClientTag());
				if (input != null) {					
					// Looks for the DRTF entry whose account id equals the new account's id; if
					// none matches, the combo falls back to its first entry.
					IClient idrtf;
					boolean found=false;
					for (Iterator iterator = drtfCViewer.getInput().iterator(); iterator
							.hasNext();) {
						idrtf = (IClient) iterator.next();
						MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) idrtf;
						try {
							// Entries without an account are skipped by the null check before the
							// id comparison.
							if (drtf.getCustAccount() != null
									&& drtf.getCustAccount()
											.getAccountId().equals(
													(((CustAccountClient) custInput).getAccountId()))) {
								found= true;
								drtfCViewer.setSelection(drtf);
							}
						} catch (FetchException e) {
							logger.error("", e);
						}
					}
					if(!found)
						drtfCViewer.setFirstSelection();
				} else {
					input = MarketFactory.getInstance()
							.createVolatileComparatorDetailClient();
					input.setCustAccount((CustAccountClient) custInput);
					drtfCViewer.setFirstSelection();
				}
			}
		}
		// A comparator detail client is used as is; no load or wrap is done.
		if (custInput instanceof MarketComparatorDetailClient) {
			input = (MarketComparatorDetailClient) custInput;
		}
		// This second DRTF pass runs for every kind of input, matching on the account held by the
		// new input.
		try {
			IClient idrtf;
			boolean found=false;
			for (Iterator iterator = drtfCViewer.getInput().iterator(); iterator
					.hasNext();) {
				idrtf = (IClient) iterator.next();
				MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) idrtf;
				// Each entry with a matching account id is selected in turn, and found stops the
				// fallback to the first entry.
				if (drtf.getCustAccount() != null
						&& drtf.getCustAccount()
								.getAccountId().equals(
										input.getCustAccount().getAccountId())) {
					found=true;
					drtfCViewer.setSelection(drtf);
				}
			}
			if(!found)
				drtfCViewer.setFirstSelection();
			
			txtCName.setText(input.getCustAccount().getName());
			txtCAdress1.setText(input.getCustAccount().getCurrentAddresse().getStreet1());
			txtCAdress2.setText(input.getCustAccount().getCurrentAddresse().getStreet2());
			txtPC.setText(input.getCustAccount().getCurrentAddresse().getPostalCode());
			txtCitty.setText(input.getCustAccount().getCurrentAddresse().getCity());
			txtWebSite.setText(input.getCustAccount().getWebUrl());
			txtTel.setText(input.getCustAccount().getMainPhone());
			txtFax.setText(input.getCustAccount().getMainFax());
			
			txtFtpServer.setText(input.getFtpServeur());
			txtFtpLogin.setText(input.getFtpLogin());
			txtFtpPwd.setText(input.getFtpPwd());
			txtFileName.setText(input.getFtpFileName());
			txtPath.setText(input.getFtpPath());
			txtRunningDay.setText(input.getRunningDay());
			txtClassName.setText(input.getCanonicalName());
			btnActive.setSelection(!input.isStopped());
			btnProductsInStock.setSelection(input.isStockTest());
			btnWithProductImage.setSelection(input.isImageTest());
			btnWithProductDescription.setSelection(input.isDescriptionTest());
			btnWithPriceRestriction.setSelection(input.isPriceTest());
			btnWithMarginRestriction.setSelection(input.isMarginTest());
			
			// The four bounds are always shown, even when their restriction box is unchecked.
			txtPriceDown.setText(Convertion.formatDouble(input.getPriceMin()));
			txtPriceUp.setText(Convertion.formatDouble(input.getPriceMax()));
			txtMarginDown.setText(Convertion.formatDouble(input.getMarginMin()));
			txtMarginUp.setText(Convertion.formatDouble(input.getMarginMax()));
			
			txtDescription.setText(input.getDescription());
			// Fills the hidden logo field so a later getInput writes the same URL back.
			txtLogoPath.setText(input.getCustAccount().getLogo());
			
			// Must come after txtRunningDay is set above, because it decodes the day check boxes
			// from that field.
			fillBtnDays();
			
			
		} catch (FetchException e) {
			logger.error("", e);
		}
		// Runs outside the try block, so the logo button is refreshed even when reading the
		// account failed.
		switchLogo(); 			
	}
	
	/**
	 * Sets the logo button's image from the account's logo, turned into a URL by computeImageUrl;
	 * nothing happens while input is null, and any exception, for example from a missing image, is
	 * only logged.
	 */
	void switchLogo() {
		try {
			if (input != null) {
				btnSetLogo.setImage(ImagesResourcesManager.getImage(ImagesResourcesManager.getImageDescriptor(BiorimContextSGA
						.getInstance().computeImageUrl(input.getCustAccount().getLogo())), true));
			}

		} catch (Exception e) {
			logger.error("", e);
		}
	}
	
	/**
	 * Rebuilds the whole day string from all seven boxes in Monday to Sunday order, with digits 1
	 * to 7; for example, Mon, Wed and Sun checked gives "137", and no box checked gives an empty
	 * string.
	 */
	void fillRunningDays(){
		String runningDays="";
		if(btnMon.getSelection())
			runningDays=runningDays+"1";
		if(btnTue.getSelection())
			runningDays=runningDays+"2";
		if(btnWed.getSelection())
			runningDays=runningDays+"3";
		if(btnThu.getSelection())
			runningDays=runningDays+"4";
		if(btnFri.getSelection())
			runningDays=runningDays+"5";
		if(btnSat.getSelection())
			runningDays=runningDays+"6";
		if(btnSun.getSelection())
			runningDays=runningDays+"7";
		
		// Only the hidden field changes; getInput later copies it into the running day of input.
		txtRunningDay.setText(runningDays);
	}
	
	/**
	 * Reverses fillRunningDays by checking each box whose digit appears anywhere in the text; for
	 * example, "25" checks Tue and Fri, and an empty text clears all seven boxes.
	 */
	private void fillBtnDays(){
		String runningDays=txtRunningDay.getText();
		btnMon.setSelection(runningDays.contains("1"));
		btnTue.setSelection(runningDays.contains("2"));
		btnWed.setSelection(runningDays.contains("3"));
		btnThu.setSelection(runningDays.contains("4"));
		btnFri.setSelection(runningDays.contains("5"));
		btnSat.setSelection(runningDays.contains("6"));
		btnSun.setSelection(runningDays.contains("7"));
	}

	/**
	 * Builds all widgets inside a vertically scrolling composite with a FormLayout, then adds
	 * listeners and relays out; it must run before setInput, getInput, validateInput or getParams,
	 * which read these widgets.
	 */
	public void createContents(Composite parentComposite) {
		scrolledComposite = GuiUtils.createScrolledComposite(parentComposite,
				SWT.V_SCROLL);
		parent = (Composite) scrolledComposite.getContent();
		parent.setLayout(new FormLayout());
		
		Group groupComparatorInformation = new Group(parent, SWT.NONE);
		groupComparatorInformation.setText("Identification");
		groupComparatorInformation.setLayout(new GridLayout(6, false));
		FormData fd_group1 = new FormData();
		// Fixed size of 950 by 150 for the identification group, placed 10 pixels from the left
		// and 15 from the top.
		fd_group1.height = 150;
		fd_group1.width = 950;
		fd_group1.left = new FormAttachment(0, 10);
		fd_group1.top = new FormAttachment(0, 15);
		groupComparatorInformation.setLayoutData(fd_group1);
		
		// Sits at the top right of the identification group; its right edge is also the right edge
		// used by the extraction group and the description box.
		btnSetLogo = new Button(parent, SWT.FLAT);
		FormData fd_btnSetLogo = new FormData();
		fd_btnSetLogo.left = new FormAttachment(groupComparatorInformation, 5,
				SWT.RIGHT);
		fd_btnSetLogo.top = new FormAttachment(groupComparatorInformation, 5,
				SWT.TOP);		
		btnSetLogo.setLayoutData(fd_btnSetLogo);
		
		// Shows the logo of the input made in the constructor, which is still there at this point.
		switchLogo(); 
			
		Group grpFeedDetails = new Group(parent, SWT.NONE);
		grpFeedDetails.setText("FTP");
		grpFeedDetails.setLayout(new GridLayout(2, false));
		FormData fd_grpFeedDetails = new FormData();
		fd_grpFeedDetails.width = 430;
		fd_grpFeedDetails.left = new FormAttachment(0, 10);
		fd_grpFeedDetails.height = 210;
		// The FTP group is placed 10 pixels below the identification group and is 430 pixels wide.
		fd_grpFeedDetails.top = new FormAttachment(groupComparatorInformation, 10);
		grpFeedDetails.setLayoutData(fd_grpFeedDetails);
		
		Group grpExtractionRules = new Group(parent, SWT.NONE);
		grpExtractionRules.setText("Extraction Rules");
		grpExtractionRules.setLayout(new GridLayout(6, false));
		FormData fd_grpExtractionRules = new FormData();
		fd_grpExtractionRules.top = new FormAttachment(groupComparatorInformation, 10);
		// The extraction group runs from the FTP group's right side to the logo button's right
		// side.
		fd_grpExtractionRules.right = new FormAttachment(btnSetLogo, 0, SWT.RIGHT);
		fd_grpExtractionRules.left = new FormAttachment(grpFeedDetails, 5,
				SWT.RIGHT);
		grpExtractionRules.setLayoutData(fd_grpExtractionRules);
				
		// Created here, before designRunningDays styles it, because the extraction group's bottom
		// edge is attached to this group's bottom.
		Group grpRunningDays = new Group(parent, SWT.NONE);
		fd_grpExtractionRules.bottom = new FormAttachment(grpRunningDays, 0,
				SWT.BOTTOM);
			
		Label lblDescription = new Label(parent, SWT.NONE);
		FormData fd_lblDescription = new FormData();
		fd_lblDescription.top = new FormAttachment(grpRunningDays, 5);
		fd_lblDescription.left = new FormAttachment(0, 15);
		lblDescription.setLayoutData(fd_lblDescription);
		lblDescription.setText("Description :");
		
		// The description box stretches to 10 pixels above the bottom of the scrolled content,
		// below its label.
		txtDescription = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		FormData fd_txtDescription = new FormData();
		fd_txtDescription.right = new FormAttachment(btnSetLogo, 0, SWT.RIGHT);
		fd_txtDescription.left = new FormAttachment(0, 10);
		fd_txtDescription.bottom = new FormAttachment(100, -10);
		fd_txtDescription.top = new FormAttachment(lblDescription, 5);
		fd_txtDescription.height = 70;
		txtDescription.setLayoutData(fd_txtDescription);
		
		// Hidden holders for state that the form keeps as text; see the txtLogoPath and
		// txtRunningDay fields.
		txtLogoPath = new Text(parent, SWT.NONE);
		txtLogoPath.setLayoutData(new FormData());
		txtLogoPath.setVisible(false);
		
		txtRunningDay = new Text(parent, SWT.NONE);
		txtRunningDay.setVisible(false);
		
		// The group designers fill the groups made above; designRunningDays also needs the FTP
		// group, because the days group is placed under it and shares its right edge.
		designComparatorInformation(groupComparatorInformation);
		designFeedFtpDetail(grpFeedDetails);
		designExtractRules(grpExtractionRules);
		designRunningDays(grpFeedDetails, grpRunningDays);
		
		
		// Listeners are added only after all buttons and the combo exist, because setListeners
		// uses each of them.
		setListeners();
		createActions();
		createContextMenu();
		repaint();
	}
	
	/**
	 * Places the days group under the FTP group at the same width, and adds one check box per day
	 * in a 7-column row, Monday first.
	 */
	private void designRunningDays(Group grpFeedDetails, Group grpRunningDays) {
		grpRunningDays.setText("Running Days");
		grpRunningDays.setLayout(new GridLayout(7, false));
		FormData fd_grpRunningDays = new FormData();
		fd_grpRunningDays.right = new FormAttachment(grpFeedDetails, 0, SWT.RIGHT);
		fd_grpRunningDays.top = new FormAttachment(grpFeedDetails, 5);
		fd_grpRunningDays.left = new FormAttachment(0, 10);
		fd_grpRunningDays.height= 40;
		grpRunningDays.setLayoutData(fd_grpRunningDays);
		
		btnMon = new Button(grpRunningDays, SWT.CHECK);
		btnMon.setText("Mon.");
		btnTue = new Button(grpRunningDays, SWT.CHECK);
		btnTue.setText("Tue.");
		btnWed = new Button(grpRunningDays, SWT.CHECK);
		btnWed.setText("Wed.");
		btnThu = new Button(grpRunningDays, SWT.CHECK);
		btnThu.setText("Thu.");
		btnFri = new Button(grpRunningDays, SWT.CHECK);
		btnFri.setText("Fri.");
		btnSat = new Button(grpRunningDays, SWT.CHECK);
		btnSat.setText("Sat.");
		btnSun = new Button(grpRunningDays, SWT.CHECK);
		btnSun.setText("Sun.");
		
	}

	/**
	 * Lays out the extraction rules on a 6-column grid, where the empty labels pad rows so that
	 * each check box starts a new row.
	 */
	private void designExtractRules(Group groupe) {
		btnProductsInStock = new Button(groupe, SWT.CHECK);
		btnProductsInStock.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 2, 1));
		btnProductsInStock.setText("Products in stock");
		// With the check box spanning 2 columns, these two fillers put the DRTF label in column 5
		// and the combo in column 6.
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		Label lblDrtf = new Label(groupe, SWT.NONE);
		lblDrtf.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblDrtf.setText("DRTF :");
		
		drtfCViewer = new ComboControler(groupe,
				ComboDaoDataMarketMarcomDrtfSGA.getInstance());
		GridData gd_drtfCViewer = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_drtfCViewer.widthHint = 80;
		drtfCViewer.getCombo().setLayoutData(gd_drtfCViewer);
		drtfCViewer.getCombo().setVisibleItemCount(20);
		
		btnWithProductImage = new Button(groupe, SWT.CHECK);
		btnWithProductImage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 2, 1));
		btnWithProductImage.setText("With Product Image");
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		
		btnWithProductDescription = new Button(groupe, SWT.CHECK);
		btnWithProductDescription.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false, 2, 1));
		btnWithProductDescription.setText("With Product Description");
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
				
		btnWithPriceRestriction = new Button(groupe, SWT.CHECK);
		btnWithPriceRestriction.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false, 2, 1));
		btnWithPriceRestriction.setText("With Price restriction");
		// The check box spans 2 columns and the first four fillers close its row, so the fifth
		// filler starts the next row; the price bounds then sit in columns 2 to 6 of the row below
		// the check box.
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		Label lblGreaterThanPrice = new Label(groupe, SWT.NONE);
		lblGreaterThanPrice.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblGreaterThanPrice.setText("Greater than :");
		
		txtPriceDown = new Text(groupe, SWT.BORDER);
		new Label(groupe, SWT.NONE);
		Label lblLowerThanPrice = new Label(groupe, SWT.RIGHT);
		lblLowerThanPrice.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblLowerThanPrice.setText("Lower than :");
		
		txtPriceUp = new Text(groupe, SWT.BORDER);
		
		btnWithMarginRestriction = new Button(groupe, SWT.CHECK);
		btnWithMarginRestriction.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false, 2, 1));
		btnWithMarginRestriction.setText("With Margin Restriction (%)");
		// Same padding as for the price restriction, so the margin bounds sit on the row below
		// their check box.
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		Label lblGreaterThanMargin = new Label(groupe, SWT.NONE);
		lblGreaterThanMargin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblGreaterThanMargin.setText("Greater than :");
		
		txtMarginDown = new Text(groupe, SWT.BORDER);
		new Label(groupe, SWT.NONE);
		Label lblLowerThanMargin = new Label(groupe, SWT.RIGHT);
		lblLowerThanMargin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblLowerThanMargin.setText("Lower than :");
		
		txtMarginUp = new Text(groupe, SWT.BORDER);
		
	}

	/**
	 * Lays out the FTP settings as label and text pairs on a 2-column grid, each text limited to
	 * 255 characters.
	 */
	private void designFeedFtpDetail(Group groupe) {
		Label lblFtpServer = new Label(groupe, SWT.NONE);
		lblFtpServer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblFtpServer.setText("Server *:");
		
		txtFtpServer = new Text(groupe, SWT.BORDER);
		GridData gd_txtFtpServer = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_txtFtpServer.widthHint = 200;
		txtFtpServer.setLayoutData(gd_txtFtpServer);
		txtFtpServer.setTextLimit(255);
		
		Label lblFtpLogin = new Label(groupe, SWT.NONE);
		lblFtpLogin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblFtpLogin.setText("Login *:");
		
		txtFtpLogin = new Text(groupe, SWT.BORDER);
		GridData gd_txtFtpLogin = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_txtFtpLogin.widthHint = 200;
		txtFtpLogin.setLayoutData(gd_txtFtpLogin);
		txtFtpLogin.setTextLimit(255);
		
		Label lblPassword = new Label(groupe, SWT.NONE);
		lblPassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblPassword.setText("Password *:");
		
		// SWT.PASSWORD masks the typed characters on screen; the text is still read as plain text
		// by getInput.
		txtFtpPwd = new Text(groupe, SWT.BORDER | SWT.PASSWORD);
		GridData gd_txtFtpPwd = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_txtFtpPwd.widthHint = 200;
		txtFtpPwd.setLayoutData(gd_txtFtpPwd);
		txtFtpPwd.setTextLimit(255);
		
		Label lblPath = new Label(groupe, SWT.NONE);
		lblPath.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblPath.setText("Path *:");
		
		txtPath = new Text(groupe, SWT.BORDER);
		GridData gd_txtPath = new GridData(SWT.LEFT, SWT.CENTER, false, false,
				1, 1);
		gd_txtPath.widthHint = 200;
		txtPath.setLayoutData(gd_txtPath);
		txtPath.setTextLimit(255);
		
		Label lblFileName = new Label(groupe, SWT.NONE);
		lblFileName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblFileName.setText("File Name *:");
		
		txtFileName = new Text(groupe, SWT.BORDER);
		GridData gd_txtFileName = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_txtFileName.widthHint = 200;
		txtFileName.setLayoutData(gd_txtFileName);
		txtFileName.setTextLimit(255);
		
		Label lblClassNameit = new Label(groupe, SWT.NONE);
		lblClassNameit.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblClassNameit.setText("Class Name (IT) *:");
		
		txtClassName = new Text(groupe, SWT.BORDER);
		GridData gd_txtClassName = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_txtClassName.widthHint = 200;
		txtClassName.setLayoutData(gd_txtClassName);
		txtClassName.setTextLimit(255);
		// After the six pairs, this filler takes column 1, so the Activated box lands
		// right-aligned in column 2.
		new Label(groupe, SWT.NONE);
		
		
		btnActive = new Button(groupe, SWT.CHECK);
		btnActive.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		btnActive.setText("Activated");
		
		
	}

	/**
	 * Lays out name and address on a 6-column grid: the name spans 5 columns, and both address
	 * lines span columns 2 to 4.
	 */
	private void designComparatorInformation(Group groupe) {
		Label lblComparatorName = new Label(groupe, SWT.NONE);
		lblComparatorName.setText("Name * :");
		txtCName = new Text(groupe, SWT.BORDER);
		GridData gd_txtCName = new GridData(SWT.LEFT, SWT.CENTER, false, false,
				5, 1);
		gd_txtCName.widthHint = 200;
		txtCName.setLayoutData(gd_txtCName);
		txtCName.setTextLimit(150);
		
		Label lblAddress = new Label(groupe, SWT.NONE);
		lblAddress.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblAddress.setText("Address * :");
		txtCAdress1 = new Text(groupe, SWT.BORDER);
		GridData gd_txtCAdress1 = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1);
		gd_txtCAdress1.widthHint = 200;
		txtCAdress1.setLayoutData(gd_txtCAdress1);
		txtCAdress1.setTextLimit(250);		
		// These three fillers take columns 5 and 6 and then column 1 of the next row, so the
		// second address line lines up under the first.
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		
		txtCAdress2 = new Text(groupe, SWT.BORDER);
		GridData gd_txtCAdress2 = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1);
		gd_txtCAdress2.widthHint = 200;
		txtCAdress2.setLayoutData(gd_txtCAdress2);
		txtCAdress2.setTextLimit(250);
		
		new Label(groupe, SWT.NONE);
		new Label(groupe, SWT.NONE);
		Label lblPostaleCode = new Label(groupe, SWT.NONE);
		lblPostaleCode.setText("    Postale Code * :");
		txtPC = new Text(groupe, SWT.BORDER);
		// The postal code is limited to 5 characters in this field.
		txtPC.setTextLimit(5);
					
		Label lblCitty = new Label(groupe, SWT.NONE);
		lblCitty.setText("City * :");
		txtCitty = new Text(groupe, SWT.BORDER);
		txtCitty.setTextLimit(150);
				
		Label lblTel = new Label(groupe, SWT.NONE);
		lblTel.setText("Tel :");
		txtTel = new Text(groupe, SWT.BORDER);
		txtTel.setTextLimit(20);
				
		Label lblWebSite = new Label(groupe, SWT.NONE);
		lblWebSite.setText("Web Site :");
		txtWebSite = new Text(groupe, SWT.BORDER);
		GridData gd_txtWebSite = new GridData(SWT.LEFT, SWT.CENTER, false, false,
				3, 1);
		gd_txtWebSite.widthHint = 200;
		txtWebSite.setLayoutData(gd_txtWebSite);
		txtWebSite.setTextLimit(150);
		
		Label lblFax = new Label(groupe, SWT.NONE);
		lblFax.setText("Fax :");
		txtFax = new Text(groupe, SWT.BORDER);
		txtFax.setTextLimit(20);
	}
	
	/**
	 * Adds the listeners for the logo button, the seven day boxes and the DRTF combo; every
	 * control it uses must already exist.
	 */
	private void setListeners(){
		btnSetLogo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// A null image means no image was chosen, and then nothing changes.
				Image img = ImagesResourcesManager.selectImage(Display.getCurrent()
						.getActiveShell());
				if (img != null) {
					try {					
						String fileName = input.getCustAccount().getName();
						// Uploads the image as PNG bytes under the account name plus ".png", for
						// example "Shop.png" for an account named "Shop", and keeps the returned
						// URL.
						String url = CustFactory.getInstance().downloadCustAccountPhoto(ImagesResourcesManager.imageToByteArray(img), fileName+ ".png");
						txtLogoPath.setText(url);
						input.getCustAccount().setLogo(txtLogoPath.getText());
						// Marks the view dirty, because this change is not made by typing into a
						// controlled field.
						dController.dirtWorker(null);
						switchLogo();
					} catch (FetchException e) {
						logger.error("", e);
					}
				}
			}
			});
		
		// Each day box rebuilds the whole day string, so the hidden field always matches all seven
		// boxes.
		btnMon.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		btnTue.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		btnWed.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		btnThu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		btnFri.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		btnSat.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		btnSun.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				fillRunningDays();
			}
		});
		
		
		// Records a DRTF relink when the user picks an entry; nothing is saved here, the changes
		// are only collected in drtf2save.
		drtfCViewer.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				try {
					// Only applies to a stored input whose account id is not 1; for a volatile
					// input or account id 1, drtf2save is left as it was.
					if(input!=null && !input.isVolatile() && input.getCustAccount().getAccountId().longValue()!= 1){
						MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) ((StructuredSelection) event.getSelection()).getFirstElement();
						// A new list each time, so only the changes from the latest selection stay
						// pending.
						drtf2save = new ArrayList<MarketMarcomDrtfClient>();
						if (drtf != null) {
							try {
								IClient itmpDrtf;
								for (Iterator iterator = drtfCViewer.getInput().iterator(); iterator
										.hasNext();) {
									itmpDrtf = (IClient) iterator.next();
									MarketMarcomDrtfClient tmpDrtf = (MarketMarcomDrtfClient) itmpDrtf;
									// Every entry currently linked to this account is moved to the
									// default account and listed, so that after saving only the
									// chosen entry points to this account.
									if (tmpDrtf.getCustAccount() != null
											&& tmpDrtf.getCustAccount().getAccountId().equals(input.getCustAccount().getAccountId())) {
										tmpDrtf.setCustAccount(CustFactory.getInstance().getDefaultAccount());
										drtf2save.add(tmpDrtf);
									}
								}
								// The chosen entry is linked last, so it ends up pointing to this
								// account.
								drtf.setCustAccount(input.getCustAccount());	
								drtf2save.add(drtf);
							} catch (Exception e) {
								logger.error("", e);
							}
						}
					}
					
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
		});
		
		
	}


	public void softRefresh() {
		
	}

	private void createActions() {
		
	}

	private void createContextMenu() {
		
	}

	public void fillContextMenu(IMenuManager mgr, ITreeObject selection) {
		
	}

	public List<Action> getActions() {
		// Returns a new empty list on each call.
		return new ArrayList<Action>();
	}

	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	public void repaint() {
		// Relays out the scrolled composite so that the scroll area fits the content after the
		// widgets are built.
		GuiUtils.repaintScrolledComposite(scrolledComposite, -1, -1);
		
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Pairs each controllable widget with a key made of ID, a dot and the field name, for example
	 * ID + ".txtCName"; the combo is registered through its viewer's control.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		
		lgptc.add(new GuiPartToControl(ID, txtCName, ID + ".txtCName"));
		lgptc.add(new GuiPartToControl(ID, txtCAdress1, ID + ".txtCAdress1"));
		lgptc.add(new GuiPartToControl(ID, txtCAdress2, ID + ".txtCAdress2"));
		lgptc.add(new GuiPartToControl(ID, txtPC, ID + ".txtPC"));
		lgptc.add(new GuiPartToControl(ID, txtCitty, ID + ".txtCitty"));
		lgptc.add(new GuiPartToControl(ID, txtTel, ID + ".txtTel"));
		lgptc.add(new GuiPartToControl(ID, txtFax, ID + ".txtFax"));
		lgptc.add(new GuiPartToControl(ID, txtWebSite, ID + ".txtWebSite"));
		
		lgptc.add(new GuiPartToControl(ID, txtFtpServer, ID + ".txtFtpServer"));
		lgptc.add(new GuiPartToControl(ID, txtFtpLogin, ID + ".txtFtpLogin"));
		lgptc.add(new GuiPartToControl(ID, txtFtpPwd, ID + ".txtFtpPwd"));
		lgptc.add(new GuiPartToControl(ID, txtFileName, ID + ".txtFileName"));
		lgptc.add(new GuiPartToControl(ID, txtPath, ID + ".txtPath"));
		lgptc.add(new GuiPartToControl(ID, txtClassName, ID + ".txtClassName"));
		
		lgptc.add(new GuiPartToControl(ID, btnMon, ID + ".btnMon"));
		lgptc.add(new GuiPartToControl(ID, btnTue, ID + ".btnTue"));
		lgptc.add(new GuiPartToControl(ID, btnWed, ID + ".btnWed"));
		lgptc.add(new GuiPartToControl(ID, btnThu, ID + ".btnThu"));
		lgptc.add(new GuiPartToControl(ID, btnFri, ID + ".btnFri"));
		lgptc.add(new GuiPartToControl(ID, btnSat, ID + ".btnSat"));
		lgptc.add(new GuiPartToControl(ID, btnSun, ID + ".btnSun"));
		lgptc.add(new GuiPartToControl(ID, btnActive, ID + ".btnActive"));
		lgptc.add(new GuiPartToControl(ID, btnProductsInStock, ID + ".btnProductsInStock"));
		lgptc.add(new GuiPartToControl(ID, btnWithProductImage, ID + ".btnWithProductImage"));
		lgptc.add(new GuiPartToControl(ID, btnWithProductDescription, ID + ".btnWithProductDescription"));
		lgptc.add(new GuiPartToControl(ID, btnWithPriceRestriction, ID + ".btnWithPriceRestriction"));
		lgptc.add(new GuiPartToControl(ID, btnWithMarginRestriction, ID + ".btnWithMarginRestriction"));
		
		lgptc.add(new GuiPartToControl(ID, txtPriceDown, ID + ".txtPriceDown"));
		lgptc.add(new GuiPartToControl(ID, txtPriceUp, ID + ".txtPriceUp"));
		lgptc.add(new GuiPartToControl(ID, txtMarginDown, ID + ".txtMarginDown"));
		lgptc.add(new GuiPartToControl(ID, txtMarginUp, ID + ".txtMarginUp"));
		lgptc.add(new GuiPartToControl(ID, txtDescription, ID + ".txtDescription"));
		
		// The hidden logo field is listed as well, so logo changes made through it are covered
		// too.
		lgptc.add(new GuiPartToControl(ID, txtLogoPath, ID + ".txtLogoPath"));				
		lgptc.add(new GuiPartToControl(ID, drtfCViewer.getComboViewer().getControl(),
				ID + ".drtfCViewer"));
		
		return lgptc;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	/**
	 * True from construction onward, because the constructor always sets input.
	 */
	@Override
	public boolean hasInput() {
		if (input == null) {
			return false;
		}
		return true;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(IClient daoClient) {
		// A volatile input never matches, so an unsaved form is never taken as already showing a
		// given client.
		if (daoClient == null || this.input == null || this.input.isVolatile())
			return false;
		// A comparator detail client matches when its account id equals the held account's id.
		if (daoClient instanceof MarketComparatorDetailClient) {
			try {
				if (((MarketComparatorDetailClient) daoClient).getCustAccount().getAccountId().equals(
						this.input.getCustAccount().getAccountId())) {
					return true;
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		if (daoClient instanceof CustAccountClient) {
			try {
				// For an account, the result is the comparison of its id with the held account's
				// id; a FetchException falls through to false.
				if (!((CustAccountClient) daoClient).getAccountId()
						.equals(
								this.input.getCustAccount().getAccountId()))
					return false;
				return true;
			} catch (FetchException e) {
				logger.error("", e);
			}

		}
		return false;
	}

	/**
	 * Only an account whose current category id equals 13 is accepted; any other client type, or a
	 * FetchException, gives false.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null)
			return false;
		if (daoClient instanceof CustAccountClient) {
			LuAccountCategoryClient categ;
			try {
				categ = ((CustAccountClient) daoClient).getCurrentCategory();
				if (!categ.getAccountCategoryId().equals(13L))
					return false;
				return true;
			} catch (FetchException e1) {
				logger.error("", e1);
			}
		}
		return false;
	}
	
	/**
	 * Checks the required fields and bounds, collects one line for each problem, and shows them
	 * all in one warning dialog; it returns false when any check failed and needs createContents
	 * to have run, because it uses parent's shell.
	 */
	public boolean validateInput() {
		String msg = "";
		boolean check = true;
		if(txtCName.getText().isEmpty()) {
			msg = msg + "Comparator name cannot be null.\n";
			check = false;
		}
		if(txtCAdress1.getText().isEmpty()) {
			msg = msg + "address 1 cannot be null.\n";
			check = false;
		}
		if(txtPC.getText().isEmpty()) {
			msg = msg + "Postale code cannot be null.\n";
			check = false;
		}
		if(txtCitty.getText().isEmpty()) {
			msg = msg + "Citty cannot be null.\n";
			check = false;
		}
		// The FTP fields and class name are only required while Activated is checked.
		if(btnActive.getSelection()){
			if(txtFtpServer.getText().isEmpty()) {
				msg = msg + "As active is checked FTP server name cannot be null.\n";
				check = false;
			}
			if(txtFtpLogin.getText().isEmpty()) {
				msg = msg + "As active is checked FTP Login cannot be null.\n";
				check = false;
			}
			if(txtFtpPwd.getText().isEmpty()) {
				msg = msg + "As active is checked FTP Password cannot be null.\n";
				check = false;
			}
			if(txtFileName.getText().isEmpty()) {
				msg = msg + "As active is checked FTP File name cannot be null.\n";
				check = false;
			}
			if(txtPath.getText().isEmpty()) {
				msg = msg + "As active is checked FTP path cannot be null.\n";
				check = false;
			}
			if(txtClassName.getText().isEmpty()) {
				msg = msg + "As active is checked Class Name cannot be null.\n";
				check = false;
			}
		}
		
		if(btnWithPriceRestriction.getSelection()){
			// An empty bound adds two lines, this one and the "should be a number" line below,
			// because Double.parseDouble throws a NumberFormatException on an empty string.
			if(txtPriceDown.getText().isEmpty() || txtPriceDown.getText().equals("0")) {
				msg = msg + "As price restriction is checked Greater Than should be >0.\n";
				check = false;
			}
			if(txtPriceUp.getText().isEmpty() || txtPriceUp.getText().equals("0")) {
				msg = msg + "As price restriction is checked Lower Than should be >0.\n";
				check = false;
			}
			Double min=null;
			Double max=null;
			try{
				min =Double.parseDouble(txtPriceDown.getText());
			}catch (NumberFormatException e){
				msg = msg + "Greater Than should be a number.\n";
				check = false;
			}			
			try{
				max =Double.parseDouble(txtPriceUp.getText());
			}catch (NumberFormatException e){
				msg = msg + "Lower Than should be a number.\n";
				check = false;
			}
			// Compared only when both bounds parsed; for example, Greater than "10" and Lower than
			// "5" fails here.
			if(min !=null && max !=null && min>max) {
				msg = msg + "Greater than field cannot be greater than Lower than field.\n";
				check = false;
			}
			
		}
		// Same checks as for the price restriction, with the same messages, applied to the margin
		// bounds.
		if (btnWithMarginRestriction.getSelection()){
			if(txtMarginDown.getText().isEmpty() || txtMarginDown.getText().equals("0")) {
				msg = msg + "As margin restriction is checked Greater Than should be >0.\n";
				check = false;
			}
			if(txtMarginUp.getText().isEmpty() || txtMarginUp.getText().equals("0")) {
				msg = msg + "As margin restriction is checked Lower Than should be >0.\n";
				check = false;
			}
			Double min=null;
			Double max=null;
			try{
				min =Double.parseDouble(txtMarginDown.getText());
			}catch (NumberFormatException e){
				msg = msg + "Greater Than should be a number.\n";
				check = false;
			}			
			try{
				max =Double.parseDouble(txtMarginUp.getText());
			}catch (NumberFormatException e){
				msg = msg + "Lower Than should be a number.\n";
				check = false;
			}
			if(min !=null && max !=null && min>max) {
				msg = msg + "Greater than field cannot be greater than Lower than field.\n";
				check = false;
			}
		}
		
		if(!check) {			
			// The dialog offers a single Cancel button; closing it only ends the warning, and the
			// method still returns false.
			String[] buts = { "Cancel" };
			String msgTxt="At least one requiered field is wrong check the list below :\n\n";
			msgTxt+=msg;
			MessageDialog msgd = new MessageDialog(parent.getShell(), "WARNING", null,
					msgTxt, MessageDialog.WARNING, buts, 0);
			msgd.open();		
		}
		return check;
	}

	/**
	 * @return the drtf2save
	 */
	public List<MarketMarcomDrtfClient> getDrtf2Save() {
		// Returns the field itself, so the caller sees the list the combo listener filled until a
		// new selection or resetDrtf2Save replaces it.
		return drtf2save;
	}
	
	public void resetDrtf2Save() {
		// Assigns a new empty list rather than clearing the old one, so a list already returned by
		// getDrtf2Save keeps its entries.
		drtf2save=new ArrayList<MarketMarcomDrtfClient> ();
	}
	
	/**
	 * Puts a key only for each checked rule: check boxes map to true, and each restriction maps
	 * its two bounds as raw text; with nothing checked the map is empty.
	 */
	public HashMapToLists getParams(){
		HashMapToLists map= new HashMapToLists();
		if(btnProductsInStock.getSelection())
			map.put("btnProductsInStock", btnProductsInStock.getSelection());
		
		if(btnWithProductImage.getSelection())
			map.put("btnWithProductImage", btnWithProductImage.getSelection());
		
		if(btnWithProductDescription.getSelection())
			map.put("btnWithProductDescription", btnWithProductDescription.getSelection());
		
		if(btnWithPriceRestriction.getSelection()){
			map.put("txtPriceDown", txtPriceDown.getText());
			map.put("txtPriceUp", txtPriceUp.getText());
		}
		
		if (btnWithMarginRestriction.getSelection()){
			map.put("txtMarginDown", txtMarginDown.getText());
			map.put("txtMarginUp", txtMarginUp.getText());
		}
		return map;
	}

	public Control getControl() {
		// The content composite of the scrolled composite; it is null until createContents has
		// run.
		return parent;
	}

	public String getTitle() {
		return null;
	}

	public void requestFocus() {
		
	}

	public boolean isWritable() {
		// Always true, whatever hasRights holds.
		return true;
	}

	public void setAccessToUncontrolledParts() {
		
	}

	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
}
