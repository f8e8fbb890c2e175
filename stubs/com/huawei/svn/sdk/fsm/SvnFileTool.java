/*
 * Stand-in for the SVN gateway SDK's file tool. The store keeps its files plain, so every file
 * there counts as one of the store's.
 */
package com.huawei.svn.sdk.fsm;

import java.io.File;

public class SvnFileTool {

    public static boolean isEncFile(String path) {
        return new File(path).isFile();
    }
}
