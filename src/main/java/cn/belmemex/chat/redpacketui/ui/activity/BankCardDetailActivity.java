/*
 * afterViews reads the QS flag and saved token, wires the views, attaches itself to the presenter
 * and starts the card load; the presenter reports back through the BanKCardDetailView methods. The
 * loaded card number is kept in cardNo and passed to the card actions, so those buttons send null
 * until the card list has loaded.
 */
package cn.belmemex.chat.redpacketui.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belmemex.chat.R;
import cn.belmemex.chat.kit.WfcBaseActivity;
import cn.belmemex.chat.kit.net.base.FriendsCircleStatusResult;
import cn.belmemex.chat.kit.net.base.StatusResult;
import cn.belmemex.chat.redpacketui.model.BankCardInfo;
import cn.belmemex.chat.redpacketui.model.QSBankCardBean;
import cn.belmemex.chat.redpacketui.presenter.BankCardDetailPresenter;
import cn.belmemex.chat.redpacketui.presenter.view.BanKCardDetailView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 * The wallet: the bound card, recharge, withdraw, unbind, the pay-password check and pay
 * confirmation. With {@link #EXTRA_QS} it is the QS wallet, which sends the saved qsToken.
 */
public class BankCardDetailActivity extends WfcBaseActivity implements BanKCardDetailView, View.OnClickListener {
    public static final String EXTRA_QS = "qs";

    private final BankCardDetailPresenter presenter = new BankCardDetailPresenter();
    private MaterialDialog loading;
    private TextView tv_card;
    private TextView tv_fee;
    private TextView tv_result;
    private EditText et_money;
    private EditText et_code;
    private boolean qs;
    private String qsToken;
    /**
     * Null until a card list arrives, set to the first card's number, and cleared again on a card
     * failure.
     */
    private String cardNo;

    @Override
    protected int contentLayout() {
        return R.layout.activity_bank_card_detail;
    }

    @Override
    protected void afterViews() {
        qs = getIntent().getBooleanExtra(EXTRA_QS, false);
        // Read even outside QS mode; an empty string when no token is saved.
        qsToken = getSharedPreferences("config", MODE_PRIVATE).getString("qsToken", "");
        tv_card = findViewById(R.id.tv_card);
        tv_fee = findViewById(R.id.tv_fee);
        tv_result = findViewById(R.id.tv_result);
        et_money = findViewById(R.id.et_money);
        et_code = findViewById(R.id.et_code);
        // All six buttons share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.bt_send_code, R.id.bt_recharge, R.id.bt_withdraw, R.id.bt_unbind, R.id.bt_check, R.id.bt_confirm_pay}) {
            findViewById(id).setOnClickListener(this);
        }
        // Indeterminate and not cancelable, so only hideLoading, called by the presenter,
        // dismisses it.
        loading = new MaterialDialog.Builder(this).content("加载中...").progress(true, 100).cancelable(false).build();
        // Attached before the first request, so its results have a view to reach.
        presenter.attachView(this);
        if (qs) {
            presenter.getQSBankCardDetail(qsToken);
        } else {
            // The plain wallet also loads the withdrawal fee text; the QS wallet loads only its
            // cards.
            presenter.getBankCardDetail();
            presenter.getWithdrawFeeText();
        }
    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, trimmed, even by buttons that ignore them.
        String code = et_code.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        switch (view.getId()) {
            case R.id.bt_send_code:
                if (qs) {
                    presenter.getQSRechargeCode(cardNo, qsToken);
                } else {
                    presenter.getRechargeCode(cardNo);
                }
                break;
            case R.id.bt_recharge:
            case R.id.bt_withdraw:
                try {
                    // Only a check: "12.5" passes, while an empty field or "12,5" shows the toast
                    // and stops before any request.
                    Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    showToastMsg("请输入正确的金额");
                    return;
                }
                if (view.getId() == R.id.bt_withdraw) {
                    if (qs) {
                        // Withdrawals send the amount as typed text, while recharges below send it
                        // parsed as a double.
                        presenter.getQSWithDrawMoney(cardNo, code, money, qsToken);
                    } else {
                        presenter.getWithDrawMoney(cardNo, code, money);
                    }
                } else if (qs) {
                    presenter.getQSRechargeMoney(Double.parseDouble(money), cardNo, code, qsToken);
                } else {
                    presenter.getRechargeMoney(Double.parseDouble(money), cardNo, code);
                }
                break;
            case R.id.bt_unbind:
                // Unbinding has no QS variant and sends no token, whatever the mode.
                presenter.getRelieveBankCard(cardNo, code);
                break;
            case R.id.bt_check:
                if (qs) {
                    presenter.checkMoneyCodeQS(code, qsToken);
                } else {
                    presenter.checkMoneyCode(code);
                }
                break;
            case R.id.bt_confirm_pay:
                // The four order values come from the extras this screen was opened with; any
                // absent one is passed as null.
                presenter.confirmPay(getIntent().getStringExtra("bizUserId"), getIntent().getStringExtra("orderNo"),
                        getIntent().getStringExtra("bizOrderNo"), getIntent().getStringExtra("tradeNo"), code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before the screen is torn down, releasing the presenter's reference to it.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        loading.show();
    }

    @Override
    public void hideLoading() {
        loading.dismiss();
    }

    @Override
    public boolean isActivityFinish() {
        return isFinishing();
    }

    @Override
    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSuccess(StatusResult result) {
        // All four success callbacks show only the result's msg in tv_result.
        tv_result.setText(result.getMsg());
    }

    @Override
    public void onRechangeSuccess(StatusResult result) {
        tv_result.setText(result.getMsg());
    }

    @Override
    public void onRequestSuccessQS(FriendsCircleStatusResult result) {
        tv_result.setText(result.getMsg());
    }

    @Override
    public void onRechangeSuccessQS(FriendsCircleStatusResult result) {
        tv_result.setText(result.getMsg());
    }

    @Override
    public void onRequestFailure(int code, String msg) {
        tv_result.setText(msg);
    }

    @Override
    public void onWithdrawFeeTextSuccess(String feeText) {
        tv_fee.setText(feeText);
    }

    @Override
    public void onBankCardSuccess(BankCardInfo info) {
        // The plain card info goes through the same path as the QS list, using its body.
        onBankCardSuccessQS(info.getBody());
    }

    @Override
    public void onBankCardSuccessQS(List<QSBankCardBean> cards) {
        // Only the first card is used; the list must hold at least one, or get fails.
        cardNo = cards.get(0).getBankCardNo();
        tv_card.setText(cards.get(0).getBankName() + " " + cardNo);
    }

    @Override
    public void onBankCardFailure(int code, String msg) {
        // Cleared so the card actions stop sending a number from an earlier load; the message
        // takes the card's place.
        cardNo = null;
        tv_card.setText(msg);
    }
}
