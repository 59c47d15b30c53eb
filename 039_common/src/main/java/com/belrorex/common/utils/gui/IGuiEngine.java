package com.belrorex.common.utils.gui;

public interface IGuiEngine {

	/** True when the widgets are served to a browser rather than drawn by the desktop toolkit. */
	boolean isRap();
}
