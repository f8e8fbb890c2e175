/*
 * Stand-in for the iDesk SDK's file of the secure store: an ordinary file.
 */
package com.huawei.idesk.sdk.fsm;

import java.io.File;

public class IFile extends File {

    public IFile(String path) {
        super(path);
    }
}
