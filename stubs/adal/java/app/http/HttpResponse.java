// Stand-in for the directory sign-in library (ADAL): a sign-in's result.
package app.http;

import java.util.Date;

public final class HttpResponse {
    public String url;
    public int status;
    public Account account = new Account();
    public Date expiresAt;

    public static final class Account {
        public String accountId;
    }
}
