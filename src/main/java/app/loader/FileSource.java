/*
 * Exposes the local file that backs a loaded result.
 */
package app.loader;

import java.io.File;

public interface FileSource
{
    File getLocalFile();
}
