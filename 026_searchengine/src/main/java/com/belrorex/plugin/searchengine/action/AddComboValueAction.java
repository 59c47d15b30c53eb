/*
 * Adds a new combo value to the spec given through setInput. run creates a volatile combo value
 * and lets the user fill it in a dialog. On cancel the volatile object goes back to the pool
 * manager; on confirm it is linked to the spec and saved, and search combos are generated for its
 * id. The action is enabled only while a combo-value spec is set and the user is allowed, and
 * setInput recomputes this.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.searchengine.dialog.ComboValueDialog;

import org.eclipse.swt.widgets.Display;

public class AddComboValueAction extends BelrorexAllowedAction {

	public static final String ID = AddComboValueAction.class.getCanonicalName();
	/**
	 * Spec that new combo values are attached to; while it is null the action stays disabled.
	 */
	private CatSpecClient input = null;
	TreeViewerControler specComboValuesTreeController;


	public AddComboValueAction(){
		super(ID);

		resetMenu();
	}


	public void setInput(CatSpecClient _input) {
		this.input = _input;
		resetMenu();
	}

	@Override
	public void run() {
		CatComboValueClient comboValue = CatFactory.getInstance().createVolatileCatComboValueClient();

		// The dialog returns null on cancel; otherwise the object it returns is the one used from
		// here on.
		CatComboValueClient retComboValue = (CatComboValueClient)new ComboValueDialog( Display.getDefault().getActiveShell()).open(comboValue);
		if (retComboValue == null){
		 	// A cancelled dialog hands the unsaved volatile value back to the pool manager instead
		 	// of saving it.
		 	ClientPoolManager.getInstance().cancelVolatile(comboValue);
		 	comboValue = null;
		} else {

	        retComboValue.setCatSpec(input);
	        // The saved instance replaces the local one because its id is needed on the next line.
	        retComboValue = CatFactory.getInstance().saveCatComboValue(retComboValue, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
	        CatFactory.getInstance().generateCatSearchCombo4NewComboValue(retComboValue.getComboValueId());
		}
	}

	public void resetMenu(){
		setText("Add Combo Value");
		setToolTipText("Add a Combo Value to the Spec");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"));

		// Recomputed on each setInput, so the enabled state follows the current spec and its
		// combo-value flag.
		setEnabled(isAllowed() && input != null &&input.isComboValue());
	}
}
