/*
 * Hands out a GUI built by the subclass that ImplementationLoader instantiates once, when this
 * class is initialised.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.utils.fragloader.ImplementationLoader;

public abstract class MapGuiFactory {
  /**
   * createGui delegates every call to this one instance.
   */
  private static final MapGuiFactory IMPL = (MapGuiFactory) ImplementationLoader.newInstance(MapGuiFactory.class);

  public static IGuiBelrorex createGui() {
    return IMPL.createGuiInternal();
  }

  abstract IGuiBelrorex createGuiInternal();
}
