/*
 * An immutable record of one stored sign-server session: the constructor sets every field once,
 * and the class offers only getters, so a changed session means building a new instance.
 */
package com.evtania.app.support.appcompat;

/**
 * A sign-server session stored after a login (table of NtkoSignServerCredentialsDbHelper):
 * the login, the user's display name, the token and the server it belongs to.
 */
public class NtkoSignServerCredentials {

    /**
     * Integer id of the stored row. Nothing else in the class is derived from it, and nothing here
     * checks it for uniqueness.
     */
    private final int id;
    private final String login;
    private final String userName;
    private final String token;
    private final String serverId;
    private final String serverName;
    private final String serverUrl;
    private final String lastModified;

    /**
     * The arguments are stored as given, with no null checks or trimming. lastModified stays a
     * String, so any parsing or ordering of it is up to the caller.
     */
    public NtkoSignServerCredentials(int id, String login, String userName, String token,
                                     String serverId, String serverName, String serverUrl,
                                     String lastModified) {
        this.id = id;
        this.login = login;
        this.userName = userName;
        this.token = token;
        this.serverId = serverId;
        this.serverName = serverName;
        this.serverUrl = serverUrl;
        this.lastModified = lastModified;
    }

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getLastModified() {
        return lastModified;
    }
}
