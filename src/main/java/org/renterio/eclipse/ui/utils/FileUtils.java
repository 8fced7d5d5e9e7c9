package org.renterio.eclipse.ui.utils;

import java.io.File;

/**
 * Utility methods related to files manipulation
 *
 */
public class FileUtils {

    /**
     * Perform an operation on each file and sub-files.
     *
     * @param file <code>File</code> to process.
     * @param operation <code>IFileOperation</code> to perform on each file or sub-file.
     */
    public static void traverse(File file, IFileOperation operation) {
        // Hidden files and directories are skipped together with all their content.
        if (file.isHidden()) {
            return;
        }
        if (operation == null) {
            return;
        }
        // The operation returned here is the one applied to the children; a null result stops
        // descent, since traverse returns at once for a null operation.
        IFileOperation deeperLevel = operation.process(file);
        if (file.isDirectory()) {
            // listFiles can return null on an I/O error, which is treated as having no children.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    traverse(child, deeperLevel);
                }
            }
        }
    }

    /**
     * Extracts the format of a file from its filename or path. Here are some examples :<br>
     * <ul>
     * <li>xxx.png -> png
     * <li>png -> null
     * <li>/home/app/test -> null
     * <li>/home/app/test.jpg -> jpg
     * <li>test.file.relation.xsd -> xsd
     * </ul>
     *
     * @param path The path or name of a file we want to extract the type
     * @return The format string
     */
    public static String getExtension(String path) {

        if (path == null) {
            return null;
        }

        // Removes the path
        int start = path.lastIndexOf(File.separator);
        if (start != -1) {
            path = path.substring(start + 1);
        }

        // extract extension
        int end = path.lastIndexOf(".");
        // A name such as ".project" gives "project", and "name." gives an empty string.
        if (end != -1) {
            return path.substring(end + 1);
        }
        return null;
    }

    /**
     * Returns the file name of a path (or filename) without its type extension if present. Here are some examples :<br>
     * <ul>
     * <li>xxx.png -> xxx
     * <li>png -> png
     * <li>/home/app/test -> test
     * <li>/home/app/test.jpg -> test
     * <li>test.file.relation.xsd -> test.file.relation
     * </ul>
     *
     * @param path The path or name of a file we want to remove the extention
     * @return The file name without extension
     */
    public static String removeExtension(String path) {
        if (path == null) {
            return null;
        }

        // Removes the path
        int start = path.lastIndexOf(File.separator);
        if (start != -1) {
            path = path.substring(start + 1);
        }

        // extract extension
        int end = path.lastIndexOf(".");
        // A leading dot gives an empty name: ".project" becomes "".
        if (end != -1) {
            return path.substring(0, end);
        }
        return path;
    }

}
