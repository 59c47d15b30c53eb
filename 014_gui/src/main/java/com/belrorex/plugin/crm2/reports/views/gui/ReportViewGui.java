/*
 * Shows a reports HTML page, packaged with the plugin, in an embedded SWT browser, and answers two
 * JavaScript callbacks from that page with a web-service URL parameter and the current site id.
 * createContents must run first: it builds the layout, registers the callbacks and then calls
 * repaint, which loads the page into the browser field. The user context's debug flag picks which
 * page is loaded, and softRefresh reloads it through repaint. The view holds no client input:
 * getInput returns null, setInput ignores its argument, and most other interface members return
 * empty lists, null or false.
 */
package com.belrorex.plugin.crm2.reports.views.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm2.reports.Activator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.framework.Bundle;

public class ReportViewGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Returned by getGuiId.
	 */
	private static final String ID = ReportViewGui.class.getCanonicalName();
	/**
	 * Built once per instance and returned by getClientTag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());

	/**
	 * Returned by getControl; null until createContents has run.
	 */
	private Composite parent;
	private Browser browser;

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		// Stacked FillLayouts make the container fill the parent and the browser fill the
		// container.
		parent.setLayout(new FillLayout());
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		browser = new Browser(container, SWT.NONE);

		// expose Java callbacks to the page's JavaScript
		new CustomFunction(browser, "getWsUrl");
		// Each instance binds a global JavaScript function of that name; CustomFunction.function
		// then dispatches on the stored name.
		new CustomFunction(browser, "getSiteId");

		browser.setJavascriptEnabled(true);
		browser.setVisible(true);
		// The page is loaded only after both callbacks are registered, so its scripts can call
		// them.
		this.repaint();
	}

	public void repaint() {
		Bundle plugin = Activator.getDefault().getBundle();
		// The debug flag selects indexdebug.html, otherwise index.html; the two branches differ in
		// nothing else.
		if (UserContextSGS.getInstance().isDebug()) {
			IPath relativePagePath = new Path("html/indexdebug.html");
			URL fileInPlugin = FileLocator.find(plugin, relativePagePath, null);
			try {
				// toFileURL turns the bundle entry URL into a file: URL that the browser can open.
				// On IOException the stack trace is printed and the current page stays.
				URL pageUrl = FileLocator.toFileURL(fileInPlugin);
				logger.info("========>" + pageUrl.toString());
				browser.setUrl(pageUrl.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			IPath relativePagePath = (new Path("html/index.html"));
			URL fileInPlugin = FileLocator.find(plugin, relativePagePath, null);
			try {
				URL pageUrl = FileLocator.toFileURL(fileInPlugin);
				logger.info("========>" + pageUrl.toString());
				browser.setUrl(pageUrl.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encapsulates a callback from a javascript function in a Browser. Allows the method CustomFunction#function(Object[]) to be customized to
	 * perform the necessary task.
	 */
	class CustomFunction extends BrowserFunction {
		Browser browser = null;
		String functionName = null;

		public CustomFunction(Browser browser, final String name) {

			super(browser, name);
			this.browser = browser;
			functionName = name;
		}

		/**
		 * This function is called when a function with the name defined in the constructor is called from javascript code in the Browser.
		 */
		@Override
		public Object function(Object[] arguments) {
			// Dispatches on the name given at registration: getWsUrl returns the bo.url.intranet
			// parameter, getSiteId returns the site id, and any other name returns null, which the
			// page receives as null.
			if (functionName.equals("getWsUrl")) {
				return ParameterPool.getInstance().getStringParam("bo.url.intranet");
			} else if (functionName.equals("getSiteId")) {
				return BiorimContextSGA.getInstance().getSiteId();
			} else {
				return null;
			}
		}
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public String getTitle() {
		return "Reports";
	}

	@Override
	public void requestFocus() {
		// Throws NullPointerException if called before createContents, because browser is still
		// null.
		browser.setFocus();
	}

	@Override
	public Control getControl() {
		// Returns the outer parent rather than the browser, so callers get the whole composite.
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public void setInput(final IClient input) {
		// empty
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient) {
		return false;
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
		// setUrl reloads the page from the start, so any state held in its scripts is lost.
		repaint();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
