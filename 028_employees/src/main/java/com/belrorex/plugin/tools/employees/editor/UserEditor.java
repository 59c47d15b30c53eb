/*
 * Editor for a single user with two form pages, an HrGui and then an ItGui, both created on the
 * first getFormPages call. save and cancelUpdate both read the HrGui's client tag, so getFormPages
 * has to run before either of them.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.gui.HrGui;
import com.belrorex.plugin.tools.employees.gui.ItGui;

import java.util.ArrayList;
import java.util.List;

public class UserEditor extends BelrorexEditor {

	private List<BelrorexFormPage> pages;
	private ItGui it;
	private HrGui hr;
	
	@Override
	public IClient save(IClient input) {
		// Saves with the system user id. The result is then loaded again by the returned user's
		// id, and that reloaded client is returned.
		EmpUserClient user = EmpFactory.getInstance().saveEmpUser(
				(EmpUserClient)input,
				UserContextSGS.getInstance().getSystemUserId(),
				0, 
				hr.getClientTag());
		// Reload the saved user
		user = EmpFactory.getInstance().loadEmp(user.getUserId(),hr.getClientTag());
		return user;
	}

	@Override
	public IClient cancelUpdate(IClient input) {
		// A volatile user is not reloaded and null is returned; any other user is loaded again by
		// its id.
		if ( !input.isVolatile() ) {
			return EmpFactory.getInstance().loadEmp(
					((EmpUserClient)input).getUserId(),
					hr.getClientTag());
		}
		return null;
	}

	@Override
	public List<BelrorexFormPage> getFormPages() {
		if ( pages == null ) {
			hr = new HrGui();
			it = new ItGui();
			pages = new ArrayList<BelrorexFormPage>();
			pages.add( new BelrorexFormPage(this, UserEditor.class.getCanonicalName(), hr) );
			pages.add( new BelrorexFormPage(this, UserEditor.class.getCanonicalName(), it) );
		}
		return pages;
	}

}
