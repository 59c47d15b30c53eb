package com.belrorex.main;

import static org.junit.Assert.assertEquals;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.junit.Test;

public class ApplicationTest {

	/**
	 * 033 workflow perspective: "FTop" placed RIGHT of the editor area with a ratio of 1 gets weight 0
	 * from the e4 layout; it keeps RATIO_MIN as in the 3.x workbench, and its views show.
	 */
	@Test
	public void aFolderPlacedWithRatioOneStillShows() {
		MPartSashContainer sash = MBasicFactory.INSTANCE.createPartSashContainer();
		MPartStack editorArea = MBasicFactory.INSTANCE.createPartStack();
		MPartStack top = MBasicFactory.INSTANCE.createPartStack();
		editorArea.setContainerData("10000");
		top.setContainerData("0");
		sash.getChildren().add(editorArea);
		sash.getChildren().add(top);
		Application.keepRatios(sash);
		assertEquals("9500", editorArea.getContainerData());
		assertEquals("500", top.getContainerData());
	}
}
