package com.branevan.qsbz.shelf;

import stub.server.WallpaperStubServer;

/** The Robolectric host's side of a run: the server stand-in and the setting that points the app at it. */
public final class TestHost {
    private TestHost() {}

    public static WallpaperStubServer startServer() {
        // as on a device: Retrofit then delivers its callbacks on the main looper
        System.setProperty("java.vm.name", "Dalvik");
        WallpaperStubServer server = WallpaperStubServer.start();
        System.setProperty("wallpaper.api.url", server.baseUrl() + "/");
        return server;
    }
}
