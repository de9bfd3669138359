/*
 * Shows a screen of three buttons that each open another screen; WfcBaseActivity sets the layout
 * from contentLayout and then calls afterViews, which wires them.
 */
package cn.belmemex.chat.app.main;

import android.content.Intent;

import cn.belmemex.chat.R;
import cn.belmemex.chat.kit.WfcBaseActivity;
import cn.belmemex.chat.kit.contact.newfriend.MyInviteListActivity;
import cn.belmemex.chat.redpacketui.ui.activity.BankCardDetailActivity;

public class MainActivity extends WfcBaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterViews() {
        findViewById(R.id.bt_group_invite).setOnClickListener(v -> startActivity(new Intent(this, MyInviteListActivity.class)));
        findViewById(R.id.bt_wallet).setOnClickListener(v -> startActivity(new Intent(this, BankCardDetailActivity.class)));
        // Opens the same wallet screen as bt_wallet, but EXTRA_QS true makes it load the QS card
        // list and send the saved qsToken.
        findViewById(R.id.bt_qs_wallet).setOnClickListener(v -> startActivity(
                new Intent(this, BankCardDetailActivity.class).putExtra(BankCardDetailActivity.EXTRA_QS, true)));
    }
}
