package org.renterio.eclipse.ui.utils;

import java.io.File;

/**
 * An operation on files.
 *
 */
public interface IFileOperation {
    /**
     * Process the file.
     *
     * @param file The File to process.
     * @return operation performed on any sub file found (recursively) by the traverse method.
     */
    public IFileOperation process(File file);
}
