/*
 * Application class that adds only a support e-mail constant to SDKApplication's startup.
 */
package com.pelrinia.rz;

import com.ritai.pwrd.sdk.util.SDKApplication;

public class App extends SDKApplication {
    public static final String SUPPORT_EMAIL = "support@studio.example";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
