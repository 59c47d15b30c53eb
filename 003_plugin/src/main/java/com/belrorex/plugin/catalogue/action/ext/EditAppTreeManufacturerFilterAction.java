/*
 * Toggles a manufacturer filter rule between including and excluding that manufacturer's products,
 * and saves the rule at once. decorate reads the first selected filter's current state and sets
 * the icon, text and tooltip to offer the opposite state. exec flips the excluded flag on that
 * same first filter and saves it through CatFactory under the system user id. Only
 * CatAppTreeManufacturerFilterClient selections are accepted.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cat.CatAppTreeManufacturerFilterClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditAppTreeManufacturerFilterAction extends ViewerActionAbstract {
	public static final String ID = EditAppTreeManufacturerFilterAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(EditAppTreeManufacturerFilterAction.class);

	private List<Class> selectables = null;

	/**
	 * Default constructor
	 */
	public EditAppTreeManufacturerFilterAction() {
		super(ID);
	}

	@Override
	protected void decorate() {
		// With no selection the label is left unchanged, and the first selection is cast without a
		// type check.
		if (getSelectedClients() == null || getSelectedClients().isEmpty())
			return;

		// The label names what a click will do. An excluded filter offers "Include Manufacturer",
		// and an included one offers "Exclude Manufacturer".
		if (((CatAppTreeManufacturerFilterClient) getSelectedClients().get(0)).isExcluded()) {
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/FILTER_INCLUDE_SMALL.png"));
			setText("Include Manufacturer");
			setToolTipText("Togle Filter rule to Include product of this Manufacturer Only");

		} else {
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/FILTER_EXCLUDE_SMALL.png"));
			setText("Exclude Manufacturer");
			setToolTipText("Togle Filter rule to Exclude product of this Manufacturer");

		}
	}

	/**
	 * Toggle the exclusion of the selected manufacturer filter and save it.
	 */
	@Override
	protected void exec() {

		// Only the first selected filter is toggled, even when several are selected.
		CatAppTreeManufacturerFilterClient manFilter = (CatAppTreeManufacturerFilterClient) getSelectedClients().get(0);
		manFilter.setExcluded(!manFilter.isExcluded());
		// The flag change is saved right away, under the system user id from UserContextSGS and
		// with the action's client tag.
		CatFactory.getInstance().saveCatAppTreeManufacturerFilter(manFilter, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Every accepted filter enables the action, because toggling is valid in either state.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatAppTreeManufacturerFilterClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {

		return "Manufacturer Filter";
	}

	@Override
	public String getImageString() {

		return "icons/SMALL/FILTER_INCLUDE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
