/*
 * Drives the group-invitation list screen under Robolectric, opened from the main screen after
 * sign-in. It checks the rows and their three states, the empty state, paging on scroll and
 * reloading on refresh, the refuse and agree dialogs, and the return to the splash screen once the
 * session has expired. What each account sees depends on its seeded invitations in the stub.
 */
package cn.belmemex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.belmemex.chat.app.main.MainActivity;
import cn.belmemex.chat.app.main.SplashActivity;
import cn.belmemex.chat.kit.contact.newfriend.MyInviteListActivity;
import cn.belmemex.chat.kit.widget.ConsentRefuseDialog;
import cn.wildfirechat.remote.ChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteListTest extends AppTest {

    /** Signs in, opens the list from the main screen and waits for the first page. */
    private static MyInviteListActivity open(String account, String password) {
        // The main screen is built from the intent that login() returns, and the list is then
        // built from the intent that pressing the invitation button started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(account, password)).setup().get();
        click(main, R.id.bt_group_invite);
        MyInviteListActivity list = Robolectric.buildActivity(MyInviteListActivity.class, next(main)).setup().get();
        // A finished refresh is taken as the sign that the first page has arrived.
        await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.findViewById(R.id.swpie_refresh_layout)).isRefreshing());
        return list;
    }

    private static RecyclerView recycler(MyInviteListActivity list) {
        return list.findViewById(R.id.rl_myinvite);
    }

    private static View item(MyInviteListActivity list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so these
        // helpers only reach rows that are on screen.
        return recycler(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(MyInviteListActivity list, int position, int id) {
        return ((TextView) item(list, position, id)).getText().toString();
    }

    @Test
    public void showsTheInvitationsWithTheirStates() {
        MyInviteListActivity list = open("zhangsan", "zs123456");
        assertEquals("群邀请", ((TextView) list.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals(3, recycler(list).getAdapter().getItemCount());
        assertEquals("读书会", text(list, 0, R.id.nameTextView));
        assertEquals("李四 邀你进群", text(list, 0, R.id.introTextView));
        // Row 0 is the pending invitation, with a red refuse label and the accept button shown;
        // rows 1 and 2 are agreed and refused, and row 1 has no accept button.
        assertEquals("拒绝", text(list, 0, R.id.tv_refuse));
        assertEquals(Color.parseColor("#EE4949"), ((TextView) item(list, 0, R.id.tv_refuse)).getCurrentTextColor());
        assertEquals(View.VISIBLE, item(list, 0, R.id.acceptButton).getVisibility());
        assertEquals("已同意", text(list, 1, R.id.tv_refuse));
        assertEquals(View.GONE, item(list, 1, R.id.acceptButton).getVisibility());
        assertEquals("已拒绝", text(list, 2, R.id.tv_refuse));
    }

    @Test
    public void noInvitationsShowsTheEmptyState() {
        MyInviteListActivity list = open("wangwu", "ww123456");
        // When a page is empty the stub leaves out the records, and the screen then swaps the list
        // for the no-data layout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_myinvite).getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageAndRefreshReloadsTheFirst() {
        MyInviteListActivity list = open("lisi", "ls123456");
        // The first page holds 20 rows; scrolling to the end loads the next page, which adds one
        // row here, and a second scroll adds nothing.
        assertEquals(20, recycler(list).getAdapter().getItemCount());
        recycler(list).scrollBy(0, 100000);
        await(() -> recycler(list).getAdapter().getItemCount() == 21);
        recycler(list).scrollBy(0, 100000);
        // Runs the main looper's pending work, so a late page would have landed before the count
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(21, recycler(list).getAdapter().getItemCount());

        // Refreshing reloads only the first page and drops the row that came from page two.
        list.onRefresh();
        await(() -> recycler(list).getAdapter().getItemCount() == 20);
    }

    @Test
    public void agreeingSendsTheNewStateAndCancelSendsNothing() {
        MyInviteListActivity list = open("zhangsan", "zs123456");
        item(list, 0, R.id.tv_refuse).performClick();
        ConsentRefuseDialog refuse = (ConsentRefuseDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否拒绝进入该群", ((TextView) refuse.findViewById(R.id.tv_content)).getText().toString());
        refuse.findViewById(R.id.tv_cancel).performClick();
        assertTrue(!refuse.isShowing());

        item(list, 0, R.id.acceptButton).performClick();
        ConsentRefuseDialog agree = (ConsentRefuseDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否同意进入该群", ((TextView) agree.findViewById(R.id.tv_content)).getText().toString());
        // Confirming sends the agreement; the toast and row 0 change to agreed, while row 2 keeps
        // its refused label.
        agree.findViewById(R.id.tv_sure).performClick();
        await(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "已同意".equals(text(list, 0, R.id.tv_refuse)));
        assertEquals("已拒绝", text(list, 2, R.id.tv_refuse));
    }

    @Test
    public void expiredSessionReturnsToSplash() {
        login("zhangsan", "zs123456");
        // The stub holds no session for the token "expired" and answers 401; the screen then
        // starts the splash screen in a new, cleared task, and the client's token is cleared.
        ChatManager.Instance().connect("u1001", "expired", "1001", "", true);
        MyInviteListActivity list = Robolectric.setupActivity(MyInviteListActivity.class);
        Intent splash = next(list);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(ChatManager.Instance().getToken() == null);
    }
}
