/*
 * Shows a fixed information panel: a button that writes an error-level log message naming this
 * part, and a search icon below it that fills the rest of the space. It takes no client input, so
 * every input method returns a fixed answer or does nothing. It registers no parts, actions or
 * context menus. createContents must run before repaint, which lays out the parent that
 * createContents stores.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class InfoGui implements IGuiBelrorex {
	/**
	 * One static logger is shared by all instances, and the test button writes through it.
	 */
	static final Logger logger = Logger.getLogger(InfoGui.class);

	public static final String ID = InfoGui.class.getCanonicalName();

	private Composite parent;

	private ClientTag clientTag = null;

	/**
	 * Built on the first call and returned unchanged on every later call.
	 */
	@Override
	public ClientTag getClientTag() {
		if (this.clientTag == null) {
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;

//-----------------------------------
		FormLayout parentLayout = new FormLayout();
		// Children sit 5 pixels in from the parent's edges and 2 pixels apart from each other.
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		this.parent.setLayout(parentLayout);
		// Makes every child draw with the parent's background.
		this.parent.setBackgroundMode(SWT.INHERIT_FORCE);

		//---- Test Button ----
		Button btnTsT = new Button(this.parent, SWT.NONE);
		btnTsT.setText("Test Logger");
		FormData fd_btnTsT = new FormData();
		fd_btnTsT.top = new FormAttachment(0);
		fd_btnTsT.left = new FormAttachment(0);
		btnTsT.setLayoutData(fd_btnTsT);
		// Each click logs one error-level message ending with this part's ID. Nothing else
		// changes.
		btnTsT.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    logger.error("Envoie d'un message par le bouton Test \ufffdcran "  + ID  );
			}
		});



		//---- Image ----
		Label label = new Label(this.parent, SWT.CENTER);
		label.setImage(ImagesResourcesManager.getImage("icons/SMALL/SEARCH_SMALL.png"));
		FormData fd_label = new FormData();
		// The image label starts at the button's bottom edge and lines up with its left edge. It
		// stretches to the parent's right and bottom edges, taking all remaining space.
		fd_label.top = new FormAttachment(btnTsT, 0, SWT.BOTTOM);
		fd_label.left = new FormAttachment(btnTsT, 0, SWT.LEFT);
		fd_label.right = new FormAttachment(100, 0);
		fd_label.bottom = new FormAttachment(100, 0);
		label.setLayoutData(fd_label);
		label.setText("");
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	/**
	 * Returns null rather than an empty list, so callers must handle null here.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public void repaint() {
		this.parent.layout();
	}

	@Override
	public void setInput(IClient input) {

	}

	/**
	 * Always false, since this panel holds no input to validate.
	 */
	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Information";
	}

	@Override
	public void requestFocus() {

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
