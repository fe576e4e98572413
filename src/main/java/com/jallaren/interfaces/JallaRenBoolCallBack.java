package com.jallaren.interfaces;

public interface JallaRenBoolCallBack {
    /**
     * @param dontShowToday whether the user asked not to see it again today
     */
    void finish(boolean dontShowToday);
}
