package com.elberex.authorization.beans.requests;

import com.elberex.core.data.api.ErrorBean;
import com.elberex.core.data.api.LoginBean;

/**
 * The server's reply to a login (password or OAuth): the login on success, else the error, whose
 * log is a {@link LoginError} for a temporarily locked login (3017).
 */
public class LoginRequestBean {

    public LoginBean success;
    public ErrorBean<LoginError> error;

    public boolean isError() {
        return error != null;
    }
}
