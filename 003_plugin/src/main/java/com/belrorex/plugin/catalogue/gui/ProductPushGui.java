/*
 * Holds one local product's push window in a small form: two read-only fields for its id and name,
 * and two date choosers for start and stop. setInput keeps only a CatProductLocalClient and calls
 * setDatas to copy its values into the widgets. getInput copies the chooser dates back into that
 * same object before returning it, so reading the input also updates it. createContents must run
 * before setInput, getInput, validateInput or getGuiPartsToControl, because each of them touches
 * the widgets it creates.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the push start and stop dates of a CatProductLocal. 
 *  
 */
public class ProductPushGui implements IGuiBelrorex {
	public static final String ID = ProductPushGui.class.getCanonicalName();
	/**
	 * Null when no local product is set; getInput and setDatas both skip their copying in that
	 * case.
	 */
	private CatProductLocalClient input;
	
	private static final Logger logger = Logger.getLogger(ProductPushGui.class);
	
	private Composite parent;
	private Text productName;
	private Text productId;
	private IDateChooserCombo startDate;
	private IDateChooserCombo stopDate;
	private ClientTag clientTag = null;

	/**
	 * Used as a Tag for the clients in Pool
	 * 
	 * @see IGuiBelrorex
	 */
	@Override
	public ClientTag getClientTag() {
		// Created on first use and kept for the life of this instance, so every pooled client this
		// form touches shares one tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		// Copy the dates into the input before sending it back
		if (input != null) {
			// Each call overwrites pushStart and pushStop with whatever the choosers hold, even if
			// the user changed nothing.
			getDatas();
		}
		return input;
	}

	private void getDatas() {
		// Both values are written without checking their order; validateInput is where a start
		// after the stop is caught.
		input.setPushStart(startDate.getValue());
		input.setPushStop(stopDate.getValue());
	}

	@Override
	public void setInput(IClient iClient) {
		// Any other type, including a plain CatProductClient, leaves the input null, and the form
		// is then reset to blank text and the current date.
		if ((iClient != null) && (iClient instanceof CatProductLocalClient)) {
			input = (CatProductLocalClient) iClient;
		} else {
			input = null;
			// taken into account by setDatas();
		}
		// Called whatever the outcome, so the widgets always match the new input; this needs
		// createContents to have built them.
		setDatas();
	}

	private void setDatas() {
		// Reset first, so a null input shows blank text and the current date, and a failed fetch a
		// blank name, rather than the previous product's values.
		productName.setText("");
		productId.setText("");
		startDate.setValue(Convertion.currentDateTime());
		stopDate.setValue(Convertion.currentDateTime());
		if (input != null) {
			// Update fields
			try {
				// The id and dates come first, so if getCatProduct throws, only the name keeps its
				// reset value and getInput writes back the product's own dates. The error is only
				// logged.
				productId.setText(input.getProductLocalId() + "");
				startDate.setValue(input.getPushStart());
				stopDate.setValue(input.getPushStop());
				productName.setText(input.getCatProduct().getName());
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Create the contents of the editor part
	 * 
	 * @param _parent
	 */
	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);
		// This layout data positions the parent itself, and it takes effect only if the parent's
		// own container uses a FormLayout.
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0, 0);
		fd_parent.left = new FormAttachment(0, 5);
		fd_parent.right = new FormAttachment(100, -5);
		parent.setLayoutData(fd_parent);

		productId = new Text(parent, SWT.BORDER);
		FormData fd_productId = new FormData();
		fd_productId.top = new FormAttachment(0, 0);
		// Fields start 100 pixels from the left edge, leaving room for the labels attached at
		// offset 0.
		fd_productId.left = new FormAttachment(0, 100);
		fd_productId.right = new FormAttachment(100, 0);
		productId.setLayoutData(fd_productId);
		// Disabled, like the name field below, so id and name are display only, and just the dates
		// can be edited.
		productId.setEnabled(false);

		productName = new Text(parent, SWT.BORDER);
		FormData fd_productName = new FormData();
		// Each later field is attached below the previous one and aligned with its left edge, so
		// the rows stack as id, name, start, stop.
		fd_productName.top = new FormAttachment(productId,0, SWT.BOTTOM);
		fd_productName.left = new FormAttachment(productId,0, SWT.LEFT);
		fd_productName.right = new FormAttachment(100, 0);
		productName.setLayoutData(fd_productName);
		productName.setEnabled(false);
		
		startDate = new CompuDateChooser(parent);
		FormData fd_startDate = new FormData();
		fd_startDate.top = new FormAttachment(productName,0, SWT.BOTTOM);
		fd_startDate.left = new FormAttachment(productName,0, SWT.LEFT);
		fd_startDate.right = new FormAttachment(100, 0);
		startDate.setLayoutData(fd_startDate);

		stopDate = new CompuDateChooser(parent);
		FormData fd_stopDate = new FormData();
		// The attachment uses the chooser's underlying control from getControl(), since the
		// chooser is reached through the IDateChooserCombo interface.
		fd_stopDate.top = new FormAttachment(startDate.getControl(),0, SWT.BOTTOM);
		fd_stopDate.left = new FormAttachment(startDate.getControl(),0, SWT.LEFT);
		fd_stopDate.right = new FormAttachment(100, 0);
		stopDate.setLayoutData(fd_stopDate);

		Label idLabel = new Label(parent, SWT.NONE);
		FormData fd_idLabel = new FormData();
		// Each label is centred vertically on the field it names and pinned to the left edge.
		fd_idLabel.top = new FormAttachment(productId,0, SWT.CENTER);
		fd_idLabel.left = new FormAttachment(0, 0);
		idLabel.setLayoutData(fd_idLabel);
		idLabel.setText("Id");
		
		Label productLabel = new Label(parent, SWT.NONE);
		FormData fd_productLabel = new FormData();
		fd_productLabel.top = new FormAttachment(productName,0, SWT.CENTER);
		fd_productLabel.left = new FormAttachment(0, 0);
		productLabel.setLayoutData(fd_productLabel);
		productLabel.setText("Product");

		
		Label startDateLabel = new Label(parent, SWT.NONE);
		FormData fd_startDateLabel = new FormData();
		fd_startDateLabel.top = new FormAttachment(startDate.getControl(),0, SWT.CENTER);
		fd_startDateLabel.left = new FormAttachment(0, 0);
		startDateLabel.setLayoutData(fd_startDateLabel);
		startDateLabel.setText("Start");

		Label stopDateLabel = new Label(parent, SWT.NONE);
		FormData fd_stopDateLabel = new FormData();
		fd_stopDateLabel.top = new FormAttachment(stopDate.getControl(),0, SWT.CENTER);
		fd_stopDateLabel.left = new FormAttachment(0, 0);
		stopDateLabel.setLayoutData(fd_stopDateLabel);
		stopDateLabel.setText("Stop");
	
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();

		// Only the two date choosers are registered for access control, under ids ID plus
		// ".startDate" and ID plus ".stopDate"; a new list is built on every call.
		parts2Control.add(new GuiPartToControl(ID, startDate.getControl(), (ID + "." + "startDate")));
		parts2Control.add(new GuiPartToControl(ID, stopDate.getControl(), (ID + "." + "stopDate")));

		return parts2Control;
	}

	@Override
	public boolean validateInput() {
		// A compareTo result of zero or less passes: equal start and stop dates give 0 and return
		// true, while a start one day after the stop gives a positive value and returns false.
		if (startDate.getValue().compareTo(stopDate.getValue()) <=0){
			return true;
		}
		return false;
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
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		// Lays out synchronously, unlike an asyncExec call, so it must be called on the UI thread.
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts any CatProductClient, while setInput keeps only CatProductLocalClient instances.
		return (daoClient instanceof CatProductClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		// Decided by the stored local product's equals; a null argument or no stored input gives
		// false.
		if ((this.input != null) && (this.input.equals(daoClient))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		if (this.input != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Push Product";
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
