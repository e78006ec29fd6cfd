package com.ritai.pwrd.sdk.util;

import android.app.Application;

/**
 * Stand-in for the publisher SDK's Application, which is not rebuilt here.
 */
public class SDKApplication extends Application {
}
