/*
 * Builds an SWT panel for searching catalogue products inside a chosen category, and reports
 * results to observers through setChanged/notifyObservers. setInput takes a category and setData
 * rebuilds the category-specific criteria rows (text fields or combos) from that category's search
 * rule, below a fixed set of criteria. The Search button runs search, which checks the input,
 * builds a ProductHQLRequest, keeps its HQL and publishes a count. loadCatProductLocal later
 * fetches products with that stored HQL and publishes the list. Observers tell the messages apart
 * by argument type: a count, a product list, or the string "repaint". update supplies sort order,
 * descending, push-only and stock-only settings.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.ProductHQLRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProductSearchSite extends ISearch implements Observer {

	public static final String ID = ProductSearchSite.class.getCanonicalName();

	// tool -----------------

	private final Logger logger = Logger.getLogger(ProductSearchSite.class);
	// Composite search -----------------------
	private Button searchButton;

	private Text name;
	private Text manufRef;
	private Text minPrice;
	private Text maxPrice;
	private Button stockOnly;
	private Button promoOnly;
	private Composite criteria = null;
	private Composite generic;
	private Composite parent;
	private ComboControler manuf;

	/**
	 * Maps each dynamic criterion Text widget to its spec, so search can read the spec id for the
	 * text typed in that widget.
	 */
	private HashMap<Object, CatSpecClient> specMap = new HashMap<Object, CatSpecClient>();

	/**
	 * Combos created for the current category's combo criteria; setData clears this list and
	 * textData when the category changes.
	 */
	private List<ComboControler> comboControlers = new ArrayList<ComboControler>();

	private List<Text> textData = new ArrayList<Text>();;
	private Group criteriaGroup;
	private FormData fd_generic;

	private Composite emballage;

	/**
	 * Last criteria field placed in the criteria composite; the next row is attached below it, and
	 * null means the next row goes at the top.
	 */
	private Control lastAnchor = null;

	/**
	 * Kept so the criteria composite that setData creates can reuse the same margins and spacing.
	 */
	private FormLayout criteriaLayout;
	/**
	 * Product results and spec data use separate pool tags, so each can be cleared without
	 * dropping the other's clients.
	 */
	private ClientTag tagProd;

	private ClientTag tagSpec;

	private CatAppTreeClient input;

	private Button clearButton;

	/**
	 * Sort and filter options set only through update; each search passes their current values
	 * into the request.
	 */
	private boolean pushOnly = false;
	private String order = "name";
	private boolean desc = false;

	/**
	 * HQL from the last search that got past validation; loadCatProductLocal reuses it, so a
	 * search must come before loading products.
	 */
	private String hql;

	private Label appTreeSelected;

	private ViewerActionAbstract selectAppTreeAction;

	private Button selectCombo;

	public ProductSearchSite(Composite _parent) {
		super(_parent);
		tagProd = ClientPoolTagger.getInstance().createClientTag(getClass());
		tagSpec = ClientPoolTagger.getInstance().createClientTag(getClass());
		// Runs after both tags exist, because createContents calls setInput, which loads search
		// specs under tagSpec.
		createContents(_parent);
	}

	/**
	 * Returns the selected manufacturer's id, or 0 when the combo has no selection.
	 */
	private long checkManufCombo() {
		if (manuf.getSelection() == null) {
			return 0;
		}
		return ((CatManufacturerClient) manuf.getSelection()).getManufacturerId();
	}

	/**
	 * Each failure path publishes a count of 0 before returning, so observers still get a result.
	 * A successful run publishes the count from countProducts for the new HQL.
	 */
	protected synchronized void search() {

		if (input == null) {
			MessageDialog.openWarning(parent.getShell(), "No category selected",
					"pleaser select a category first.");
			setResultCount(0);
			return;
		}

		// A category below level 1 is refused here, before any prices are parsed or a request is
		// built.
		if (input.getLevel() < 1) {
			MessageDialog
					.openWarning(
							parent.getShell(),
							"Category too high",
							"The selected category is too high in the category tree. Try to select a deeper one. Thanks");
			setResultCount(0);
			return;
		}

		// An empty price field leaves 0 in the request. Non-integer text such as "12.5" throws
		// NumberFormatException and stops the search.
		int min = 0;
		int max = 0;
		try {
			if (!minPrice.getText().equals("")) {
				min = Integer.valueOf(minPrice.getText());
			}
			if (!maxPrice.getText().equals("")) {
				max = Integer.valueOf(maxPrice.getText());
			}
		} catch (NumberFormatException e) {
			MessageDialog.openInformation(name.getShell(),
					"Min/Max Price Error", "Min/Max Price must be Integers");
			setResultCount(0);
			return;
		}
		ProductHQLRequest request;
		// The request constructor throws IllegalArgumentException for text criteria that are too
		// short, and the dialog below reports that as a length rule.
		try {
			request = new ProductHQLRequest(name.getText(), manufRef.getText(),
					checkManufCombo(), input.getAppTreeId(), true,
					stockOnly.getSelection(), promoOnly.getSelection(),
					pushOnly, min, max, order, desc, input.isLastNode(), true);
		} catch (IllegalArgumentException e) {
			MessageDialog.openInformation(name.getShell(), "Search Error",
					"Text search criteria must a least be 3 characters long");
			setResultCount(0);
			return;
		}

		// Empty dynamic text fields are skipped. A widget with no spec in specMap stops the whole
		// search.
		for (Text txt : textData) {

			CatSpecClient spec = specMap.get(txt);
			if (spec == null) {
				logger.error("spec should not be null");
				setResultCount(0);
				return;
			}
			if (txt.getText() != null && !txt.getText().equals("")) {
				try {
					request.addTextSearch(spec.getSpecId(), txt.getText());
				} catch (IllegalArgumentException e) {
					MessageDialog
							.openInformation(name.getShell(), "Search Error",
									"Text search criteria must a least be 3 characters long");
					setResultCount(0);
					return;
				}
			}
		}

		// Only combos with a selection add a criterion, identified by the selected combo value's
		// id.
		for (ComboControler comboControler : comboControlers) {
			if (comboControler.getSelection() != null) {
				request.addComboSearch(((CatComboValueClient) comboControler
						.getSelection()).getComboValueId());
			}
		}

		// Stored before notifying, so an observer that reacts to the count by calling
		// loadCatProductLocal gets this HQL.
		hql = request.getHQL();

		setChanged();
		notifyObservers(CatFactory.getInstance().countProducts(hql));
	}

	private void setResultCount(int _count) {
		setChanged();
		notifyObservers(_count);
	}

	@Override
	public void loadCatProductLocal(int first, int max) {
		// Clears the product tag before the fetch tags the new results with it.
		ClientPoolTagger.getInstance().clearClientTag(tagProd.getName());
		List<CatProductLocalClient> resultSearch = CatFactory.getInstance()
				.searchProducts(hql, tagProd);
		setChanged();
		notifyObservers(resultSearch);
	}

	/**
	 * Adds a label and a free-text row for a spec, and registers the field in textData and specMap
	 * so search can use it.
	 */
	private void createTextCriteria(CatSpecClient spec) {
		Label label = new Label(criteria, SWT.NONE);
		label.setText(spec.getName());
		label.setFont(GuiUtils.getFont("", 8, SWT.BOLD));
		Text field = new Text(criteria, SWT.BORDER);
		textData.add(field);
		specMap.put(field, spec);
		positionCriteria(label, field);

	}

	/**
	 * Stacks criteria rows in the FormLayout. The first row attaches to the composite top, each
	 * later row to the bottom of lastAnchor. The field spans from a 100-pixel left offset to the
	 * right edge, and the label runs from 0 to 90 pixels, centred on the field.
	 */
	private void positionCriteria(Label label, Control field) {
		if (lastAnchor == null) {
			FormData fd_Field = new FormData();
			fd_Field.top = new FormAttachment(0, 0);
			fd_Field.left = new FormAttachment(0, 100);
			fd_Field.right = new FormAttachment(100, 0);
			field.setLayoutData(fd_Field);

			FormData fd_Label = new FormData();
			fd_Label.top = new FormAttachment(field, 0, SWT.CENTER);
			fd_Label.left = new FormAttachment(0, 0);
			fd_Label.right = new FormAttachment(0, 90);
			label.setLayoutData(fd_Label);

		} else {

			FormData fd_Field = new FormData();
			fd_Field.top = new FormAttachment(lastAnchor, 0, SWT.BOTTOM);
			fd_Field.left = new FormAttachment(0, 100);
			fd_Field.right = new FormAttachment(100, 0);
			field.setLayoutData(fd_Field);

			FormData fd_Label = new FormData();
			fd_Label.top = new FormAttachment(field, 0, SWT.CENTER);
			fd_Label.left = new FormAttachment(0, 0);
			fd_Label.right = new FormAttachment(0, 90);
			label.setLayoutData(fd_Label);
		}

		lastAnchor = field;
	}

	/*
	 * TODO: why is the "single" search combo methods only use CatComboValue?
	 */
	private void createComboCriteria(CatSearchSpecClient criteriaSpec) {
		// If the combo values fail to load, the label is disposed and no row is added, so
		// lastAnchor stays on the previous field.
		Label comboLabel = new Label(criteria, SWT.NONE);
		comboLabel.setText(criteriaSpec.getName());
		comboLabel.setFont(GuiUtils.getFont("", 8, SWT.BOLD));

		List<IClient> tmp = new ArrayList<IClient>();
		try {
			for (CatSearchComboClient searchCombo : criteriaSpec
					.getCatSearchCombos()) {
				tmp.add(searchCombo.getCatComboValue());
			}
		} catch (FetchException e) {
			logger.error(e);
			comboLabel.dispose();
			return;
		}
		ComboControler comboControl = new ComboControler(criteria,
				new ComboDaoData(CatComboValueClient.class.getCanonicalName(),
						tmp));
		// positionCriteria later replaces this GridData with FormData, because the criteria
		// composite uses a FormLayout.
		final GridData gd_combo = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		comboControl.getCombo().setLayoutData(gd_combo);
		// Combos start with no selection, so search adds nothing for them until the user picks a
		// value.
		comboControl.setSelection(null);
		comboControlers.add(comboControl);
		positionCriteria(comboLabel, comboControl.getCombo());
	}

	/**
	 * clear data and repepresent the composite for the new taxonomie.
	 * 
	 * @param catAppTreeClient
	 */
	private void setData(CatAppTreeClient catAppTreeClient) {

		// With no category the button only shows the default text, and the previous criteria rows
		// stay as they were.
		if (catAppTreeClient == null) {
			selectCombo.setText("Shop Selection");
			return;
		}

		selectCombo.setText(catAppTreeClient.getName());

		try {
			// The widget lists are cleared and lastAnchor reset before the old composite is
			// disposed, so the new rows start at the top and search skips the disposed widgets.
			textData.clear();
			comboControlers.clear();
			lastAnchor = null;

			// Disposing the criteria composite also disposes its labels, fields and combos. A
			// fresh composite is then created under emballage.
			criteria.dispose();
			criteria = new Composite(emballage, SWT.NONE);
			criteria.setLayout(criteriaLayout);
			FormData fd_criteria = new FormData();
			fd_criteria.top = new FormAttachment(0, 0);
			fd_criteria.right = new FormAttachment(100, 0);
			fd_criteria.left = new FormAttachment(0, 0);
			fd_criteria.bottom = new FormAttachment(100, 0);
			criteria.setLayoutData(fd_criteria);

			ClientPoolTagger.getInstance().clearClientTag(tagSpec.getName());
			CatSearchRuleClient rule = CatFactory.getInstance()
					.fetchCatSearchRule4AppTree(
							catAppTreeClient.getAppTreeId(), tagSpec);
			// Criteria rows come only from a non-null rule whose id is not 1; any other case
			// leaves the new composite empty.
			if (rule != null && !rule.getSearchRuleId().equals(1L)) {
				List<CatSearchSpecClient> searchSpecs = rule
						.getCatSearchSpecs();

				// Specs are sorted with the shared comparator so the rows are stacked in that
				// order.
				Collections.sort(searchSpecs,
						ComparatorProvider.catSearchSpecClient);
				for (CatSearchSpecClient search : searchSpecs) {
					CatSpecClient spec = search.getCatSpec();
					if (spec.isComboValue() || spec.isComboMultiValue()) {
						createComboCriteria(search);
					} else if (spec.isFullTextValue()) {
						createTextCriteria(spec);
					} else {
						logger.error("Unknown Search Criteria for spec "
								+ spec.getName());
					}
				}
			}
		} catch (Exception e) {
			// Any failure while rebuilding is logged, and the layout is still refreshed and
			// observers still notified below.
			logger.error("appTreeId:" + catAppTreeClient.getAppTreeId(), e);
		}
		repaint();
		setChanged();
		// The string "repaint" tells observers that the panel's size may have changed.
		notifyObservers("repaint");
	}

	/**
	 * Create contents of the view part.
	 */
	private void createContents(Composite _parent) {

		// Layout stacks the shop-selection bar, then the Criteria group. Inside the group the
		// fixed grid is followed by emballage, which holds the replaceable criteria composite, and
		// then the Clear and Search buttons.
		parent = _parent;
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);
		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		parent.setBackground(GuiUtils.getColor(255, 255, 255));

		Composite appTreeComposite = new Composite(parent, SWT.NONE);
		FormData fd_appTreeComposite = new FormData();
		fd_appTreeComposite.top = new FormAttachment(0, 0);
		fd_appTreeComposite.left = new FormAttachment(0, 0);
		fd_appTreeComposite.right = new FormAttachment(100, 0);
		appTreeComposite.setLayoutData(fd_appTreeComposite);
		GuiUtils.setFormLayout(appTreeComposite);
		designShopSelection(appTreeComposite);

		criteriaGroup = new Group(parent, SWT.NONE);

		criteriaGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_criteriaGroup = new FormData();
		fd_criteriaGroup.top = new FormAttachment(appTreeComposite, 0, SWT.BOTTOM);
		fd_criteriaGroup.left = new FormAttachment(0, 0);
		fd_criteriaGroup.right = new FormAttachment(100, 0);
		criteriaGroup.setLayoutData(fd_criteriaGroup);
		criteriaGroup.setText("Criteria");
		GuiUtils.setFormLayout(criteriaGroup);

		generic = new Composite(criteriaGroup, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Two columns put each label beside its field. The empty labels before the check boxes
		// fill the first column, so the boxes line up with the fields.
		gridLayout.numColumns = 2;
		generic.setLayout(gridLayout);
		fd_generic = new FormData();
		fd_generic.right = new FormAttachment(100, 0);
		fd_generic.top = new FormAttachment(0, 0);
		fd_generic.left = new FormAttachment(0, 0);
		generic.setLayoutData(fd_generic);

		Label manufRefLabel = new Label(generic, SWT.NONE);
		manufRefLabel.setText("Manuf. Ref.");
		manufRefLabel.setFont(GuiUtils.getFont(8, SWT.BOLD));

		manufRef = new Text(generic, SWT.BORDER);
		final GridData gd_manufRef = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		manufRef.setLayoutData(gd_manufRef);

		Label nameLabel = new Label(generic, SWT.NONE);
		nameLabel.setText("Name");
		nameLabel.setFont(GuiUtils.getFont(8, SWT.BOLD));

		name = new Text(generic, SWT.BORDER);
		final GridData gd_name = new GridData(SWT.FILL, SWT.CENTER, true, false);
		name.setLayoutData(gd_name);

		Label manufLabel = new Label(generic, SWT.NONE);
		manufLabel.setText("Manufacturer");
		manufLabel.setFont(GuiUtils.getFont(8, SWT.BOLD));

		manuf = new ComboControler(generic, ComboDaoDataManufacturerSGA.getInstance());
		final GridData gd_manuf = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		gd_manuf.widthHint = 100;
		manuf.getCombo().setLayoutData(gd_manuf);
		manuf.getCombo().setVisibleItemCount(12);

		Label minPriceLabel = new Label(generic, SWT.NONE);
		minPriceLabel.setText("Min Price");
		minPriceLabel.setFont(GuiUtils.getFont(8, SWT.BOLD));

		minPrice = new Text(generic, SWT.BORDER);
		final GridData gd_minPrice = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		minPrice.setLayoutData(gd_minPrice);

		Label maxPriceLabel = new Label(generic, SWT.NONE);
		maxPriceLabel.setText("Max Price");
		maxPriceLabel.setFont(GuiUtils.getFont(8, SWT.BOLD));

		maxPrice = new Text(generic, SWT.BORDER);
		final GridData gd_maxPrice = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		maxPrice.setLayoutData(gd_maxPrice);
		new Label(generic, SWT.NONE);

		stockOnly = new Button(generic, SWT.CHECK);
		stockOnly.setText("Stock Only");
		stockOnly.setFont(GuiUtils.getFont(8, SWT.BOLD));
		new Label(generic, SWT.NONE);

		promoOnly = new Button(generic, SWT.CHECK);
		promoOnly.setText("Promo Only");
		promoOnly.setFont(GuiUtils.getFont(8, SWT.BOLD));

		// emballage is a fixed parent, so setData can swap the criteria composite without
		// re-attaching the buttons placed below it.
		emballage = new Composite(criteriaGroup, SWT.NONE);
		emballage.setLayout(new FormLayout());
		FormData fd_emballage = new FormData();
		fd_emballage.top = new FormAttachment(generic, 0, SWT.BOTTOM);
		fd_emballage.right = new FormAttachment(100, 0);
		fd_emballage.left = new FormAttachment(0, 0);
		emballage.setLayoutData(fd_emballage);

		criteria = new Composite(emballage, SWT.NONE);
		criteriaLayout = new FormLayout();
		criteriaLayout.spacing = 2;
		criteriaLayout.marginWidth = 5;
		criteriaLayout.marginHeight = 5;
		criteria.setLayout(criteriaLayout);
		FormData fd_criteria = new FormData();
		fd_criteria.top = new FormAttachment(0, 0);
		fd_criteria.right = new FormAttachment(100, 0);
		fd_criteria.left = new FormAttachment(0, 0);
		fd_criteria.bottom = new FormAttachment(100, 0);
		criteria.setLayoutData(fd_criteria);

		searchButton = new Button(criteriaGroup, SWT.NONE);
		FormData fd_searchButton = new FormData();
		fd_searchButton.right = new FormAttachment(emballage, 0, SWT.RIGHT);
		fd_searchButton.top = new FormAttachment(emballage, 0, SWT.BOTTOM);
		searchButton.setLayoutData(fd_searchButton);
		searchButton.setText("Search");
		// search runs inside BusyIndicator on the UI thread, so the busy cursor shows until the
		// count is published.
		searchButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BusyIndicator.showWhile(searchButton.getDisplay(),
						new Runnable() {
							public void run() {
								search();
							}
						});
			}
		});

		clearButton = new Button(criteriaGroup, SWT.NONE);
		FormData fd_clearButton = new FormData();
		fd_clearButton.left = new FormAttachment(0, 5);
		fd_clearButton.top = new FormAttachment(emballage, 0, SWT.BOTTOM);
		clearButton.setLayoutData(fd_clearButton);
		clearButton.setText("Clear All");
		// Clear All resets the fixed and dynamic criteria but does not run a search or touch the
		// selected category.
		clearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BusyIndicator.showWhile(clearButton.getDisplay(),
						new Runnable() {
							public void run() {
								manufRef.setText("");
								name.setText("");
								manuf.getCombo().deselectAll();
								minPrice.setText("");
								maxPrice.setText("");
								stockOnly.setSelection(false);
								promoOnly.setSelection(false);

								for (Text txt : textData) {
									txt.setText("");
								}

								for (ComboControler cmb : comboControlers) {
									cmb.setSelection(null);
								}

							}
						});
			}
		});

		// Starts on the site's online root category. setInput swaps a null root for the default
		// search category.
		setInput(CatFactory.getInstance().loadOnlineAppTreeRootNode(
				BiorimContextSGA.getInstance().getSiteId(),
				ClientPoolTagger.getInstance().getGenericTag()));
		repaint();
	}

	private void designShopSelection(Composite appTreeComposite) {
		selectCombo = new Button(appTreeComposite, SWT.PUSH);
		FormData bData = new FormData();
		bData.top = new FormAttachment(0, 0);
		bData.right = new FormAttachment(100, 0);
		selectCombo.setLayoutData(bData);

		// The category chooser comes from the extension point. It is run on each click, and its
		// first selected client becomes the new input.
		selectAppTreeAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.web.tplproduit.action.ext.SelectAppTreeAction",
						null);

		// without its icon (missing art) the button shows the action's label
		if (selectAppTreeAction.getImageDescriptor() == null)
			selectCombo.setText(selectAppTreeAction.getMenuLabel());
		else {
			final Image selectImage = selectAppTreeAction.getImageDescriptor()
					.createImage();
			selectCombo.setImage(selectImage);
			// The image is created here, so it is disposed together with the button.
			selectCombo.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					selectImage.dispose();
				}
			});
		}
		selectCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				selectAppTreeAction.run();
				List<IClient> selectAppTreeActionSelection = selectAppTreeAction
						.getSelectedClients();
				if (selectAppTreeActionSelection != null
						&& selectAppTreeActionSelection.size() > 0) {
					setInput(selectAppTreeActionSelection.get(0));
				}
			}
		});
	}

	/**
	 * Lays out from the innermost composite outward, so the size of rebuilt criteria reaches the
	 * outer containers.
	 */
	@Override
	public void repaint() {
		criteria.layout();
		emballage.layout();
		criteriaGroup.layout();
		parent.layout();
	}

	/**
	 * Null becomes the default search category. Input equal to the current one returns without
	 * rebuilding. Any other client is cast to CatAppTreeClient, so a different type throws
	 * ClassCastException.
	 */
	@Override
	public void setInput(IClient _input) {
		if (_input == null) {
			_input = CatFactory.getInstance().getDefaultCatAppTreeSearch();
		}
		if (_input != null && _input.equals(input)) {
			return;
		}
		if (_input != null) {
			input = (CatAppTreeClient) _input;
		} else {
			input = null;
		}
		setData(input);
	}

	// ////////////////////////////////////
	// Getter - Setter //
	// ////////////////////////////////////

	public Button getSearchButton() {
		return searchButton;
	}

	/**
	 * Null option values keep the current setting. stockOnly is applied to the check box, while
	 * the others only affect the next search. No search is started here.
	 */
	@Override
	public void update(Observable o, Object arg) {

		if (arg instanceof SearchProductOptions) {
			SearchProductOptions opt = (SearchProductOptions) arg;
			if (opt.getDesc() != null) {
				desc = opt.getDesc();
			}
			if (opt.getOrder() != null) {
				order = opt.getOrder();
			}
			if (opt.getPushOnly() != null) {
				pushOnly = opt.getPushOnly();
			}
			if (opt.getStockOnly() != null) {
				stockOnly.setSelection(opt.getStockOnly());
			}

		}

	}

}
