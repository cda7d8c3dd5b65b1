/*
 * Replaces the global DialogDisplayer in tests: each notify call is recorded in SHOWN and answered
 * with OK, and an input line is first filled with answer. Both fields are static, so tests clear
 * or set them themselves.
 */
package com.im.ijc.sfs;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Records what the module shows instead of opening modal dialogs; an input line gets the answer.
 */
public class TestDialogDisplayer extends DialogDisplayer {

    static final List<NotifyDescriptor> SHOWN = new ArrayList<NotifyDescriptor>();
    static String answer;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        SHOWN.add(descriptor);
        if (descriptor instanceof NotifyDescriptor.InputLine) {
            ((NotifyDescriptor.InputLine) descriptor).setInputText(answer);
        }
        // Always answers OK, so collate goes ahead whenever answer is non-blank.
        return NotifyDescriptor.OK_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }
}
