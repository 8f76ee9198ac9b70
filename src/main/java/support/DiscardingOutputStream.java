/*
 * An OutputStream whose single-byte and array writes both return without storing anything.
 */
package support;

import java.io.OutputStream;

/**
 * Drops everything written to it.
 */
public class DiscardingOutputStream extends OutputStream
{
    @Override
    public void write(int b)
    {
    }

    @Override
    public void write(byte[] b, int off, int len)
    {
    }
}
