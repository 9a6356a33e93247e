package com.drararia.westore;

import android.app.Application;
import android.content.Context;

public class AgentApplication extends Application {

    private final CartCounter cartCounter = new CartCounter();

    public static AgentApplication getInstance(Context context) {
        return (AgentApplication) context.getApplicationContext();
    }

    /**
     * The signed-in session.
     */
    public static CartCounter getCartCounter(Context context) {
        return getInstance(context).cartCounter;
    }
}
