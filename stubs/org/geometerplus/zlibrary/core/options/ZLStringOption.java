/*
 * Stand-in for the e-book reader's string option: one setting of the reader.
 */
package org.geometerplus.zlibrary.core.options;

public class ZLStringOption {

    /**
     * The value is held in memory only in this stub; the reader's own option is saved in its
     * settings, so it outlives the process.
     */
    private volatile String value;

    public ZLStringOption(String defaultValue) {
        value = defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
