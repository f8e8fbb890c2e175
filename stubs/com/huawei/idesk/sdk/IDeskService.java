/*
 * Stand-in for the iDesk SDK's secure file store: the files are ordinary files, kept as written.
 */
package com.huawei.idesk.sdk;

import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;

import java.io.FileNotFoundException;

public class IDeskService {

    public static IFile iDeskFile(String path) {
        return new IFile(path);
    }

    public static IFileInputStream iDeskInputStream(IFile file) throws FileNotFoundException {
        return new IFileInputStream(file);
    }

    public static IFileOutputStream iDeskOutputStream(IFile file) throws FileNotFoundException {
        return new IFileOutputStream(file);
    }
}
