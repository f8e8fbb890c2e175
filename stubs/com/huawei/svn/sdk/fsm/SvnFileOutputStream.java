/*
 * Stand-in for the SVN gateway SDK's output stream of the encrypted store: writes the ordinary file.
 */
package com.huawei.svn.sdk.fsm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SvnFileOutputStream extends FileOutputStream {

    public SvnFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
