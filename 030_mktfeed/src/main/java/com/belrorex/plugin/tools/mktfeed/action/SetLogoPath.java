/*
 * Asks the user for a comparator logo path in an input dialog prefilled with the current value.
 * run(String) seeds the path with oldPath, shows the dialog and returns the result, which is still
 * oldPath if the dialog is cancelled. It returns null when the action is not allowed.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.main.action.BelrorexAllowedAction;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class SetLogoPath extends BelrorexAllowedAction {
	/**
	 * Shared by both run methods: run(String) seeds it, and run() reads it into the dialog and
	 * overwrites it on OK.
	 */
	private String path;
	public SetLogoPath(){
		super(ID);
	}
	public static final String ID = SetLogoPath.class.getCanonicalName();
	@Override
	public void run(){
		if(!isAllowed())
			return;

        InputDialog dialog = new InputDialog(
        	Display.getDefault().getActiveShell(),
        	"Logo Path :",
        	"Please enter path to the Comparator Logo (it sould start with /img/account/)",
        	path,
        	null
        );
        if (dialog.open() == Window.OK){
        	path = dialog.getValue();
        }
	}
	public String run(String oldPath) {
		if(!isAllowed())
			return null;
		path = oldPath; 
		this.run();
		return path;
	}
}
