/*
 * Checks the wallet screen against the stub in both its bank-card and QS modes. It covers the card
 * and fee text, recharge with a texted code, withdrawal and pay-password checks, unbinding a card,
 * and settling an order only once. Both modes act on the same balance in the stub, so amounts
 * carry over from one mode to the next within a test.
 */
package cn.belmemex.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.belmemex.chat.app.main.MainActivity;
import cn.belmemex.chat.redpacketui.ui.activity.BankCardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {
    /**
     * The seeded card of the signed-in account; the stub texts card codes to the card number, so
     * this is also the outbox key.
     */
    private static final String CARD = "6222020000001001";

    @Before
    public void signIn() {
        login("zhangsan", "zs123456");
    }

    /** Opens the wallet, or the QS wallet, from the main screen and waits for the card. */
    private static BankCardDetailActivity wallet(boolean qs) {
        // Relies on signIn() having run, since no login intent is passed here.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, qs ? R.id.bt_qs_wallet : R.id.bt_wallet);
        return open(next(main));
    }

    private static BankCardDetailActivity open(Intent intent) {
        BankCardDetailActivity wallet = Robolectric.buildActivity(BankCardDetailActivity.class, intent).setup().get();
        await(() -> text(wallet, R.id.tv_card).length() > 0);
        return wallet;
    }

    private static String text(BankCardDetailActivity wallet, int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    /** Fills the two fields, presses the button and returns what the screen shows: the result, else the toast. */
    private static String press(BankCardDetailActivity wallet, int button, String money, String code) {
        type(wallet, R.id.et_money, money);
        type(wallet, R.id.et_code, code);
        ((TextView) wallet.findViewById(R.id.tv_result)).setText("");
        ShadowToast.reset();
        click(wallet, button);
        await(() -> text(wallet, R.id.tv_result).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return text(wallet, R.id.tv_result).length() > 0 ? text(wallet, R.id.tv_result) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheCardOrNoCardAndTheFee() {
        BankCardDetailActivity wallet = wallet(false);
        assertEquals("工商银行 " + CARD, text(wallet, R.id.tv_card));
        await(() -> text(wallet, R.id.tv_fee).equals("提现手续费 0.1%，最低 1 元"));
        assertEquals("工商银行 " + CARD, text(wallet(true), R.id.tv_card));

        // A second account with no bound card in either mode.
        login("lisi", "ls123456");
        assertEquals("没有绑定银行卡", text(wallet(false), R.id.tv_card));
        assertEquals("没有绑定银行卡", text(wallet(true), R.id.tv_card));
    }

    @Test
    public void rechargeNeedsTheSentCode() {
        for (boolean qs : new boolean[]{false, true}) {
            BankCardDetailActivity wallet = wallet(qs);
            assertEquals("验证码已发送", press(wallet, R.id.bt_send_code, "", ""));
            assertEquals("验证码错误", press(wallet, R.id.bt_recharge, "50", "000000"));
            // The expected sums imply a starting balance of 100: after recharging 50, the
            // bank-card wallet shows 150.00, then the QS wallet shows 200.00, because the stub
            // keeps one balance.
            String balance = qs ? "200.00" : "150.00";
            assertEquals("充值成功，余额 " + balance, press(wallet, R.id.bt_recharge, "50", server.outbox.get(CARD)));
        }
    }

    @Test
    public void withdrawChecksThePayPasswordAndBalance() {
        for (boolean qs : new boolean[]{false, true}) {
            BankCardDetailActivity wallet = wallet(qs);
            // The stub checks the pay password before the balance, so a wrong password is reported
            // even for an amount the balance could cover.
            assertEquals("支付密码错误", press(wallet, R.id.bt_withdraw, "10", "111111"));
            assertEquals("余额不足", press(wallet, R.id.bt_withdraw, "1000", "135790"));
            // Withdrawing 10 in each mode from 100 leaves 90.00, then 80.00.
            String balance = qs ? "80.00" : "90.00";
            assertEquals("提现成功，余额 " + balance, press(wallet, R.id.bt_withdraw, "10", "135790"));
        }
        // The screen refuses an empty amount with its own message, so the request is not sent with
        // an empty amount.
        assertEquals("请输入正确的金额", press(wallet(false), R.id.bt_withdraw, "", "135790"));
    }

    @Test
    public void checksThePayPassword() {
        for (boolean qs : new boolean[]{false, true}) {
            BankCardDetailActivity wallet = wallet(qs);
            assertEquals("支付密码正确", press(wallet, R.id.bt_check, "", "135790"));
            assertEquals("支付密码错误", press(wallet, R.id.bt_check, "", "000000"));
        }
    }

    @Test
    public void unbindRemovesTheCard() {
        assertEquals("支付密码错误", press(wallet(false), R.id.bt_unbind, "", "000000"));
        // A wrong pay password leaves the card bound; the right one removes it, and the reopened
        // wallet shows no card.
        assertEquals("解绑成功", press(wallet(false), R.id.bt_unbind, "", "135790"));
        assertEquals("没有绑定银行卡", text(wallet(false), R.id.tv_card));
    }

    @Test
    public void confirmPaySettlesTheOrderOnce() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BankCardDetailActivity.class)
                .putExtra("bizUserId", "u1001").putExtra("orderNo", "P20261201001")
                .putExtra("bizOrderNo", "B20261201001").putExtra("tradeNo", "T20261201001");
        BankCardDetailActivity wallet = open(intent);
        assertEquals("验证码错误", press(wallet, R.id.bt_confirm_pay, "", "000000"));
        assertEquals("支付成功", press(wallet, R.id.bt_confirm_pay, "", "802211"));
        // The stub settles only a pending order whose ids match and whose owner is the signed-in
        // user; once it is paid, the same request finds no pending order.
        assertEquals("订单不存在或已支付", press(wallet, R.id.bt_confirm_pay, "", "802211"));
    }
}
