/*
 * Stand-in for the file roots of the MIDP file API (FileSystemRegistry.listRoots): the one root is
 * the app's files dir, written as a path without its leading slash and with a trailing one.
 */
package com.port.midp.io;

import java.util.Collections;
import java.util.Enumeration;

import org.meteoroid.core.l;

public class FileSystem {

    public static Enumeration<String> listRoots() {
        String path = l.getActivity().getFilesDir().getAbsolutePath();
        return Collections.enumeration(Collections.singletonList(path.substring(1) + "/"));
    }
}
