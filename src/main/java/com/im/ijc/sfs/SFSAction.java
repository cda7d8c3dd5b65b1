/*
 * Menu or toolbar action with a bundle label and icon that opens the search window and brings it
 * to the front.
 */
package com.im.ijc.sfs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class SFSAction extends AbstractAction {

    public SFSAction() {
        super(getBundle("CTL_SFSAction"));
        putValue(SMALL_ICON, new ImageIcon(ImageUtilities.loadImage("com/im/ijc/sfs/resources/sfsTab.png", true)));
    }

    public void actionPerformed(ActionEvent evt) {
        TopComponent win = SFSTopComponent.findInstance();
        // The window is opened first, then made active, so the request applies to an open window.
        win.open();
        win.requestActive();
    }

    static String getBundle(String key) {
        return NbBundle.getMessage(SFSAction.class, key);
    }
}
