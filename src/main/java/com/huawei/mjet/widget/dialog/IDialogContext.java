package com.huawei.mjet.widget.dialog;

/**
 * A context (an activity) on which MJet can show its dialogs.
 */
public interface IDialogContext {
    /**
     * The factory whose dialogs are shown on this context.
     */
    MPDialogFactory getDialogFactory();
}
