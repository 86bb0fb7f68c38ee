package com.torredor.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by their last-modified time.
 */
public class FileReverseDateSorter implements Comparator<File>
{

    @Override
    public int compare( File a, File b )
    {
        return Long.compare( b.lastModified(), a.lastModified() );
    }
}
