/*
 * Opens an editor for the first selected client, choosing the editor class from the client's type
 * and, for app tree nodes, from its level. Both branches pass the chosen editor's canonical name,
 * along with the menu perspective's name, to BelrorexEditor.openEditor.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.Perspective;
import com.belrorex.plugin.web.menu.editor.ModuleEditor;
import com.belrorex.plugin.web.menu.editor.OtherEditor;
import com.belrorex.plugin.web.menu.editor.SiteEditor;
import com.belrorex.plugin.web.menu.editor.SubSiteEditor;

import java.util.ArrayList;
import java.util.List;

public class OpenEditors extends ViewerActionAbstract {
	
	public final static String ID = OpenEditors.class.getCanonicalName();	
	
	private List<Class> selectables;
	
	public OpenEditors(){
		super(ID);
	}
	
	protected void exec() {
		
		if(getSelectedClients().get(0) instanceof CatAppTreeClient){
			
			CatAppTreeClient appTree = (CatAppTreeClient) getSelectedClients().get(0);
			// Level 0 maps to SubSiteEditor, 1 to ModuleEditor, and 2 to 4 to OtherEditor. Any
			// other level leaves EditorID at its initial value, which is still passed to
			// openEditor.
			String EditorID = "";
			
			// If getLevel yields a Long, the (long) cast is required: an int literal would box to
			// Integer, and Long.equals never matches an Integer.
			if(appTree.getLevel().equals((long)0))
				EditorID = SubSiteEditor.class.getCanonicalName();
			
			
			if(appTree.getLevel().equals((long)1))
				EditorID = ModuleEditor.class.getCanonicalName();
			
				
			if(appTree.getLevel().equals((long)2)||appTree.getLevel().equals((long)3)||appTree.getLevel().equals((long)4))
				EditorID = OtherEditor.class.getCanonicalName();
			
			
			BelrorexEditor.openEditor(getSelectedClients().get(0),
					EditorID, Perspective.class.getCanonicalName());
		}
		else if(getSelectedClients().get(0) instanceof SiteSiteClient){
			
			// A site client always gets SiteEditor; a client of any other type opens nothing.
			BelrorexEditor.openEditor(getSelectedClients().get(0),
					SiteEditor.class.getCanonicalName(), Perspective.class.getCanonicalName());
		}
		
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Created once, and lists the same two types that exec branches on.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatAppTreeClient.class);
			selectables.add(SiteSiteClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	  
}
