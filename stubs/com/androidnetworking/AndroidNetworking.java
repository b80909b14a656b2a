/*
 * Stand-in for the Fast Android Networking library, which no registry here serves: only the POST
 * that the app makes. See ANRequest.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
