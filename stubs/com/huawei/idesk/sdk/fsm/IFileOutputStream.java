/*
 * Stand-in for the iDesk SDK's output stream of the secure store: writes the ordinary file; its
 * close reports failures unchecked.
 */
package com.huawei.idesk.sdk.fsm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class IFileOutputStream extends FileOutputStream {

    public IFileOutputStream(IFile file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
