/*
 * The calls a wallet presenter makes on its screen: loading on and off, a finishing check, toasts,
 * results and failures. The QS results carry a FriendsCircleStatusResult or a plain card list
 * where the others carry a StatusResult or a BankCardInfo.
 */
package cn.belmemex.chat.redpacketui.presenter.view;

import cn.belmemex.chat.kit.net.base.FriendsCircleStatusResult;
import cn.belmemex.chat.kit.net.base.StatusResult;
import cn.belmemex.chat.redpacketui.model.BankCardInfo;
import cn.belmemex.chat.redpacketui.model.QSBankCardBean;

import java.util.List;

public interface BanKCardDetailView {
    void showLoading();

    void hideLoading();

    boolean isActivityFinish();

    void showToastMsg(String msg);

    void onRequestSuccess(StatusResult result);

    void onRechangeSuccess(StatusResult result);

    void onRequestSuccessQS(FriendsCircleStatusResult result);

    void onRechangeSuccessQS(FriendsCircleStatusResult result);

    void onRequestFailure(int code, String msg);

    void onWithdrawFeeTextSuccess(String feeText);

    void onBankCardSuccess(BankCardInfo info);

    void onBankCardSuccessQS(List<QSBankCardBean> cards);

    void onBankCardFailure(int code, String msg);
}
