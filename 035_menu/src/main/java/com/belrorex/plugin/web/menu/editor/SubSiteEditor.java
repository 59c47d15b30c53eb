/*
 * Saves and reverts a catalogue app-tree node edited through one SubSiteEditorGui form page. save
 * stores the node, then stores its online flag only when the saved value differs from the state
 * the form recorded, and cancelUpdate reloads the stored node. getFormPages creates editorGui,
 * which both other methods read, so it must run first.
 */
package com.belrorex.plugin.web.menu.editor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.gui.SubSiteEditorGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SubSiteEditor extends BelrorexEditor {

	public static final String ID = SubSiteEditor.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(this.getClass());

	private List<BelrorexFormPage> pages;
	private SubSiteEditorGui editorGui;
	
	@Override
	public IClient save(IClient input) {
		// A failure in either save is logged with the input and its key and turns into a null
		// result, and an app-tree save that succeeded before the online call failed is not undone
		// here.
		try {
			
			// Save App Tree
			input = CatFactory.getInstance().saveCatAppTree((CatAppTreeClient)input, UserContextSGS.getInstance().getSystemUserId(), 0, editorGui.getClientTag());
			
			// App tree Online
			if (editorGui.getOnlineInitialState() != ((CatAppTreeClient)input).isIsOnline())
				CatFactory.getInstance().saveAppTreeOnline(((CatAppTreeClient)input).getAppTreeId(), ((CatAppTreeClient)input).isIsOnline(), UserContextSGS.getInstance().getSystemUserId());
				
		} catch (Exception e) {
			logger.error("input:" + input + " key:" + input.getKey(), e);
			return null;
		}
		return input;
	}

	@Override
	public IClient cancelUpdate(IClient input) {
		// Volatile input has no stored copy and comes back unchanged; otherwise the node is
		// reloaded by id, or null is returned when the record is missing.
		if (!input.isVolatile()) {
			try {
				return CatFactory.getInstance().loadCatAppTree(((CatAppTreeClient)input).getAppTreeId(), editorGui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				return null;
			}
		} else {
			return input;
		}	
	}

	@Override
	public List<BelrorexFormPage> getFormPages() {
		// The GUI and its single page are created once, on the first call.
		if (pages == null) {
			editorGui = new SubSiteEditorGui();
			pages = new ArrayList<BelrorexFormPage>();
			pages.add(new BelrorexFormPage(this, SubSiteEditorGui.class.getCanonicalName(), editorGui));
		}
		return pages;
	}

}
