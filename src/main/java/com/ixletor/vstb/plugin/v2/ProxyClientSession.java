/*
 * Immutable record of one proxy client session event, made of a state, session id, date and
 * client. All four are set in the constructor without checks, so any of them may be null.
 */
package com.ixletor.vstb.plugin.v2;

import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.Date;

/**
 * One state change of a proxy client session, handed to each plugin by the PluginManager.
 */
public class ProxyClientSession {

    /**
     * Each event carries one of these values; this class does not enforce any order between them.
     */
    public enum State {
        Starting, Started, Ended
    }

    private final State state;
    private final String sessionId;
    private final Date date;
    private final ProxyClient proxyClient;

    public ProxyClientSession(State state, String sessionId, Date date, ProxyClient proxyClient) {
        this.state = state;
        this.sessionId = sessionId;
        this.date = date;
        this.proxyClient = proxyClient;
    }

    public State getState() {
        return state;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Date getDate() {
        return date;
    }

    public ProxyClient getProxyClient() {
        return proxyClient;
    }
}
