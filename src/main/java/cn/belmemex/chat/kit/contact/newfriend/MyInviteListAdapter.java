/*
 * Renders each invitation as a row with the group's name and avatar, the inviting operator's name
 * and the accept and refuse controls, and reports taps to the activity through callBack. It keeps
 * the list passed in rather than a copy, so setData and addData also change the caller's list and
 * then redraw every row. Group data is fetched from the local chat client on each bind, with
 * blanks when the group is unknown.
 */
package cn.belmemex.chat.kit.contact.newfriend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.belmemex.chat.R;
import cn.belmemex.chat.kit.group.GroupInviteSureBean;
import cn.belmemex.chat.redpacketui.utils.GlideUtils;

import java.util.List;

public class MyInviteListAdapter extends RecyclerView.Adapter<MyInviteListAdapter.MyInviteSureHolder> {
    private LayoutInflater mInflater;
    private List<GroupInviteSureBean.InviteStatus> inviteStatusList;
    private Context mContext;
    private callBack mListener;

    public MyInviteListAdapter(Context context, List<GroupInviteSureBean.InviteStatus> inviteStatusList,
                               callBack listener) {
        this.mListener = listener;
        this.inviteStatusList = inviteStatusList;
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getItemCount() {
        return inviteStatusList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyInviteSureHolder holder, final int position) {
        // getGroupInfo is called with true on every bind; a null result leaves the name blank.
        GroupInfo groupInfo = ChatManager.Instance().getGroupInfo(inviteStatusList.get(position).getGid(), true);
        holder.sure_members_name.setText(groupInfo != null ? groupInfo.name : "");
        holder.sure_members_invite_name.setText(ChatManager.Instance().getUserDisplayName(
                inviteStatusList.get(position).getOperator()) + " 邀你进群");
        // With no group or no portrait, an empty url is passed along with the ic_portrait
        // placeholder.
        GlideUtils.loadRoundAvatar(mContext, R.mipmap.ic_portrait,
                groupInfo != null && !TextUtils.isEmpty(groupInfo.portrait) ? groupInfo.portrait : "",
                holder.sure_members_image);
        // The listeners capture the bind-time position, which the activity uses to index its list.
        holder.mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.rightClick(true, position);
            }
        });
        holder.tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.rightClick(false, position);
            }
        });
        // State picks the controls: 0, 3 and 4 hide accept and show grey status text in the refuse
        // view, and any other state shows accept with a red refuse label. Every branch sets
        // visibility, text and color, so a recycled row never keeps an earlier row's look.
        if (inviteStatusList.get(position).getState() == 0) {
            holder.tv_refuse.setText("已同意");
            holder.tv_refuse.setTextColor(Color.parseColor("#999999"));
            holder.mAccept.setVisibility(View.GONE);
        } else if (inviteStatusList.get(position).getState() == 3) {
            holder.mAccept.setVisibility(View.GONE);
            holder.tv_refuse.setText("已拒绝");
            holder.tv_refuse.setTextColor(Color.parseColor("#999999"));
        } else if (inviteStatusList.get(position).getState() == 4) {
            holder.mAccept.setVisibility(View.GONE);
            holder.tv_refuse.setText("已忽略");
            holder.tv_refuse.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.mAccept.setVisibility(View.VISIBLE);
            holder.tv_refuse.setText("拒绝");
            holder.tv_refuse.setTextColor(Color.parseColor("#EE4949"));
        }
        holder.sure_members_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPortraitsClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MyInviteSureHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new MyInviteSureHolder(mInflater.inflate(R.layout.group_invite_sure_item, viewGroup, false));
    }

    /**
     * rightClick's boolean is true for the accept button and false for the refuse view.
     */
    public interface callBack {
        void rightClick(boolean isConsent, int position);

        void onPortraitsClick(int position);
    }

    public class MyInviteSureHolder extends RecyclerView.ViewHolder {
        Button mAccept;
        TextView sure_members_invite_name;
        TextView sure_members_name, tv_refuse;
        ImageView sure_members_image;

        public MyInviteSureHolder(@NonNull View itemView) {
            super(itemView);
            mAccept = itemView.findViewById(R.id.acceptButton);
            sure_members_name = itemView.findViewById(R.id.nameTextView);
            sure_members_invite_name = itemView.findViewById(R.id.introTextView);
            sure_members_image = itemView.findViewById(R.id.portraitImageView);
            tv_refuse = itemView.findViewById(R.id.tv_refuse);
            itemView.setTag(this);
        }
    }

    /**
     * Replaces the contents in place, so the activity's list reference sees the same data.
     */
    public void setData(List<GroupInviteSureBean.InviteStatus> list) {
        inviteStatusList.clear();
        inviteStatusList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page; the full data-set change redraws every row, not just the new ones.
     */
    public void addData(List<GroupInviteSureBean.InviteStatus> list) {
        inviteStatusList.addAll(list);
        notifyDataSetChanged();
    }
}
