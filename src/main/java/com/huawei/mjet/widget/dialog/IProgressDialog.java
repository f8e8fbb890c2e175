package com.huawei.mjet.widget.dialog;

/**
 * A dialog that shows the progress of a task.
 */
public interface IProgressDialog extends IDialog {
    /** @param progress percent done, 0 to 100 */
    void setProgress(int progress);
}
