/*
 * Blank screen that starts authentication through an `AuthenticationContext` as soon as it is
 * created, and hands the matching activity result back to that context.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import app.login.AuthenticationContext;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ReloginActivity extends AppCompatActivity {
  public AuthenticationContext authContext = null;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 1001 is forwarded, and only after `onCreate` has created the context.
    if (requestCode == 1001) {
      if (authContext != null) {
        authContext.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_blank);
    authContext = new AuthenticationContext(this);
    authContext.startAuthentication();
  }
}
