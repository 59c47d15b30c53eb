/*
 * Hands callers a GUI through one static method that forwards to a single subclass instance loaded
 * at runtime.
 */
package com.belrorex.plugin.crm2.reports.views.gui;

import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.utils.fragloader.ImplementationLoader;

public abstract class ReportViewGuiFactory {

    // Concrete implementation is resolved at runtime by the fragment loader
    private static final ReportViewGuiFactory IMPL=
            (ReportViewGuiFactory)ImplementationLoader.newInstance(ReportViewGuiFactory.class);
    
    public static IGuiBelrorex createGui(){
        return IMPL.createGuiInternal();    
    }
    
    /**
     * Package-private, so the implementing subclass must live in this package.
     */
    abstract IGuiBelrorex createGuiInternal();
    
}
