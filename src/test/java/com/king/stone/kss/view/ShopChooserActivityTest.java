/*
 * Exercises the shop chooser against the cloud server that the runner answers. Each test starts
 * from a reset, signed-in state for receiver 1001, with a chooser whose grid has loaded its two
 * restaurants. Picking a grid item opens a confirm popup. Confirming either switches restaurant
 * through change_rest.do and saves the new one in shared preferences, or, for the restaurant
 * already in use, closes with no request. The exit button signs the receiver out; once its result
 * is passed back, the start screen opens the launch screen again. tearDown resets the cloud side
 * so the tests do not depend on their order.
 */
package com.king.stone.kss.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.launch.view.LaunchActivity;
import com.king.stone.user.receiver.entity.Receiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** S4: the shop chooser lists the receiver's restaurants, searches them and switches (change_rest). */
@RunWith(SupplyTestRunner.class)
public class ShopChooserActivityTest {

    /**
     * Set anew in setUp, so each test works on a fresh activity and grid.
     */
    private ShopChooserActivity chooser;
    private GridView grid;

    @Before
    public void setUp() {
        SupplyTestRunner.reset();
        SupplyTestRunner.signIn("1001", "zhangsan", "123456");
        chooser = Robolectric.buildActivity(ShopChooserActivity.class).setup().windowFocusChanged(true).get();
        grid = chooser.findViewById(R.id.gvShopChooseManagerRests);
        // Waits up to 20 seconds for the grid to fill. The tests rely on exactly two restaurants,
        // with R001 at position 0.
        assertTrue(Screens.waitFor(() -> grid.getAdapter().getCount() == 2, 20));
    }

    @After
    public void tearDown() {
        // the receiver's restaurant in the cloud goes back to the seed's
        SupplyTestRunner.cloudGet("/1001/passport/change_rest.do?rest_code=R001");
    }

    @Test
    public void searchAndConfirmSwitchesRestaurant() {
        ((EditText) chooser.findViewById(R.id.etShopChooseSearch)).setText("二店");
        // Typing into the search box filters the grid at once, with no waiting, down to the one
        // matching restaurant, R002.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("R002", ((Restaurant) grid.getAdapter().getItem(0)).code);

        // Position 0 of the filtered grid is R002. The popup names it and shows the switch type
        // text.
        grid.performItemClick(null, 0, 0);
        View popup = SupplyTestRunner.popup();
        assertEquals("示例餐厅二店", ((TextView) popup.findViewById(R.id.tvManagerRestAffirmName)).getText().toString());
        assertEquals(chooser.getString(R.string.ks_s_score_manager_rest_affirm_type_1),
                ((TextView) popup.findViewById(R.id.tvManagerRestAffirmType)).getText().toString());
        popup.findViewById(R.id.tvManagerRestAffirmEnter).performClick();

        // Switching needs a server round trip, so the test waits for the chooser to finish and
        // then checks RESULT_OK.
        assertTrue(Screens.waitFor(chooser::isFinishing, 20));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        // Exactly one change_rest request for R002 is logged, and its logged line holds the
        // success message. Both stored objects, the default restaurant and the receiver, then
        // carry the new code and name.
        assertEquals(1, SupplyTestRunner.requests("/1001/passport/change_rest.do?rest_code=R002", "切换成功").size());
        assertEquals("R002", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        assertEquals("R002", receiver.restCode);
        assertEquals("示例餐厅二店", receiver.restName);
    }

    @Test
    public void confirmingTheCurrentRestaurantSendsNoChange() {
        // Position 0 of the unfiltered grid is R001, the restaurant already in use.
        grid.performItemClick(null, 0, 0);
        View popup = SupplyTestRunner.popup();
        assertEquals("R001", ((TextView) popup.findViewById(R.id.tvManagerRestAffirmCode)).getText().toString());
        popup.findViewById(R.id.tvManagerRestAffirmEnter).performClick();

        // No wait is needed: the chooser finishes at once, the stored restaurant stays R001, and
        // no change_rest request is logged at all.
        assertTrue(chooser.isFinishing());
        assertEquals("R001", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        assertTrue(SupplyTestRunner.requests("change_rest.do").isEmpty());
    }

    @Test
    public void exitSignsOutAndRestartsAtLaunch() {
        // the start screen has opened the chooser after the login (1001 OK -> 1004)
        BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();
        // Answering the start screen's pending launch request with RESULT_OK and
        // ReceiverLoginSuccess puts it in the state where the chooser's result goes back to it.
        ShadowActivity.IntentForResult launch = Shadows.shadowOf(basement).getNextStartedActivityForResult();
        Shadows.shadowOf(basement).receiveResult(launch.intent, Activity.RESULT_OK,
                new Intent().putExtra("ReceiverLoginSuccess", true));

        chooser.findViewById(R.id.llShopChooseReceiverExit).performClick();

        // Exit finishes the chooser and empties the receiver, Token and GroupNo in shared
        // preferences.
        assertTrue(chooser.isFinishing());
        assertNull(SPUtil.getSPObjectData("Receiver", Receiver.class));
        assertEquals("", SPUtil.getSPData("Token"));
        assertEquals("", SPUtil.getSPData("GroupNo"));
        // Handing the chooser's result to the start screen makes it start LaunchActivity for
        // result with request code 1001.
        Screens.returnResult(chooser, basement);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(basement).getNextStartedActivityForResult();
        assertEquals(LaunchActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1001, next.requestCode);
    }
}
