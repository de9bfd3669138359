/*
 * Wraps each bank-card and wallet request of a payment screen in one presenter method, reporting
 * every outcome to a BanKCardDetailView. Each method shows the view's loading indicator, builds a
 * parameter map, posts it through OKHttpHelper, and routes the UI-thread callback back to the
 * view. Methods that take a tokenId use postFriendsCircle against one host and read
 * FriendsCircleStatusResult or a list of QSBankCardBean. The others use post against a second host
 * and identify the user by the uid from ChatManager. Every callback first checks that the view is
 * still attached and its activity not finishing, and otherwise drops the result; the presenter
 * keeps no state beyond the view held by NewBasePresenter, so no call order is enforced here.
 */
package cn.belmemex.chat.redpacketui.presenter;

import android.util.Log;

import cn.wildfirechat.remote.ChatManager;
import cn.belmemex.chat.kit.net.OKHttpHelper;
import cn.belmemex.chat.kit.net.SimpleCallback;
import cn.belmemex.chat.kit.net.base.FriendsCircleStatusResult;
import cn.belmemex.chat.kit.net.base.StatusResult;
import cn.belmemex.chat.redpacketui.model.BankCardInfo;
import cn.belmemex.chat.redpacketui.model.CheckMoneyCodeResult;
import cn.belmemex.chat.redpacketui.model.QSBankCardBean;
import cn.belmemex.chat.redpacketui.presenter.view.BanKCardDetailView;
import cn.belmemex.chat.redpacketui.ui.base.NewBasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method starts one independent request; calling one twice while the first is pending
 * sends two requests, and each reply reaches the view separately.
 */
public class BankCardDetailPresenter extends NewBasePresenter<BanKCardDetailView> {

    /**
     * 轻松 充值验证码
     */
    public void getQSRechargeCode(String cardNo, String tokenId) {
        // Loading is shown only when a view is attached, and the callbacks below hide it only when
        // the view is still attached and not finishing, so a detached view gets neither call.
        if (getView() != null) {
            getView().showLoading();
        }

        Map<String, Object> params = new HashMap<>();
        // The tokenId identifies the user to this backend, in place of the integer uid that the
        // non-QS methods further down send.
        params.put("tokenId",tokenId);
        params.put("bankCardNo", cardNo);
        // postFriendsCircle parses the reply as FriendsCircleStatusResult, which the view receives
        // through onRequestSuccessQS rather than the generic onRequestSuccess.
        OKHttpHelper.postFriendsCircle("https://apic.pay.example/api/account/rechargeSendCode", params, new SimpleCallback<FriendsCircleStatusResult>() {
            @Override
            public void onUiSuccess(FriendsCircleStatusResult result) {
                // The guard returns before hideLoading, so when the activity is already finishing
                // the reply is discarded without any view call.
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                getView().onRequestSuccessQS(result);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                // On failure the view is told first through onRequestFailure, then the indicator
                // is hidden and the server message is shown as a toast; the bank-card lookups
                // below use a different order.
                getView().onRequestFailure(code,msg);
                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }


    /**
     * 轻松 提现
     */
    public void getQSWithDrawMoney(String account, String moneyCode, String money,String tokenId) {
        if (getView() != null) {
            getView().showLoading();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("tokenId",tokenId);
        params.put("account", account);
        params.put("moneyCode", moneyCode);
        // The amount arrives as text and is parsed here, so "12.50" is sent as the number 12.5.
        // Text that is not a decimal number makes Double.valueOf throw NumberFormatException
        // before any request is sent, after showLoading has already run.
        params.put("money", Double.valueOf(money));

        OKHttpHelper.postFriendsCircle("https://apic.pay.example/api/account/withdraw", params, new SimpleCallback<FriendsCircleStatusResult>() {
            @Override
            public void onUiSuccess(FriendsCircleStatusResult result) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                getView().onRequestSuccessQS(result);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }


        });
    }


    /**
     * 轻松 充值
     */
    public void getQSRechargeMoney(double money, String account, String smsCode,String tokenId) {
        if (getView() != null) {
            getView().showLoading();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("tokenId",tokenId);
        // Unlike the QS withdraw, the amount is already a double and goes into the map without
        // parsing.
        params.put("money", money);
        params.put("bankCard", account);
        params.put("smsCode", smsCode);

        OKHttpHelper.postFriendsCircle("https://apic.pay.example/api/account/rechargeV110", params, new SimpleCallback<FriendsCircleStatusResult>() {
            @Override
            public void onUiSuccess(FriendsCircleStatusResult result) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // Recharge success goes to onRechangeSuccessQS, a separate view callback from the
                // one used for the send-code and withdraw replies.
                getView().onRechangeSuccessQS(result);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }



    /**
     * 解绑银行卡
     */

    public void getRelieveBankCard(String account, String moneyCode) {
        if (getView() != null) {
            getView().showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        // The uid is read from ChatManager at call time and parsed with Integer.valueOf, so it is
        // sent as an integer. A uid string that is not a decimal integer throws
        // NumberFormatException here.
        params.put("uid", Integer.valueOf(ChatManager.Instance().getAccessuid()));
        params.put("account", account);
        params.put("moneyCode", moneyCode);
        // Unbinding sends the pay password (moneyCode) with the account, and its reply reaches
        // onRequestSuccess, the same callback a withdraw uses.
        OKHttpHelper.post("https://mapi.im.example/api/relieveBankCard", params, new SimpleCallback<StatusResult>() {
            @Override
            public void onUiSuccess(StatusResult status) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                getView().onRequestSuccess(status);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);
                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }

    /**
     * 充值
     */

    public void getRechargeMoney(double money, String account, String smsCode) {
        if (getView() != null) {
            getView().showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", Integer.valueOf(ChatManager.Instance().getAccessuid()));
        // The parameter names match the QS recharge, except that uid replaces tokenId.
        params.put("money", money);
        params.put("bankCard", account);
        params.put("smsCode", smsCode);
        OKHttpHelper.post("https://mapi.im.example/api/user/rechargeV110", params, new SimpleCallback<StatusResult>() {
            @Override
            public void onUiSuccess(StatusResult status) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // Success is reported through onRechangeSuccess, kept apart from the generic
                // onRequestSuccess used by unbind, withdraw and send-code.
                getView().onRechangeSuccess(status);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }

    /**
     * 提现
     */

    public void getWithDrawMoney(String account, String moneyCode, String money) {
        if (getView() != null) {
            getView().showLoading();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", Integer.valueOf(ChatManager.Instance().getAccessuid()));
        params.put("account", account);
        params.put("moneyCode", moneyCode);
        // Here the amount string is sent as is, whereas the QS withdraw converts it to a Double
        // first.
        params.put("money", money);

        OKHttpHelper.post("https://mapi.im.example/api/user/withdraw", params, new SimpleCallback<StatusResult>() {
            @Override
            public void onUiSuccess(StatusResult status) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                getView().onRequestSuccess(status);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }


        });
    }

    /**
     * 充值验证码
     */
    public void getRechargeCode(String cardNo) {
        if (getView() != null) {
            getView().showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", Integer.valueOf(ChatManager.Instance().getAccessuid()));
        params.put("bankCardNo", cardNo);
        OKHttpHelper.post("https://mapi.im.example/api/rechargeSendCode", params, new SimpleCallback<StatusResult>() {

            @Override
            public void onUiSuccess(StatusResult result) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // The send-code reply shares the generic onRequestSuccess callback with unbind,
                // withdraw and payment confirmation.
                getView().onRequestSuccess(result);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }


        });
    }

    /**
     * 提现费率
     */
    public void getWithdrawFeeText() {
        if (getView() != null) {
            getView().showLoading();
        }
        // The request carries an empty map; the server reply is parsed straight to a String and
        // handed to onWithdrawFeeTextSuccess.
        Map<String, Object> params = new HashMap<>();
        OKHttpHelper.post("https://mapi.im.example/api/withdrawFeeText", params, new SimpleCallback<String>() {
            @Override
            public void onUiSuccess(String feeText) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                getView().onWithdrawFeeTextSuccess(feeText);
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }

    /**
     * 获取银行卡详情
     */
    public void getBankCardDetail() {
        if (getView() != null) {
            getView().showLoading();
        }
        // The map is empty here too, so no uid or token is added, unlike the other calls on this
        // host that identify the user.
        Map<String, Object> params = new HashMap<>();
        OKHttpHelper.post("https://mapi.im.example/api/findBankCard", params, new SimpleCallback<BankCardInfo>() {
            @Override
            public void onUiSuccess(BankCardInfo body) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // A successful reply with no cards is turned into a failure: onBankCardFailure
                // gets code 66 and the message that no card is bound. The view then handles it on
                // the same path as a network error.
                if(body.getBody().size()==0){
                    getView().onBankCardFailure(66,"没有绑定银行卡");
                }
                else {
                    getView().onBankCardSuccess(body);
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                // Bank-card failures hide loading and show the toast before calling
                // onBankCardFailure, and they never reach onRequestFailure.
                getView().hideLoading();
                getView().showToastMsg(msg);
                getView().onBankCardFailure(code,msg);


            }

        });
    }

    /**
     * 获取轻松版
     */
    public void getQSBankCardDetail(String tokenId) {
        if (getView() != null) {
            getView().showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tokenId",tokenId);
        // The reply is parsed directly as a list of QSBankCardBean rather than a wrapper, so its
        // size is read on the list itself.
        OKHttpHelper.postFriendsCircle("https://apic.pay.example/api/account/banks", params, new SimpleCallback<List<QSBankCardBean>>() {

            @Override
            public void onUiSuccess(List<QSBankCardBean> result) {
                // This log line runs before the view check, so it is written even when the
                // activity is finishing.
                Log.e("tag","List<QSBankCardBean>  size:"+result.size());
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // The empty-list rule matches getBankCardDetail: no cards yields onBankCardFailure
                // with code 66 instead of onBankCardSuccessQS.
                if(result.size()==0){
                    getView().onBankCardFailure(66,"没有绑定银行卡");
                }
                else {
                    getView().onBankCardSuccessQS(result);
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                getView().showToastMsg(msg);
                getView().onBankCardFailure(code,msg);


            }

        });
    }

    /**
     * 支付密码验证
     */
    public void checkMoneyCode(String moneyCode) {
        if (getView() != null) {
            getView().showLoading();
        }

        // Only the password is sent; no uid is added, unlike the uid-based requests above.
        Map<String, Object> params = new HashMap<>();
        params.put("moneyCode", moneyCode);
        OKHttpHelper.post("https://mapi.im.example/api/user/checkMoneyCode", params, new SimpleCallback<CheckMoneyCodeResult>() {

            @Override
            public void onUiSuccess(CheckMoneyCodeResult status) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // The reply carries only a boolean, so a StatusResult is built here to let the
                // view reuse onRequestSuccess. For example, a true result gives code 66 with the
                // message that the pay password is correct.
                StatusResult statusResult = new StatusResult();
                if (status.isResult()) {
                    statusResult.setCode(66);
                    statusResult.setMsg("支付密码正确");
                    getView().onRequestSuccess(statusResult);
                }else {
                    // A wrong password yields only a toast, with no onRequestFailure, so the
                    // view's failure handler runs here only for transport or server errors.
                    getView().showToastMsg("支付密码错误");
                }


            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }

    /**
     * 轻松支付密码验证
     */
    public void checkMoneyCodeQS(String moneyCode, String tokenId) {
        if (getView() != null) {
            getView().showLoading();
        }

        Map<String, Object> params = new HashMap<>();
        // Unlike checkMoneyCode, the QS check identifies the user with the tokenId sent beside the
        // password.
        params.put("tokenId", tokenId);
        params.put("moneyCode", moneyCode);
        OKHttpHelper.postFriendsCircle("https://apic.pay.example/api/account/checkMoneyCode", params, new SimpleCallback<FriendsCircleStatusResult>() {

            @Override
            public void onUiSuccess(FriendsCircleStatusResult status) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                StatusResult statusResult = new StatusResult();
                // The mapping matches checkMoneyCode, but the flag comes from isSuccess on the QS
                // result type rather than isResult.
                if (status.isSuccess()) {
                    statusResult.setCode(66);
                    statusResult.setMsg("支付密码正确");
                    getView().onRequestSuccess(statusResult);
                }else {
                    getView().showToastMsg("支付密码错误");
                }


            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }

    /**
     * 确认支付
     */
    public void confirmPay(String bizUserId, String orderNo, String bizOrderNo, String tradeNo, String verificationCode) {
        if (getView() != null) {
            getView().showLoading();
        }

        // All five identifiers are passed through unchanged, and no uid or token is added, so the
        // request carries only what the caller supplies.
        Map<String, Object> params = new HashMap<>();
        params.put("bizUserId", bizUserId);
        params.put("orderNo", orderNo);
        params.put("bizOrderNo", bizOrderNo);
        params.put("tradeNo", tradeNo);
        params.put("verificationCode", verificationCode);

        OKHttpHelper.post("https://mapi.im.example/api/confirmPay", params, new SimpleCallback<StatusResult>() {

            @Override
            public void onUiSuccess(StatusResult status) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().hideLoading();
                // The reply is passed on as received through onRequestSuccess, with no mapping of
                // its code or message.
                getView().onRequestSuccess(status);


            }

            @Override
            public void onUiFailure(int code, String msg) {
                if (getView() == null || getView().isActivityFinish()) {
                    return;
                }
                getView().onRequestFailure(code,msg);

                getView().hideLoading();
                getView().showToastMsg(msg);
            }

        });
    }

}
