/*
 * Opens a file with the Windows shell's default program, or for silent PDF requests prints it
 * through acrord32.exe. The path is wrapped in quotes and refused if it already contains one. A
 * null path is ignored and launch failures are only logged.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

import org.apache.log4j.Logger;

public class GuiToolStrategySGA implements IGuiTool {
	private final Logger logger = Logger.getLogger(GuiToolStrategySGA.class);

	public static GuiToolStrategySGA getInstance() {
		return (GuiToolStrategySGA) SingletonProviderGeneric.getAppInstance4Class(GuiToolStrategySGA.class);
	}

	@Override
	public void openFile(String fullFilePathName, boolean silent) {
		if (fullFilePathName == null)
			return;
		// a quote would end the quoted path and let the rest reach the shell
		if (fullFilePathName.indexOf('"') >= 0) {
			logger.error("Invalid file path: " + fullFilePathName);
			return;
		}
		// The empty quoted string fills the window-title slot of start, so the quoted path that
		// follows is not taken as the title.
		String exec = "cmd /c start \"\" ";
		// The suffix check is case-sensitive: report.pdf gets the /p /h print flags, while
		// report.PDF just opens normally.
		if (silent && fullFilePathName.endsWith(".pdf"))
			exec += "acrord32.exe /p /h ";
		exec += "\"" + fullFilePathName + "\"";
		try {
			Runtime.getRuntime().exec(exec);
		} catch (Exception e) {
			logger.error("", e);
		}
	}

}
