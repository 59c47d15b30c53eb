// Part of the back-end stand-in: starts its JSON web services with the bundle.
package stubs.backend;

import java.io.IOException;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** Lazy: the bundle starts when the data client first touches it. */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) {
		try {
			JsonServer.start();
		} catch (IOException e) {
			// another client on this machine already serves the port: the data still works
			System.err.println("JSON web services not served: " + e);
		}
	}

	@Override
	public void stop(BundleContext context) {
		JsonServer.stop();
	}
}
