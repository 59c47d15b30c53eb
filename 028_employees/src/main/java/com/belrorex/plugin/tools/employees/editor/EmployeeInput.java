/*
 * Editor input that wraps one EmpUserClient for EmployeeEditor. getName supplies the tab title
 * "first last". equals lets the workbench reactivate an editor already open for an equal user.
 * exists() returns false and getPersistable() returns null, so the input is neither listed in the
 * recent-files list nor restored in a later session.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.plugin.tools.employees.Activator;
import com.swtdesigner.ResourceManager;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class EmployeeInput extends PlatformObject implements IEditorInput {

	private EmpUserClient user;
	
	public EmployeeInput(EmpUserClient _user){
		user = _user;
	}
	
	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ResourceManager.getPluginImageDescriptor(Activator.getDefault(), "icons/identity_16.png");
	}

	@Override
	public String getName() {
		// Example: a user with first name Ann and last name Lee gives the tab title "Ann Lee".
		return user.getFirstName() + " " + user.getLastName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return "User Details";
	}
	/*
	 * Hashes by the user id, consistent with equals.
	 */
	@Override
	public int hashCode() {
		return user.getUserId().intValue();
	}
	/*
	 * Two inputs are equal when they hold equal users.
	 */
	@Override
	public boolean equals(Object obj) {
		// PlatformObject inherits Object.equals, so this is an identity check done first.
		if (super.equals(obj)){
			return true;
		}
		if(obj instanceof EmployeeInput){
			// Equality is delegated to EmpUserClient.equals.
			return user.equals(((EmployeeInput)obj).getUser());
		}
		return false;
	}
	
	public final EmpUserClient getUser() {
		return user;
	}

}
