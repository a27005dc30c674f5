// Stand-in for LeanCloud's com.avos.avoscloud.AVUser: a user object (LeanCloud's "_User" class).
package com.avos.avoscloud;

public class AVUser extends AVObject {
    public AVUser() {
        super("_User");
    }
}
