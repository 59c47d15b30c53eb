package com.belrorex.main.dirtytools;

import com.belrorex.common.dirtytools.BelrorexView;

/**
 * A BelrorexView as the older plug-ins name it: its tool bar carries save and cancel.
 */
public abstract class SaveCancelView extends BelrorexView {
}
