/*
 * Carries a login-state change as an int code, LOG_IN, LOG_OUT or UPDATE_INFO, plus the two
 * optional flags isThree and quiet, which stay false unless they are set.
 */
package com.calbedor.nxnews.mine;

public class UserEvent {
    public static final int LOG_IN = 0;
    public static final int LOG_OUT = 1;
    public static final int UPDATE_INFO = 2;

    public boolean isThree() {
        return isThree;
    }

    public void setThree(boolean three) {
        isThree = three;
    }

    private boolean isThree = false;

    private int userEvent = -1;

    public UserEvent(int userEvent) {
        this.userEvent = userEvent;
    }

    public int getUserEvent() {
        return userEvent;
    }

    private boolean quiet = false;

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
