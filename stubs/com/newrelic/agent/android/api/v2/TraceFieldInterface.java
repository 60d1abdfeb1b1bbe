// Stand-in for the New Relic agent's traced-class marker (analytics service, not served).
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
