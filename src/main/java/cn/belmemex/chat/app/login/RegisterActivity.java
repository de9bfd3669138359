package cn.belmemex.chat.app.login;

import androidx.appcompat.app.AppCompatActivity;

/** Opens under its title from the manifest. */
public class RegisterActivity extends AppCompatActivity {
}
