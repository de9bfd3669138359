/*
 * Base screen whose onCreate sets the layout from contentLayout, binds views with ButterKnife and
 * only then calls afterViews, so afterViews can find every view of that layout.
 */
package cn.belmemex.chat.kit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class WfcBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        ButterKnife.bind(this);
        afterViews();
    }

    protected abstract int contentLayout();

    protected abstract void afterViews();
}
