/*
 * Builds the account editor's form pages on first request. It asks the extension point manager for
 * the GUI registered under the account modifier id and wraps it in one form page keyed by this
 * class's canonical name. The list is then cached in pages, so later calls return the same list
 * without a new lookup.
 */
package com.belrorex.plugin.crm.customer.editor;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class AccountEditor extends BelrorexEditor {

	private List<BelrorexFormPage> pages;
	
	@Override
	public IClient save(IClient _input) {
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient _input) {
		return null;
	}

	public List<BelrorexFormPage> getFormPages() {
		if (pages == null){
			IGuiBelrorex gui =  (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", "com.belrorex.plugin.crm.customer.gui.AccountModifierGui");
			pages = new ArrayList<BelrorexFormPage>();
			pages.add(new BelrorexFormPage(this,AccountEditor.class.getCanonicalName(),gui));
		}
		return pages;
	}

}
