package com.belrorex.main;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Starts the workbench on the perspectives that the bundles register, with the workbench's own
 * perspective switcher and Show View list.
 */
public class Application implements IApplication {

	public static final String TITLE = "Belrorex";

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new Advisor());
			// Started on the framework's jar, no launcher ends the program once its window is closed (the
			// framework and the session's push thread, which only System.exit stops, live on): end it here.
			if (code != PlatformUI.RETURN_RESTART)
				System.exit(0);
			return IApplication.EXIT_RESTART;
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

		@Override
		public void preStartup() {
			PlatformUI.getWorkbench().getService(IEventBroker.class).subscribe(UIEvents.UILifeCycle.PERSPECTIVE_OPENED,
					e -> keepRatios((MUIElement) e.getProperty(UIEvents.EventTags.ELEMENT)));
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
					return new ActionBarAdvisor(abc) {
						@Override
						protected void fillMenuBar(IMenuManager menuBar) {
							MenuManager views = new MenuManager("Show &View");
							views.add(ContributionItemFactory.VIEWS_SHORTLIST.create(abc.getWindowConfigurer().getWindow()));
							MenuManager window = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
							window.add(views);
							menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
							menuBar.add(window);
						}
					};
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

	/**
	 * As the 3.x workbench did, each part of a perspective's layout keeps between RATIO_MIN and
	 * RATIO_MAX of the space it shares with its neighbour (a folder placed with a ratio of 1 still
	 * shows).
	 */
	static void keepRatios(MUIElement element) {
		if (!(element instanceof MElementContainer))
			return;
		for (Object o : ((MElementContainer<?>) element).getChildren()) {
			MUIElement child = (MUIElement) o;
			String data = child.getContainerData();
			if (element instanceof MPartSashContainer && data != null && data.matches("\\d+")) {
				int weight = Integer.parseInt(data);
				int kept = Math.max((int) (IPageLayout.RATIO_MIN * 10000), Math.min((int) (IPageLayout.RATIO_MAX * 10000), weight));
				if (kept != weight)
					child.setContainerData(Integer.toString(kept));
			}
			keepRatios(child);
		}
	}
}
