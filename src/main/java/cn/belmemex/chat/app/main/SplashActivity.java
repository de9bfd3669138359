/*
 * Decides only which page the login screen opens on, then finishes so the back button cannot
 * return to it.
 */
package cn.belmemex.chat.app.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.belmemex.chat.app.login.NewLoginActivity;

/** The launcher: opens the login screen, on its center page when a login is saved. */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        Intent intent = new Intent(this, NewLoginActivity.class);
        // Both the id and the token must be non-empty; an id saved with a missing or empty token
        // still opens the plain login page without the extra.
        if (!TextUtils.isEmpty(sharedPreferences.getString("id", null))
                && !TextUtils.isEmpty(sharedPreferences.getString("token", null))) {
            intent.putExtra("type", "start_center_page");
        }
        startActivity(intent);
        finish();
    }
}
