// Stand-in for the cast companion library's configuration builder under its obfuscated name: records the settings.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.support.v7.app.MediaRouteDialogFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class i {
    final String applicationId;
    final List<String> namespaces = new ArrayList<>();
    final Map<Integer, Boolean> notificationActions = new LinkedHashMap<>();
    int features;
    boolean debug;
    boolean launchOptions;
    Locale locale;
    Class<?> targetActivity;
    Class<?> notificationService;
    int forwardStep;
    MediaRouteDialogFactory dialogFactory;

    public i(String applicationId) {
        this.applicationId = applicationId;
    }

    public i b() {
        features |= 1;
        return this;
    }

    public i c() {
        features |= 2;
        return this;
    }

    public i d() {
        features |= 4;
        return this;
    }

    public i e() {
        features |= 8;
        return this;
    }

    public i f() {
        features |= 16;
        return this;
    }

    public i g() {
        features |= 32;
        return this;
    }

    public i a(String namespace) {
        namespaces.add(namespace);
        return this;
    }

    public i a(boolean debug) {
        this.debug = debug;
        return this;
    }

    public i a(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public i a(boolean launchOptions, Locale locale) {
        this.launchOptions = launchOptions;
        this.locale = locale;
        return this;
    }

    public i b(Class<?> notificationService) {
        this.notificationService = notificationService;
        return this;
    }

    public i a(int forwardStep) {
        this.forwardStep = forwardStep;
        return this;
    }

    public i a(int action, boolean compact) {
        notificationActions.put(action, compact);
        return this;
    }

    public i a(MediaRouteDialogFactory factory) {
        this.dialogFactory = factory;
        return this;
    }

    public i a() {
        return this;
    }
}
