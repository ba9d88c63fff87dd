package com.yy.mobile.util.javascript.apiModule;

/** A module of the JS bridge. */
public interface IApiModule {

    /** Hands a result back to the web page's JS. */
    interface IJSCallback {
        /**
         * The page receives only the string passed here.
         */
        void invokeCallback(String result);
    }
}
