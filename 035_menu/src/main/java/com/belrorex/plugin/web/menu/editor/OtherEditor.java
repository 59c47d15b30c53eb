/*
 * Saves and reverts a catalogue app-tree node through an OtherEditorGui form page. save writes the
 * node, then writes its online flag when the saved value differs from the form's initial state,
 * and cancelUpdate reloads the stored node. getFormPages creates editorGui and must run before the
 * other two methods, which read it.
 */
package com.belrorex.plugin.web.menu.editor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.gui.ModuleEditorGui;
import com.belrorex.plugin.web.menu.editor.gui.OtherEditorGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OtherEditor extends BelrorexEditor {

	public static final String ID = OtherEditor.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(this.getClass());

	private List<BelrorexFormPage> pages;
	private OtherEditorGui editorGui;
	
	/**
	 * No exception is caught here, so factory failures reach the caller instead of yielding null.
	 */
	@Override
	public IClient save(IClient input) {
			
		// Save App Tree
		input = CatFactory.getInstance().saveCatAppTree((CatAppTreeClient)input, UserContextSGS.getInstance().getSystemUserId(), 0, editorGui.getClientTag());
		
		// App tree Online
		if (editorGui.getOnlineInitialState() != ((CatAppTreeClient)input).isIsOnline())
			CatFactory.getInstance().saveAppTreeOnline(((CatAppTreeClient)input).getAppTreeId(), ((CatAppTreeClient)input).isIsOnline(), UserContextSGS.getInstance().getSystemUserId());
			
		// This is the object returned by saveCatAppTree, not the original argument.
		return input;
	}

	@Override
	public IClient cancelUpdate(IClient input) {
		// Volatile nodes are returned unchanged, and stored ones are reloaded by id, or give null
		// if the record is gone.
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
		// Built on the first call only, so the GUI is created once.
		if (pages == null) {
			editorGui = new OtherEditorGui();
			pages = new ArrayList<BelrorexFormPage>();
			pages.add(new BelrorexFormPage(this, ModuleEditorGui.class.getCanonicalName(), editorGui));
		}
		return pages;
	}

}
