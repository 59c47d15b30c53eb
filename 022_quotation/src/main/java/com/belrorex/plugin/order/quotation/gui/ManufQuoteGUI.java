/*
 * Builds an SWT editor for a manufacturer quotation with three parts: a header group (name,
 * description, manufacturer, supplier, account, reference, status and three dates), a collapsible
 * section of end-customer and support fields, and an editable table of quote lines. setInput
 * copies a quote into the widgets, reloading it from OmFactory unless it is volatile, and getInput
 * writes the widgets back onto that same OmQuoteClient, so setInput must come first. Choosing a
 * supplier enables and expands the customer section only for EDI quote capable suppliers, and it
 * refreshes each line's old cost from that supplier's stock. Typing a global support percent
 * derives each line's new cost from its old cost. validateInput returns false with a dialog at the
 * first failed check, and postOpenActions locks most controls for quotes with status 1, 2 or 3.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.IGuiPostOpenBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.UnilineTextCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataQuotationStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.action.ext.AddQuoteLineAction;
import com.belrorex.plugin.order.quotation.action.ext.DeleteQuoteLineAction;
import com.belrorex.plugin.order.quotation.tool.QuoteLinesDndOperation;
import com.belrorex.plugin.order.quotation.tool.celleditor.QuoteDetailCostCellBeanEditor;
import com.belrorex.plugin.order.quotation.tool.celleditor.QuoteDetailQtyCellBeanEditor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ManufQuoteGUI implements IGuiBelrorex,IGuiPostOpenBelrorex {
	static final Logger logger = Logger.getLogger(ManufQuoteGUI.class);
//
// attributes.

	private Text txt_quoteRef;
	private Text txt_account;
	private Text description;
	private Text name;
	private Text finalCustomerSiret;
	private Text finalCustomerName;
	private Text finalCustomerAd1;
	private Text finalCustomerAd2;
	private Text finalCustomerPostalCode;
	private Text finalCustomerCity;
	private Text finalCustomerContact;
	private Text finalCustomerMail;
	private Text finalCustomerPhone;
	private Text installedParc;
	private Text competition;
	private Text moreInfo;
	private Text winProba;
	private Text globalSupportPercent;
	private Button connected;
	private ComboControler vwr_manufHdr;
	private ComboControler vwr_supplier;
	/**
	 * Supplier selection seen at the last key release in the supplier combo, or right after
	 * setInput; the key listener compares against it to tell whether the supplier really changed.
	 */
	private IClient previousSupplierSelection=null;
	private ComboControler vwr_status;
	private IDateChooserCombo dcc_request;
	private IDateChooserCombo dcc_response;
	private IDateChooserCombo dcc_valid;
	private Section quoteSupplier;
	private TreeViewerControler searchResults;
	protected Iterator<?> dndObject; 

	/**
	 * Quote being edited, or null when none is loaded; getInput writes the widget values onto this
	 * same object and returns it.
	 */
	private OmQuoteClient input;
	/**
	 * Also the prefix of every control key built in getGuiPartsToControl and of the
	 * write-permission key checked in postOpenActions.
	 */
	public static final String ID="com.belrorex.plugin.order.quotation.gui.ManufQuoteGUI";
	private  ClientTag clientTag=null;
	/**
	 * Created on the first call and reused afterwards, so the quote reload, the account load and
	 * the supplier stock lookups all pass the same tag; setInput reads the field directly only
	 * after loadOmQuote has called this method, so it is set by then.
	 */
	public ClientTag getClientTag() {
		if(clientTag==null)return clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		else return clientTag;
	}
//
// widget.

	private Composite parent;
	private Group quoteHeaderGroup;
	private SqlTableViewer linesViewer;
	
	
	/**
	 * Created in designSashDetail and handed to the lines table; setInput and the support-percent
	 * key listener keep it in step with the current quote and the global support percent.
	 */
	private QuoteLinesDndOperation quoteLinesDnd;
	private DeleteQuoteLineAction deleteQuoteLine;
	private AddQuoteLineAction addQuoteLine;
	private MenuManager contextMenuMgr;
	
	
	
	/**
	 * Order matters: the supplier section is placed under the header group and the detail sash
	 * under the section, so each must exist before the next; setLimits needs every Text created,
	 * and repaint runs with no input yet, so it only refreshes the table and lays out the parent.
	 */
	public void createContents(final Composite contentParent) {
		this.parent = contentParent;
		GuiUtils.setFormLayoutAndData(null, parent, null,-1,-1);
		
		quoteHeaderGroup=GuiUtils.createGroup(parent,"Quote Header",null,-1,SWT.NONE);
		designHeader(quoteHeaderGroup);

		FormToolkit toolkit = GuiUtils.createToolkit(parent);
		quoteSupplier=GuiUtils.createSectionFullParentBgColor(toolkit, parent, "Quote Supplier",new FormLayout(),quoteHeaderGroup,-1,SWT.NONE,false);
		designQuoteSupplier((Composite)quoteSupplier.getClient());
		
		// The quote detail table is built inside the second pane (child index 1) of this vertical
		// sash.
		SashForm sashDetailForm = GuiUtils.createSash(parent,new int[]{0,1}, SWT.VERTICAL, quoteSupplier,-1,-1);
		designSashDetail(sashDetailForm);
		
		setLimits();
		repaint();
	}

	/**
	 * Each field is positioned relative to the control passed after it, null for the first, which
	 * gives the top-to-bottom order of the rows below.
	 */
	private void designQuoteSupplier(Composite quoteSupplierComposite) {
		
		installedParc=new Text(quoteSupplierComposite,SWT.BORDER);
		competition=new Text(quoteSupplierComposite,SWT.BORDER);
		moreInfo=new Text(quoteSupplierComposite,SWT.BORDER);
		// The trim and concatenation simply yield the label "installedParc :".
		GuiUtils.standardPositionField(quoteSupplierComposite, "installedParc".trim()+" :", installedParc, null,-1,70);
		GuiUtils.standardPositionField(quoteSupplierComposite, "competition".trim()+" :", competition, installedParc,-1,70);
		GuiUtils.standardPositionField(quoteSupplierComposite, "moreInfo".trim()+" :", moreInfo, competition,-1,70);
		
		// Two equally weighted panes under moreInfo: end-customer identity and address on the
		// left; connection flag, contact data and global support on the right.
		SashForm sashHeaderForm = GuiUtils.createSash(quoteSupplierComposite,new int[]{1,1}, SWT.HORIZONTAL, moreInfo,-1,SWT.NONE);
		Composite sashHeaderLeft=(Composite)sashHeaderForm.getChildren()[0];
		Composite sashHeaderRight=(Composite)sashHeaderForm.getChildren()[1];
		
		winProba=new Text(sashHeaderLeft,SWT.BORDER);
		finalCustomerName=new Text(sashHeaderLeft,SWT.BORDER);
		finalCustomerAd1=new Text(sashHeaderLeft,SWT.BORDER);
		finalCustomerAd2=new Text(sashHeaderLeft,SWT.BORDER);
		finalCustomerPostalCode=new Text(sashHeaderLeft,SWT.BORDER);
		finalCustomerCity=new Text(sashHeaderLeft,SWT.BORDER);
		GuiUtils.standardPositionField(sashHeaderLeft, "WinProba :", winProba, null);
		GuiUtils.standardPositionField(sashHeaderLeft, "Final Cust Name :", finalCustomerName, winProba);
		GuiUtils.standardPositionField(sashHeaderLeft, "Adresse".trim()+" :", finalCustomerAd1, finalCustomerName);
		GuiUtils.standardPositionField(sashHeaderLeft, "", finalCustomerAd2, finalCustomerAd1);
		GuiUtils.standardPositionField(sashHeaderLeft, "Postal Code :", finalCustomerPostalCode, finalCustomerAd2);
		GuiUtils.standardPositionField(sashHeaderLeft, "City :", finalCustomerCity, finalCustomerPostalCode);
		
		connected=new Button(sashHeaderRight,SWT.CHECK);
		finalCustomerSiret=new Text(sashHeaderRight,SWT.BORDER);
		finalCustomerContact=new Text(sashHeaderRight,SWT.BORDER);
		finalCustomerMail=new Text(sashHeaderRight,SWT.BORDER);
		finalCustomerPhone=new Text(sashHeaderRight,SWT.BORDER);
		globalSupportPercent=new Text(sashHeaderRight,SWT.BORDER);
		GuiUtils.standardPositionField(sashHeaderRight, "Connected :", connected, null);
		GuiUtils.standardPositionField(sashHeaderRight, "Final Cust Siret :", finalCustomerSiret, connected);
		GuiUtils.standardPositionField(sashHeaderRight, "Contact :", finalCustomerContact, finalCustomerSiret);
		GuiUtils.standardPositionField(sashHeaderRight, "Mail :", finalCustomerMail, finalCustomerContact);
		GuiUtils.standardPositionField(sashHeaderRight, "Phone :", finalCustomerPhone, finalCustomerMail);
		GuiUtils.standardPositionField(sashHeaderRight, "Global Support % :", globalSupportPercent, finalCustomerPhone);
		
		// On every key release the whole text is re-read and, if above zero, each line's New Cost
		// is recomputed from its Old Cost; e.g. old cost 200 with 15 typed gives
		// 200*(1-15/100)=170. Because the base is always the old cost, keystrokes such as 1 then
		// 15 do not compound, and a value of zero or below leaves costs as they are. Errors are
		// caught and logged, including the one raised when no quote is loaded.
		globalSupportPercent.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				double support=Convertion.toDouble(globalSupportPercent.getText());
				if(support>0){
					// quoteLinesDnd is assigned later, in designSashDetail; this works because key
					// events arrive only after createContents has finished.
					quoteLinesDnd.setGlobalSupportPercent(support);
					try {
						for(OmQuoteDetailClient quoteDetail:input.getOmQuoteDetails()){
							quoteDetail.setProductCost(quoteDetail.getProductOldCost()*(1-support/100));
						}
					} catch (Exception exc) {
						logger.error("", exc);
					}
				}
			}
			public void keyPressed(KeyEvent e) {}
		});
		
	}

	private void designHeader(Group quoteHeader) {

		name = new Text(quoteHeader,SWT.BORDER);
		description = new Text(quoteHeader,SWT.BORDER); 
		GuiUtils.standardPositionField(quoteHeader, "Name :", name, null);
		GuiUtils.standardPositionField(quoteHeader, "Description :", description, name, -1, 70);
		
		// Weights 3:1 give the manufacturer, supplier, account, reference and status column about
		// three quarters of the width, and the three date choosers the rest.
		SashForm sashHeaderForm = GuiUtils.createSash(quoteHeader,new int[]{3,1}, SWT.HORIZONTAL, description,-1,SWT.NONE);
		Composite sashHeaderLeft=(Composite)sashHeaderForm.getChildren()[0];
		Composite sashHeaderRight=(Composite)sashHeaderForm.getChildren()[1];
		
		vwr_manufHdr = new ComboControler(sashHeaderLeft, ComboDaoDataManufacturerSGA.getInstance());
		vwr_supplier = new ComboControler(sashHeaderLeft, ComboDaoDataSupplierSGA.getInstance());
		txt_quoteRef = new Text(sashHeaderLeft, SWT.BORDER);
		txt_account = new Text(sashHeaderLeft, SWT.BORDER);
		vwr_status = new ComboControler(sashHeaderLeft, ComboDaoDataQuotationStatutSGA.getInstance());
		GuiUtils.standardPositionField(sashHeaderLeft, "Manuf :", vwr_manufHdr.getCombo(), null);
		GuiUtils.standardPositionField(sashHeaderLeft, "Supplier :", vwr_supplier.getCombo(), vwr_manufHdr.getCombo());
		GuiUtils.standardPositionField(sashHeaderLeft, "Account ID :", txt_account, vwr_supplier.getCombo());
		GuiUtils.standardPositionField(sashHeaderLeft, "Manuf Quote Ref :", txt_quoteRef, txt_account);
		GuiUtils.standardPositionField(sashHeaderLeft, "Status :", vwr_status.getCombo(), txt_quoteRef);

		dcc_request = new CompuDateChooser(sashHeaderRight);
		dcc_response = new CompuDateChooser(sashHeaderRight);
		dcc_valid = new CompuDateChooser(sashHeaderRight);
		GuiUtils.standardPositionField(sashHeaderRight, "Request Date :", dcc_request.getControl(), null);
		GuiUtils.standardPositionField(sashHeaderRight, "Response Date :", dcc_response.getControl(), dcc_request.getControl());
		GuiUtils.standardPositionField(sashHeaderRight, "Valid Date :", dcc_valid.getControl(), dcc_response.getControl());
		
		// Picking a supplier from the list always re-evaluates the customer section and refreshes
		// old costs; this listener does not update previousSupplierSelection, only the key
		// listener below does.
		vwr_supplier.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableQuoteSupplierGroup();
				expandQuoteSupplierGroup();
				validAndSetSupplierCost();
			}
		});
		// Typing can change the resolved selection, and costs are refreshed only when the
		// selection differs from previousSupplierSelection. E.g. previous null and a supplier now
		// resolved takes the second branch; previous X and now nothing takes the first branch on
		// DEL or Backspace and the third on any other key, since X.equals(null) is false.
		vwr_supplier.getCombo().addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				enableQuoteSupplierGroup();
				expandQuoteSupplierGroup();
				if((e.keyCode==SWT.DEL || e.keyCode==SWT.BS) && vwr_supplier.getSelection() ==null && previousSupplierSelection!=null){
					validAndSetSupplierCost();
				}else if(previousSupplierSelection==null && vwr_supplier.getSelection()!=null){
					validAndSetSupplierCost();
				}else if(previousSupplierSelection!=null && !previousSupplierSelection.equals(vwr_supplier.getSelection())){
					validAndSetSupplierCost();
				}
				// Stored after every key release, changed or not, so the next release compares
				// against it.
				previousSupplierSelection=vwr_supplier.getSelection();
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
	}

	
	/**
	 * The section and its fields are enabled only when a supplier is selected and reports
	 * isEdiQuoteCapable; the account field is disabled whatever the supplier.
	 */
	private void enableQuoteSupplierGroup(){
		boolean enabled=(vwr_supplier.getSelection()!=null && ((CatSupplierClient)vwr_supplier.getSelection()).isEdiQuoteCapable());
		quoteSupplier.setEnabled(enabled);
		GuiUtils.setControlEnable(installedParc, enabled);
		GuiUtils.setControlEnable(competition, enabled);
		GuiUtils.setControlEnable(moreInfo, enabled);
		GuiUtils.setControlEnable(winProba, enabled);
		GuiUtils.setControlEnable(txt_account, false);
		GuiUtils.setControlEnable(finalCustomerName, enabled);
		GuiUtils.setControlEnable(finalCustomerAd1, enabled);
		GuiUtils.setControlEnable(finalCustomerAd2, enabled);
		GuiUtils.setControlEnable(finalCustomerPostalCode, enabled);
		GuiUtils.setControlEnable(finalCustomerCity, enabled);
		GuiUtils.setControlEnable(connected, enabled);
		GuiUtils.setControlEnable(finalCustomerSiret, enabled);
		GuiUtils.setControlEnable(finalCustomerContact, enabled);
		GuiUtils.setControlEnable(finalCustomerMail, enabled);
		GuiUtils.setControlEnable(finalCustomerPhone, enabled);
		GuiUtils.setControlEnable(globalSupportPercent, enabled);
		// This second call overrides the one above: the global support field is editable only if,
		// in addition, a quote is loaded and its status equals 0.
		GuiUtils.setControlEnable(globalSupportPercent, enabled && input!=null && input.getStatut().equals(0));
	}
	private void expandQuoteSupplierGroup(){
		// Same condition as enableQuoteSupplierGroup, so the section is open exactly when its
		// fields can be enabled.
		boolean expand=(vwr_supplier.getSelection()!=null && ((CatSupplierClient)vwr_supplier.getSelection()).isEdiQuoteCapable());
		quoteSupplier.setExpanded(expand);
	}
	
	/**
	 * Columns bind to OmQuoteDetailClient properties. Only Qty, New Cost and the three competition
	 * columns get cell editors, so Ref., Name and Old Cost are read-only in the table; in this
	 * class Old Cost changes only through validAndSetSupplierCost.
	 */
	private void designSashDetail(SashForm sashDetailForm) {
		Group quoteDetailGroup=GuiUtils.createGroup((Composite)sashDetailForm.getChildren()[1],"Quote Detail",null,-1,-1);
		
		// Quantity and cost edits go through their own bean editors; the three text columns pass
		// null and have only the plain text cell editor.
		CellEditModif qtyEditor=new CellEditModif(new UnilineTextCellEditor(),new QuoteDetailQtyCellBeanEditor());
		CellEditModif costEditor=new CellEditModif(new UnilineTextCellEditor(),new QuoteDetailCostCellBeanEditor());
		CellEditModif text1Editor=new CellEditModif(new UnilineTextCellEditor(),null);
		CellEditModif text2Editor=new CellEditModif(new UnilineTextCellEditor(),null);
		CellEditModif text3Editor=new CellEditModif(new UnilineTextCellEditor(),null);
		
		List<ColumnDefinitionBean> columnBeans=new ArrayList<ColumnDefinitionBean>();
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.LEFT,StringUtil.upFirstChar("orderLineSorting"),"N°",40,null,null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"catProductLocal","catProduct","manufacturerRef"}),"Ref.",120,null,null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.LEFT,StringUtil.stackUFields(new String[]{"catProductLocal","catProduct","name"}),"Name",200,null,null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("quantity"),"Qty",40,null,null,qtyEditor,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("productCost"),"New Cost",65,null,null,costEditor,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.RIGHT,StringUtil.upFirstChar("productOldCost"),"Old Cost",65,null,null,null,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.LEFT,StringUtil.upFirstChar("competitionName"),"Competitor",80,null,null,text1Editor,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.LEFT,StringUtil.upFirstChar("competitionDescription"),"Comment",80,null,null,text2Editor,null,GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(OmQuoteDetailClient.class,SWT.LEFT,StringUtil.upFirstChar("competitionPrice"),"Comp. Price",80,null,null,text3Editor,null,GroupOperationType.NOOP));
		
		
		// Must exist before the viewer, which receives it as its last constructor argument.
		quoteLinesDnd=new QuoteLinesDndOperation(getClientTag());
		linesViewer=new SqlTableViewer(quoteDetailGroup,"QuoteDetails",SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL,columnBeans,null,quoteLinesDnd);
		// Keeps rows in line-sorting order, the same comparator setInput uses to sort the list it
		// hands to the table.
		linesViewer.setInternalSorter(ComparatorProvider.OmQuoteDetailClientByLineSorting);
		// DEL and Backspace run the delete action and Insert runs the add action; both actions are
		// created just below, which works because key events arrive only after this method
		// returns.
		linesViewer.getTableViewer().getControl().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				logger.debug("Key:"+e.keyCode);
				if(e.keyCode==SWT.DEL 
				|| e.keyCode==SWT.BS
				|| e.keyCode==SWT.INSERT)
				{
					switch(e.keyCode){
						case SWT.DEL:
						case SWT.BS:
							deleteQuoteLine.run();
							break;
						case SWT.INSERT:
							addQuoteLine.run();
							logger.info("InsertLine");
							break;
					}
				}
		}});
		deleteQuoteLine=new DeleteQuoteLineAction();
		deleteQuoteLine.addToViewer(linesViewer.getTableViewer());
		addQuoteLine=new AddQuoteLineAction();
		addQuoteLine.addToViewer(linesViewer.getTableViewer());
		// The add action gets the SqlTableViewer itself as well, not only its TableViewer.
		addQuoteLine.setSqlViewver(linesViewer);
		
		// Must follow the creation of both actions, since its listener adds them to the menu.
		createContextMenu();
		
		GuiUtils.expandForm(linesViewer.getControl());
	}

	private void createContextMenu() {
		contextMenuMgr=new MenuManager();
		// With remove-all-when-shown the menu is emptied before each display and the listener
		// refills it, so each showing holds exactly these two items.
		contextMenuMgr.setRemoveAllWhenShown( true );
		contextMenuMgr.addMenuListener( new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(deleteQuoteLine);		
				mgr.add(addQuoteLine);		
			}
		});
	}

	/**
	 * Caps the number of characters a user can type per field, e.g. five for the postal code and
	 * 14 for the SIRET.
	 */
	private void setLimits() {
		name.setTextLimit(45);
		description.setTextLimit(255);
		txt_quoteRef.setTextLimit(255);
		finalCustomerSiret.setTextLimit(14);
		finalCustomerName.setTextLimit(36);
		finalCustomerAd1.setTextLimit(36);
		finalCustomerAd2.setTextLimit(36);
		finalCustomerPostalCode.setTextLimit(5);
		finalCustomerCity.setTextLimit(30);
		finalCustomerContact.setTextLimit(36);
		finalCustomerMail.setTextLimit(60);
		finalCustomerPhone.setTextLimit(15);
		installedParc.setTextLimit(300);
		competition.setTextLimit(300);
		moreInfo.setTextLimit(300);
		winProba.setTextLimit(19);
		globalSupportPercent.setTextLimit(19);
	}

	@Override
	public List<Action> getActions() {
		// Returns the same action instances that the context menu and the table key listener use,
		// so the dirty state given to them in setInput holds for every entry point.
		List<Action> actions=new ArrayList<Action>();
		actions.add(deleteQuoteLine);
		actions.add(addQuoteLine);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// The menu manager is handed out together with the table viewer; this class never attaches
		// it to the table itself.
		List<ContexteMenu> menus=new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr,linesViewer.getTableViewer()));
		return menus;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Each control is registered under ID plus a suffix; postOpenActions checks write access
		// with the status key built the same way. The name and description keys carry a txt_
		// prefix unlike their field names, and the lines table is registered with an extra true
		// flag.
		List<GuiPartToControl> list=new ArrayList<GuiPartToControl>();
		list.add(new GuiPartToControl(ID,name,ID+".txt_name"));
		list.add(new GuiPartToControl(ID,description,ID+".txt_description"));
		list.add(new GuiPartToControl(ID,vwr_manufHdr.getCombo(),ID+".vwr_manufHdr"));
		list.add(new GuiPartToControl(ID,vwr_supplier.getCombo(),ID+".vwr_supplier"));
		list.add(new GuiPartToControl(ID,txt_quoteRef,ID+".txt_quoteRef"));
		list.add(new GuiPartToControl(ID,txt_account,ID+".txt_account"));
		list.add(new GuiPartToControl(ID,dcc_request.getControl(),ID+".dcc_request"));
		list.add(new GuiPartToControl(ID,dcc_response.getControl(),ID+".dcc_response"));
		list.add(new GuiPartToControl(ID,dcc_valid.getControl(),ID+".dcc_valid"));
		list.add(new GuiPartToControl(ID,vwr_status.getCombo(),ID+".vwr_status"));
		list.add(new GuiPartToControl(ID,linesViewer,ID+".vwr_quoteDetail",true));
		list.add(new GuiPartToControl(ID,installedParc,ID+".installedParc"));
		list.add(new GuiPartToControl(ID,competition,ID+".competition"));
		list.add(new GuiPartToControl(ID,moreInfo,ID+".moreInfo"));
		list.add(new GuiPartToControl(ID,winProba,ID+".winProba"));
		list.add(new GuiPartToControl(ID,connected,ID+".connected"));
		list.add(new GuiPartToControl(ID,finalCustomerSiret,ID+".finalCustomerSiret"));
		list.add(new GuiPartToControl(ID,finalCustomerName,ID+".finalCustomerName"));
		list.add(new GuiPartToControl(ID,finalCustomerAd1,ID+".finalCustomerAd1"));
		list.add(new GuiPartToControl(ID,finalCustomerAd2,ID+".finalCustomerAd2"));
		list.add(new GuiPartToControl(ID,finalCustomerPostalCode,ID+".finalCustomerPostalCode"));
		list.add(new GuiPartToControl(ID,finalCustomerCity,ID+".finalCustomerCity"));
		list.add(new GuiPartToControl(ID,finalCustomerContact,ID+".finalCustomerContact"));
		list.add(new GuiPartToControl(ID,finalCustomerMail,ID+".finalCustomerMail"));
		list.add(new GuiPartToControl(ID,finalCustomerPhone,ID+".finalCustomerPhone"));
		list.add(new GuiPartToControl(ID,globalSupportPercent,ID+".globalSupportPercent"));
		return list;
	}

	@Override
	public IClient getInput() {
		// Expects setInput to have stored a quote, since every step writes into input. An empty
		// manufacturer combo is set to the default manufacturer, whereas an empty supplier combo
		// stays empty and only the quote receives the default supplier.
		input.setName(name.getText());
		input.setDescription(description.getText());
		if(vwr_manufHdr.getSelection()==null){
			vwr_manufHdr.setSelection(CatFactory.getInstance().getDefaulManufacturer());
		}
		input.setCatManufacturer((CatManufacturerClient)vwr_manufHdr.getSelection());
		if(vwr_supplier.getSelection()==null){
			input.setCatSupplier(CatFactory.getInstance().getDefaulSupplier());
		}else{
			input.setCatSupplier((CatSupplierClient)vwr_supplier.getSelection());
		}
		try {
			// Non-empty text is parsed as a long and the account loaded; a parse or load failure
			// is logged and the quote keeps its previous account. Empty text maps to the default
			// account, the inverse of setInput, which shows the default account as blank.
			if(!txt_account.getText().isEmpty() && txt_account.getText()!=""){
				input.setCustAccount(CustFactory.getInstance().loadCustAccount(Long.parseLong(txt_account.getText()),getClientTag()));
			}else{
				input.setCustAccount(CustFactory.getInstance().getDefaultAccount());
			}
		} catch (Exception e) {
			logger.error("",e);
		}
		input.setManufacturerInternalQuoteRef(txt_quoteRef.getText().trim());
		input.setQuoteLastManufacturerResponseDate(dcc_response.getValue());
		input.setQuoteSentManufacturerDate(dcc_request.getValue());
		input.setQuoteValidDate(dcc_valid.getValue());
		// Expects a status to be selected, as its key is read without a null check.
		input.setStatut(Convertion.toInt(vwr_status.getSelection().getKey()));
		try {
			// The EDI flag follows the supplier set above; if the supplier cannot be fetched the
			// flag is left unchanged and the quote id is logged.
			input.setEdi(input.getCatSupplier().isEdiQuoteCapable());
		} catch (FetchException e) {
			logger.error("Supplier Not Fetched in quoteId:"+input.getQuoteId(),e);
		}
		input.setConnected(connected.getSelection());
		input.setFinalCustomerSiret(finalCustomerSiret.getText());
		input.setFinalCustomerName(finalCustomerName.getText());
		input.setFinalCustomerAd1(finalCustomerAd1.getText());
		input.setFinalCustomerAd2(finalCustomerAd2.getText());
		input.setFinalCustomerPostalCode(finalCustomerPostalCode.getText());
		input.setFinalCustomerCity(finalCustomerCity.getText());
		input.setFinalCustomerContact(finalCustomerContact.getText());
		input.setFinalCustomerMail(finalCustomerMail.getText());
		input.setFinalCustomerPhone(finalCustomerPhone.getText());
		input.setInstalledParc(installedParc.getText());
		input.setCompetition(competition.getText());
		input.setMoreInfo(moreInfo.getText());
		input.setWinProba(Convertion.toDouble(winProba.getText()));
		input.setGlobalSupportPercent(Convertion.toDouble(globalSupportPercent.getText()));
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Returns null: this GUI offers no selection provider.
		return null;
	}

	@Override
	public boolean hasInput() {
		if(input!=null)return true;
		else return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(IClient daoClient) {
		// Relies on the quote's equals; null never counts as the same input.
		if(daoClient!=null && daoClient.equals(input)){
			return true;
		}return false;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		// Only quotes are accepted; null fails the instanceof test.
		if(daoClient instanceof OmQuoteClient){
			return true;
		}return false;
	}

	@Override
	public void repaint() {
		// Supplier section enablement depends on the loaded quote, so it is recomputed only when
		// one is set; the table refresh and layout run every time.
		if(input!=null){
			enableQuoteSupplierGroup();
		}
		linesViewer.refresh();
		parent.layout();
	}

	/**
	 * Loads the given quote into every widget, and null clears the form. A non-volatile quote is
	 * replaced by a fresh load, and only then are the manufacturer and supplier combos and the
	 * header title (e.g. "QuoteId 42") set; a volatile quote is shown as passed, leaving those
	 * combos and the title as they were.
	 */
	public void setInput(IClient newInput) {
		if (newInput != null) {
			input=(OmQuoteClient)newInput;
			try {
				if(!input.isVolatile()){// don't reload a volatile quote.
					input=OmFactory.getInstance().loadOmQuote(input.getQuoteId(),getClientTag());
					vwr_manufHdr.setSelection(input.getCatManufacturer(clientTag));
					vwr_supplier.setSelection(input.getCatSupplier(clientTag));
					quoteHeaderGroup.setText("QuoteId "+input.getQuoteId());
				}
				name.setText(input.getName());
				description.setText(input.getDescription());
				txt_quoteRef.setText(input.getManufacturerInternalQuoteRef());
				// The default account is shown as blank text, which getInput maps back to the
				// default account.
				if(input.getCustAccount().equals(CustFactory.getInstance().getDefaultAccount())){
					txt_account.setText("");
				}else{
					txt_account.setText(Long.toString(input.getCustAccount().getAccountId()));
				}
				// The quote's own list is sorted in place by line order and then given directly to
				// the table.
				List<OmQuoteDetailClient> lines=input.getOmQuoteDetails();
				Collections.sort(lines,ComparatorProvider.OmQuoteDetailClientByLineSorting);
				linesViewer.getTableViewer().setInput(lines);
				vwr_status.setSelection(ComboDaoDataQuotationStatutSGA.getInstance().getIClient(input.getStatut()));
				dcc_request.setValue(input.getQuoteSentManufacturerDate());
				dcc_response.setValue(input.getQuoteLastManufacturerResponseDate());
				dcc_valid.setValue(input.getQuoteValidDate());
				connected.setSelection(input.isConnected());
				finalCustomerSiret.setText(input.getFinalCustomerSiret());
				finalCustomerName.setText(input.getFinalCustomerName());
				finalCustomerAd1.setText(input.getFinalCustomerAd1());
				finalCustomerAd2.setText(input.getFinalCustomerAd2());
				finalCustomerPostalCode.setText(input.getFinalCustomerPostalCode());
				finalCustomerCity.setText(input.getFinalCustomerCity());
				finalCustomerContact.setText(input.getFinalCustomerContact());
				finalCustomerMail.setText(input.getFinalCustomerMail());
				finalCustomerPhone.setText(input.getFinalCustomerPhone());
				installedParc.setText(input.getInstalledParc());
				competition.setText(input.getCompetition());
				moreInfo.setText(input.getMoreInfo());
				// Numbers are shown with String.valueOf, so a stored 15 appears as "15.0".
				winProba.setText(String.valueOf(input.getWinProba()));
				globalSupportPercent.setText(String.valueOf(input.getGlobalSupportPercent()));
				// Gives the drag and drop handler the loaded percentage, just as the key listener
				// does when a percentage is typed.
				quoteLinesDnd.setGlobalSupportPercent(input.getGlobalSupportPercent());
			} catch (Exception e) {
				// A failure is logged and shown, and no quote is kept as input, so OK cannot save it.
				logger.error("", e);
				MessageDialog.openError(Display.getDefault().getActiveShell(),"Fatal Error","Contact IT : "+e);
				input = null;
			}
		} else {
			// Clears the header, combos and table, and resets all three dates to the current time.
			name.setText("");
			description.setText("");
			txt_quoteRef.setText("");
			txt_account.setText("");
			vwr_manufHdr.getCombo().deselectAll();
			vwr_supplier.getCombo().deselectAll();
			vwr_status.getCombo().deselectAll();
			dcc_request.setValue(Convertion.currentDateTime());
			dcc_response.setValue(Convertion.currentDateTime());
			dcc_valid.setValue(Convertion.currentDateTime());
			linesViewer.getTableViewer().setInput(new ArrayList<OmQuoteDetailClient>());
			
			input=null;
			quoteHeaderGroup.setText("Quote Header");
		}
		// Runs after every call, including null and failed loads: the handler and both actions get
		// the final state, and previousSupplierSelection is reset so the next key in the supplier
		// combo compares against what was loaded.
		quoteLinesDnd.setInput(input);
		deleteQuoteLine.setDirtyState(linesViewer.getDirtyState());
		addQuoteLine.setDirtyState(linesViewer.getDirtyState());
		previousSupplierSelection=vwr_supplier.getSelection();
	}
	
	public boolean validateInput() {
		// Checks run in this order: name, at least one of manufacturer or supplier, at least one
		// quote line, a valid date after now, a confirmation when the manufacturer reference is
		// blank, then stock for every line at the chosen supplier.
		if(name.getText().length()==0){
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),"Missing fields","Name and Internal Ref are mandatory.");
			return false;
		}else if(vwr_manufHdr.getSelection()==null && vwr_supplier.getSelection()==null){
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),"No Manufacturer or Supplier","please select at least one manufacturer or supplier in your quote.");
			return false;
		}else{
			try {
				if(input==null || input.getOmQuoteDetails().size()==0){
					MessageDialog.openWarning(Display.getDefault().getActiveShell(),"No Quote Details","please add at least one product in your quote.");
					return false;
				}
			} catch (FetchException e) {
				MessageDialog.openError(Display.getDefault().getActiveShell(),"Fatal Error","Contact IT : "+e);  
				logger.error("",e);
				return false;
			}
		}
		// The valid date must be strictly later than the current moment, so a date earlier today
		// is rejected; each new Date() is taken at the call, so the equals test only matches to
		// the millisecond.
		if(dcc_valid.getValue()==null || dcc_valid.getValue().before(new Date()) || dcc_valid.getValue().equals(new Date())){
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),"Invalid quote's date","please select an appropriate valid date.");
			return false;
		}
		// A blank reference is not an error: the user may confirm and continue, while Cancel stops
		// validation.
		if(txt_quoteRef.getText().trim().isEmpty()){
			if(!MessageDialog.openConfirm(Display.getDefault().getActiveShell(),"missing Manufacturer Quotation reference","Are you sure you don't have any reference for this quotation.\nYour order will be processed manually by buyers leading to a slower processing.")){
				return false;
			}
		}
		// Also refreshes each line's Old Cost. The message is non-empty only when a supplier is
		// selected, so the cast in the dialog title has a selection to read.
		String msg=validAndSetSupplierCost();
		if(msg!=null && !msg.isEmpty()){
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),"You selected "+((CatSupplierClient)vwr_supplier.getSelection()).getName()+" as Supplier but he can't provide the product.",msg);  
			
			return false;
		}		
		return true;
	}

	/**
	 * Returns one "(ref) name" line for each quote line the selected supplier cannot stock, or ""
	 * if all are found or no supplier is selected. With a supplier, each stocked line's Old Cost
	 * becomes the supplier's stock cost; without one, it becomes the product's local cost. E.g.
	 * two lines where only the second has no stock give "(R2) N2\n", and the first line's old cost
	 * is updated.
	 */
	private String validAndSetSupplierCost() {
		String msg="";
		String ref=null;
		String nam=null;
		if(vwr_supplier.getSelection()!=null){
			try {
				for(OmQuoteDetailClient qd:input.getOmQuoteDetails()){
					// Reset for each line, so a failure reports this line's values, or null for
					// those not read yet.
					ref=null;
					nam=null;
					try {
					ref=qd.getCatProductLocal().getCatProduct().getManufacturerRef();
					nam=qd.getCatProductLocal().getCatProduct().getName();
					CatStockClient stock=OmFactory.getInstance().hasStock(qd, ((CatSupplierClient)vwr_supplier.getSelection()).getSupplierId(),getClientTag());
					if(stock==null){
						msg+="("+ref+") "+nam+"\n";
					}else{
						qd.setProductOldCost(stock.getCost());
					}
					} catch (Exception e) {
						logger.error("",e);
						msg+="("+ref+") "+nam+"\n";
					}
				}
			} catch (Exception e) {
				msg+="("+ref+") "+nam+"\n";
			}
		}else{
			// Without a supplier, errors are only logged and the returned message stays empty.
			try {
				for(OmQuoteDetailClient qd:input.getOmQuoteDetails()){
					qd.setProductOldCost(qd.getCatProductLocal().getCost());
				}
			} catch (Exception e) {
				logger.error("",e);
			}
		}
		// Refreshes the table so the Old Cost column shows the values just set.
		linesViewer.refresh();
		return msg;
	}


	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "Manufacturer Quotation";
	}

	public void requestFocus() {
	}

	/**
	 * Expands the supplier section when appropriate. For no quote or status 1, 2 or 3 it disables
	 * every control, re-enables the valid date, and re-enables the reference, supplier and
	 * manufacturer only for users who may write the status control; the account stays disabled.
	 * Other statuses keep whatever enablement earlier calls left.
	 */
	public void postOpenActions() {
		expandQuoteSupplierGroup();
		if(input==null || input.getStatut().equals(3) || input.getStatut().equals(2)||input.getStatut().equals(1)){
			GuiUtils.setRecurseControlEnable(parent, false);
			GuiUtils.setControlEnable(txt_quoteRef, UserContextSGS.getInstance().canWriteComponent(ID+".vwr_status"));
			GuiUtils.setControlEnable(txt_account, false);
			GuiUtils.setControlEnable(dcc_valid.getControl(), true);
			GuiUtils.setControlEnable(vwr_supplier.getCombo(), UserContextSGS.getInstance().canWriteComponent(ID+".vwr_status"));
			GuiUtils.setControlEnable(vwr_manufHdr.getCombo(), UserContextSGS.getInstance().canWriteComponent(ID+".vwr_status"));
		}
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {	
	}

}
