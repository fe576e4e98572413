package com.gartavia.container;

/**
 * Holds the channel that this build aggregates: the JallaRen SDK, through JuHeSdkContainer_LuLin.
 */
public class JuHeSdkContainer {
    private static IJuHeContainer container;

    public static IJuHeContainer getInstance() {
        if (container == null) {
            container = new JuHeSdkContainer_LuLin();
        }
        return container;
    }
}
