package com.galletro.open4gl.javaproxy;

import com.galletro.auth.ClientPrincipal;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.NameServerCommunicationsException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the AppServer client library's Connection (the real client library cannot be had here):
 * the settings of a connection to an AppServer. The AppServer behind it is the in-process stand-in, which only
 * loopback URLs reach: any other host fails as an unreachable name server would, and nothing is sent over the
 * network (no name is ever looked up).
 */
public class Connection {
    private String m_url;
    private ClientPrincipal m_clientPrincipal;
    private String m_certificateStore;
    private int m_sessionModel;
    private int m_clientType;
    private int m_nsClientPicklistSize;

    public void setUrl(String url) {
        m_url = url;
    }

    /** The client principal the AppServer sees on every call made through this connection. */
    public void setClientPrincipal(ClientPrincipal clientPrincipal) {
        m_clientPrincipal = clientPrincipal;
    }

    public void setCertificateStore(String path) {
        m_certificateStore = path;
    }

    public void setSessionModel(int sessionModel) {
        m_sessionModel = sessionModel;
    }

    public void setClientType(int clientType) {
        m_clientType = clientType;
    }

    public void setNsClientPicklistSize(int size) {
        m_nsClientPicklistSize = size;
    }

    ClientPrincipal getClientPrincipal() {
        return m_clientPrincipal;
    }

    /** Connects to the in-process AppServer when the URL names a loopback host. */
    void connect() throws ConnectException {
        String host = hostOf(m_url);
        if (host == null || !isLoopback(host)) {
            throw new ConnectException("Unable to connect to the AppServer at " + m_url, new Object[] {
                    new NameServerCommunicationsException("The name server for " + m_url + " cannot be reached") });
        }
    }

    /** The host of a URL such as {@code AppServer://host:port/service}, {@code http://host:port/path} or {@code host:port}. */
    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        String rest = url.trim();
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        } else if (rest.startsWith("//")) {
            rest = rest.substring(2);
        }
        for (char c : new char[] {'/', '?', '#'}) {
            int end = rest.indexOf(c);
            if (end >= 0) {
                rest = rest.substring(0, end);
            }
        }
        rest = rest.substring(rest.lastIndexOf('@') + 1);
        if (rest.startsWith("[")) {
            int end = rest.indexOf(']');
            return end > 0 ? rest.substring(1, end) : null;
        }
        int colon = rest.indexOf(':');
        return colon >= 0 ? rest.substring(0, colon) : rest;
    }

    private static boolean isLoopback(String host) {
        if ("localhost".equalsIgnoreCase(host)) {
            return true;
        }
        if (host.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}")) {
            return host.startsWith("127.");
        }
        if (host.indexOf(':') >= 0) {
            // an IPv6 literal is parsed, never looked up
            try {
                return InetAddress.getByName(host).isLoopbackAddress();
            } catch (UnknownHostException e) {
                return false;
            }
        }
        return false;
    }
}
