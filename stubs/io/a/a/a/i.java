// Stand-in for a Fabric kit (crash reporting service, not served).
package io.a.a.a;

public abstract class i {
}
