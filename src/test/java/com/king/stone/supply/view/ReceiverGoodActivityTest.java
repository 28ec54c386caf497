/*
 * Robolectric tests of the goods-receiving screen, opened the way supply home opens it so that the
 * home scale weight carries over. Each test gets a fresh empty file as the scale's serial port,
 * with its path stored in settings; frames appends ASCII readings to it, and the screen's commands
 * to the scale come back in a sibling .out file. openFromHome signs a clerk in and builds the
 * screen. orders, shownOrders, openOrder and openLine walk from the order list to a receipt and
 * one of its goods lines, and text reads labels. The assertions check screen texts, toasts and the
 * requests the test runner logged.
 */
package com.king.stone.supply.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.supply.R;
import com.king.stone.supply.widget.DashboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * S7: goods receiving. Purchase and distribution lists (paging, filters, supplier tree), receipt
 * detail, header edits, check / uncheck by the clerk's rights, a line received with the scale,
 * photo -> compress -> upload, and the printed receipt. Opened from supply home with its weight.
 */
@RunWith(SupplyTestRunner.class)
public class ReceiverGoodActivityTest {

    /**
     * The scale port file for the current test; setUp creates it empty and frames appends to it.
     */
    private File scale;
    /**
     * The receiving screen built by openFromHome, replaced each time openFromHome runs.
     */
    private ReceiverGoodActivity receiving;

    @Before
    public void setUp() throws Exception {
        SupplyTestRunner.reset();
        // A nanoTime suffix gives each test its own port file, so readings from an earlier test
        // are not read again.
        scale = new File("target/scale/receiving-" + System.nanoTime());
        scale.getParentFile().mkdirs();
        // Writing an empty byte array creates the file with no readings, so the screen sees
        // nothing until frames appends some.
        Files.write(scale.toPath(), new byte[0]);
        // Points the app's serial port setting at this file, so the scale code reads its frames
        // from here.
        SPUtil.setSPData("SupplySerialPortPath", scale.getAbsolutePath());
    }

    private void frames(String text) throws Exception {
        // APPEND adds the readings after any already written, so the file grows like a stream of
        // port input.
        Files.write(scale.toPath(), text.getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
    }

    /** Opens goods receiving as supply home does, with the weight the home dial shows. */
    private void openFromHome(String account) throws Exception {
        // Signs in to shop 1001 with the given account; the account chosen decides the clerk's
        // rights in later tests.
        SupplyTestRunner.signIn("1001", account, "123456");
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        DashboardView homeDial = home.findViewById(R.id.dbvSupplyWeighing);
        // Two equal 5.000 kg gross frames; waiting for the home dial to show 5 kg makes sure the
        // weight is known before receiving opens.
        frames("ST,GS,+  5.000kg\r\nST,GS,+  5.000kg\r\n");
        assertTrue(Screens.waitFor(() -> homeDial.getWeigh() == 5f, 10));
        home.findViewById(R.id.tvHomeFootReceiving).performClick();
        // Uses the intent that home started for result, so receiving opens with the extras supply
        // home passes, its weight among them.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        // windowFocusChanged(true) gives the screen window focus, as a real launch would, before
        // the tests click on it.
        receiving = Robolectric.buildActivity(ReceiverGoodActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private ListView orders() {
        // The refresh list view wraps its ListView, so find digs it out of the view tree.
        return find(receiving.findViewById(R.id.rflvReceiverOrders), ListView.class);
    }

    /**
     * Depth-first search: it returns the view itself when it matches, otherwise the first match
     * among its descendants in child order, or null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The order codes the list shows (between its page header and footer). */
    private String shownOrders() {
        ListView list = orders();
        StringBuilder codes = new StringBuilder();
        // Before the first page loads there is no adapter, so the list reads as empty.
        if (list.getAdapter() == null) {
            return "";
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header and footer rows are neither order type, so they are skipped. Codes are joined
            // with single spaces and the trailing space is trimmed, as in "CG2024060002
            // CG2024060001".
            if (item instanceof PurchaseOrder) {
                codes.append(((PurchaseOrder) item).code).append(' ');
            } else if (item instanceof com.king.stone.order.entity.DistributionOrder) {
                codes.append(((com.king.stone.order.entity.DistributionOrder) item).code).append(' ');
            }
        }
        return codes.toString().trim();
    }

    private void openOrder(String code) {
        // The list loads asynchronously, so this waits for the code to appear first.
        assertTrue(Screens.waitFor(() -> shownOrders().contains(code), 20));
        ListView list = orders();
        // Adapter positions count the header rows too, so i is passed as both position and id to
        // performItemClick for each row whose code matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && item.toString() != null && code.equals(codeOf(item))) {
                list.performItemClick(null, i, i);
            }
        }
        // Done only when the receipt panel is shown and its code label matches, so an earlier
        // receipt still on screen does not pass the wait.
        assertTrue(Screens.waitFor(() -> receiving.findViewById(R.id.svlvReceiptInfo).isShown()
                && code.equals(text(R.id.tvReceiptInfoCode)), 20));
    }

    private static String codeOf(Object item) {
        if (item instanceof PurchaseOrder) {
            return ((PurchaseOrder) item).code;
        }
        if (item instanceof com.king.stone.order.entity.DistributionOrder) {
            return ((com.king.stone.order.entity.DistributionOrder) item).code;
        }
        return null;
    }

    /** Taps goods line {@code index} of the receipt shown. */
    private void openLine(int index) {
        ListView goods = receiving.findViewById(R.id.lvfsvReceiptInfoSupGoods);
        int header = goods.getHeaderViewsCount();
        // The adapter holds the header rows before the goods, so the row is built at index plus
        // header count. The tap goes to the row's info area, which opens the goods detail panel.
        View row = goods.getAdapter().getView(index + header, null, goods);
        row.findViewById(R.id.llSupGoodsInfo).performClick();
        assertTrue(receiving.findViewById(R.id.rSupGoodsDetailLayout).isShown());
    }

    private String text(int id) {
        return ((TextView) receiving.findViewById(id)).getText().toString();
    }

    @Test
    public void receiveLineWithTheScale() throws Exception {
        // The weigh check is turned on in the tests that rely on the received number being
        // compared with the net weight.
        SPUtil.setSPData("OrderSupGoodsWeighCheck", true);
        openFromHome("zhangsan");
        DashboardView dial = receiving.findViewById(R.id.dbvReceiverWeighing);
        // The 5 kg read on the home dial is already on the receiving dial when the screen opens.
        assertEquals(5f, dial.getWeigh(), 0f);
        // Both purchase orders fit on one default page, higher code first.
        assertTrue(Screens.waitFor(() -> "CG2024060002 CG2024060001".equals(shownOrders()), 20));

        openOrder("CG2024060001");
        assertEquals("绿源蔬菜有限公司", text(R.id.tvReceiptInfoSupplierName));
        openLine(0);
        assertEquals("西红柿", text(R.id.tvSupGoodsDetailName));
        // The line starts with the 5.000 kg net carried over from home.
        assertEquals("5.000", text(R.id.tvSupGoodsDetailNetWeigh));

        // the scale: net and zero commands go to the port; a net frame feeds dial and line
        receiving.findViewById(R.id.tvReceiverGoodsNetWeight).performClick();
        receiving.findViewById(R.id.tvReceiverGoodsZeroReset).performClick();
        // The net key's command is written before the zero key's, in click order, to the .out file
        // beside the port file.
        assertArrayEquals(new byte[]{0x01, 0x25, (byte) 0xEF, 0x0D, 0x01, 0x25, (byte) 0xFF, 0x0D},
                Files.readAllBytes(new File(scale.getPath() + ".out").toPath()));
        // Worked case: after the net key, a 4.000 kg net frame sets the line's net to 4.000 and
        // its tare to the earlier 5.000 gross, so the rough weight is 4.000 + 5.000 = 9.000; the
        // dial switches to NET mode.
        frames("ST,NT,+  4.000kg\r\nST,NT,+  4.000kg\r\n");
        assertTrue(Screens.waitFor(() -> "4.000".equals(text(R.id.tvSupGoodsDetailNetWeigh)), 10));
        assertEquals("NET", dial.getModeText());
        assertEquals("5.000", text(R.id.tvSupGoodsDetailTare));
        assertEquals("9.000", text(R.id.tvSupGoodsDetailRoughWeigh));

        // received number from the net weight (jin = 2 x kg), total from the price 3.50
        receiving.findViewById(R.id.tvSupGoodsReceiveNumInput).performClick();
        // Worked: a 4.000 kg net gives 8.00 received, and 8.00 x 3.50 = 28.00.
        assertEquals("8.00", text(R.id.etSupGoodsDetailReceivedNumber));
        assertEquals("28.00", text(R.id.etSupGoodsDetailTotalAmount));
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();

        assertTrue(SupplyTestRunner.waitForToast("保存成功", 20));
        // One item edit request for this order and material, carrying the received number, the
        // total and the success message.
        assertEquals(1, SupplyTestRunner.requests("/1001/receipt/purchase_item_edit.do",
                "\\\"order_code\\\":\\\"CG2024060001\\\"", "\\\"material_code\\\":\\\"M001\\\"",
                "\\\"number\\\":8.00", "\\\"total_money\\\":28.00", "保存成功").size());
    }

    /** A reading with a decimal comma is dropped, and the next good reading still reaches the dial. */
    @Test
    public void commaReadingDoesNotStopTheScale() throws Exception {
        openFromHome("zhangsan");
        DashboardView dial = receiving.findViewById(R.id.dbvReceiverWeighing);
        // The comma frames are dropped. After a one-second pause the 2.000 kg frames still set the
        // dial, so the bad reading did not stop the reader.
        frames("ST,GS,+  1,250kg\r\nST,GS,+  1,250kg\r\n");
        Screens.waitFor(() -> false, 1);
        frames("ST,GS,+  2.000kg\r\nST,GS,+  2.000kg\r\n");
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 2f, 10));
    }

    /** Net taken while the last gross frame still waits for the busy screen: the tare is that frame's weight. */
    @Test
    public void netTakesTheTareFromTheLastGrossFrame() throws Exception {
        openFromHome("zhangsan");
        DashboardView dial = receiving.findViewById(R.id.dbvReceiverWeighing);
        frames("ST,GS,+  7.000kg\r\nST,GS,+  7.000kg\r\n");
        // Real-time sleeps let the reader take in the 7 kg gross frames before the net frames
        // arrive.
        Thread.sleep(1000);
        frames("ST,NT,+  0.000kg\r\nST,NT,+  0.000kg\r\n");
        Thread.sleep(1000);
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 0f, 10));
        assertEquals("NET", dial.getModeText());
        // The 7 kg gross reading becomes the tare even though a zero net reading followed it.
        assertEquals(7f, dial.getTare(), 0f);
    }

    @Test
    public void receivedNumberBelowTheNetWeightIsRefused() throws Exception {
        SPUtil.setSPData("OrderSupGoodsWeighCheck", true);
        openFromHome("zhangsan");
        openOrder("CG2024060001");
        openLine(1);
        ((EditText) receiving.findViewById(R.id.etSupGoodsDetailReceivedNumber)).setText("3.00");
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();

        assertTrue(SupplyTestRunner.waitForToast("实收数量小于净重", 5));
        assertTrue(SupplyTestRunner.requests("purchase_item_edit.do").isEmpty());
    }

    @Test
    public void zeroTotalIsRefused() throws Exception {
        SPUtil.setSPData("OrderSupGoodsWeighCheck", true);
        openFromHome("zhangsan");
        openOrder("CG2024060001");
        openLine(0);
        receiving.findViewById(R.id.tvSupGoodsReceiveNumInput).performClick();
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();
        assertTrue(SupplyTestRunner.waitForToast("保存成功", 20));

        openLine(0);
        assertEquals("35.00", text(R.id.etSupGoodsDetailTotalAmount));
        ((EditText) receiving.findViewById(R.id.etSupGoodsDetailTotalAmount)).setText("0");
        // A zero total is refused with the total-price toast. After a two-second pause the item
        // edit count is still the one from the first save.
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();

        assertTrue(SupplyTestRunner.waitForToast("合计价格异常", 5));
        Screens.waitFor(() -> false, 2);
        assertEquals(1, SupplyTestRunner.requests("purchase_item_edit.do").size());
    }

    @Test
    public void readingAboveTheMaxLeavesTheLineWeight() throws Exception {
        SPUtil.setSPData("OrderSupGoodsWeighCheck", true);
        SPUtil.setSPData("SupplyMaxWeigh", "10");
        openFromHome("zhangsan");
        openOrder("CG2024060001");
        openLine(0);
        // A 12.000 kg net frame is over the 10 kg maximum. The dial still switches to NET, but its
        // weight and the line's net keep the 5 from home.
        frames("ST,NT,+ 12.000kg\r\nST,NT,+ 12.000kg\r\n");
        DashboardView dial = receiving.findViewById(R.id.dbvReceiverWeighing);
        assertTrue(Screens.waitFor(() -> "NET".equals(dial.getModeText()), 10));
        Screens.waitFor(() -> false, 1);

        assertEquals(5f, dial.getWeigh(), 0f);
        assertEquals("5.000", text(R.id.tvSupGoodsDetailNetWeigh));
    }

    @Test
    public void photoIsCompressedAndUploadedWithTheLine() throws Exception {
        openFromHome("zhangsan");
        // Camera permission, the camera feature, a resolver for the image capture intent and
        // mounted external storage are set, so the capture intent resolves and its output file can
        // be written.
        Shadows.shadowOf(receiving.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Shadows.shadowOf(receiving.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        Shadows.shadowOf(receiving.getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStorageState(receiving.getExternalFilesDir(null), android.os.Environment.MEDIA_MOUNTED);
        openOrder("CG2024060001");
        openLine(1);

        receiving.findViewById(R.id.ivSupGoodsDetailIcon).performClick();
        Intent capture = Shadows.shadowOf(receiving).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes its photo to the file behind EXTRA_OUTPUT (the app's Pictures folder)
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.king.stone.supply.fileprovider", output.getAuthority());
        // The photo file is rebuilt in the app's Pictures folder from the Uri's last path segment.
        File photo = new File(receiving.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A small 64 by 48 JPEG is written to that file before the result arrives, so the screen
        // finds a photo to compress.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK arrives with null data, so the screen has to read the photo from the output
        // file it chose.
        Shadows.shadowOf(receiving).receiveResult(capture, Activity.RESULT_OK, null);

        // Waits for the logged upload to the file endpoint, with its success text and the returned
        // https url.
        assertTrue(Screens.waitFor(() -> !SupplyTestRunner.requests("\"url\":\"https://", "/file/upload?method=1001", "上传成功").isEmpty(), 20));
        Screens.waitFor(() -> false, 1); // the answer reaches the screen
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();
        assertTrue(SupplyTestRunner.waitForToast("保存成功", 20));
        // The saved line carries the uploaded picture's address under pic.
        assertEquals(1, SupplyTestRunner.requests("purchase_item_edit.do", "\\\"pic\\\":\\\"http://data.example/files/1001-").size());
    }

    @Test
    public void headerEditsTimeWarehouseAndRemark() throws Exception {
        openFromHome("zhangsan");
        openOrder("CG2024060002");

        receiving.findViewById(R.id.llReceiptInfoOrderTime).performClick();
        View time = SupplyTestRunner.popup();
        ((DatePicker) time.findViewById(R.id.dpPurchaseOrderTimeSelect)).updateDate(2024, 5, 5);
        // DatePicker months count from zero, so month 5 shows as 06 in the order time label.
        time.findViewById(R.id.tvPurchaseOrderTimeSelectEnter).performClick();
        assertTrue(Screens.waitFor(() -> "2024-06-05".equals(text(R.id.tvReceiptInfoOrderTime)), 20));

        receiving.findViewById(R.id.llReceiptInfoBaseName).performClick();
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.popup().findViewById(R.id.lvWarehouseList) != null, 20));
        View warehouses = SupplyTestRunner.popup();
        ((ListView) warehouses.findViewById(R.id.lvWarehouseList)).performItemClick(null, 0, 0);
        // The first warehouse row was picked before confirming.
        warehouses.findViewById(R.id.tvWarehouseSelectEnter).performClick();
        assertTrue(Screens.waitFor(() -> "总店干货仓".equals(text(R.id.tvReceiptInfoBaseName)), 20));

        receiving.findViewById(R.id.llReceiptInfoRemark).performClick();
        View remark = SupplyTestRunner.popup();
        ((EditText) remark.findViewById(R.id.etPurchaseOrderRemarkEdit)).setText("到货少两箱");
        remark.findViewById(R.id.tvPurchaseOrderRemarkEditEnter).performClick();
        assertTrue(Screens.waitFor(() -> "到货少两箱".equals(text(R.id.tvReceiptInfoRemark)), 20));

        // each edit sends the whole header: the time, then the warehouse, then the remark changed
        assertEquals(3, SupplyTestRunner.requests("/1001/receipt/purchase_order_edit.do", "CG2024060002", "保存成功").size());
        // Only the last of the three edits carries the new time, warehouse code and remark
        // together.
        assertEquals(1, SupplyTestRunner.requests("purchase_order_edit.do", "\\\"order_time\\\":\\\"2024-06-05\\\"",
                "\\\"base_code\\\":\\\"W001\\\"", "\\\"remark\\\":\\\"到货少两箱\\\"").size());
    }

    @Test
    public void checkAndUncheckFollowTheClerksRights() throws Exception {
        // The first account lacks the check right, so the check key only shows the no-permission
        // toast.
        openFromHome("lisi");
        openOrder("CG2024060002");
        receiving.findViewById(R.id.tvReceiptInfoCheck).performClick();
        assertTrue(SupplyTestRunner.waitForToast("没有该操作权限", 5));

        // Opening with the second account builds a new screen, which replaces receiving.
        openFromHome("zhangsan");
        openOrder("CG2024060002");
        receiving.findViewById(R.id.tvReceiptInfoCheck).performClick();
        SupplyTestRunner.popup().findViewById(R.id.tvPurchaseOrderCheckEnter).performClick();
        // After the check, the flag reads yes, the key turns into uncheck and the checker's name
        // shows.
        assertTrue(Screens.waitFor(() -> "是".equals(text(R.id.tvReceiptInfoIsCheck)), 20));
        assertEquals("审核成功", SupplyTestRunner.toast());
        assertEquals("反审核", text(R.id.tvReceiptInfoCheck));
        assertEquals("张三", text(R.id.tvReceiptInfoCheckMan));

        // The same key now unchecks, through the same confirm popup.
        receiving.findViewById(R.id.tvReceiptInfoCheck).performClick();
        SupplyTestRunner.popup().findViewById(R.id.tvPurchaseOrderCheckEnter).performClick();
        assertTrue(Screens.waitFor(() -> "否".equals(text(R.id.tvReceiptInfoIsCheck)), 20));
        assertEquals(1, SupplyTestRunner.requests("purchase_order_check.do", "code=CG2024060002", "审核成功").size());
        assertEquals(1, SupplyTestRunner.requests("purchase_order_uncheck.do", "code=CG2024060002", "反审核成功").size());
    }

    @Test
    public void listsPagesFiltersAndSupplierTree() throws Exception {
        // A page size of 1 splits the two open purchase orders over two pages.
        SPUtil.setSPIntegerData("OrderListPageSize", 1);
        openFromHome("zhangsan");
        assertTrue(Screens.waitFor(() -> "CG2024060002".equals(shownOrders()), 20));

        receiving.findViewById(R.id.tvOrderListLoadNextPage).performClick();
        assertTrue(Screens.waitFor(() -> "CG2024060001".equals(shownOrders()), 20));
        // The second page request carries the page number, the page size and the unchecked filter.
        assertFalse(SupplyTestRunner.requests("purchase_orders.do?page_no=2&page_size=1", "is_check=0").isEmpty());
        ((EditText) receiving.findViewById(R.id.etPageLoadPageNum)).setText("3");
        // Page 3 is beyond the 2 pages, so the page box refuses it with a toast naming the
        // maximum.
        assertTrue(SupplyTestRunner.waitForToast("输入页数3超过最大页数:2", 5));
        Screens.waitFor(() -> false, 1); // the page shown comes back once more (the page box's own update)

        receiving.findViewById(R.id.tvReceiverGoodsOrderChecked).performClick();
        // The checked filter lists only the checked order.
        assertTrue(Screens.waitFor(() -> "CG2024050009".equals(shownOrders()), 20));

        receiving.findViewById(R.id.tvReceiverGoodsOrderSupplier).performClick();
        ExpandableListView tree = find(receiving.findViewById(R.id.sllReceiverSupplierList), ExpandableListView.class);
        assertTrue(tree.isShown());
        // The supplier tree has three groups. Tapping child 0 of group 1 lists that supplier's
        // orders and sends sup_code with is_check=2.
        assertEquals(3, tree.getExpandableListAdapter().getGroupCount());
        View seafood = tree.getExpandableListAdapter().getChildView(1, 0, true, null, tree);
        seafood.findViewById(R.id.rlSupplierListItem).performClick();
        assertTrue(Screens.waitFor(() -> "CG2024060002".equals(shownOrders()), 20));
        assertEquals(1, SupplyTestRunner.requests("purchase_orders.do", "sup_code=S002&is_check=2").size());

        receiving.findViewById(R.id.tvReceiverGoodsDistributionOrder).performClick();
        // The distribution filter lists distribution orders, which openOrder finds through the
        // same code field.
        assertTrue(Screens.waitFor(() -> "PS2024060001".equals(shownOrders()), 20));
        openOrder("PS2024060001");
        assertEquals("总店冷库", text(R.id.tvReceiptInfoBaseName));
    }

    @Test
    public void pageBoxRefusesPagesBeyondTheLast() throws Exception {
        openFromHome("zhangsan");
        assertTrue(Screens.waitFor(() -> "CG2024060002 CG2024060001".equals(shownOrders()), 20));

        // two orders on pages of five: one page
        ((EditText) receiving.findViewById(R.id.etPageLoadPageNum)).setText("2");
        // Page 2 of a single page is refused, and no page-2 request is sent.
        assertTrue(SupplyTestRunner.waitForToast("输入页数2超过最大页数:1", 5));
        assertTrue(SupplyTestRunner.requests("purchase_orders.do?page_no=2").isEmpty());
    }

    @Test
    public void printsTheReceiptOnTheNetworkPrinter() throws Exception {
        openFromHome("zhangsan");
        assertTrue(Screens.waitFor(() -> shownOrders().contains("CG2024060001"), 20));
        receiving.findViewById(R.id.tvReceiverGoodsOrderChecked).performClick();
        openOrder("CG2024050009");
        // Bytes printed so far; only what is printed after this count gets decoded.
        int before = SupplyTestRunner.printed().length;
        receiving.findViewById(R.id.tvReceiptInfoPrint).performClick();

        Charset gb = Charset.forName("GB18030");
        assertTrue(Screens.waitFor(() -> {
            byte[] all = SupplyTestRunner.printed();
            // GB18030 decodes the new bytes, so the Chinese item name can be matched along with
            // the order code.
            String text = new String(all, before, all.length - before, gb);
            return text.contains("CG2024050009") && text.contains("大米");
        }, 20));
    }
}
