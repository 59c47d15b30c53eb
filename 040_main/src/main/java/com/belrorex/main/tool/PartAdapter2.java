package com.belrorex.main.tool;

import org.eclipse.ui.IPartListener2;

/**
 * A part listener doing nothing: subclasses override the events they want.
 */
public abstract class PartAdapter2 implements IPartListener2 {
}
