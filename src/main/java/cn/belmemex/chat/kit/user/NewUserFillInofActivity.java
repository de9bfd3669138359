package cn.belmemex.chat.kit.user;

import androidx.appcompat.app.AppCompatActivity;

/** Opens under its title from the manifest. */
public class NewUserFillInofActivity extends AppCompatActivity {
}
