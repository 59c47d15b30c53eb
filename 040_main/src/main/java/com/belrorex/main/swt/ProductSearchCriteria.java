package com.belrorex.main.swt;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.utils.ProductHQLRequest;

/**
 * The typed criteria of a product search (name, manufacturer reference, stock only, and the price
 * range when asked for) with its search button; Return in a field searches too. The sort and the
 * pushed-only filter follow the SearchProductOptions it observes.
 */
public abstract class ProductSearchCriteria extends Observable implements Observer {

	protected final Composite composite;
	protected final boolean excludeDefault;
	private final Text name;
	private final Text manufRef;
	private Text minPrice;
	private Text maxPrice;
	private final Button stockOnly;
	private final Button searchButton;
	private String order = "name";
	private boolean desc;
	private boolean pushOnly;

	protected ProductSearchCriteria(Composite parent, boolean excludeDefault, boolean withPrices) {
		this.excludeDefault = excludeDefault;
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		// a bare composite (022's Product Search view) places the form as a grid does
		if (parent.getLayout() == null)
			parent.setLayout(new GridLayout());
		if (parent.getLayout() instanceof GridLayout)
			composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		name = field("Name :");
		manufRef = field("Manuf. Ref :");
		if (withPrices) {
			minPrice = field("Min Price :");
			maxPrice = field("Max Price :");
		}
		new Label(composite, SWT.NONE);
		stockOnly = new Button(composite, SWT.CHECK);
		stockOnly.setText("In stock only");
		new Label(composite, SWT.NONE);
		searchButton = new Button(composite, SWT.PUSH);
		searchButton.setText("Search");
		searchButton.addListener(SWT.Selection, e -> search());
	}

	private Text field(String label) {
		new Label(composite, SWT.NONE).setText(label);
		Text t = new Text(composite, SWT.BORDER);
		t.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		t.addListener(SWT.DefaultSelection, e -> search());
		return t;
	}

	public Button getSearchButton() {
		return searchButton;
	}

	public Composite getComposite() {
		return composite;
	}

	/** The query of the criteria within the menu (0 for none); null after telling the user what is wrong. */
	protected String buildHql(long appTreeId, boolean lastNode, boolean onlineOnly) {
		int min;
		int max;
		try {
			min = minPrice == null || minPrice.getText().trim().isEmpty() ? 0 : Integer.parseInt(minPrice.getText().trim());
			max = maxPrice == null || maxPrice.getText().trim().isEmpty() ? 0 : Integer.parseInt(maxPrice.getText().trim());
		} catch (NumberFormatException e) {
			MessageDialog.openInformation(composite.getShell(), "Min/Max Price Error", "Min/Max Price must be Integers");
			return null;
		}
		try {
			return new ProductHQLRequest(name.getText(), manufRef.getText(), 0, appTreeId, excludeDefault, stockOnly.getSelection(), false,
					pushOnly, min, max, order, desc, lastNode, onlineOnly).getHQL();
		} catch (IllegalArgumentException e) {
			MessageDialog.openInformation(composite.getShell(), "Search Error", "Text search criteria must a least be "
					+ ProductHQLRequest.MIN_TEXT_LENGTH + " characters long");
			return null;
		}
	}

	protected abstract void search();

	public void repaint() {
		if (!composite.isDisposed())
			composite.layout(true, true);
	}

	/** Takes the sort and filters of SearchProductOptions; values not set stay as they are. */
	@Override
	public void update(Observable o, Object arg) {
		if (!(arg instanceof SearchProductOptions))
			return;
		SearchProductOptions opt = (SearchProductOptions) arg;
		if (opt.getOrder() != null)
			order = opt.getOrder();
		if (opt.getDesc() != null)
			desc = opt.getDesc();
		if (opt.getPushOnly() != null)
			pushOnly = opt.getPushOnly();
		if (opt.getStockOnly() != null && !stockOnly.isDisposed())
			stockOnly.setSelection(opt.getStockOnly());
	}

	protected void publish(Object result) {
		setChanged();
		notifyObservers(result);
	}
}
