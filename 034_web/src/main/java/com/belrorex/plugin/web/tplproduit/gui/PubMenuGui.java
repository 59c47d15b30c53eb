/*
 * Builds an SWT form that edits one SitePubMenuClient: a read-only id, text fields for name,
 * description, imageUrl and link, and a check box for imageDisplayable, all inside a group.
 * createContents must run first, since every other method uses its widgets. setInput loads the
 * client into the widgets, validateInput requires a non-blank name, and getInput writes the widget
 * values back into the same client object and returns it.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a Menu feed (SitePubMenuClient).
 */
public class PubMenuGui implements IGuiBelrorex {

	/**
	 * Used as the gui id and as the prefix of each control key, e.g. this value plus ".imageUrl".
	 */
	public static final String ID = PubMenuGui.class.getCanonicalName();

	protected Composite parent;
	private ClientTag clientTag;
	private SitePubMenuClient input;
	private List<GuiPartToControl> parts;

	private Text pubMenuId;
	private Text name;
	private Text description;
	private Text imageUrl;
	private Text link;
	private Button imageDisplayable;

	/**
	 * Created lazily on the first call and then returned unchanged on every later call.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite composite) {
		parent = composite;
		// The icon goes onto the hosting shell, so it changes the window icon, not just this form.
		parent.getShell().setImage(ImagesResourcesManager.getImage("icons/SMALL/PUBMENU_SMALL.png"));
		FormLayout layout = new FormLayout();
		layout.spacing = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		parent.setLayout(layout);

		// The group is attached at 0% and 100% on every side, so it fills the parent.
		Group group = new Group(parent, SWT.NONE);
		group.setText("Menu Feed");
		FormData fd_group = new FormData();
		fd_group.top = new FormAttachment(0, 0);
		fd_group.left = new FormAttachment(0, 0);
		fd_group.right = new FormAttachment(100, 0);
		fd_group.bottom = new FormAttachment(100, 0);
		group.setLayoutData(fd_group);
		FormLayout groupLayout = new FormLayout();
		groupLayout.spacing = 2;
		groupLayout.marginWidth = 5;
		groupLayout.marginHeight = 5;
		group.setLayout(groupLayout);

		// Read-only because the id is only displayed; getInput never writes it back.
		pubMenuId = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		GuiUtils.standardPositionField(group, "pubMenuId :", pubMenuId, null);
		name = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "name :", name, pubMenuId);
		description = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "description :", description, name);
		imageUrl = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "imageUrl :", imageUrl, description);
		link = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "link :", link, imageUrl);
		imageDisplayable = new Button(group, SWT.CHECK);
		// The check box is placed with the same helper as the text fields, chained to link so it
		// comes last in the form.
		GuiUtils.standardPositionField(group, "imageDisplayable :", imageDisplayable, link);
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// Null rather than an empty list; callers must check for it.
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Cached on first call with references to the live widgets, so the first call must follow
		// createContents. The id field is left out; the check box is included.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, name, ID + ".name"));
			parts.add(new GuiPartToControl(ID, description, ID + ".description"));
			parts.add(new GuiPartToControl(ID, imageUrl, ID + ".imageUrl"));
			parts.add(new GuiPartToControl(ID, link, ID + ".link"));
			parts.add(new GuiPartToControl(ID, imageDisplayable, ID + ".imageDisplayable"));
		}
		return parts;
	}

	@Override
	public IClient getInput() {
		// Needs a client set through setInput, or input is null; the values overwrite the held
		// client in place, untrimmed, so a blank field is saved as "".
		input.setName(name.getText());
		input.setDescription(description.getText());
		input.setImageUrl(imageUrl.getText());
		input.setLink(link.getText());
		// The check box state is stored directly: ticked gives true, unticked gives false.
		input.setImageDisplayable(imageDisplayable.getSelection());
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Uses the held client's equals; always false with no input.
		return input != null && input.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SitePubMenuClient;
	}

	@Override
	public void repaint() {
		// Triggers layout on the composite's parent, one level above this form.
		parent.getParent().layout();
	}

	@Override
	public void setInput(IClient clientInput) {
		// Clearing first makes a null input show an empty form with the box unticked, instead of
		// the last client's values.
		pubMenuId.setText("");
		name.setText("");
		description.setText("");
		imageUrl.setText("");
		link.setText("");
		imageDisplayable.setSelection(false);
		// Throws ClassCastException for a client that is not a SitePubMenuClient;
		// isValidCandidateInput tests exactly this type.
		input = (SitePubMenuClient) clientInput;
		if (input != null) {
			// The id is shown only for a non-volatile client; a volatile one keeps the field
			// blank.
			if (!input.isVolatile())
				pubMenuId.setText("" + input.getPubMenuId());
			name.setText(input.getName() == null ? "" : input.getName());
			description.setText(input.getDescription() == null ? "" : input.getDescription());
			imageUrl.setText(input.getImageUrl() == null ? "" : input.getImageUrl());
			link.setText(input.getLink() == null ? "" : input.getLink());
			// The check box mirrors the client's flag with no null handling, unlike the text
			// fields.
			imageDisplayable.setSelection(input.isImageDisplayable());
		}
	}

	@Override
	public boolean validateInput() {
		// Trimming makes a name of only spaces fail too; on failure an error dialog opens and
		// false is returned.
		if (name.getText().trim().length() == 0) {
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Feed");
			return false;
		}
		return true;
	}

	@Override
	public Control getControl() {
		// Returns the composite passed to createContents, or null if it has not run.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Menu Feed ...";
	}

	@Override
	public void requestFocus() {
		// Puts the cursor in the name field, the one validateInput requires.
		name.setFocus();
	}
}
