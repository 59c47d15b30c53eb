package com.belrorex.common.utils.gui;

public interface IGuiTool {

	/** Opens a file with the program the desktop associates with it; silent prints it instead. */
	void openFile(String fullFilePathName, boolean silent);
}
