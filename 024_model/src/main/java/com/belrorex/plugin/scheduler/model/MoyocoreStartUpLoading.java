/*
 * Runs at workbench startup and opens an error dialog when the DLL check on moyocore.dll reports
 * failure.
 */
package com.belrorex.plugin.scheduler.model;

import com.belrorex.common.utils.CheckDllUtil;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

/**
 * class when we start the application
 */
public class MoyocoreStartUpLoading implements IStartup {
  
  private final Logger logger = Logger.getLogger(this.getClass());
  
  
  public MoyocoreStartUpLoading(){    
  }  
  
  /**
   * start up
   */
  public void earlyStartup() {
    // Only a check result of exactly 4 opens the dialog; any other result lets startup continue
    // silently.
    if(CheckDllUtil.checkDll("moyocore.dll") == 4){
      MessageDialog.openError(Display.getDefault().getActiveShell(), "DLL Check", "moyocore.dll is not available !");
    }
  }
}
