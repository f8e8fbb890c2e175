/*
 * Stand-in for the SVN gateway SDK's input stream of the encrypted store: reads the ordinary file.
 */
package com.huawei.svn.sdk.fsm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SvnFileInputStream extends FileInputStream {

    public SvnFileInputStream(SvnFile file) throws FileNotFoundException {
        super(file);
    }
}
