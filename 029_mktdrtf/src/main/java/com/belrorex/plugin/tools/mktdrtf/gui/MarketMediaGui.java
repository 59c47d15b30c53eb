/*
 * Form for editing one media record: a read-only id plus editable name and description fields.
 * setInput copies the record's values into the fields or clears them on null, and getInput writes
 * the edited name and description back into the same record object before returning it.
 * validateInput rejects an empty name and shows a warning, and inputNeedLocking reports true.
 * createContents must run first, since setInput and getInput use its Text widgets.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketMediaClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class MarketMediaGui implements IGuiBelrorex {

	public static final String ID = MarketMediaGui.class.getCanonicalName();
	
	private Composite parent;
	private Text mediaId,name,description;
	private MarketMediaClient input;
	
	@Override
	public ClientTag getClientTag() {
		// Creates a new tag on every call rather than keeping one per instance.
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	@Override
	public IClient getInput() {
		
		// Only name and description are written back; the id field is read-only and never copied
		// into the record.
		if(input != null){
			input.setName(name.getText());
			input.setDescription(description.getText());
		}
		
		return input;
	}

	@Override
	public void setInput(IClient newInput) {
		if(newInput != null){
			this.input = (MarketMediaClient) newInput;
			// String.valueOf turns a null id into the text null.
			this.mediaId.setText(String.valueOf(input.getMediaId()));
			// Convertion.toStringSansNull is used for the text fields where the id uses
			// String.valueOf.
			this.name.setText(Convertion.toStringSansNull(input.getName()));
			this.description.setText(Convertion.toStringSansNull(input.getDescription()));
		}
		else{
			// Clearing keeps hasInput and getInput consistent with the now-empty fields.
			this.input = null;
			this.mediaId.setText("");
			this.name.setText("");
			this.description.setText("");
		}
			
	}

	@Override
	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		GuiUtils.setFormLayout(parent);

		
		mediaId = new Text(parent, SWT.BORDER);
		name = new Text(parent, SWT.BORDER);
		description = new Text(parent, SWT.BORDER);
		
		// Each field is placed with its label, the first with null and each later one with the
		// field placed before it.
		GuiUtils.standardPositionField(parent, "MediaId", mediaId, null);
		GuiUtils.standardPositionField(parent, "Name", name, mediaId);
		GuiUtils.standardPositionField(parent, "Description", description, name);
		
		
		// Name is capped at 45 characters and description at 5000 as they are typed.
		name.setTextLimit(45);
		description.setTextLimit(5000);
		mediaId.setEditable(false);
		
	}

	
	
	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();

	}

	
	@Override
	public void repaint() {

	}

	@Override
	public String getGuiId() {

		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> lgptc =new ArrayList<GuiPartToControl>();

		// Only name and description are registered as controlled parts, under ids built from this
		// form's ID; the read-only id field is left out.
		lgptc.add(new GuiPartToControl(MarketMediaGui.ID, name, MarketMediaGui.ID +".name"));
		lgptc.add(new GuiPartToControl(MarketMediaGui.ID, description, MarketMediaGui.ID +".description"));
			
		
		return lgptc;

	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if(input == null)
			return false;
		
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * Matches by media id, not by reference. A record whose id is null matches nothing.
	 */
	@Override
	public boolean isSameInput(IClient daoClient) {
		if(daoClient != null && this.input != null){
	
			// Example: a record with id 7 matches an input with id 7 even if it is a different
			// object, and a record with a null id never matches.
			if(daoClient instanceof MarketMediaClient && ((MarketMediaClient) daoClient).getMediaId() != null && ((MarketMediaClient) daoClient).getMediaId().equals(input.getMediaId())){
				return true;
			}
			else{
				return false;
			}
		}
		else 
			return false;

	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if(daoClient == null)
			return false;
		
		if(daoClient instanceof MarketMediaClient){
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean validateInput() {
		String msg ="";
		boolean check = true;
		
		// Only emptiness is tested, so a name of only spaces passes.
		if(this.name.getText().isEmpty()){
			msg += "Media name cannot be null.\n";
			check = false;
		}
		
		if(!check){
			// The message lists each failed rule, one per line, after a heading; the warning is
			// shown asynchronously and false is returned.
			String msgTxt="At least one requiered field is wrong check the list below :\n\n"  + msg;
			
			GuiUtils.asyncMessageWarning("ERROR", msgTxt);
		}

		return check;
	}

	@Override
	public Control getControl() {

		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Media";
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
