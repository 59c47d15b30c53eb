/*
 * Marks StringIClient rows whose "getLiveCallWait" property converts to an integer above zero with
 * dark red text and a bold font. Any other element, or a count of zero or less, gets null from
 * both methods.
 */
package com.belrorex.plugin.telecom.tool;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.service.utils.StringIClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class AcdQueueColorAdapter extends TreeListObjectViewerColorAdapter {
    private final Logger logger = Logger.getLogger(AcdQueueColorAdapter.class);

    public AcdQueueColorAdapter() {
    }

    /**
     * Both methods read the property and apply the same above-zero test separately, so a change to
     * the threshold must be made in both.
     */
    public Color getForeground(Object element) {
        Color value = null;
        if (element instanceof StringIClient) {
            StringIClient client = (StringIClient) element;
            // For example, a property that converts to 2 selects dark red, while 0 or -1 leaves
            // the value null.
            int nbCallWaiting = (Convertion.toInt(client.getProperty("getLiveCallWait")));
            if (nbCallWaiting > 0)
                value = GuiUtils.getColor(SWT.COLOR_DARK_RED);
        }
        return value;
    }

    public Font getFont(Object element) {
        Font value = null;
        if (element instanceof StringIClient) {
            StringIClient client = (StringIClient) element;
            int nbCallWaiting = (Convertion.toInt(client.getProperty("getLiveCallWait")));
            if (nbCallWaiting > 0)
                value = GuiUtils.getFont(8, SWT.BOLD);
        }
        return value;
    }
}
