/*
 * Stand-in for the SVN gateway SDK's file of the encrypted store: an ordinary file.
 */
package com.huawei.svn.sdk.fsm;

import java.io.File;

public class SvnFile extends File {

    public SvnFile(String path) {
        super(path);
    }

    public SvnFile(String parent, String child) {
        super(parent, child);
    }
}
