package com.huawei.idesk.sdk;

import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;

import java.io.FileNotFoundException;

/**
 * Stand-in for the iDesk MDM SDK's secure file store (used by MJET's MDMEncryption). The device
 * management that encrypts the store is not here, so its files are kept as they are written.
 */
public final class IDeskService {

    private IDeskService() {
    }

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
