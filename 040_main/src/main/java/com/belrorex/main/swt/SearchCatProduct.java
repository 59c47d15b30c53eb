package com.belrorex.main.swt;

import org.eclipse.swt.widgets.Composite;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

/**
 * Searches the whole catalogue. A search hands the observers the number of products found (an
 * Integer); loadCatProduct then hands them one page (a List).
 */
public class SearchCatProduct extends ProductSearchCriteria {

	private final String partId;
	private final ClientTag tag;
	private String hql;

	/** @param partId the part the search belongs to, naming the tag of the products read */
	public SearchCatProduct(Composite parent, String partId, boolean excludeDefault) {
		super(parent, excludeDefault, true);
		this.partId = partId;
		tag = ClientPoolTagger.getInstance().createClientTag(partId + "." + getClass().getSimpleName());
	}

	public String getPartId() {
		return partId;
	}

	@Override
	protected void search() {
		hql = buildHql(0, false, false);
		publish(hql == null ? 0 : CatFactory.getInstance().countProducts(hql));
	}

	/** Reads the page of the last search's products starting at first, max of them. */
	public void loadCatProduct(int first, int max) {
		if (hql == null)
			return;
		ClientPoolTagger.getInstance().clearClientTag(tag.getName());
		publish(CatFactory.getInstance().searchProductsPage(hql, first, max, tag));
	}
}
