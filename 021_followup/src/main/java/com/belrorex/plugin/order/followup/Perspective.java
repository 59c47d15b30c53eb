/*
 * Builds the initial layout of the follow-up screen, where three stacked view folders replace the
 * hidden editor area. The top folder holds the pending, quotes and booking event lists as tabs,
 * the middle folder the events view and the bottom folder the event detail view. Each folder is
 * placed by the id of the one above it, so they must be created in this order.
 */
package com.belrorex.plugin.order.followup;

import com.belrorex.plugin.order.followup.views.BookingEventsView;
import com.belrorex.plugin.order.followup.views.EventDetailView;
import com.belrorex.plugin.order.followup.views.EventsView;
import com.belrorex.plugin.order.followup.views.PendingEventsView;
import com.belrorex.plugin.order.followup.views.QuotesEventsView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// Non-fixed layout, so the user can still move, resize and restack these views.
		layout.setFixed(false);

		// top: event lists
		IFolderLayout folderTop = layout.createFolder("Ftop", IPageLayout.TOP, 1.0f, editorArea);
			// Ftop anchors to the hidden editor area, and the lower folders anchor to Ftop and
			// Fmid by those ids.
			folderTop.addView(PendingEventsView.ID);
			folderTop.addView(QuotesEventsView.ID);
			folderTop.addView(BookingEventsView.ID);
		
		// middle: events
		IFolderLayout folderMid = layout.createFolder("Fmid", IPageLayout.BOTTOM, 0.40f, "Ftop");
			folderMid.addView(EventsView.ID);
		
		// Each ratio is the share kept by the upper folder: Ftop keeps 40% and Fmid gets 60%, then
		// Fmid keeps 60% of that (36% overall) and Fbot gets 24%.
		IFolderLayout folderBot = layout.createFolder("Fbot", IPageLayout.BOTTOM, 0.60f, "Fmid");
			folderBot.addView(EventDetailView.ID);
			
			
		// deactivate the close view
		layout.getViewLayout(PendingEventsView.ID).setCloseable(false);	
		// Close buttons are removed from the three list views and the detail view; the events view
		// keeps its default.
		layout.getViewLayout(BookingEventsView.ID).setCloseable(false);	
		layout.getViewLayout(QuotesEventsView.ID).setCloseable(false);	
		layout.getViewLayout(QuotesEventsView.ID).setCloseable(false);
		layout.getViewLayout(EventDetailView.ID).setCloseable(false);
	}
}
