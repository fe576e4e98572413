package com.jallaren.views;

/**
 * The notice page for a game in portrait.
 */
public class JallaRenNoticePortrait extends JallaRenNoticeLandscape {
    @Override
    protected boolean isPortrait() {
        return true;
    }
}
