/*
 * Accepts file names ending in .xml, checked case-sensitively.
 */
package com.torredor.util.XML;

import java.io.File;
import java.io.FilenameFilter;

public class XMLFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.length() > 0 && name.endsWith(".xml");
    }
}
