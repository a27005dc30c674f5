// Stand-in for LeanCloud's com.avos.avoscloud.FindCallback: the result of AVQuery.findInBackground.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
