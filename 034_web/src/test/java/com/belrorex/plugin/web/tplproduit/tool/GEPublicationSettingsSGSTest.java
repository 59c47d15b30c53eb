package com.belrorex.plugin.web.tplproduit.tool;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.plugin.web.beans.PublicationGEObject;

import java.util.Calendar;

import org.eclipse.nebula.widgets.ganttchart.DefaultColorManager;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs the seeded database: template catalogue-left holds the menu publication Printing link, with no product and no flash. */
public class GEPublicationSettingsSGSTest {

	/** The planner's tooltip of a publication that is no product shows its title, picture and dates, and no flash URL. */
	@Test
	public void theTooltipOfAMenuPublicationShowsTitlePictureAndDates() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(GEPublicationSettingsSGSTest.class);
		Shell planner = new Shell(Display.getDefault());
		Shell shell = new Shell(Display.getDefault());
		try {
			SiteTemplateClient left = SiteFactory.getInstance().loadTemplates("catalogue", tag).get(0);
			SitePublicationClient pub = left.getSitePublications().get(0);
			PublicationGEObject data = new PublicationGEObject(SiteFactory.getInstance().loadPage("catalogue", tag), left, pub, tag);
			GEPublicationSettingsSGS settings = GEPublicationSettingsSGS.getInstance();
			settings.makeTooltip(shell, new GanttEvent(new GanttChart(planner, SWT.NONE), data, pub.getName(), Calendar.getInstance(), Calendar.getInstance(), 0, settings, null),
					new DefaultColorManager(), null);
			assertEquals(3, shell.getChildren().length);
		} finally {
			shell.dispose();
			planner.dispose();
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}
}
