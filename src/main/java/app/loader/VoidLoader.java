/*
 * Runs the request only for its effects, discarding the body while still raising ApiException for
 * non-2xx statuses and CancelledException on cancel.
 */
package app.loader;

import java.io.IOException;

import errors.CancelledException;
import httpmethods.AbortableRequest;
import support.DiscardingOutputStream;

public class VoidLoader extends AbstractLoader<Void>
{
    public VoidLoader(AbortableRequest request)
    {
        super(request);
    }

    @Override
    public Void load() throws IOException, CancelledException
    {
        copyTo(new DiscardingOutputStream());
        return null;
    }
}
