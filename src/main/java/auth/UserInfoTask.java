/*
 * Fetches the signed-in user's profile and hands it to AuthResultHandler.resolveAccountId.
 * doInBackground posts the access token from the first argument as a bearer token to the userinfo
 * endpoint of the discovery document in config.extras. It returns the response body, or "" on any
 * failure. onPostExecute then parses a non-empty body into an AuthDataHolder. callback and config
 * must be set before execute.
 */
package auth;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

import app.auth.core.AuthDataHolder;
import app.login.AlertMessage;

import org.json.JSONObject;

import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

public final class UserInfoTask extends AsyncTask<String, Void, String> {
    @Override
    public void onPostExecute(String s){
        try {
            // An empty result, which means the request failed, goes to onError. A body that is not
            // JSON throws and is reported by its message.
            if (s == null || s.isEmpty() )
                ((AlertMessage) callback.owner.callback).onError(s);
            else
                callback.resolveAccountId(AuthDataHolder.fromProfileJson(new JSONObject(s)));
        }catch (Exception e){
            ((AlertMessage) callback.owner.callback).onError(e.getMessage());
        }
    }

    @Override
    public String doInBackground(String... args) {
        String s = "";
        String accessToken = "";
        // With no arguments the header becomes "Bearer " with an empty token.
        if (args.length > 0 )
            accessToken = args[0];
        try {
            Uri endpoint = ((AuthorizationServiceConfiguration) config.extras).discoveryDoc.getUserinfoEndpoint();
            HttpURLConnection client = null;
            client = DefaultConnectionBuilder.INSTANCE.openConnection(endpoint);
            client.setInstanceFollowRedirects(false);
            client.setRequestMethod("POST");
            client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            client.setRequestProperty("Accept", "application/json");
            client.setDoOutput(true);
            client.setRequestProperty("Authorization", "Bearer " + accessToken);

            try{
                // For a status of 400 or more, HttpURLConnection.getInputStream throws
                // IOException, so after logging the code the method returns "".
                if (client.getResponseCode() >= 400)
                {
                    Log.e("jdoe", "Exception, ResponseCode: " + client.getResponseCode());
                }
                InputStream is = client.getInputStream();
                Reader reader = new BufferedReader(new InputStreamReader(is));
                int n;
                char[] buffer = new char[1024];
                StringBuilder output = new StringBuilder();
                // Reads the body in 1024-char chunks until read returns -1 at the end of the
                // stream.
                while ((n = reader.read(buffer)) != -1) {
                    output.append(buffer, 0, n);
                }
                String result = output.toString();
                is.close();
                return result;
            }catch (IOException e)
            {
                Log.e("jdoe", "Exception in retreiving UserInfo", e);
            }
        }catch (Exception e)
        {
            Log.e("jdoe", "Exception in retreiving UserInfo", e);
        }
        return s;
    }

    public AuthResultHandler callback = null;
    public AuthDataHolder config = null;
}
