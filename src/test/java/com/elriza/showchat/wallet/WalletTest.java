/*
 * Signs a user in through the real login call and checks each wallet screen against balances set
 * in BackendServer: the wallet summary, recharge through PayTask, withdrawal with an SMS code and
 * a confirm popup, ticket exchange through the sheet, the income price, and the money detail pages
 * and rows. signIn must run first in every test, since it stores the session and app config the
 * screens read. Text helpers turn dialogs, toasts and views into strings of visible text for the
 * asserts. pass runs the main looper past the timers that close dialogs and finish screens.
 */
package com.elriza.showchat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elriza.showchat.AppTestBase;
import com.elriza.showchat.Model.UIModel.MoneyDetialModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.Model.Login.UserConfigRespBean;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.UI.Money.ExchangeTicketActivity;
import com.elriza.showchat.UI.Money.IncomeActivity;
import com.elriza.showchat.UI.Money.MoneyDetailActivity;
import com.elriza.showchat.UI.Money.RechargeMoneyActivity;
import com.elriza.showchat.UI.Money.WalletActivity;
import com.elriza.showchat.UI.Money.WithdrawMoneyActivity;
import com.elriza.showchat.account.AccountClient;
import com.elriza.showchat.account.SystemSetupSync;
import com.elriza.showchat.adapter.MoneyDetailAdapter;
import com.elriza.showchat.database.ChatDao;
import com.elriza.showchat.database.DatabaseHelper;
import com.elriza.showchat.util.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The wallet screens against the backend stand-in, for a user signed in through the app's login call. */
public class WalletTest extends AppTestBase {
    /**
     * The number that signIn registers. Tests also use it to look up the SMS code sent during a
     * withdrawal.
     */
    private static final String PHONE = "13800001010";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets up the database and the phone-state permission, logs in, saves the config, fetches the
     * app config and waits until it is stored. Returns the new user's guid.
     */
    private String signIn() {
        String guid = BackendServer.addUser(PHONE, "secret1", "Wallet", 1);
        DatabaseHelper.initDatabase(app); // as the launcher does
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrefsStore.saveUserConfig((UserConfigRespBean) AccountClient.login(PHONE, "secret1", null, app), app);
        SystemSetupSync.fetchAppConfig(app);
        assertTrue(waitUntil(() -> PrefsStore.getAppConfig(app) != null));
        return guid;
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup takes the activity through create, start and resume, so its first requests are
        // already sent.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void collect(View v, List<String> out) {
        // Hidden TextViews are left out, so the joined text holds only what is on screen.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        // Texts are joined with "|". For example, "0.0||" is three visible texts, the last two of
        // them empty.
        return String.join("|", out);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none and gives "".
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
    }

    /** Lets the result dialogs run their 2.5 s timer. */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps row i of a list of the activity. */
    private static void tapRow(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        // The row is a fresh view from the adapter, clicked directly. This relies on a click
        // listener set on the row, not on the list's item click.
        View row = list.getAdapter().getView(i, null, list);
        row.performClick();
    }

    private static String next(Activity a) {
        // Consumes the next started intent and gives its class name, or null if nothing was
        // started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void walletShowsBalancesAndOpensItsScreens() {
        String guid = signIn();
        BackendServer.addCoins(guid, 120);
        BackendServer.addTickets(guid, 450);
        MainEnterActivity home = open(MainEnterActivity.class);
        settle(300);
        home.findViewById(R.id.Slidemenu_WalletBtn).performClick();
        Intent toWallet = shadowOf(home).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), toWallet.getComponent().getClassName());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, toWallet).setup().get();
        assertTrue(waitUntil(() -> text(wallet, R.id.Wallet_MoneyBalance).equals("120")
                && text(wallet, R.id.Wallet_ChatShowTicket).equals("450")));
        // The arrays are parallel: button i must open screen i.
        int[] buttons = {R.id.Wallet_Recharge, R.id.Wallet_Withdraw, R.id.Wallet_ExChange, R.id.Topbar_Detial};
        Class<?>[] screens = {RechargeMoneyActivity.class, WithdrawMoneyActivity.class, ExchangeTicketActivity.class,
                MoneyDetailActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            wallet.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(wallet));
        }
    }

    @Test
    public void walletShowsNetworkErrorWhenTheSessionIsGone() {
        String guid = signIn();
        // Without a session, both balance fields end up showing the same error text.
        BackendServer.dropSession(guid);
        WalletActivity wallet = open(WalletActivity.class);
        assertTrue(waitUntil(() -> text(wallet, R.id.Wallet_MoneyBalance).equals("网络异常")
                && text(wallet, R.id.Wallet_ChatShowTicket).equals("网络异常")));
    }

    @Test
    public void rechargeUnpaidShowsFailureAndKeepsTheBalance() {
        String guid = signIn();
        BackendServer.addCoins(guid, 30);
        RechargeMoneyActivity recharge = open(RechargeMoneyActivity.class);
        assertTrue(waitUntil(() -> text(recharge, R.id.MoneyTv).equals("30")));
        // No PayTask result is set before row 0 is tapped. A sign request still goes out, the
        // failure dialog shows, the 30 coins stay, and the dialog closes after 3000 ms.
        tapRow(recharge, R.id.Exchange_Listview, 0);
        assertTrue(waitUntil(() -> dialogText().contains("支付失败")));
        assertTrue(BackendServer.requests().stream().anyMatch(r -> r.contains("/account/Paysign")));
        assertEquals(30, BackendServer.coins(guid));
        pass(3000);
        assertFalse(dialogText().contains("支付失败"));
    }

    @Test
    public void rechargePaidByAlipayCreditsTheCoins() {
        String guid = signIn();
        RechargeMoneyActivity recharge = open(RechargeMoneyActivity.class);
        assertTrue(waitUntil(() -> text(recharge, R.id.MoneyTv).equals("0")));
        // The next PayTask call reports "9000". Row 1 (50 yuan) then credits 500 coins and the
        // screen reloads its balance.
        PayTask.setNextResultStatus("9000");
        tapRow(recharge, R.id.Exchange_Listview, 1); // 50 yuan
        assertTrue(waitUntil(() -> dialogText().contains("支付成功")));
        assertEquals(500, BackendServer.coins(guid));
        assertTrue(waitUntil(() -> text(recharge, R.id.MoneyTv).equals("500")));
    }

    private WithdrawMoneyActivity withdrawScreen(String account, String name, String amount) {
        WithdrawMoneyActivity w = open(WithdrawMoneyActivity.class);
        EditText money = w.findViewById(R.id.WithDraw_Money);
        // A hint holding the balance means the balance has loaded, so typing after this point goes
        // through the screen's limits.
        assertTrue(waitUntil(() -> money.getHint() != null && money.getHint().toString().contains("余额")));
        ((EditText) w.findViewById(R.id.WithDraw_AliAccount)).setText(account);
        ((EditText) w.findViewById(R.id.WithDraw_AliName)).setText(name);
        money.setText(amount);
        return w;
    }

    private static void requestCode(WithdrawMoneyActivity w) {
        // The button disables itself on the tap. The wait ends once the backend has issued a code
        // for the number.
        w.findViewById(R.id.WithDraw_GetVcode).performClick();
        assertFalse(w.findViewById(R.id.WithDraw_GetVcode).isEnabled());
        assertTrue(waitUntil(() -> BackendServer.smsCode(PHONE) != null));
    }

    @Test
    public void withdrawWithTheSmsCodeDebitsTheTicketsAndKeepsTheAccount() {
        String guid = signIn();
        BackendServer.addTickets(guid, 500);
        WithdrawMoneyActivity w = withdrawScreen("pay@example.com", "张三", "300");
        requestCode(w);
        ((EditText) w.findViewById(R.id.WithDraw_Vcode)).setText(BackendServer.smsCode(PHONE));
        w.findViewById(R.id.WithDraw_Confirm).performClick();

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String hint = ((TextView) popup.getContentView().findViewById(R.id.ChargeMenu_PriceHint)).getText().toString();
        // Withdrawing 300 tickets shows as 30, with a fee of 3.0, leaving 27.0.
        assertEquals("本次提现金额：30元\n手续费：3.0元\n预计到账：27.0元", hint);
        popup.getContentView().findViewById(R.id.ChargeMenu_Sure).performClick();
        // Confirming closes the popup. The tickets go from 500 to 200 and compare with a zero
        // delta as doubles. The screen finishes once the dialog's timer has run.
        assertFalse(popup.isShowing());
        assertTrue(waitUntil(() -> dialogText().contains("提交成功")));
        assertEquals(200, BackendServer.tickets(guid), 0);
        pass(3000);
        assertTrue(w.isFinishing());

        // the stand-in keeps the Alipay account; the next visit shows it
        WithdrawMoneyActivity again = open(WithdrawMoneyActivity.class);
        // The new screen loads the saved account and name.
        assertTrue(waitUntil(() -> text(again, R.id.WithDraw_AliAccount).equals("pay@example.com")
                && text(again, R.id.WithDraw_AliName).equals("张三")));
    }

    @Test
    public void withdrawRefusesTooMuchTooLittleAndAWrongCode() {
        String guid = signIn();
        BackendServer.addTickets(guid, 500);
        WithdrawMoneyActivity w = withdrawScreen("pay@example.com", "张三", "900");
        // the amount is held to the balance as it is typed, with at most two decimals
        assertEquals("500", text(w, R.id.WithDraw_Money));
        ((EditText) w.findViewById(R.id.WithDraw_Money)).setText("12.345");
        assertEquals("12.34", text(w, R.id.WithDraw_Money));
        ((EditText) w.findViewById(R.id.WithDraw_Money)).setText("200");
        ((EditText) w.findViewById(R.id.WithDraw_Vcode)).setText("0000");
        // 200 is below the 300 minimum, so a toast is raised and no confirm popup appears, even
        // with a code typed.
        w.findViewById(R.id.WithDraw_Confirm).performClick();
        assertEquals("提现金额不能低于300秀票哦！", toast());
        assertFalse(shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());

        requestCode(w);
        // Picks whichever of the two codes differs from the one that was really sent.
        String wrong = BackendServer.smsCode(PHONE).equals("0000") ? "1111" : "0000";
        ((EditText) w.findViewById(R.id.WithDraw_Money)).setText("400");
        ((EditText) w.findViewById(R.id.WithDraw_Vcode)).setText(wrong);
        w.findViewById(R.id.WithDraw_Confirm).performClick();
        // The popup is confirmed, but the wrong code is refused, so the 500 tickets stay.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ChargeMenu_Sure).performClick();
        assertTrue(waitUntil(() -> dialogText().contains("验证码错误")));
        assertEquals(500, BackendServer.tickets(guid), 0);
    }

    @Test
    public void exchangeMovesTicketsToCoinsAndRefusesTooFewTickets() {
        String guid = signIn();
        BackendServer.addTickets(guid, 1300);
        ExchangeTicketActivity ex = open(ExchangeTicketActivity.class);
        assertTrue(waitUntil(() -> text(ex, R.id.Exchange_TicketMoneyTv).equals("1300")));
        // Row 2 needs 2000 tickets, more than 1300, so it is refused on the spot.
        tapRow(ex, R.id.Exchange_Listview, 2); // 2000 tickets
        assertEquals("您的秀票不足，无法兑换", toast());

        // Row 1 turns 1000 tickets into 550 coins. In the sheet, item 0 is the message and item 1
        // confirms. Afterwards 1300 - 1000 = 300 tickets remain.
        tapRow(ex, R.id.Exchange_Listview, 1); // 1000 tickets -> 550 coins
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ListView items = sheet.getContentView().findViewById(R.id.sheet_listview);
        assertTrue(texts(items.getAdapter().getView(0, null, items)).contains("您即将兑换1000秀票"));
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 确定
        assertTrue(waitUntil(() -> dialogText().contains("兑换成功")));
        assertEquals(300, BackendServer.tickets(guid), 0);
        assertEquals(550, BackendServer.coins(guid));
        assertTrue(waitUntil(() -> text(ex, R.id.Exchange_TicketMoneyTv).equals("300")));

        // tickets spent elsewhere after the screen loaded its balance: the stand-in refuses
        pass(3000);
        BackendServer.addTickets(guid, -100);
        tapRow(ex, R.id.Exchange_Listview, 0); // 300 tickets
        // The list view fetched for the first exchange is tapped again. Row 0 asks for 300
        // tickets, the backend refuses, and both balances stay at 200 and 550.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertTrue(waitUntil(() -> dialogText().contains("秀票余额不足，无法兑换")));
        assertEquals(200, BackendServer.tickets(guid), 0);
        assertEquals(550, BackendServer.coins(guid));
    }

    @Test
    public void incomeSavesMyPriceAndShowsTheAverage() {
        signIn();
        BackendServer.addUser("13800001011", "secret1", "Other", 0); // price 1 by default
        IncomeActivity income = open(IncomeActivity.class);
        assertTrue(waitUntil(() -> text(income, R.id.InCome_EdtPrice).equals("1")));
        // With two users at price 1, the average is 1.
        assertEquals("收糖小贴士:今日平均收糖为1个糖/分钟", text(income, R.id.InCome_PriceAverage));
        ((EditText) income.findViewById(R.id.InCome_EdtPrice)).setText("0");
        clickText(income, "保存");
        // A price of 0 is rejected by a toast before any save.
        assertEquals("定价不能为0哦！", toast());

        ((EditText) income.findViewById(R.id.InCome_EdtPrice)).setText("25");
        clickText(income, "保存");
        assertTrue(waitUntil(() -> dialogText().contains("保存成功")));
        pass(3000);
        // After a save, the screen finishes when the dialog's timer runs out.
        assertTrue(income.isFinishing());

        IncomeActivity again = open(IncomeActivity.class);
        assertTrue(waitUntil(() -> text(again, R.id.InCome_EdtPrice).equals("25")));
        // The prices are now 25 and 1, so the average is (25 + 1) / 2 = 13.
        assertEquals("收糖小贴士:今日平均收糖为13个糖/分钟", text(again, R.id.InCome_PriceAverage));
    }

    @Test
    public void incomeShowsTheFailureWhenThePriceCannotBeLoaded() {
        signIn();
        // Without a stored config, the price request cannot succeed and the failure dialog shows.
        PrefsStore.clearUserConfig(app);
        IncomeActivity income = open(IncomeActivity.class);
        assertTrue(waitUntil(() -> dialogText().contains("获取信息失败")));
    }

    private static void clickText(Activity a, String label) {
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList, hence the cast through List<?>. The first view
        // whose text matches is clicked.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, label,
                View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        found.get(0).performClick();
    }

    @Test
    public void moneyDetailPagesTheAccountAndIncomeRecords() {
        String guid = signIn();
        BackendServer.addTickets(guid, 1000);
        ExchangeTicketActivity ex = open(ExchangeTicketActivity.class);
        assertTrue(waitUntil(() -> text(ex, R.id.Exchange_TicketMoneyTv).equals("1000")));
        // Row 0 exchanges 300 of the 1000 tickets. The wait below checks that this credits 165
        // coins.
        tapRow(ex, R.id.Exchange_Listview, 0);
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sheet_listview);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertTrue(waitUntil(() -> BackendServer.coins(guid) == 165));

        MoneyDetailActivity detail = open(MoneyDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.DetailViewPager);
        // Both pages must have loaded their records before the tabs are switched.
        assertTrue(waitUntil(() -> texts(pager).contains("秀票兑换") && texts(pager).contains("兑换秀币")));
        detail.findViewById(R.id.Detail_IncomeTv).performClick();
        assertEquals(1, pager.getCurrentItem());
        detail.findViewById(R.id.Detail_AccountTv).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The account page shows the exchange credit of 165.0. The income page shows the -300.0
        // debit and the record the account page lacks.
        String account = texts(pagerPage(pager, 0)), incomes = texts(pagerPage(pager, 1));
        assertTrue(account, account.contains("秀票兑换") && account.contains("165.0") && !account.contains("系统赠送"));
        assertTrue(incomes, incomes.contains("兑换秀币") && incomes.contains("-300.0") && incomes.contains("系统赠送"));
    }

    @Test
    public void moneyDetailRowsShowOnlyTheirOwnRecord() {
        signIn();
        String slow = BackendServer.addUser("13800001011", "x", "Slow", 1);
        // This user's profile answers 2000 ms late, after the row has been reused.
        BackendServer.delay("GetInfo/" + slow, 2000);
        UserInfoModel bare = new UserInfoModel(); // a profile without avatar, as a reply left it
        bare.setUserGuid("no-avatar");
        // The saved local profile has no avatar.
        ChatDao.saveUserInfo(bare, app);
        MoneyDetailAdapter adapter = new MoneyDetailAdapter(open(MoneyDetailActivity.class));
        // Three records: a chat with the slow user, a record with type 2 and no hint, time or
        // target, and a chat with the avatar-less user.
        adapter.setData(new Gson().<List<MoneyDetialModel>>fromJson("[{Hint:'视频聊天',Time:'2024-05-01 10:00',BusinessTp:1,TargetGuid:'"
                + slow + "'},{BusinessTp:2},{BusinessTp:1,TargetGuid:'no-avatar'}]", new TypeToken<List<MoneyDetialModel>>() {}.getType()), 0);
        // the chat record's row, its avatar still on the way, is reused for a recharge without hint or time
        View row = adapter.getView(0, null, null);
        // Record 1 is bound into the row of record 0 while its profile is still pending.
        adapter.getView(1, row, null);
        assertEquals("0.0||", texts(row));
        ImageView avatar = row.findViewById(R.id.item_moneydetail_avatar);
        Drawable chargeIcon = avatar.getDrawable();
        // Real time passes the 2000 ms delay so the late profile answer can arrive. After
        // settling, the row must still hold record 1's icon.
        sleep(2500); // past the late answer
        settle(300);
        assertSame(chargeIcon, avatar.getDrawable());
        // then for a chat record whose user has no avatar: the recharge icon goes
        adapter.getView(2, row, null);
        settle(100);
        assertNotSame(chargeIcon, avatar.getDrawable());
    }

    /** The view of page i (the adapter's fragment i). */
    private static View pagerPage(ViewPager pager, int i) {
        // The pager's adapter gives item i, and the page is that fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }
}
