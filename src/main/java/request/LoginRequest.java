package request;

import ch.syritra.plus.model.LoginRequestModel;
import http.BodyRequest;

/**
 * Posts the login form as JSON.
 */
public class LoginRequest extends BodyRequest
{
    public LoginRequest(String url, LoginRequestModel body)
    {
        // The model is handed to BodyRequest, which sends it as the body.
        super(url, body);
    }
}
