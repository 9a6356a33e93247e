/*
 * Sets up the app once per process. onCreate starts the shared image loader and keeps this
 * instance, so the session and the image loader can be reached from any context, and the session
 * with no context at all.
 */
package com.drararia.westore;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import image.ImageLoader2;
import image.ImageOptions;

public class AgentApplication extends Application {

    /**
     * Set in onCreate, and read by the no-argument getCartCounter, so that getter only works once
     * the application has been created.
     */
    private static AgentApplication current;
    private final CartCounter cartCounter = new CartCounter();
    private ImageLoader2 imageLoader;

    /**
     * The amount entered on the withdraw screen, read by the withdraw confirmation.
     */
    public String withdrawMoney;

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        ImageLoader.getInstance().init(ImageOptions.getLoaderConfiguration(this));
        imageLoader = new ImageLoader2();
    }

    public static AgentApplication getInstance(Context context) {
        // The cast holds only when this class is the application the process runs.
        return (AgentApplication) context.getApplicationContext();
    }

    /**
     * The signed-in session.
     */
    public static CartCounter getCartCounter(Context context) {
        return getInstance(context).cartCounter;
    }

    /**
     * The signed-in session, for code that has no context at hand.
     */
    public static CartCounter getCartCounter() {
        return current.cartCounter;
    }

    public ImageLoader2 getImageLoader() {
        return imageLoader;
    }
}
