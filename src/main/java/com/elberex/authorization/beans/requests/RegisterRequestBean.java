package com.elberex.authorization.beans.requests;

import com.elberex.core.data.api.ErrorBean;
import com.elberex.core.data.api.LoginBean;

/**
 * The server's reply to a registration: the new user's login on success, else the error.
 */
public class RegisterRequestBean {

    public LoginBean success;
    public ErrorBean<Object> error;

    public boolean isError() {
        return error != null;
    }
}
