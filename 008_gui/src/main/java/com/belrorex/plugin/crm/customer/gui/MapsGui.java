/*
 * Shows a bundled HTML map page in an embedded SWT browser and links that page to the customer
 * data layer. The page calls registered JavaScript functions back into Java. These open an
 * account, fetch location or "best customer" JSON through an HTTP GET, or send coordinates and
 * updates through a form-encoded POST. In the other direction, setInput loads an account and
 * pushes it into the page by evaluating an addCustomer(...) script. createContents must run before
 * requestFocus or setInput, because it creates the browser and the account opener. The loaded
 * account is stored in input, which both loadCustomer and setInput replace.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.Activator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@SuppressWarnings("unused")
public class MapsGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(this.getClass());
	private final static String ID = MapsGui.class.getCanonicalName();
	
	/**
	 * Each instance gets its own tag, and every account load in this class passes it to
	 * CustFactory.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	
	private Composite parent, container;
	private URL fileInPlugin;
	private Browser browser;
	private ViewerActionAbstract openAccount;
	
	/**
	 * The account most recently loaded, either by the page's loadCustomer call or by setInput;
	 * null until one succeeds.
	 */
	private CustAccountClient input;
	
	@Override
	public void createContents(Composite _parent) { 
		parent = _parent;
		// The parent's FillLayout stretches the container, and the container's FillLayout
		// stretches the browser over the whole area.
		parent.setLayout(new FillLayout());
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		browser = new Browser (container, SWT.NONE);
		
		//these functions are called from the web page (from index.html)
		new CustomFunction(browser,"loadCustomer");
		// The functions are registered before setUrl so they already exist as global functions
		// when the page's scripts run.
		new CustomFunction(browser,"getCustomerLocation");
		new CustomFunction (browser, "getBestCustomer");
		new CustomFunction (browser, "updateCustomer");
		new CustomFunction (browser, "updateCustomerKo");
		
		browser.setVisible( true );
		
		//we load our html page in the browser...
		Bundle plugin = Activator.getDefault().getBundle();
		
		IPath relativePagePath = new Path("html/index.html");
		// find resolves the page inside the bundle; toFileURL turns that bundle URL into a file:
		// URL the browser can open.
		fileInPlugin = FileLocator.find(plugin, relativePagePath, null);
		
		
		try {
			URL pageUrl = FileLocator.toFileURL(fileInPlugin);
			logger.info("========>" + pageUrl.toString() );
			browser.setUrl( pageUrl.toString() );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The opener is cast to ViewerActionAbstract, and loadCustomer uses it to show the account
		// the page asked for.
		openAccount = (ViewerActionAbstract) ExtensionPointManager.getOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount");
	}

	@Override
	public void repaint() {
	}
	
	/**
	 * An inner class, so function can reach the enclosing input, openAccount, TAG and logger; one
	 * instance per JavaScript name, dispatched on functionName.
	 */
	class CustomFunction extends BrowserFunction {
		Browser browser = null;
		String functionName = null;
		
		 public CustomFunction (Browser browser, String name) {
			 super (browser, name);
			 this.browser = browser;
			 this.functionName = name;
		 }
		 
		 @Override
		 public Object function (Object[] arguments) {
			 if(functionName.equals("loadCustomer") && arguments.length>0) {
				// The id is expected as a JavaScript string, e.g. "42" becomes 42L.
				long accountId = Long.parseLong((String)arguments[0]);
				
				try {
					input = CustFactory.getInstance().loadCustAccount(accountId, TAG);
					openAccount.run(input);
					
					return null;
				} catch (Exception e) {
					logger.error("", e);
				}
			 }
			 if(functionName.equals("getCustomerLocation") && arguments.length>0) {
				try {
					long accountId = Long.parseLong((String)arguments[0]);
					// The path is appended directly to the configured base URL, e.g. base +
					// "json/account/location/42".
					String wsURL = BiorimContextSGA.getInstance().getWebServiceUrl()+"json/account/location/"+accountId;
					return requestWebService(wsURL);
				} catch (Exception e) {
					logger.error("", e);
				}
			 }
			 if(functionName.equals("getBestCustomer")) {
				 try {
					String wsURL = BiorimContextSGA.getInstance().getWebServiceUrl()+"json/account/best";
					return requestWebService(wsURL);
				} catch (Exception e) {
					logger.error("", e);
				}
			 }
			 // Arguments arrive as id, lat, lng in that order; String.valueOf turns JavaScript
			 // numbers into text such as "45.5".
			 if(functionName.equals("updateCustomer") && arguments.length>0) {
				 Map<String, String> map = new HashMap<String, String>();
				 
				 String accountId = String.valueOf(arguments[0]);
				 String lat = String.valueOf(arguments[1]);
				 String lng = String.valueOf(arguments[2]);
				 
				 map.put("id", accountId);
				 map.put("lat", lat);
				 map.put("lng", lng);
				 
				 try {
					// postWebService handles its own errors, so the page gets null whether or not
					// the update succeeded.
					String wsURL = BiorimContextSGA.getInstance().getWebServiceUrl()+"json/account/update";
					postWebService(wsURL, map);
					return null;
				} catch (Exception e) {
					logger.error("", e);
				}
			 }
			 if(functionName.equals("updateCustomerKo") && arguments.length>0) {
				 Map<String, String> map = new HashMap<String, String>();
				 
				 String accountId = String.valueOf(arguments[0]);
				 map.put("id", accountId);
				 
				 try {
					String wsURL = BiorimContextSGA.getInstance().getWebServiceUrl()+"json/account/updateKo";
					postWebService(wsURL, map);
					return null;
				} catch (Exception e) {
					logger.error("", e);
					return null;
				}
			 }
			 return null;
		 }
	}
	
	/**
	 * Sends a GET and returns the body decoded as UTF-8. Any status other than 200 yields an empty
	 * string, and that is what the page receives.
	 */
	private String requestWebService(String wsURL) throws IOException {
		StringBuilder stringBuilder = new StringBuilder();

		URL url = new URL(wsURL);
		URLConnection connection = url.openConnection();
		HttpURLConnection httpConn = (HttpURLConnection) connection;

		InputStream input = null;
		try {
			// read the response body, character by character
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = httpConn.getInputStream();
				Reader reader = new InputStreamReader(input, "UTF-8");
				int charRead;
				while ((charRead = reader.read()) != -1) {
					stringBuilder.append((char) charRead);
				}
			}
		} finally {
			if (input != null) {
				input.close();
			}
			// The finally block closes the stream and the connection even when reading fails; the
			// IOException still reaches the caller, which logs it.
			httpConn.disconnect();
		}
		
		return stringBuilder.toString();
	}
	
	/**
	 * Builds a body such as "id=42&lat=45.5&lng=-1.2&": keys go in as they are, values are
	 * URL-encoded in UTF-8, and the order follows HashMap iteration. The response code is only
	 * logged and errors are not rethrown.
	 */
	private void postWebService(String _url, Map<String, String> map){
		try {
			URL url = new URL(_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0");

			StringBuilder writer = new StringBuilder();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				writer.append(entry.getKey());
				writer.append("=");
				writer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				writer.append("&");
			}

			// writeBytes keeps only the low byte of each char, which is enough here because the
			// fixed keys and URL-encoded values are ASCII.
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(writer.toString());
			wr.flush();
			wr.close();

			// Reading the response code completes the request before it is logged.
			int responseCode = conn.getResponseCode();
			logger.warn("URL= "+url);
			logger.warn("Params= "+writer.toString());
			logger.warn("responseCode= "+responseCode);
			conn.disconnect();
			return;
		} catch (MalformedURLException e) {
			logger.error("", e);
		} catch (IOException e) {
			logger.error("", e);
		}
	}
	
	@Override
	public String getTitle() {
		return "Maps";
	}

	@Override
	public void requestFocus() {
		browser.setFocus();
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public boolean hasInput() {
		if (input != null) return true;
		return false;
	}

	@Override
	public void setInput(IClient _input) {
		// A null input or a non-CustAccountClient input is ignored and leaves the previous input
		// in place.
		if (_input == null) return;
		
		if (_input instanceof CustAccountClient) {
			try {
				// The account is reloaded by its id, and the GUI keeps this fresh copy. If loading
				// fails, input keeps its previous value.
				input = CustFactory.getInstance().loadCustAccount(((CustAccountClient) _input).getAccountId(), getClientTag());
			} catch (Exception e1) {
				logger.error("", e1);
				return;
			}
			
			try {
				// In the address, backslashes are doubled and apostrophes dropped, e.g. "12 Rue
				// d'Arc Lyon" becomes "12 Rue dArc Lyon", so the value fits its single-quoted
				// literal. The fourth argument is always 'UNKNOWN'.
				String address = (input.getCurrentAddresse().getStreet1()+" "+input.getCurrentAddresse().getCity()).replace("\\", "\\\\").replace("'", "");
				// escape the name so it stays inside its JavaScript string literal
				String name = String.valueOf(input.getName()).replace("\\", "\\\\").replace("'", "\\'");
				String script="addCustomer('"+String.valueOf(input.getAccountId())+"','"+name+"','"+address+"','UNKNOWN');" ;
				// Failures such as a missing address or a page that is not yet ready are logged at
				// debug level only; input stays set.
				browser.evaluate(script);
			} catch (Exception e) {
				logger.debug("Failed to evaluate customerId: "+input.getAccountId(), e);
			}
		}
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
		// Returns a new empty list on each call, while getActions and the two methods after it
		// return null instead.
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public List<Action> getActions() {
		return null;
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
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CustAccountClient) return true;
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Compares with equals against the reloaded account, not the object originally passed to
		// setInput.
		if (input != null && input.equals(daoClient))
			return true;
		return false;
	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void softRefresh() {
	}
}
