/*
 * Orders files by last-modified time with the newest first.
 */
package files.io.sort.order.comparator;

import java.io.File;
import java.util.Comparator;

/**
 * DESCENDING puts the most recently modified file first.
 */
public class FileComparator implements Comparator<File> {
    public static final FileComparator DESCENDING = new FileComparator();

    @Override
    public int compare(File a, File b) {
        // Swapping the arguments makes larger timestamps sort earlier, and equal times return 0.
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
