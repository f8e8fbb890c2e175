package com.huawei.idesk.sdk.fsm;

import java.io.File;

/**
 * Stand-in for the iDesk SDK's handle of a file in the secure store.
 */
public class IFile extends File {
    private static final long serialVersionUID = 1L;

    public IFile(String path) {
        super(path);
    }
}
