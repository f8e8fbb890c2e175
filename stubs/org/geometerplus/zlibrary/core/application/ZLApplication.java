/*
 * Stand-in for the e-book reader's application core: the one reader instance of the process.
 */
package org.geometerplus.zlibrary.core.application;

public abstract class ZLApplication {

    private static ZLApplication instance;

    protected ZLApplication() {
        instance = this;
    }

    public static ZLApplication Instance() {
        return instance;
    }
}
