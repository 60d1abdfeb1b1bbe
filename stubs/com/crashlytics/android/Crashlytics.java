// Stand-in for the Crashlytics kit (crash reporting service, not served).
package com.crashlytics.android;

import io.a.a.a.i;

public class Crashlytics extends i {
}
