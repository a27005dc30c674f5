/*
 * Base activity that ends its Rx subscriptions on destroy and adds a typed view lookup and a
 * back-button handler.
 */
package com.calbedor.library.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class TRSFragmentActivity extends AppCompatActivity {
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    protected Subscription mSubscription;

    /**
     * The single subscription is unsubscribed only if set and still live; the composite is always
     * unsubscribed, before super.
     */
    protected void onDestroy() {
        if (!(this.mSubscription == null || this.mSubscription.isUnsubscribed())) {
            this.mSubscription.unsubscribe();
        }
        this.mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    public void onBtnBackClick(View view) {
        finish();
    }

    /**
     * The cast is unchecked, so a wrong expected type fails with ClassCastException where the
     * result is used.
     */
    protected <T extends View> T $(int viewId) {
        return (T) super.findViewById(viewId);
    }
}
