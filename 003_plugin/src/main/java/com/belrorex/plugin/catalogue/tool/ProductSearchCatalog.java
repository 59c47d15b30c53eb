/*
 * Builds an SWT form of product search criteria and reports catalogue search results to observers
 * in two steps. A Search click runs search() under a busy cursor. search() copies every widget
 * value into fields and sends observers the count returned by CatFactory. A later
 * loadCatProductLocal(first, max) call reuses those copied fields, clears the pooled entries under
 * this object's client tag, and sends observers one page of products. Clear All resets only the
 * widgets, so copied criteria remain in force until the next search.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.DateServiceUtil;
import com.belrorex.utils.Convertion;

import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Search by Product in all the catalog
 */
public class ProductSearchCatalog extends ISearch {
	private Composite parent;
	private Group criteriaGroup;

	private Text txt_manufRef;
	private Text txt_name;
	private ComboControler manufacturer;
	private Text txt_supRef ;
	private Text txt_productNameSize;
	private IDateChooserCombo dcc_createdDate;
	private Button btn_stock;
	
	/**
	 * One tag per instance, named after this class; loadCatProductLocal clears the pool under this
	 * tag's name before each page load and passes the tag into that load.
	 */
	private ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());

	private Date creaDate;
	private boolean stock;
	private String manufRef;
	private String name;
	private String supRef;
	long manufId;
	int productNameSize;
	private Button btn_searchButton;
	private Button clearButton;
	
	/**
	 * The parent is passed to the superclass and then handed to createContents, which replaces its
	 * layout and background.
	 */
	public ProductSearchCatalog(Composite _parent,String tagId) {
		super(_parent);
		createContents(_parent);
	}
	/**
	 * Read the manufacturer selected in the combo
	 * @return the id of the manufacturer to search or 0
	 */
	private long checkManufCombo() {
		// With no selection the manufacturer id is 0L. Any selected item is cast to
		// CatManufacturerClient, so the combo's items must be of that type or the cast throws.
		if (manufacturer.getSelection()==null) return 0L;
		return ((CatManufacturerClient)manufacturer.getSelection()).getManufacturerId();
	}
	
	/**
	 * Apply the current search.
	 */
	protected synchronized void search() {
		// Every criterion is read here in one pass, so the count sent below and any later page
		// load use the same values.
		manufRef=txt_manufRef.getText();
		name=txt_name.getText();
		supRef=txt_supRef.getText();
		manufId=checkManufCombo();
		// The field starts at "0", and Clear All sets it back to "0".
		productNameSize=Convertion.toInt( txt_productNameSize.getText());
		creaDate=dcc_createdDate.getValue();
		stock=btn_stock.getSelection();
		
		setChanged();
		// Observers get a count here, not rows. The argument order (manufRef, name, manufId,
		// supRef, productNameSize, date, stock) must stay in step with the call in
		// loadCatProductLocal.
		notifyObservers(CatFactory.getInstance().countCatProductLocalSearchPage(manufRef,name,manufId,supRef,productNameSize,DateServiceUtil.date2Xml(creaDate),stock));
	}
	
	@Override
	public void loadCatProductLocal(int first,int max) {
		// Runs before the load, so the pool no longer holds entries under this tag from the
		// previous page.
		ClientPoolTagger.getInstance().clearClientTag(clientTag.getName());
		// Reuses the criteria captured by the last search(), so paging follows that search rather
		// than edits made since. The stock checkbox is captured the same way.
		List<CatProductLocalClient> resultSearch=CatFactory.getInstance().loadCatProductLocalSearchPage(manufRef,name,manufId,supRef,productNameSize,DateServiceUtil.date2Xml(creaDate),stock,first,max,clientTag);
		setChanged();
		// Observers receive the page as a List<CatProductLocalClient>, whereas search() sends them
		// a count.
		notifyObservers(resultSearch);
	}
	

	/**
	 * Create contents of the view part.
	 * @param _parent
	 */
	private void createContents(final Composite _parent) {
		parent=_parent;
		this.parent = _parent;
		// Parent and group both use spacing 2 and margins of 5.
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);
		// INHERIT_FORCE makes every child, including the group and the fields, draw on the white
		// background set below.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		parent.setBackground(GuiUtils.getColor(255, 255, 255));

		criteriaGroup = new Group(parent, SWT.NONE);
		criteriaGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_criteriaGroup = new FormData();
		// Attached to all four edges, the group fills the whole parent.
		fd_criteriaGroup.top=new FormAttachment(0,0);
		fd_criteriaGroup.left=new FormAttachment(0,0);
		fd_criteriaGroup.right=new FormAttachment(100,0);
		fd_criteriaGroup.bottom=new FormAttachment(100,0);
		criteriaGroup.setLayoutData(fd_criteriaGroup);
		criteriaGroup.setText("Criteria");
		
		FormLayout mainGroupLayout = new FormLayout();
		mainGroupLayout.spacing = 2;
		mainGroupLayout.marginWidth = 5;
		mainGroupLayout.marginHeight = 5;
		criteriaGroup.setLayout(mainGroupLayout);	

		txt_manufRef = new Text(criteriaGroup, SWT.BORDER);
		FormData fd_manufRef = new FormData();
		fd_manufRef.top=new FormAttachment(0,0);
		// The left edge sits 100 pixels from the group's left side, leaving a column for labels.
		// Every later field copies the left and right edges of the field above it, so all fields
		// share this column.
		fd_manufRef.left=new FormAttachment(0,100);
		fd_manufRef.right=new FormAttachment(100,0);
		txt_manufRef.setLayoutData(fd_manufRef);
		// Manuf label
		Label manufRefLabel = new Label(criteriaGroup, SWT.NONE);
		manufRefLabel.setText("Manuf. Ref.");
		manufRefLabel.setFont(GuiUtils.getFont(8, SWT.BOLD));

		// Layout
		FormData fd_manufRefLabel = new FormData();
		// Each label is centred vertically on its field and pinned at x = 0 inside the label
		// column.
		fd_manufRefLabel.top = new FormAttachment(txt_manufRef, 0, SWT.CENTER);
		fd_manufRefLabel.left = new FormAttachment(0, 0);
		manufRefLabel.setLayoutData(fd_manufRefLabel);

		txt_name = new Text(criteriaGroup, SWT.BORDER);
		FormData fd_name = new FormData();
		fd_name.top = new FormAttachment(txt_manufRef, 0, SWT.BOTTOM);
		fd_name.left = new FormAttachment(txt_manufRef, 0, SWT.LEFT);
		fd_name.right = new FormAttachment(txt_manufRef, 0, SWT.RIGHT);
		txt_name.setLayoutData(fd_name);
		// Name label
		Label lblName = new Label(criteriaGroup, SWT.NONE);
		lblName.setText("Name");
		lblName.setFont(GuiUtils.getFont(8, SWT.BOLD));
		// Layout
		FormData fd_lblName = new FormData();
		fd_lblName.top = new FormAttachment(txt_name, 0, SWT.CENTER);
		fd_lblName.left = new FormAttachment(0,0);
		lblName.setLayoutData(fd_lblName);
		
		// Manufacturer combo
		manufacturer=new ComboControler(criteriaGroup,ComboDaoDataManufacturerSGA.getInstance());
		FormData fd_manuf = new FormData();
		fd_manuf.top = new FormAttachment(txt_name, 0, SWT.BOTTOM);
		fd_manuf.left = new FormAttachment(txt_name, 0, SWT.LEFT);
		fd_manuf.right = new FormAttachment(txt_name, 0, SWT.RIGHT);
		manufacturer.getCombo().setLayoutData(fd_manuf);
		// The drop-down list shows up to 12 manufacturers before it scrolls.
		manufacturer.getCombo().setVisibleItemCount(12);
		// Manufacturer label
		Label lblManuf = new Label(criteriaGroup, SWT.NONE);
		lblManuf.setText("Manufacturer");
		lblManuf.setFont(GuiUtils.getFont(8, SWT.BOLD));
		// Layout
		FormData fd_lblManuf = new FormData();
		fd_lblManuf.top = new FormAttachment(manufacturer.getCombo(), 0, SWT.CENTER);
		fd_lblManuf.left = new FormAttachment(0, 0);
		lblManuf.setLayoutData(fd_lblManuf);
		
		txt_supRef = new Text(criteriaGroup, SWT.BORDER);
		FormData fd_supRef = new FormData();
		fd_supRef.top = new FormAttachment(manufacturer.getCombo(), 0, SWT.BOTTOM);
		fd_supRef.left = new FormAttachment(manufacturer.getCombo(), 0, SWT.LEFT);
		fd_supRef.right = new FormAttachment(manufacturer.getCombo(), 0, SWT.RIGHT);
		txt_supRef.setLayoutData(fd_supRef);
		// Suplier label
		Label lblSupRef = new Label(criteriaGroup, SWT.NONE);
		lblSupRef.setText("Supplier Ref.");
		lblSupRef.setFont(GuiUtils.getFont(8, SWT.BOLD));
		// Layout
		FormData fd_lblSupRef = new FormData();
		fd_lblSupRef.top = new FormAttachment(txt_supRef, 0, SWT.CENTER);
		fd_lblSupRef.left = new FormAttachment(0, 0);
		lblSupRef.setLayoutData(fd_lblSupRef);

		txt_productNameSize = new Text(criteriaGroup, SWT.BORDER);
		txt_productNameSize.setText("0");
		FormData fd_productNameSize = new FormData();
		fd_productNameSize.top = new FormAttachment(txt_supRef, 0, SWT.BOTTOM);
		fd_productNameSize.left = new FormAttachment(txt_supRef, 0, SWT.LEFT);
		fd_productNameSize.right = new FormAttachment(txt_supRef, 0, SWT.RIGHT);
		txt_productNameSize.setLayoutData(fd_productNameSize);
		// Product name size label
		Label lblproductNameSize = new Label(criteriaGroup, SWT.NONE);
		lblproductNameSize.setText("ProductName>");
		lblproductNameSize.setFont(GuiUtils.getFont(8, SWT.BOLD));
		// Layout
		FormData fd_lblproductNameSize = new FormData();
		fd_lblproductNameSize.top = new FormAttachment(txt_productNameSize, 0, SWT.CENTER);
		fd_lblproductNameSize.left = new FormAttachment(0, 0);
		lblproductNameSize.setLayoutData(fd_lblproductNameSize);
		
		// The chooser takes its layout data directly, but other widgets attach to it through
		// getControl(), because FormAttachment needs a Control.
		dcc_createdDate=new CompuDateChooser(criteriaGroup);
		FormData fd_createdDate = new FormData();
		fd_createdDate.top = new FormAttachment(txt_productNameSize, 0, SWT.BOTTOM);
		fd_createdDate.left = new FormAttachment(txt_productNameSize, 0, SWT.LEFT);
		fd_createdDate.right = new FormAttachment(txt_productNameSize, 0, SWT.RIGHT);
		dcc_createdDate.setLayoutData(fd_createdDate);
		Label lblcreatedDate = new Label(criteriaGroup, SWT.NONE);
		lblcreatedDate.setText("Created Date");
		lblcreatedDate.setFont(GuiUtils.getFont(8, SWT.BOLD));
		FormData fd_lblcreatedDate = new FormData();
		fd_lblcreatedDate.top = new FormAttachment(dcc_createdDate.getControl(), 0, SWT.CENTER);
		fd_lblcreatedDate.left = new FormAttachment(0, 0);
		lblcreatedDate.setLayoutData(fd_lblcreatedDate);
		
		// The checkbox spans the same field column, directly below the date chooser.
		btn_stock= new Button(criteriaGroup, SWT.CHECK);
		btn_stock.setText("Stock Only");
		btn_stock.setFont(GuiUtils.getFont(8, SWT.BOLD));
		FormData fd_btnStock = new FormData();
		fd_btnStock.top = new FormAttachment(dcc_createdDate.getControl(), 0, SWT.BOTTOM);
		fd_btnStock.left = new FormAttachment(dcc_createdDate.getControl(), 0, SWT.LEFT);
		fd_btnStock.right = new FormAttachment(dcc_createdDate.getControl(), 0, SWT.RIGHT);
		btn_stock.setLayoutData(fd_btnStock);
		
		btn_searchButton = new Button(criteriaGroup, SWT.NONE);
		FormData fd_searchButton = new FormData();
		// Search sits right-aligned under the checkbox. Clear All sits on the same row at x = 5,
		// so the two buttons share a row.
		fd_searchButton.right = new FormAttachment(btn_stock, 0, SWT.RIGHT);
		fd_searchButton.top = new FormAttachment(btn_stock, 0, SWT.BOTTOM);
		btn_searchButton.setLayoutData(fd_searchButton);
		btn_searchButton.setText("Search");
		btn_searchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// showWhile runs search() on the UI thread and shows a busy cursor until it
				// returns, so the form does not respond while the count query runs.
				BusyIndicator.showWhile(btn_searchButton.getDisplay(), new Runnable() {
					public void run() {
						search();
					}
				});
			}
		});

		clearButton = new Button(criteriaGroup, SWT.NONE);
		FormData fd_clearButton = new FormData();
		fd_clearButton.left = new FormAttachment(0, 5);
		fd_clearButton.top = new FormAttachment(btn_stock, 0, SWT.BOTTOM);
		clearButton.setLayoutData(fd_clearButton);
		clearButton.setText("Clear All");
		clearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				BusyIndicator.showWhile(clearButton.getDisplay(), new Runnable() {
					public void run() {
						// The widgets return to their creation-time values: empty text, no
						// manufacturer, "0", no date and no stock filter. The copied criteria
						// fields are not touched.
						txt_manufRef.setText("");
						txt_name.setText("");
						manufacturer.setSelection(null);
						txt_supRef.setText("");
						txt_productNameSize.setText("0");
						dcc_createdDate.setValue(null);
						btn_stock.setSelection(false);
					}
				});
			}
		});

		// Making Search the shell's default button lets Enter start a search.
		parent.getShell().setDefaultButton(btn_searchButton);
		// Lays out the form once all widgets and attachments exist.
		repaint();
	}
	/**
	 * Repaint (refresh) the main window
	 */
	@Override
	public void repaint() {
		// The group is laid out first, then the parent, so the group's children are sized before
		// the parent's own pass.
		criteriaGroup.layout();
		parent.layout();
	}
	
	@Override
	public void setInput(IClient _input) {
		
	}
	
}
