package request;

import ch.syritra.plus.model.RecordedTrackRequestModel;
import http.BodyRequest;

/**
 * Posts a recorded track as JSON.
 */
public class TrackRequest extends BodyRequest
{
    public TrackRequest(String url, RecordedTrackRequestModel body)
    {
        // The model is handed to BodyRequest, which sends it as the body.
        super(url, body);
    }
}
