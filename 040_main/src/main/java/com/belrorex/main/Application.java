package com.belrorex.main;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Starts the workbench on the perspectives that the bundles register, with the workbench's own
 * perspective switcher.
 */
public class Application implements IApplication {

	public static final String TITLE = "Belrorex";

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new Advisor());
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(() -> PlatformUI.getWorkbench().close());
	}

	static class Advisor extends WorkbenchAdvisor {
		@Override
		public void initialize(IWorkbenchConfigurer configurer) {
			configurer.setSaveAndRestore(false);
		}

		/** The perspective named by the setting belrorex.perspective, else the first one of ours. */
		@Override
		public String getInitialWindowPerspectiveId() {
			String id = System.getProperty("belrorex.perspective");
			if (id != null)
				return id;
			for (IPerspectiveDescriptor d : PlatformUI.getWorkbench().getPerspectiveRegistry().getPerspectives())
				if (d.getId().startsWith("com.belrorex."))
					return d.getId();
			return null;
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				@Override
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer abc) {
					return new ActionBarAdvisor(abc);
				}

				@Override
				public void preWindowOpen() {
					IWorkbenchWindowConfigurer c = getWindowConfigurer();
					c.setInitialSize(new org.eclipse.swt.graphics.Point(1200, 900));
					c.setShowCoolBar(true);
					c.setShowStatusLine(true);
					c.setShowPerspectiveBar(true);
					c.setTitle(TITLE);
				}
			};
		}
	}
}
