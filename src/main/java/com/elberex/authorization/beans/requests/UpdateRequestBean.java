package com.elberex.authorization.beans.requests;

import com.elberex.authorization.beans.UpdateApkBean;
import com.elberex.core.data.api.ErrorBean;

/**
 * The server's reply to the update check: the newer APK, or null when the app is up to date.
 */
public class UpdateRequestBean {

    public UpdateApkBean success;
    public ErrorBean<Object> error;
}
