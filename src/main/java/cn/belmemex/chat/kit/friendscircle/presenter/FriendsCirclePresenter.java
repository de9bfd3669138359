/*
 * Builds request bodies for the friends-circle server endpoints and hands each one, with the
 * caller's SimpleCallback, to OKHttpHelper. Every map-based method fills the same base set of
 * keys: paging, fixed device and app fields, and the client id, token and user id read from the
 * ChatManager singleton. It then adds the few fields that belong to one endpoint and posts the map
 * through postFriendsCircle. The two upload methods skip the map and pass only a local file path
 * to friendsCircleUploadFile. Every method returns void, so a caller sees a result only through
 * the callback it passed in.
 */
package cn.belmemex.chat.kit.friendscircle.presenter;

import cn.wildfirechat.remote.ChatManager;
import cn.belmemex.chat.kit.net.OKHttpHelper;
import cn.belmemex.chat.kit.net.SimpleCallback;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can serve any number of requests; each call builds and sends its
 * own fresh HashMap, and nothing is kept between calls.
 */
public class FriendsCirclePresenter {

    // 获取朋友列表
    public void requestFriendFriendsCircleList(String clientNo, String mobile, int pageSize, int pageNo, SimpleCallback callback) {

        // Paging here comes from the caller, unlike most methods below, which always send pageSize
        // 10 and pageNo 1.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        // The casts box these two values as Byte rather than Integer, so these entries carry a
        // different runtime type from the other numeric fields such as versionNo and merchantId.
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        // If getClientId throws, the stack trace is printed and deviceNo is sent as an empty
        // string, so the key is present in the map either way and the request still goes out.
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }

        // Constant values sent unchanged on every request from this class; among the base fields
        // only deviceNo, tokenId and customerNo change with the running session.
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        // The token and user id are read from ChatManager at call time, so each request carries
        // whichever session is active when the method runs, not when the presenter was created.
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("searchString", "");
        params.put("showFlag", false);
        // The mobile argument goes under the key exactly as written here; requestFriendsCircleBg,
        // requestUpdateFriendsCircleBg and requestLastImg use the same key, so a change must be
        // made in all four places to stay consistent.
        params.put("moblie", mobile);
        params.put("key", "2");

        // The response, success or failure, is delivered only to the callback passed in; this
        // method does not inspect it.
        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/friendList", params, callback);
    }


    // 获取朋友圈列表
    public void requestFriendsCircleList(String clientNo, int pageSize, int pageNo, SimpleCallback callback) {

        // Same base fields and caller-driven paging as the friend list, plus a blank createDate
        // and the search fields, without the mobile and key entries.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        // createDate is sent only by this method, always as an empty string.
        params.put("createDate", "");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("searchString", "");
        params.put("showFlag", false);

        // Shares this endpoint with requestWorldFriendsCircleList; the two bodies differ only in
        // that this one carries createDate and the other carries type.
        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postList", params, callback);
    }
    // 获取世界朋友圈列表
    public void requestWorldFriendsCircleList(String clientNo, int pageSize, int pageNo, SimpleCallback callback) {

        // Built like requestFriendsCircleList except for the type entry added at the end and the
        // absence of createDate.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("searchString", "");
        params.put("showFlag", false);
        // The fixed type value is the only field that sets this request apart from
        // requestFriendsCircleList on the same endpoint.
        params.put("type", 999);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postList", params, callback);
    }


    // 获取朋友圈背景图
    public void requestFriendsCircleBg(String clientNo, String mobile, SimpleCallback callback) {
        // Paging is fixed at 10 and 1 here because the caller supplies no page; the
        // endpoint-specific fields are mobile and key.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());

        params.put("moblie", mobile);
        // Same constant key value as requestFriendFriendsCircleList and
        // requestUpdateFriendsCircleBg.
        params.put("key", "2");
        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/info", params, callback);
    }

    // 上传朋友圈文件
    public void requestFriendsCircleUploadFile(String imagePath, SimpleCallback callback) {
        // Passes only the endpoint and the local file path; none of the session fields built in
        // the other methods are added at this level.
        OKHttpHelper.friendsCircleUploadFile("https://203.0.113.10:8090/social/circle/wxuploadComplaint", imagePath, callback);
    }
    // 上传朋友圈视频
    public void requestFriendsCircleUploadVideo(String imagePath, SimpleCallback callback) {
        // Uses the same upload helper as the image upload with a different endpoint; the imagePath
        // parameter here carries the video file's path.
        OKHttpHelper.friendsCircleUploadFile("https://203.0.113.10:8090/social/circle/uploadVideoWithInputSteam", imagePath, callback);
    }

    // 更新朋友圈背景图
    public void requestUpdateFriendsCircleBg(String clientNo, String imgPath, String mobile, SimpleCallback callback) {

        // Builds the same body as requestFriendsCircleBg, adding the new background value, and
        // posts it to the update endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        // imgPath is stored as given; this method uploads nothing itself, so it only sends
        // whatever value the caller already holds.
        params.put("background", imgPath);

        params.put("moblie", mobile);
        params.put("key", "2");
        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/updateinfo", params, callback);
    }

    // 获取最后三张图片
    public void requestLastImg(String target, String mobile, SimpleCallback callback) {
        // Unlike the background methods, this body carries target and mobile but no key entry.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        // target is sent as a String exactly as passed in; a null argument becomes a null map
        // value rather than a missing key.
        params.put("target", target);
        params.put("moblie", mobile);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/last3img", params, callback);
    }

    // 获取我的朋友圈列表
    public void requestMyFriendsCircleList(String clientNo, int pageSize, int pageNo, SimpleCallback callback) {
        // Caller-driven paging like the two list methods above, but with no type or createDate, so
        // only the endpoint separates it from requestFriendsCircleList.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("searchString", "");
        params.put("showFlag", false);
        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postMycircle", params, callback);
    }

    // 朋友圈点赞
    public void requestFriendsCirclePraise(String clientNo, int postId, SimpleCallback callback) {
        // The base fields plus postId are all the praise request carries; whether a repeat call
        // toggles the praise is decided by the server, not here.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        // postId is boxed as an Integer in the map, the same as in the reply-list, delete and
        // detail requests.
        params.put("postId", postId);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postPraise", params, callback);
    }

    // 根据消息ID获取朋友圈回复列表
    public void requestFriendsCircleReplyList(String clientNo, int postId, SimpleCallback callback) {

        // Paging is fixed at 10 and 1, not taken from the caller, so this method has no way to ask
        // for a later page.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("postId", postId);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postReplyList", params, callback);
    }

    // 评论或回复，replyId 为 -1 时不带回复对象
    public void requestFriendsCircleComment(String clientNo, int postId, String accountId, int replyId, String replyMsg, SimpleCallback callback) {
        // Sends the base fields plus accountId, postId and the message text; replyId is the only
        // optional field.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("accountId", accountId);
        params.put("postId", postId);
        // The -1 sentinel decides whether the key exists at all: replyId 5 puts replyId=5 into the
        // body, while replyId -1 leaves the key out entirely rather than sending -1.
        if (replyId != -1) {
            params.put("replyId", replyId);
        }
        // replyMsg is sent as given; it is not trimmed or checked for emptiness here.
        params.put("replyMsg", replyMsg);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/replyPost", params, callback);
    }

    // 发送朋友圈
    public void requestSendFriendsCircle(int type, String post, String postImages, int fileType, String position,
                                         String userId, SimpleCallback callback) {
        // Unlike most methods, this one takes no clientNo. The post content, file type and
        // optional images and position make up the body beside the base fields.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        // circleId is always 1; the caller cannot choose it.
        params.put("circleId", 1);
        params.put("type", type);
        params.put("post", post);
        params.put("fileType", fileType);
        // postImages is added only when StringUtils.isEmpty reports it non-empty, so a text-only
        // post sends no postImages key rather than an empty one.
        if (!StringUtils.isEmpty(postImages)) {
            params.put("postImages", postImages);
        }
        // position follows the same rule: an empty value means the key is left out of the body.
        if (!StringUtils.isEmpty(position)) {
            params.put("position", position);
        }
        // The userId entry is filled from the ChatManager session, the same value that customerNo
        // carries.
        params.put("userId", ChatManager.Instance().getUserId());

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postAdd", params, callback);
    }
    // 删除朋友圈
    public void requestDeleteFriendsCircle(String clientNo, int postId, SimpleCallback callback) {
        // The body is the base fields plus the postId of the post to delete; the result reaches
        // the caller only through the callback.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());

        params.put("postId", postId);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postDelete", params, callback);
    }

    // 根据朋友圈Id获取朋友圈详情
    public void requestFriendsCircleDetails(String clientNo, int postId, SimpleCallback callback) {
        // Same shape as the delete request, the base fields plus postId, posted to the detail
        // endpoint instead.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        params.put("postId", postId);

        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postQsDetail", params, callback);
    }

    // 删除朋友圈回复
    public void requestDeleteFriendsCircleComment(String clientNo, int postCommentId, SimpleCallback callback) {
        // Identifies the target by postCommentId rather than postId; otherwise the body matches
        // the other single-id requests.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNo", 1);
        params.put("sysType", (byte) 2);
        params.put("appType", (byte) 0);
        try {
            params.put("deviceNo", ChatManager.Instance().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            params.put("deviceNo", "");
        }
        params.put("deviceToken", "1");
        params.put("phoneModel", "1");
        params.put("versionNo", 1);
        params.put("appVersion", "1");
        params.put("osVersion", "1");
        params.put("appKey", "1");
        params.put("timestamp", "1");
        params.put("tokenId", ChatManager.Instance().getToken());
        params.put("orderParam", "1");
        params.put("orderBy", "1");
        params.put("merchantId", 0);
        params.put("clientIP", "1");
        params.put("customerNo", ChatManager.Instance().getUserId());
        // The map key is written with a lowercase "id", unlike the camelCase parameter name; the
        // key string is what the server receives, so it must be kept exactly as written.
        params.put("postCommentid", postCommentId);

        // As with every map-based method here, the outcome is reported only to the supplied
        // callback.
        OKHttpHelper.postFriendsCircle("https://203.0.113.10:8090/social/circle/postDeleteComment", params, callback);
    }
}
