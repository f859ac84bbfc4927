// Stand-in for the Dropbox Core SDK class com.dropbox.client2.DropboxAPI: holds the session; the app
// calls nothing else on it.
package com.dropbox.client2;

public class DropboxAPI<SESS_T> {

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }
}
