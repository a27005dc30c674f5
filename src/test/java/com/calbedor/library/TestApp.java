package com.calbedor.library;

import com.calbedor.library.application.TRSApplication;

/**
 * Stands in for the app's application class in the library's tests: sets up the library.
 */
public class TestApp extends TRSApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        initUtils();
    }
}
