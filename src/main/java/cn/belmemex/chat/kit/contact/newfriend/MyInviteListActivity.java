/*
 * Shows the signed-in user's group invitations as a paged list with pull-to-refresh and
 * load-on-scroll, and lets the user accept or refuse one. afterViews calls initView, which builds
 * the adapter over the shared list, hooks the refresh and scroll listeners and starts the first
 * load. getMyInviteList posts the page request and either replaces or appends the results
 * depending on pageNo. Accepting or refusing goes through showItemDialog to consentInviteSure,
 * which posts the new state and then reloads from page 0. pageNo, isNoMore and mIsLoading are
 * shared by these paths, so scrolling sends one page request at a time and stops after the last
 * page.
 */
package cn.belmemex.chat.kit.contact.newfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;

import cn.wildfirechat.remote.ChatManager;
import cn.belmemex.chat.R;
import cn.belmemex.chat.app.main.SplashActivity;
import cn.belmemex.chat.kit.WfcBaseActivity;
import cn.belmemex.chat.kit.beans.PojoGroupMember;
import cn.belmemex.chat.kit.group.GroupInviteSureBean;
import cn.belmemex.chat.kit.net.OKHttpHelper;
import cn.belmemex.chat.kit.net.SimpleCallback;
import cn.belmemex.chat.kit.net.base.GroupStatusResult;
import cn.belmemex.chat.kit.utils.Utils;
import cn.belmemex.chat.kit.widget.ConsentRefuseDialog;
import cn.belmemex.chat.qushe.widget.selector.utils.ToastUtils;
import cn.belmemex.chat.redpacketui.utils.NetUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInviteListActivity extends WfcBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @Bind(R.id.ll_myinvite)
    LinearLayout ll_myinvite;
    @Bind(R.id.rl_myinvite)
    RecyclerView rl_myinvite;
    /**
     * Same list instance that the adapter changes in setData and addData, so consentInviteSure
     * reads rows from it by adapter position.
     */
    private List<GroupInviteSureBean.InviteStatus> list;
    private MyInviteListAdapter adapter;
    private LinearLayoutManager mLayoutManager;//布局管理器
    private SwipeRefreshLayout mSwipeRefreshLayout;//滑动刷新布局
    /**
     * Set once a page returns fewer than PAGE_SIZE records or none; it blocks further scroll loads
     * until a refresh or a successful update resets it.
     */
    private boolean isNoMore = false;
    /**
     * True only between a scroll-triggered page request and its callback; refresh and update
     * reloads never set it.
     */
    private boolean mIsLoading = false;//网络请求标志
    /**
     * Zero-based page index sent as "page"; 0 means the response replaces the list, higher values
     * append to it.
     */
    private int pageNo = 0;
    private final int PAGE_SIZE = 20;

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the response replace the list instead of appending to it.
        pageNo = 0;
        isNoMore = false;
        getMyInviteList();
    }

    /**
     * Requests page pageNo of PAGE_SIZE invitations for the current user and shows a progress
     * dialog the user cannot cancel until either callback dismisses it.
     */
    private void getMyInviteList() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("加载中...")
                .progress(true, 100)
                .cancelable(false)
                .build();
        dialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", ChatManager.Instance().getUserId());
        map.put("tokenId", ChatManager.Instance().getToken());
        map.put("page", pageNo);
        map.put("limit", PAGE_SIZE);
        map.put("memberId", ChatManager.Instance().getUserId());
        // If the client id cannot be read, an empty cid is sent and the request still goes out.
        try {
            map.put("cid", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            map.put("cid", "");
        }
        OKHttpHelper.postGroup("https://203.0.113.10:8089/api/groupInvitation/getInvitation", map, new SimpleCallback<GroupInviteSureBean>() {
            @Override
            public void onUiSuccess(GroupInviteSureBean bean) {
                mIsLoading = false;
                Utils.hideSwipeRefreshLayout(mSwipeRefreshLayout);
                // A short page ends paging: with PAGE_SIZE 20, a page of 13 records sets isNoMore,
                // so the next scroll to the end sends no request.
                if (bean.getRecords() == null || bean.getRecords().size() < PAGE_SIZE) {
                    isNoMore = true;
                }
                if (bean.getRecords() != null) {
                    // Later pages append; page 0 replaces the adapter's contents.
                    if (pageNo > 0) {
                        adapter.addData(bean.getRecords());
                    } else {
                        adapter.setData(bean.getRecords());
                    }
                    ll_myinvite.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                } else if (pageNo == 0) {
                    ll_myinvite.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                mIsLoading = false;
                // Undoes the increment made by the scroll listener, so the same page is requested
                // again next time.
                if (pageNo > 0) {
                    pageNo--;
                }
                Utils.hideSwipeRefreshLayout(mSwipeRefreshLayout);
                Toast.makeText(MyInviteListActivity.this, msg, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // A 401 code disconnects the chat client and restarts at SplashActivity in a
                // cleared task, then closes this screen.
                if (code == 401) {
                    ChatManager.Instance().disconnect(true, true);
                    Intent intent = new Intent(MyInviteListActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 功能：初始化数据
     */

    private void initView() {
        // The adapter holds this same list, so rows read later by position match what it shows.
        list = new ArrayList<>();
        // rightClick carries which control was pressed, true for accept; the confirmation dialog
        // turns it into state 0 or 3.
        adapter = new MyInviteListAdapter(this, list, new MyInviteListAdapter.callBack() {
            @Override
            public void rightClick(boolean isConsent, int position) {
                //state  0同意   3拒绝
                showItemDialog(isConsent, position);
            }

            @Override
            public void onPortraitsClick(int position) {

            }
        });

        //初始化布局管理器
        mLayoutManager = new LinearLayoutManager(this);
        //初始化下拉刷新组件
        mSwipeRefreshLayout = findViewById(R.id.swpie_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置RecyclerView的布局管理器
        rl_myinvite.setLayoutManager(mLayoutManager);
        rl_myinvite.setItemAnimator(new DefaultItemAnimator());
        rl_myinvite.setAdapter(adapter);
        //监听RecyclerView滑动状态
        rl_myinvite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 判断RecyclerView当前不是正在加载数据，最后一个可见的条目等于RecyclerView布局的总条目数
                if (!mIsLoading && mLayoutManager.findLastVisibleItemPosition() ==
                        adapter.getItemCount() - 1 && dy * dy > dx * dx) {
                    if (!isNoMore) {
                        // pageNo is advanced before the request so the response appends; without a
                        // network connection both the increment and the loading flag are undone.
                        pageNo++;
                        mIsLoading = true;
                        if (NetUtils.isNetworkConnected(MyInviteListActivity.this)) {
                            getMyInviteList();
                        } else {
                            mIsLoading = false;
                            pageNo--;
                            ToastUtils.showShortToast(MyInviteListActivity.this, "未连接到网络，请稍后重试");
                        }
                    }
                }
            }
        });
        // Hands getMyInviteList to Utils.showSwipeRefreshLayout as the first load, with pageNo
        // still 0.
        Utils.showSwipeRefreshLayout(mSwipeRefreshLayout, () -> getMyInviteList());
    }

    /**
     * 功能：提示框
     */

    private void showItemDialog(boolean isConsent, final int position) {
        // Reuses a layout that has title, content, name-field, cancel and confirm views, and hides
        // the title and the name field.
        ConsentRefuseDialog dialog = new ConsentRefuseDialog(MyInviteListActivity.this,
                R.layout.group_name_dialog,
                new int[]{R.id.tv_title, R.id.tv_content, R.id.et_name, R.id.tv_cancel, R.id.tv_sure});
        dialog.showItemView(R.id.tv_content);
        dialog.hideItemView(R.id.tv_title);
        dialog.hideItemView(R.id.et_name);
        dialog.setContentText(isConsent ? "是否同意进入该群" : "是否拒绝进入该群");
        dialog.setOnCenterItemClickListener(new ConsentRefuseDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(ConsentRefuseDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        break;
                    case R.id.tv_sure:
                        // Only the confirm button sends anything: accept maps to state 0 and
                        // refuse to state 3, while cancel does nothing here.
                        consentInviteSure(position, isConsent ? 0 : 3);
                        break;
                }
            }

            @Override
            public void OnCenterTextChanged(ConsentRefuseDialog dialog, CharSequence s, int start, int before, int count) {

            }
        });
        dialog.show();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_my_invite_layout;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Blanks the toolbar's built-in title; the visible title text is set on mTvToolbarTitle in
        // afterViews.
        toolbar.setTitle("");
    }

    /**
     * 功能：外部入口
     */

    @Override
    protected void afterViews() {
        mTvToolbarTitle.setText(R.string.group_invite);
        initView();
    }

    /**
     * Sends the chosen state for the invitation at position, with the invited member as a single
     * entry of type 1 and the row's gid, operator and id; position must be a valid index into
     * list.
     */
    public void consentInviteSure(int position, int state) {
        List<PojoGroupMember> members = new ArrayList<>();
        PojoGroupMember member = new PojoGroupMember();
        member.setMember_id(list.get(position).getMid());
        member.setType(1);
        members.add(member);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", ChatManager.Instance().getUserId());
        map.put("tokenId", ChatManager.Instance().getToken());
        map.put("group_id", list.get(position).getGid());
        map.put("members", members);
        map.put("operator", list.get(position).getOperator());
        map.put("id", list.get(position).getId());
        map.put("state", state);
        try {
            map.put("cid", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            map.put("cid", "");
        }
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("加载中...")
                .progress(true, 100)
                .cancelable(false)
                .build();
        dialog.show();
        OKHttpHelper.postGroup("https://203.0.113.10:8089/api/groupInvitation/update", map, new SimpleCallback<GroupStatusResult>() {
            @Override
            public void onUiSuccess(GroupStatusResult groupStatusResult) {
                dialog.dismiss();
                Toast.makeText(MyInviteListActivity.this, state == 0 ? "已同意" : "已拒绝", Toast.LENGTH_SHORT).show();
                // After success the list is reloaded from page 0 and scrolled to the top, so the
                // changed row shows the state the server now returns.
                pageNo = 0;
                isNoMore = false;
                rl_myinvite.scrollToPosition(0);
                getMyInviteList();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // Unlike the page request, a failure here leaves pageNo as it is; a 401 ends the
                // session the same way.
                Toast.makeText(MyInviteListActivity.this, msg, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                if (code == 401) {
                    ChatManager.Instance().disconnect(true, true);
                    Intent intent = new Intent(MyInviteListActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
