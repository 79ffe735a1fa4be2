/*
 * Stand-in for play-services-auth's SignInConfiguration (the real library is replaced by the
 * Google Sign-In stand-in): the package name and options a sign-in runs with, as
 * auth.signin.service.SignInConfigurationCreator rebuilds them from a parcel.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInConfiguration {

    private final String consumerPkgName;
    private final GoogleSignInOptions options;

    public SignInConfiguration(String consumerPkgName, GoogleSignInOptions options) {
        this.consumerPkgName = consumerPkgName;
        this.options = options;
    }
}
