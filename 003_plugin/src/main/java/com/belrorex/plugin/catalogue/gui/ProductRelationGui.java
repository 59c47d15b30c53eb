/*
 * Edits one CatProductRelationClient through a form of name and description text fields and a
 * relation-type combo, placed in a group with FormLayout. createContents must run first, because
 * every other method reads the widgets it creates. setInput copies the client's values into the
 * widgets. getInput writes the widget values back into that same client object and returns it, so
 * it gives null until a non-null client has been set. validateInput refuses a selected relation
 * type whose key is "1", and getGuiPartsToControl exposes the three input widgets under ids built
 * from ID.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatProductRelationTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatProductRelationTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProductRelationGui implements IGuiBelrorex {
	/**
	 * The canonical class name serves both as the GUI id and as the prefix of every control id in
	 * getGuiPartsToControl.
	 */
	public static final String ID = ProductRelationGui.class.getCanonicalName();

	private Text name;
	private Text description;
	private Composite parent;
	private CatProductRelationClient input;
	private ComboControler relationType;
	private Group mainGroup;
	private ClientTag clientTag = null;
	private ProductRelationTreeGui productRelationTreeGui;

	@Override
	public ClientTag getClientTag() {
		// The tag is created on first request and the same instance is returned afterwards.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					getClass());
		}
		return clientTag;
	}

	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		// Gives the parent its own FormData and a FormLayout before any child is added, so the
		// FormData attachments set on mainGroup below take effect.
		bigLayout(parent);

		mainGroup = new Group(parent, SWT.NONE);
		mainGroup.setText("Product Relation");
		FormData fd_mainGroup = new FormData();
		// The width is only a preferred size; the left and right attachments at 0% and 100%
		// stretch the group across the parent.
		fd_mainGroup.width = 550;
		fd_mainGroup.top = new FormAttachment(0);
		fd_mainGroup.left = new FormAttachment(0);
		fd_mainGroup.right = new FormAttachment(100);
		mainGroup.setLayoutData(fd_mainGroup);
		FormLayout mainGroupLayout = new FormLayout();
		mainGroupLayout.spacing = 2;
		mainGroupLayout.marginWidth = 5;
		mainGroupLayout.marginHeight = 5;
		mainGroup.setLayout(mainGroupLayout);
		
		name = new Text(mainGroup, SWT.BORDER);
		FormData fd_name = new FormData();
		fd_name.top = new FormAttachment(0);
		// The 100 px offset leaves a left column for the labels, and each label's right edge is
		// attached to the field's left edge, so the labels get that column minus the layout
		// spacing.
		fd_name.left = new FormAttachment(0, 100);
		fd_name.right = new FormAttachment(100);
		name.setLayoutData(fd_name);
		Label name_label = new Label(mainGroup, SWT.NONE);
		name_label.setText("Name");
		FormData fd_name_label = new FormData();
		// SWT.CENTER centres the label vertically on its field.
		fd_name_label.top = new FormAttachment(name, 0, SWT.CENTER);
		fd_name_label.left = new FormAttachment(0);
		fd_name_label.right = new FormAttachment(name, 0, SWT.LEFT);
		name_label.setLayoutData(fd_name_label);
		
		description = new Text(mainGroup, SWT.BORDER);
		FormData fd_description = new FormData();
		// Each row's top is attached to the bottom of the row above, and its left and right edges
		// follow name, so all three inputs share one column.
		fd_description.top = new FormAttachment(name, 0, SWT.BOTTOM);
		fd_description.left = new FormAttachment(name, 0, SWT.LEFT);
		fd_description.right = new FormAttachment(name, 0, SWT.RIGHT);
		description.setLayoutData(fd_description);
		Label desc_label = new Label(mainGroup, SWT.NONE);
		desc_label.setText("Description");
		FormData fd_desc_label = new FormData();
		fd_desc_label.top = new FormAttachment(description, 0, SWT.CENTER);
		fd_desc_label.left = new FormAttachment(name_label, 0, SWT.LEFT);
		fd_desc_label.right = new FormAttachment(name_label, 0, SWT.RIGHT);
		desc_label.setLayoutData(fd_desc_label);
		
		// The combo's entries come from the DAO singleton passed here.
		relationType = new ComboControler(mainGroup, ComboDaoDataCatProductRelationTypeSGA.getInstance());
		FormData fd_relationType = new FormData();
		fd_relationType.right = new FormAttachment(description, 0, SWT.RIGHT);
		fd_relationType.top = new FormAttachment(description, 0, SWT.BOTTOM);
		fd_relationType.left = new FormAttachment(description, 0, SWT.LEFT);
		relationType.getCombo().setLayoutData(fd_relationType);
		Label label = new Label(mainGroup, SWT.NONE);
		label.setText("Relation Type");
		FormData fd_relationTypeLabel = new FormData();
		fd_relationTypeLabel.top = new FormAttachment(relationType.getCombo(), 0, SWT.CENTER);
		fd_relationTypeLabel.left = new FormAttachment(desc_label, 0, SWT.LEFT);
		fd_relationTypeLabel.right = new FormAttachment(desc_label, 0, SWT.RIGHT);
		label.setLayoutData(fd_relationTypeLabel);
		
		// Forces the group to lay out the children just added.
		mainGroup.layout();
	}

	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> guiParts = new ArrayList<GuiPartToControl>();
		// The control id is ID plus a suffix, e.g.
		// "com.belrorex.plugin.catalogue.gui.ProductRelationGui.name".
		guiParts.add(new GuiPartToControl(ID, name, ID + ".name"));
		guiParts.add(new GuiPartToControl(ID, description, ID + ".description"));
		guiParts.add(new GuiPartToControl(ID, relationType.getCombo(), ID + ".relationType"));
		return guiParts;
	}

	@Override
	public IClient getInput() {
		if (input == null) {
			return null;
		}
		// The held client is changed in place, so callers that kept a reference from setInput see
		// the edits.
		input.setName(name.getText());
		input.setDescription(description.getText());
		// The combo selection is cast to CatProductRelationTypeClient before it is stored on the
		// client.
		input.setCatProductRelationType((CatProductRelationTypeClient)relationType.getSelection());
		
		return input;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(IClient daoClient) {
		// Compares the productRelationId values with equals; gives false when either client is
		// null.
		if (daoClient != null && input != null) {
			return ((CatProductRelationClient)daoClient).getProductRelationId().equals((input.getProductRelationId()));
		}
		return false;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatProductRelationClient;
	}

	@Override
	public void repaint() {
		mainGroup.layout();
	}

	public void requestFocus() {
	}

	/*
	 * Use for big layout
	 */
	private void bigLayout(Composite composite) {
		FormData fd_controle = new FormData();
		fd_controle.top = new FormAttachment(0);
		fd_controle.left = new FormAttachment(0);
		fd_controle.right = new FormAttachment(100);
		fd_controle.bottom = new FormAttachment(100);
		// Attached on all four sides, so the composite fills its own parent when that parent uses
		// FormLayout.
		composite.setLayoutData(fd_controle);
		FormLayout controleLayout = new FormLayout();
		controleLayout.spacing = 2;
		controleLayout.marginWidth = 5;
		controleLayout.marginHeight = 5;
		composite.setLayout(controleLayout);
	}

	public void setInput(IClient inputClient) {
		if (inputClient != null) {
			input = (CatProductRelationClient) inputClient;
		}
		else {
			input = null;
		}
		if (input != null) {
			try {
				// A null name or description is shown as an empty string, because SWT's
				// Text.setText throws IllegalArgumentException on null.
				name.setText(input.getName() != null ? input.getName() : "");
				description.setText(input.getDescription() != null ? input.getDescription() : "");
				relationType.setSelection(input.getCatProductRelationType());
			} 
			catch (FetchException e) {
				relationType.getCombo().setText("Fetching Exception");
			}
		} else {
			// With no input the combo goes back to its first entry, but the text fields keep their
			// earlier text.
			relationType.getCombo().select(0);
		}
	}

	public boolean validateInput() {
		// A selection whose key is "1" raises an asynchronous warning and returns false; any other
		// key passes.
		if (((CatProductRelationTypeClient)relationType.getSelection()).getKey().equals("1")) {
			GuiUtils.asyncMessageWarning("Error",
					"You must select a relation Type");
			return false;
		}
		return true;
	}

	public boolean hasInput() {
		if (input != null)
			return true;
		else
			return false;

	}

	public Control getControl() {
		// Returns the composite given to createContents, not mainGroup.
		return parent;
	}

	public String getTitle() {
		return "Product";
	}

	public void setAccessToUncontrolledParts() {
	}

	public void softRefresh() {
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
