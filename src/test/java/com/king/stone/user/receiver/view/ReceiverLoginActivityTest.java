/*
 * Tests for the receiver login, built directly as an activity under SupplyTestRunner together with
 * a basement activity that receives its result. A good login finishes with RESULT_OK and a success
 * extra. It stores the receiver object, token and group number, and keeps or drops the account
 * depending on the remember box. Once the basement gets the result, it starts the shop chooser
 * with request code 1004, or supply home with 1002 when a default restaurant is already saved.
 * Failures leave the screen open with its error view, or give the empty-field toasts without any
 * login request.
 */
package com.king.stone.user.receiver.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.view.ShopChooserActivity;
import com.king.stone.supply.view.SupplyHomeActivity;
import com.king.stone.user.R;
import com.king.stone.user.receiver.entity.Receiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * S3: receiver login (group no, account, password, remember). Behind the expiry check it is opened
 * directly; its result goes to the start screen, which opens the shop chooser or supply home.
 */
@RunWith(SupplyTestRunner.class)
public class ReceiverLoginActivityTest {

    /**
     * Receives the login's result through Screens.returnResult and starts the next screen from it.
     */
    private BasementActivity basement;
    private ReceiverLoginActivity login;

    @Before
    public void setUp() {
        // The runner is reset before either activity is built, so each test starts from the
        // runner's reset state.
        SupplyTestRunner.reset();
        basement = Robolectric.buildActivity(BasementActivity.class).setup().get();
        login = Robolectric.buildActivity(ReceiverLoginActivity.class).setup().get();
    }

    /**
     * Sets the three fields and clicks login once; outcomes are asynchronous, so callers poll.
     */
    private void enter(String groupNo, String account, String password) {
        ((TextView) login.findViewById(R.id.etGroupNo)).setText(groupNo);
        ((TextView) login.findViewById(R.id.etName)).setText(account);
        ((TextView) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signInStoresReceiverAndOpensShopChooser() {
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        enter("1001", "zhangsan", "123456");

        // The login finishes only after the asynchronous answer, so the test polls isFinishing for
        // up to 20.
        assertTrue(Screens.waitFor(login::isFinishing, 20));
        ShadowActivity shadow = Shadows.shadowOf(login);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("ReceiverLoginSuccess", false));
        // The receiver is stored as one object under a single key, and is read back into the
        // Receiver type.
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        assertEquals("张三", receiver.employeeName);
        assertEquals("R001", receiver.restCode);
        assertFalse(SPUtil.getSPData("Token").isEmpty());
        assertEquals("1001", SPUtil.getSPData("GroupNo"));
        assertEquals("zhangsan", SPUtil.getSPData("UserAccount"));
        // Remember is ticked, so the password is kept as entered.
        assertEquals("123456", SPUtil.getSPData("UserPWD"));
        // Exactly one login request is sent, to the group's path, with the account as uname.
        assertEquals(1, SupplyTestRunner.requests("/1001/passport/login.do", "uname=zhangsan").size());

        Screens.returnResult(login, basement);
        // getNextStartedActivityForResult also gives the request code the basement used.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(basement).getNextStartedActivityForResult();
        assertEquals(ShopChooserActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1004, next.requestCode);
    }

    @Test
    public void savedRestaurantGoesStraightToHomeAndForgetsAccount() {
        Restaurant rest = new Restaurant();
        rest.code = "R001";
        rest.name = "示例餐厅总店";
        // A saved default restaurant makes the basement skip the shop chooser. UserAccount is
        // preset so the test can show that it is cleared.
        SPUtil.setSPData("DefaultRestaurant", rest);
        SPUtil.setSPData("UserAccount", "old");
        enter("1001", "zhangsan", "123456");

        assertTrue(Screens.waitFor(login::isFinishing, 20));
        // remember is not ticked: the saved account is dropped
        assertEquals("", SPUtil.getSPData("UserAccount"));
        Screens.returnResult(login, basement);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(basement).getNextStartedActivityForResult();
        assertEquals(SupplyHomeActivity.class.getName(), next.intent.getComponent().getClassName());
        // Code 1002 is the home request, as against 1004 for the chooser in the first test.
        assertEquals(1002, next.requestCode);
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysOnLogin() {
        enter("1001", "zhangsan", "bad");

        TextView error = login.findViewById(R.id.tvLoginError);
        // isShown is true only when the view and its parents are visible.
        assertTrue(Screens.waitFor(error::isShown, 20));
        assertFalse(login.isFinishing());
        // A refused login leaves the token empty.
        assertEquals("", SPUtil.getSPData("Token"));
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void emptyFieldsGiveTheirMessages() {
        enter("", "zhangsan", "123456");
        // waitForToast polls for a toast with exactly this text for up to 5.
        assertTrue(SupplyTestRunner.waitForToast("请输入集团编号", 5));
        enter("1001", "zhangsan", "");
        // The password message comes from a string resource, so the test compares against the
        // resource rather than a literal.
        assertTrue(SupplyTestRunner.waitForToast(login.getString(R.string.ksc_user_score_toast_pwd_empty), 5));
        // Neither refused attempt sends a login request.
        assertTrue(SupplyTestRunner.requests("passport/login.do").isEmpty());
    }
}
