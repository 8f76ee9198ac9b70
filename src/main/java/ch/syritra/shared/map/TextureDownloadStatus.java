/*
 * Has one success value, OK, and three error values: ERROR_404, ERROR_TIMEOUT and the catch-all
 * ERROR_OTHER.
 */
package ch.syritra.shared.map;

public enum TextureDownloadStatus {
    OK,
    ERROR_404,
    ERROR_TIMEOUT,
    ERROR_OTHER;
}
