package com.torredor.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by their last-modified time.
 */
public class FileDateSorter implements Comparator<File>
{

    @Override
    public int compare( File a, File b )
    {
        return Long.compare( a.lastModified(), b.lastModified() );
    }
}
