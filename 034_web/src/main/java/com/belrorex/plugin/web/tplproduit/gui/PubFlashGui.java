/*
 * Builds an SWT form that edits one SitePubFlashClient: a read-only id field and six editable text
 * fields (name, description, url, link, height, width) stacked inside a group. createContents must
 * run before any other method that touches the widgets. setInput copies the client's values into
 * the fields, validateInput checks them, and getInput writes the texts back into the same client
 * object and returns it. Height and width pass through toLong both when validated and when written
 * back, so an empty field becomes null and other text must parse as a whole number.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePubFlashClient;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a Flash feed (SitePubFlashClient).
 */
public class PubFlashGui implements IGuiBelrorex {

	/**
	 * The canonical class name serves as the gui id and as the prefix of every control key, e.g.
	 * the name field is keyed as this value plus ".name".
	 */
	public static final String ID = PubFlashGui.class.getCanonicalName();

	protected Composite parent;
	private ClientTag clientTag;
	private SitePubFlashClient input;
	private List<GuiPartToControl> parts;

	private Text pubFlashId;
	private Text name;
	private Text description;
	private Text url;
	private Text link;
	private Text height;
	private Text width;

	/**
	 * Created on the first call and reused afterwards, so every caller gets the same tag for this
	 * editor.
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
		// The icon is set on the whole shell that hosts the composite, not only on this form.
		parent.getShell().setImage(ImagesResourcesManager.getImage("icons/SMALL/PUBFLASH_SMALL.png"));
		FormLayout layout = new FormLayout();
		layout.spacing = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		parent.setLayout(layout);

		// Attaching all four sides at 0% and 100% makes the group fill the parent composite.
		Group group = new Group(parent, SWT.NONE);
		group.setText("Flash Feed");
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

		pubFlashId = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		// Each field is passed the field created just before it, and null for the first, so the
		// order of these calls sets the order of the form.
		GuiUtils.standardPositionField(group, "pubFlashId :", pubFlashId, null);
		name = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "name :", name, pubFlashId);
		description = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "description :", description, name);
		url = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "url :", url, description);
		link = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "link :", link, url);
		height = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "height :", height, link);
		width = new Text(group, SWT.BORDER);
		GuiUtils.standardPositionField(group, "width :", width, height);
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// Returns null rather than an empty list, so callers must handle null.
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once and cached; it holds references to the widgets, so its first call must come
		// after createContents or it caches null controls. The read-only id field is not
		// registered.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, name, ID + ".name"));
			parts.add(new GuiPartToControl(ID, description, ID + ".description"));
			parts.add(new GuiPartToControl(ID, url, ID + ".url"));
			parts.add(new GuiPartToControl(ID, link, ID + ".link"));
			parts.add(new GuiPartToControl(ID, height, ID + ".height"));
			parts.add(new GuiPartToControl(ID, width, ID + ".width"));
		}
		return parts;
	}

	@Override
	public IClient getInput() {
		// Requires a prior setInput with a non-null client; the held client is changed in place,
		// and texts are stored untrimmed, so a blank field is stored as "".
		input.setName(name.getText());
		input.setDescription(description.getText());
		input.setUrl(url.getText());
		input.setLink(link.getText());
		// toLong throws NumberFormatException on text such as "abc", so validateInput must have
		// passed first; " 250 " is stored as 250 and "" as null.
		input.setHeight(toLong(height.getText()));
		input.setWidth(toLong(width.getText()));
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
		// Delegates to the held client's equals; false when no input is set.
		return input != null && input.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SitePubFlashClient;
	}

	@Override
	public void repaint() {
		// Lays out the parent's parent, so the container around this composite is laid out again.
		parent.getParent().layout();
	}

	@Override
	public void setInput(IClient clientInput) {
		// Every field is cleared first, so a null input leaves a blank form and no value from the
		// previous client survives.
		pubFlashId.setText("");
		name.setText("");
		description.setText("");
		url.setText("");
		link.setText("");
		height.setText("");
		width.setText("");
		// The cast throws ClassCastException for any other client type; isValidCandidateInput is
		// the matching check.
		input = (SitePubFlashClient) clientInput;
		if (input != null) {
			// A volatile client gets no id shown; only a non-volatile one has its id written into
			// the read-only field.
			if (!input.isVolatile())
				pubFlashId.setText("" + input.getPubFlashId());
			name.setText(input.getName() == null ? "" : input.getName());
			description.setText(input.getDescription() == null ? "" : input.getDescription());
			url.setText(input.getUrl() == null ? "" : input.getUrl());
			link.setText(input.getLink() == null ? "" : input.getLink());
			// A null height shows an empty field; otherwise the number is shown as decimal text,
			// e.g. 250 gives "250".
			height.setText(input.getHeight() == null ? "" : "" + input.getHeight());
			width.setText(input.getWidth() == null ? "" : "" + input.getWidth());
		}
	}

	@Override
	public boolean validateInput() {
		// A name of only spaces counts as empty; the dialog appears and the numbers are not
		// checked.
		if (name.getText().trim().length() == 0) {
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Feed");
			return false;
		}
		try {
			// The parsed values are discarded; these calls only test whether parsing throws.
			toLong(height.getText());
			toLong(width.getText());
		} catch (NumberFormatException e) {
			MessageDialog.openError(parent.getShell(), "Error", "Height and width must be whole numbers");
			return false;
		}
		return true;
	}

	/** The number typed in, or null when the field is empty. */
	private static Long toLong(String text) {
		// Trims before both the emptiness test and the parse: "" and "  " give null, " 300 " gives
		// 300, "-5" gives -5, and a value beyond the long range throws NumberFormatException.
		return text.trim().length() == 0 ? null : Long.valueOf(text.trim());
	}

	@Override
	public Control getControl() {
		// The composite given to createContents; null before that call.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Flash Feed ...";
	}

	@Override
	public void requestFocus() {
		name.setFocus();
	}
}
