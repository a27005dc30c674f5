/*
 * Event object holding one AVUser, set by the constructor.
 */
package com.calbedor.library.rx.bus.event;

import com.avos.avoscloud.AVUser;

public class LoginEvent {
    public AVUser user;

    public LoginEvent(AVUser user) {
        this.user = user;
    }
}
