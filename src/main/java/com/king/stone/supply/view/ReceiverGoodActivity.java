/*
 * Runs the goods-receiving screen: a weighing dial fed by a serial-port scale, a paged list of
 * purchase or distribution orders, the receipt of a chosen order, and an editor for one goods line
 * of that receipt. onCreate builds the views, the paging defaults, the printer connection and the
 * scale listener. The first window focus then loads suppliers, groups them by sort and loads
 * purchase orders. Scale text arrives through serialPortEventListener, is reduced to a number in
 * sendWeighByModeKey and reaches the dial only through the handler. Tapping an order fetches its
 * receipt, picking a goods line opens the detail editor with the current weight, and confirming
 * uploads the line and reloads the receipt. Every server call except the photo upload first reads
 * the Token and GroupNo preferences and stops with a toast when either is blank; the paging
 * fields, isPurchaseListShow, orderListFiltrateType and the selected supplier and orders are
 * shared by all these paths.
 */
package com.king.stone.supply.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.printer.entity.XPrinterDevice;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.kss.widget.ManagerRestSelectPopWindow;
import com.king.stone.order.adapter.DistributionOrderListAdapter;
import com.king.stone.order.adapter.PurchaseOrderListAdapter;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;
import com.king.stone.order.presenter.OrderPImpl;
import com.king.stone.order.presenter.ReceivedReceiptPrint;
import com.king.stone.order.widget.layout.PageLoadListRefreshLayout;
import com.king.stone.order.widget.layout.PageLoadReceiptInfoLayout;
import com.king.stone.order.widget.layout.ReceiptSupGoodsDetailLayout;
import com.king.stone.order.widget.popwindow.PurchaseOrderCheckPopWindow;
import com.king.stone.order.widget.popwindow.PurchaseOrderRemarkEditPopWindow;
import com.king.stone.order.widget.popwindow.PurchaseOrderTimeSelectPopWindow;
import com.king.stone.supplier.entity.Supplier;
import com.king.stone.supplier.presenter.SupplierPImpl;
import com.king.stone.supplier.widget.SupplierListLayout;
import com.king.stone.supply.R;
import com.king.stone.supply.entity.ImgUrl;
import com.king.stone.supply.presenter.SupplyPImpl;
import com.king.stone.supply.widget.DashboardView;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.prsenter.WarehousePImpl;
import com.king.stone.warehouse.widget.WarehouseSelectPopWindow;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 收货验货
 *
 */
public class ReceiverGoodActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReceiverGoodActivity.class.getName();
    private LinearLayout llReceiverGoodsBack;
    private TextView tvReceiverGoodsNetWeight;
    private TextView tvReceiverGoodsZeroReset;
    private LinearLayout llReceiverGoodsOrderType;
    private TextView tvReceiverGoodsPurchaseOrder;
    private TextView tvReceiverGoodsDistributionOrder;
    private SupplierListLayout sllReceiverSupplierList;
    private LinearLayout llReceiverGoodsOrderIsCheck;
    private TextView tvReceiverGoodsOrderChecked;
    private TextView tvReceiverGoodsOrderNeedCheck;
    private TextView tvReceiverGoodsOrderSupplier;
    private PageLoadListRefreshLayout rflvReceiverOrders;
    private LinearLayout llPageLoadHeader;
    private EditText headerPageNum;
    private View headerView;
    private View footerView;
    private View emptyView;
    private TextView tvOrderListLoadLastPage;
    private TextView tvOrderListLoadNextPage;
    private TextView tvReceiverGoodsListTips;
    private DashboardView dbvReceiverWeighing;
    private ReceiptSupGoodsDetailLayout rSupGoodsDetailLayout;
    private PageLoadReceiptInfoLayout svlvReceiptInfo;

    /**
     * True while the list shows purchase orders and false for distribution orders. It picks the
     * list request, the adapter, the receipt request, the check permission codes and the edit
     * endpoints, so every branch reads it at the moment of the call rather than when the data was
     * fetched.
     */
    private boolean isPurchaseListShow = true;
    /**
     * Set to 0 by the NeedCheck button, 1 by the Checked button and 2 by the Supplier button.
     * Purchase requests send it unchanged as isCheck. Distribution requests send only whether it
     * equals 1, converted through StringUtil.getIntByBoolean.
     */
    private int orderListFiltrateType = 0;
    private OrderPImpl orderP;
    private PurchaseOrderListAdapter purchaseOrderListAdapter;
    private ArrayList<PurchaseOrder> purchaseOrders = new ArrayList<PurchaseOrder>();
    /**
     * Set by a tap in the purchase list; its code keys the receipt-info request, the item edit and
     * the list highlight.
     */
    private PurchaseOrder selectPurchaseOrder = null;
    private DistributionOrderListAdapter distributionOrderListAdapter;
    private ArrayList<DistributionOrder> distributionOrders = new ArrayList<DistributionOrder>();
    /**
     * Distribution counterpart of selectPurchaseOrder; set by a tap in the list while
     * isPurchaseListShow is false.
     */
    private DistributionOrder selectDistributionOrder = null;
    /**
     * The goods line picked in the receipt panel. A finished photo upload writes the new picture
     * URL into its pic, and a successful item edit replaces it with the edited line.
     */
    private SupGoods selectSupGoods = null;
    /**
     * Created by usbDeviceConnect during onCreate and replaced by setPrinterReconnection. Its
     * kitchenPrinter is connected in onResume, disconnected in onPause and written to by
     * sendReceiptDataAndPrint.
     */
    public DeviceConnect deviceConnect;
    private PurchaseOrderTimeSelectPopWindow orderTimeSelectPopWindow;
    private WarehouseSelectPopWindow warehouseSelectPopWindow;
    private PurchaseOrderRemarkEditPopWindow orderRemarkEditPopWindow;
    private PurchaseOrderCheckPopWindow orderCheckPopWindow;

    private WarehousePImpl warehouseP;
    private ManagerRestSelectPopWindow managerRestSelectPopWindow;
    private SupplyPImpl supplyP;
    /**
     * Request code passed with the camera intent; onActivityResult reacts only to this value.
     */
    private static final int CAMERA_REQUEST_CODE = 22;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    private Uri mCameraUri;
    /**
     * Absolute path of the file the camera writes into through EXTRA_OUTPUT; onActivityResult
     * hands this path, not the result intent, to the compressor.
     */
    private String mCameraImagePath;
    private String compressImagePath;

    private long lastNetworkOffTime = 0;

    /**
     * Raw supplier array from the server, kept so handSupData can group it.
     */
    private Supplier[] suppliers = null;
    /**
     * Group keys in first-seen order, each built as sort_code + ":" + sort_name.
     */
    private ArrayList<String> supplierSorts = new ArrayList<>();
    /**
     * Parallel to supplierSorts: entry i holds the suppliers whose key is supplierSorts.get(i).
     * The two lists must grow together or the indexOf lookup in handSupData picks the wrong group.
     */
    private ArrayList<ArrayList<Supplier>> supSortSuppliers = new ArrayList<>();
    /**
     * Supplier chosen in the supplier list; its code is sent as supCode with purchase order
     * requests, and an empty string is sent while it is null.
     */
    private Supplier selectSup = null;
    private PurchaseOrder purOrders[] = null;

    private SupplierPImpl supplierP;
    /**
     * Makes the supplier load run only on the first focus gain, since the window can gain focus
     * many times.
     */
    private boolean firstFinished = false;
    /**
     * Current page, starting at 1. Each successful list response replaces it with the server's
     * current_page.
     */
    private int pageNum = 1;
    /**
     * Rows per page. dataInit replaces it with the stored preference, setOrderListTypeChangeUI
     * resets it to 10, and each list response replaces it with the server's page_size.
     */
    private int pageSize = 10;
    /**
     * Initialised from pageSize, so with the default 10 the field starts as 10 and maxPageNum
     * below evaluates to 10/10 = 1.
     */
    private int total = pageSize;
    /**
     * Highest page the header box accepts; typed numbers above it are refused with a toast.
     */
    private int maxPageNum = total/pageSize;
    /**
     * Page number last shown in the header box; the box is restored to it when a typed page is
     * refused and compared with pageNum to skip a reload.
     */
    private int oldPageNum = pageNum;
    /**
     * When true, the next afterTextChanged of the header box is ignored once and the flag turns
     * false.
     */
    private boolean pageNumInit = true;
    /**
     * Picture URL from the last successful photo upload.
     */
    private String supGoodsIconUrl = "";

    /**
     * Message code for a cleaned weight string posted to handler.
     */
    private static final int WEIGHING_UPDATE_VIEW = 0x101;

    /**
     * Receives raw bytes from the scale; serial errors are ignored and only text that is not blank
     * after trimming goes on to handleWeighData.
     */
    private SerialPortUtil.SerialPortEventListener serialPortEventListener = new SerialPortUtil.SerialPortEventListener(){
        @Override
        public void serialPortError(String errorMsg){
        }

        @Override
        public void onDataReceived(byte[] ReceivedBytes, int size){
            if(ReceivedBytes != null){
                // Decodes the whole array with the platform default charset.
                String result = new String(ReceivedBytes);
                if(!result.trim().isEmpty()){
                    handleWeighData(result);
                }
            }
        }
    };

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread. Readings from the serial listener therefore touch the dial and
     * detail layout only on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message message){
            if(message == null){
                return false;
            }
            switch(message.what){
                case WEIGHING_UPDATE_VIEW:
                    // obj is the weight string built by sendWeighByModeKey, such as "12.345".
                    if(message.obj != null){
                        String data = message.obj.toString().trim();
                        if(!data.isEmpty()){
                            // A reading needs an integer part, a point and one to three
                            // digits, for example "12.345" or "-0.5". A bare "12" or a four-digit
                            // fraction is dropped without any message.
                            if(RegexUtils.isMatch("^-?[0-9]+(\\.[0-9]{1,3})$", data)){
                                // The pattern already limits the fraction to three digits, so
                                // ROUND_DOWN never drops a digit here; setScale only pads, turning
                                // "12.5" into 12.500.
                                BigDecimal bgd = new BigDecimal(data).setScale(3, BigDecimal.ROUND_DOWN);
                                if(dbvReceiverWeighing != null){
                                    float curWeight = dbvReceiverWeighing.getWeigh();
                                    float curTare = dbvReceiverWeighing.getTare();
                                    int curMax = dbvReceiverWeighing.getMax();
                                    // Reloading the max on every reading lets a changed
                                    // SupplyMaxWeigh preference take effect on the next reading
                                    // without reopening the screen.
                                    curMax = updateSetMax(curMax);
                                    // The view changes only when the reading differs from the
                                    // shown weight and is not above the max. The detail layout
                                    // gets the new net weight with the dial's current tare.
                                    if(curWeight != bgd.floatValue() && bgd.floatValue() <= curMax){
                                        dbvReceiverWeighing.setWeigh(bgd.floatValue());
                                        if(rSupGoodsDetailLayout != null){
                                            Logger.e("明细编辑实时动态显示 净重 ==> " + bgd.floatValue() + " 毛重==> " + curTare);
                                            rSupGoodsDetailLayout.setSupGoodsWeighing(bgd.floatValue(), curTare);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and this plain
            // Handler does nothing there.
            return false;
        }
    });

    /**
     * Reads the SupplyMaxWeigh preference and, when it parses as an int that differs from curMax,
     * pushes it into the dial and returns it. With a stored "150" and a dial max of 100, the dial
     * is set to 150 and 150 is returned. A blank or non-numeric value leaves the dial alone and
     * returns curMax unchanged.
     */
    private int updateSetMax(int curMax){
        String setMax = SPUtil.getSPData("SupplyMaxWeigh");
        if(!StringUtil.getValue(setMax).trim().isEmpty()){
            try{
                int setNewMax = Integer.parseInt(setMax);
                if(setNewMax != curMax){
                    dbvReceiverWeighing.setMax(setNewMax);
                    curMax = setNewMax;
                }
            }catch(Exception e){
                ExceptionUtil.pST(e);
            }
        }
        return curMax;
    }

    /**
     * The window feature must be requested before setContentView, and weighingInit runs after
     * viewInit because setWeighing needs dbvReceiverWeighing found. The IsManualUpdate preference
     * is written false each time the screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View contentView = LayoutInflater.from(this).inflate(R.layout.ks_sup_score_activity_receiver_goods, null);
        setContentView(contentView);
        viewInit();
        dataInit();
        deviceConnect();
        weighingInit();
        SPUtil.setSPData("IsManualUpdate",false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CAMERA_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                try{
                    Luban.with(this).load(mCameraImagePath).setCompressListener(new OnCompressListener(){
                        @Override
                        public void onStart(){

                        }

                        @Override
                        public void onSuccess(File file){
                            if(rSupGoodsDetailLayout != null){
                                rSupGoodsDetailLayout.setSupGoodsIcon(file.getAbsolutePath());
                            }
                            uploadCompressImage(file);
                        }

                        @Override
                        public void onError(Throwable e){
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                    "图片压缩异常:" + e.getMessage(), R.layout.custom_view_custom_toast);
                        }
                    }).launch();
                }catch(Exception e){
                    ExceptionUtil.pST(e);
                }
            }else{
                CustomToast.showShortToastSafe(this, R.string.cancel, R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Uploads the compressed picture for the selected goods line. The group id is parsed from the
     * GroupNo preference with Integer.valueOf, so that preference must hold an integer string. A
     * response missing data, key or value shows the upload error toast and keeps the previous URL.
     */
    private void uploadCompressImage(File file){
        if(supplyP == null){
            supplyP = new SupplyPImpl();
        }
        int id = Integer.valueOf(SPUtil.getSPData("GroupNo"));
        supplyP.uploadSupGoodsIcon(this, id, file, new ApiCallback<BaseModel<ImgUrl>>(){
            @Override
            public void onStart(){

            }

            @Override
            public void onSuccess(BaseModel<ImgUrl> responseBody){
                if(responseBody != null && responseBody.data != null
                        && responseBody.data.key != null && responseBody.data.value != null){
                    // The URL is key and value joined with nothing between them; writing it into
                    // selectSupGoods.pic lets the next item edit send it to the server.
                    supGoodsIconUrl = responseBody.data.key + responseBody.data.value;
                    selectSupGoods.pic = supGoodsIconUrl;
                }else{
                    String msg = ReceiverGoodActivity.this.getResources().getString(R.string.ks_sup_score_error_uploading);
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                handleFailureMsg(msg, R.string.ks_sup_score_error_uploading);
            }

            @Override
            public void onFinish(){
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == PERMISSION_CAMERA_REQUEST_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openCamera();
            }else{
                CustomToast.showShortToastSafe(this, "拍照权限被拒绝", R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Requires a camera and an app that handles ACTION_IMAGE_CAPTURE. The photo file path is kept
     * in mCameraImagePath and handed to the camera through EXTRA_OUTPUT, so the full image lands
     * in that file. When createImageFile returns null because storage is not mounted, photoUri
     * stays null and no camera starts and no message shows.
     */
    private void openCamera(){
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager pm = getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
            if(captureIntent.resolveActivity(getPackageManager()) != null){
                Uri photoUri = null;
                try{
                    File photoFile = createImageFile();
                    if(photoFile != null){
                        mCameraImagePath = photoFile.getAbsolutePath();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            photoUri = FileProvider.getUriForFile(this, getPackageName()
                                    + ".fileprovider", photoFile);
                        }else{
                            photoUri = Uri.fromFile(photoFile);
                        }
                    }
                    mCameraUri = photoUri;
                    if(photoUri != null){
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Lets the camera app write through the content Uri it receives.
                        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
                    }
                }catch(IOException e){
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(this, "摄像头打开异常", R.layout.custom_view_custom_toast);
                }
            }
        }else{
            CustomToast.showShortToastSafe(this, "未检测到摄像头", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Inserts an empty MediaStore image row and returns its Uri: external storage when it is
     * mounted, internal storage otherwise.
     */
    private Uri createImageUri(){
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }

    /**
     * Names the file from the current time with pattern yyyyMMdd_HHmmss and no extension, inside
     * the app's Pictures directory. Two captures in the same second get the same name, so the
     * later one overwrites the earlier file. Returns null when the file's storage is not mounted.
     */
    private File createImageFile() throws IOException{
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(!storageDir.exists()){
            // mkdir creates only the last directory level, not missing parents.
            storageDir.mkdir();
        }
        File tmpFile = new File(storageDir, filename);
        String state = EnvironmentCompat.getStorageState(tmpFile);
        if(Environment.MEDIA_MOUNTED.equals(state)){
            return tmpFile;
        }
        return null;
    }

    /**
     * Opens the camera at once when the permission is held; otherwise asks for it, and the answer
     * arrives in onRequestPermissionsResult under PERMISSION_CAMERA_REQUEST_CODE.
     */
    private void checkPermissionAndCamera(){
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        if(hasCameraPermission == PackageManager.PERMISSION_GRANTED){
            openCamera();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if(hasFocus && !firstFinished){
            firstFinished = true;
            getSuppliersData();
        }
    }

    /**
     * Fetches the supplier list and, on success with data, stores it and hands over to
     * setSupListData. A failure only runs the default SimpleApiCallback handling, so no order list
     * is requested on that path.
     */
    private void getSuppliersData(){
        if(supplierP == null){
            supplierP = new SupplierPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        supplierP.getSuppliersData(this, groupNo, token, new SimpleApiCallback<BaseModel<Supplier[]>>(){
            @Override
            public void onStart(){
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Supplier[]> baseModel){
                if(baseModel.data != null){
                    ReceiverGoodActivity.this.suppliers = baseModel.data;
                    setSupListData();
                }
            }

            @Override
            public void onFailure(int code, String msg){
                super.onFailure(code, msg);
            }

            @Override
            public void onFinish(){
                super.onFinish();
            }
        });
    }

    /**
     * Returns the GroupNo preference, or null after a toast when it is missing or blank; callers
     * stop their request on null.
     */
    private String getGroupNo(){
        String groupNo = SPUtil.getSPData("GroupNo");
        if(groupNo == null || groupNo.trim().isEmpty()){
            CustomToast.showShortToastSafe(this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return null;
        }
        return groupNo;
    }

    /**
     * Returns the Token preference, or null after a toast when EmptyUtils reports it empty or it
     * is only whitespace.
     */
    private String getToken(){
        String token = SPUtil.getSPData("Token");
        if(EmptyUtils.isEmpty(token) || token.trim().isEmpty()){
            CustomToast.showShortToastSafe(this, R.string.token_error, R.layout.custom_view_custom_toast);
            return null;
        }else{
            return token;
        }
    }

    /**
     * Runs only when at least one supplier came back. With an empty supplier array nothing is
     * grouped and no purchase orders are loaded at startup.
     */
    private void setSupListData(){
        if(suppliers != null && suppliers.length != 0){
            handSupData();
            setListContentShow(false, false, true, false);
            getPurchaseOrderData();
        }
    }

    /**
     * Groups suppliers by sort_code and sort_name, skipping any supplier that lacks a non-blank
     * value for either. For A(01, X), B(02, Y), C(01, X) the result is supplierSorts ["01:X",
     * "02:Y"] and supSortSuppliers [[A, C], [B]]. Both lists are only appended to; the one caller
     * is reached through the single first-focus load.
     */
    private void handSupData(){
        if(suppliers != null && suppliers.length != 0){
            if(this.supplierSorts == null){
                this.supplierSorts = new ArrayList<>();
            }
            if(this.supSortSuppliers == null){
                this.supSortSuppliers = new ArrayList<>();
            }
            for(Supplier sup : suppliers){
                if(sup != null && sup.sort_code != null && !sup.sort_code.trim().isEmpty()
                        && sup.sort_name != null && !sup.sort_name.trim().isEmpty()){
                    String sortString = sup.sort_code + ":" + sup.sort_name;
                    ArrayList<Supplier> sortSuppliers = new ArrayList<>();
                    // A key seen before adds the supplier to the group at the same index; a new
                    // key appends a key and a one-item group together, keeping the two lists
                    // parallel.
                    if(this.supplierSorts.contains(sortString)){
                        this.supSortSuppliers.get(this.supplierSorts.indexOf(sortString)).add(sup);
                    }else{
                        this.supplierSorts.add(sortString);
                        sortSuppliers.add(sup);
                        this.supSortSuppliers.add(sortSuppliers);
                    }
                }
            }
            Logger.e(this.supplierSorts.toString());
            Logger.e(this.supSortSuppliers.toString());
        }
    }

    /**
     * Requests one page of purchase orders. The query combines pageNum and pageSize, the selected
     * supplier's code, orderListFiltrateType as isCheck and the code of the Warehouse object
     * stored in preferences; the date and sort fields are sent blank. While the request runs, only
     * the tips text is visible.
     */
    private void getPurchaseOrderData(){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        String supCode = "";
        if(selectSup != null){
            supCode = selectSup.code;
        }
        int isCheck = orderListFiltrateType;
        String baseCode = "";
        Warehouse selectWH = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        if(!EmptyUtils.isEmpty(selectWH) && !EmptyUtils.isEmpty(selectWH.code)){
            baseCode = selectWH.code;
        }
        String dateType = "";
        String startTime = "";
        String endTime = "";
        String sortField = "";
        String sortType = "";
        orderP.getPurchaseOrders(this, groupNo, token, pageNum, pageSize, supCode, isCheck, baseCode,
                dateType, startTime, endTime, sortField, sortType, new SimpleApiCallback<PageModel<PurchaseOrder[]>>(){
                    @Override
                    public void onStart(){
                        super.onStart();
                        setListContentShow(true, false, false, false);
                    }

                    @Override
                    public void onSuccess(PageModel<PurchaseOrder[]> basePageModel){
                        if(basePageModel != null && basePageModel.data != null && basePageModel.page != null){
                            // The server's page block overrides the local pageNum, pageSize and
                            // total. maxPageNum counts the last, partly filled page too, so total
                            // 25 with size 10 gives 3 and total 7 gives 1.
                            total = basePageModel.page.total_count;
                            pageNum = basePageModel.page.current_page;
                            pageSize = basePageModel.page.page_size;
                            maxPageNum = (total + pageSize - 1)/pageSize;
                            if(maxPageNum == 0){
                                maxPageNum = total;
                            }
                            // Arrays.asList gives a fixed-size view, so the rows are copied into a
                            // real ArrayList before they are handed on.
                            ArrayList<PurchaseOrder> newPOrders = new ArrayList(Arrays.asList(basePageModel.data));
                            if(!EmptyUtils.isEmpty(newPOrders) && !newPOrders.isEmpty()){
                                // After the rows are shown, the page is marked last when pageSize
                                // * pageNum reaches total: page 3 of size 10 with total 25 gives
                                // 30 >= 25.
                                updateSetPurchaseOrder(newPOrders);
                                if((pageSize*pageNum) >= total){
                                    if(rflvReceiverOrders != null){
                                        rflvReceiverOrders.finishLoad(true);
                                    }
                                }
                            }else if(pageNum == 1){
                                updateSetPurchaseOrder(newPOrders);
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_score_error_get_purchase_order_data_empty, R.layout.custom_view_custom_toast);
                            }else{
                                setListContentShow(false, false, true, false);
                                if(rflvReceiverOrders != null){
                                    rflvReceiverOrders.finishLoad(false);
                                }
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_score_error_get_purchase_order_data_no_more, R.layout.custom_view_custom_toast);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg){
                        super.onFailure(code, msg);
                        if(msg == null){
                            msg = "";
                        }
                        msg = ReceiverGoodActivity.this.getString(R.string.ks_sup_score_error_get_purchase_order_data) + msg;
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, msg, R.layout.custom_view_custom_toast);
                        setListContentShow(false, false, true, false);
                    }

                    @Override
                    public void onFinish(){
                    }
                });
    }

    /**
     * Replaces the list contents with the new page rather than appending, so the list always holds
     * exactly one page. The adapter gets an empty selected code, which clears any highlighted
     * order, and is set on the list again. A page shorter than pageSize is marked as the last one.
     * setPageNum then refreshes the header box and the footer buttons.
     */
    private void updateSetPurchaseOrder(ArrayList<PurchaseOrder> newPOrders){
        setListContentShow(false, false, true, false);
        if(!EmptyUtils.isEmpty(newPOrders)){
            if(purchaseOrders == null){
                purchaseOrders = new ArrayList<>();
            }else{
                purchaseOrders.clear();
            }
            purchaseOrders.addAll(newPOrders);
            if(purchaseOrderListAdapter != null){
                purchaseOrderListAdapter.addNewPurchaseOrders(purchaseOrders, "");
            }
            if(rflvReceiverOrders != null){
                rflvReceiverOrders.setAdapter(purchaseOrderListAdapter);
                if(newPOrders.size() < (pageSize)){
                    rflvReceiverOrders.finishLoad(true);
                }else{
                    rflvReceiverOrders.finishLoad(false);
                }
            }
        }else{
            ArrayList<PurchaseOrder> list = new ArrayList<>();
            purchaseOrders.clear();
            purchaseOrders.addAll(list);
            if(purchaseOrderListAdapter != null){
                purchaseOrderListAdapter.addNewPurchaseOrders(purchaseOrders, "");
            }
            if(rflvReceiverOrders != null){
                rflvReceiverOrders.setAdapter(purchaseOrderListAdapter);
                rflvReceiverOrders.finishLoad(true);
                if(emptyView == null){
                    emptyView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_empty, null);
                }
                rflvReceiverOrders.setEmptyView(emptyView);
            }
        }
        setPageNum();
    }

    /**
     * Distribution counterpart of getPurchaseOrderData: no supplier filter, isCheck true only for
     * filter type 1, and order code, date and sort fields sent blank. The response is handled the
     * same way, with the same paging formula and the same three cases for a non-empty page, an
     * empty first page and an empty later page.
     */
    private void getDistributionOrderData(){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        int isCheck = StringUtil.getIntByBoolean(orderListFiltrateType == 1);
        String baseCode = "";
        Warehouse selectWH = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        if(!EmptyUtils.isEmpty(selectWH) && !EmptyUtils.isEmpty(selectWH.code)){
            baseCode = selectWH.code;
        }
        String orderCode = "";
        String dateType = "";
        String startTime = "";
        String endTime = "";
        String sortField = "";
        String sortType = "";
        orderP.getDistributionOrders(this, groupNo, token, pageNum, pageSize, isCheck, baseCode,
                orderCode, dateType, startTime, endTime, sortField, sortType, new SimpleApiCallback<PageModel<DistributionOrder[]>>(){
                    @Override
                    public void onStart(){
                        setListContentShow(true, false, false, false);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(PageModel<DistributionOrder[]> basePageModel){
                        if(basePageModel != null && basePageModel.data != null && basePageModel.page != null){
                            total = basePageModel.page.total_count;
                            pageNum = basePageModel.page.current_page;
                            pageSize = basePageModel.page.page_size;
                            maxPageNum = (total + pageSize - 1)/pageSize;
                            if(maxPageNum == 0){
                                maxPageNum = total;
                            }
                            ArrayList<DistributionOrder> newDOrders = new ArrayList(Arrays.asList(basePageModel.data));
                            if(!EmptyUtils.isEmpty(newDOrders) && !newDOrders.isEmpty()){
                                updateSetDistributionOrder(newDOrders);
                                if((pageSize*pageNum) >= total){
                                    if(rflvReceiverOrders != null){
                                        rflvReceiverOrders.finishLoad(true);
                                    }
                                }
                            }else if(pageNum == 1){
                                updateSetDistributionOrder(newDOrders);
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_score_error_get_distribution_order_data_empty, R.layout.custom_view_custom_toast);
                            }else{
                                setListContentShow(false, false, true, false);
                                if(rflvReceiverOrders != null){
                                    rflvReceiverOrders.finishLoad(false);
                                }
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_score_error_get_distribution_order_data_no_more,
                                        R.layout.custom_view_custom_toast);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg){
                        super.onFailure(code, msg);
                        if(msg == null){
                            msg = "";
                        }
                        msg = ReceiverGoodActivity.this.getString(R.string.ks_sup_score_error_get_distribution_order_data) + msg;
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, msg, R.layout.custom_view_custom_toast);
                        setListContentShow(false, false, true, false);
                    }

                    @Override
                    public void onFinish(){
                    }
                });
    }

    /**
     * Mirrors updateSetPurchaseOrder for distributionOrders and distributionOrderListAdapter: one
     * page replaces the previous one, the highlight is cleared, a short page is marked last, and
     * an empty page shows the empty view.
     */
    private void updateSetDistributionOrder(ArrayList<DistributionOrder> newDOrders){
        setListContentShow(false, false, true, false);
        if(!EmptyUtils.isEmpty(newDOrders)){
            if(distributionOrders == null){
                distributionOrders = new ArrayList<>();
            }else{
                distributionOrders.clear();
            }
            distributionOrders.addAll(newDOrders);
            if(distributionOrderListAdapter != null){
                distributionOrderListAdapter.addNewDistributionOrders(distributionOrders, "");
            }
            if(rflvReceiverOrders != null){
                rflvReceiverOrders.setAdapter(distributionOrderListAdapter);
                if(newDOrders.size() < (pageSize)){
                    rflvReceiverOrders.finishLoad(true);
                }else{
                    rflvReceiverOrders.finishLoad(false);
                }
            }
        }else{
            ArrayList<DistributionOrder> list = new ArrayList<>();
            distributionOrders.clear();
            distributionOrders.addAll(list);
            if(distributionOrderListAdapter != null){
                distributionOrderListAdapter.addNewDistributionOrders(distributionOrders, "");
            }
            if(rflvReceiverOrders != null){
                rflvReceiverOrders.setAdapter(distributionOrderListAdapter);
                rflvReceiverOrders.finishLoad(true);
                if(emptyView == null){
                    emptyView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_empty, null);
                }
                rflvReceiverOrders.setEmptyView(emptyView);
            }
        }
        setPageNum();
    }

    /**
     * Writes the current page into the header box and enables or greys out the footer buttons.
     * oldPageNum is set before the text so the box's watcher can compare against it; writing the
     * text runs the watcher, whose afterTextChanged reloads only when the parsed page differs from
     * oldPageNum as beforeTextChanged last set it.
     */
    private void setPageNum(){
        if(headerPageNum != null){
            oldPageNum = pageNum;
            headerPageNum.setText(String.valueOf(oldPageNum));
        }
        // The previous-page button is disabled on page 1.
        if(pageNum == 1){
            if(tvOrderListLoadLastPage != null){
                tvOrderListLoadLastPage.setEnabled(false);
                tvOrderListLoadLastPage.setTextColor(getResources().getColor(R.color.color_eeeeee));
                tvOrderListLoadLastPage.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            }
        }else{
            if(tvOrderListLoadLastPage != null){
                tvOrderListLoadLastPage.setEnabled(true);
                tvOrderListLoadLastPage.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvOrderListLoadLastPage.setBackground(getResources().getDrawable(R.drawable.selector_yellow_ra5_bt_bg));
            }
        }
        // The next-page button is disabled once the pages so far cover total: total 20 with size
        // 10 on page 2 gives 20 <= 20, so it is disabled.
        if(total <= (pageNum * pageSize)){
            if(tvOrderListLoadNextPage != null){
                tvOrderListLoadNextPage.setEnabled(false);
                tvOrderListLoadNextPage.setTextColor(getResources().getColor(R.color.color_eeeeee));
                tvOrderListLoadNextPage.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            }
        }else{
            if(tvOrderListLoadNextPage != null){
                tvOrderListLoadNextPage.setEnabled(true);
                tvOrderListLoadNextPage.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvOrderListLoadNextPage.setBackground(getResources().getDrawable(R.drawable.selector_yellow_ra5_bt_bg));
            }
        }
    }

    /**
     * Switches the left-hand area between four panels: loading tips, supplier list, order list and
     * receipt info. Each flag makes its panel VISIBLE or GONE; callers pass exactly one true, for
     * example (true, false, false, false) while a request is in flight.
     */
    private void setListContentShow(boolean isTipShow, boolean isSupShow, boolean isReceShow, boolean isReceiptShow){
        if(tvReceiverGoodsListTips != null){
            tvReceiverGoodsListTips.setVisibility(isTipShow ? View.VISIBLE : View.GONE);
        }
        if(sllReceiverSupplierList != null){
            sllReceiverSupplierList.setVisibility(isSupShow ? View.VISIBLE : View.GONE);
        }
        if(rflvReceiverOrders != null){
            rflvReceiverOrders.setVisibility(isReceShow ? View.VISIBLE : View.GONE);
        }
        if(svlvReceiptInfo != null){
            svlvReceiptInfo.setVisibility(isReceiptShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When the serial port thread is already running, only the listener is swapped, so the port is
     * not opened a second time. Otherwise the port is started with the SupplySerialPortPath and
     * SupplySerialPortBaud preferences, defaulting to /dev/ttyS1 and 9600; a stored baud must
     * parse as an int. The dial then starts from the Weigh and Tare intent extras, both defaulting
     * to 0.
     */
    private void weighingInit(){
        if(SerialPortUtil.getInstance(this).isSerialPortThreadRunning()){
            SerialPortUtil.getInstance(this).setSerialPortEventListener(serialPortEventListener);
        }else{
            String path = SPUtil.getSPData("SupplySerialPortPath");
            if(StringUtil.getValue(path).trim().isEmpty()){
                path = "/dev/ttyS1";
            }
            String baud = SPUtil.getSPData("SupplySerialPortBaud");
            if(StringUtil.getValue(baud).trim().isEmpty()){
                baud = "9600";
            }
            int baudRate = Integer.parseInt(baud);
            SerialPortUtil.getInstance(this).startSerialPortReceiver(path, baudRate, serialPortEventListener);
        }
        final Intent intent = getIntent();
        float curWeigh = intent.getFloatExtra("Weigh", 0);
        float curTare = intent.getFloatExtra("Tare", 0);
        setWeighing(curWeigh, curTare);
    }

    /**
     * Refreshes the dial max, then applies weight and tare together only when the weight differs
     * from the dial's current weight and is within the max. When Weigh equals the dial's weight,
     * the Tare extra is not applied either.
     */
    private void setWeighing(float curWeigh, float curTare){
        if(dbvReceiverWeighing != null){
            weighMaxInit();
            if(curWeigh != dbvReceiverWeighing.getWeigh() && curWeigh <= dbvReceiverWeighing.getMax()){
                dbvReceiverWeighing.setWeigh(curWeigh);
                dbvReceiverWeighing.setTare(curTare);
            }
        }
    }

    /**
     * Splits a chunk of scale text into CRLF lines. String.split drops trailing empty strings, so
     * a chunk holding one line ending in CRLF gives one piece and is ignored; "L1\r\nL2" gives two
     * pieces. The first line is used when it contains "kg"; otherwise, when there are three or
     * more pieces, the second line is tried. Lines with "kg" but neither ST,GS, nor ST,NT, are
     * ignored.
     */
    private void handleWeighData(String result){
        String[] weighs = result.split("\r\n");
        if(weighs.length > 1){
            String lastWeigh = weighs[0];
            if(lastWeigh.contains("kg")){
                if(lastWeigh.contains("ST,GS,")){
                    sendWeighByModeKey(lastWeigh, "ST,GS,");
                }else if(lastWeigh.contains("ST,NT,")){
                    sendWeighByModeKey(lastWeigh, "ST,NT,");
                }
            }else if(weighs.length > 2){
                lastWeigh = weighs[1];
                if(lastWeigh.contains("kg")){
                    if(lastWeigh.contains("ST,GS,")){
                        sendWeighByModeKey(lastWeigh, "ST,GS,");
                    }else if(lastWeigh.contains("ST,NT,")){
                        sendWeighByModeKey(lastWeigh, "ST,NT,");
                    }
                }
            }
        }
    }

    /**
     * Strips the mode key, '+', "kg" and spaces from the line, so "ST,GS,+  12.345kg" becomes
     * "12.345" and "ST,NT,-0.500kg" becomes "-0.500". A ST,GS, line sets the dial mode text to
     * ZERO and a ST,NT, line sets it to NET, each only when the text differs.
     */
    private void sendWeighByModeKey(String lastWeigh, final String modeKey){
        String currentWeigh = lastWeigh.replace(modeKey, "").replace("+", "").replace("kg", "").replace(" ", "");
        // The mode text is set on the handler's thread too, after the weights queued before it, so
        // the switch to NET takes the last shown weight as tare.
        handler.post(new Runnable(){
            @Override
            public void run(){
                if(dbvReceiverWeighing != null){
                    if(modeKey.equalsIgnoreCase("ST,GS,") && !dbvReceiverWeighing.getModeText().equalsIgnoreCase("ZERO")){
                        dbvReceiverWeighing.setModeText("ZERO");
                    }else if(modeKey.equalsIgnoreCase("ST,NT,") && !dbvReceiverWeighing.getModeText().equalsIgnoreCase("NET")){
                        dbvReceiverWeighing.setModeText("NET");
                    }
                }
            }
        });
        Message msg = new Message();
        msg.what = WEIGHING_UPDATE_VIEW;
        msg.obj = currentWeigh;
        // The cleaned string still has to pass the number pattern in the handler; anything else is
        // dropped there.
        handler.sendMessage(msg);
    }

    @Override
    public void onBackPressed(){
    }

    @Override
    public void onResume(){
        super.onResume();
        if(deviceConnect != null){
            if(deviceConnect.kitchenPrinter != null){
                deviceConnect.kitchenPrinter.connected(new PrinterConnectListener(){
                    @Override
                    public void connectStart(){

                    }

                    @Override
                    public void connectSucceed(){

                    }

                    @Override
                    public void connectFailed(String failedMsg){
                    }
                });
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(deviceConnect != null){
            if(deviceConnect.kitchenPrinter != null){
                deviceConnect.kitchenPrinter.disConnected();
            }
        }
    }

    @Override
    protected void onDestroy(){
        if(managerRestSelectPopWindow != null){
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        if(orderTimeSelectPopWindow != null){
            orderTimeSelectPopWindow.dismiss();
            orderTimeSelectPopWindow = null;
        }
        if(warehouseSelectPopWindow != null){
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        if(orderRemarkEditPopWindow != null){
            orderRemarkEditPopWindow.dismiss();
            orderRemarkEditPopWindow = null;
        }
        if(orderCheckPopWindow != null){
            orderCheckPopWindow.dismiss();
            orderCheckPopWindow = null;
        }
        usbDeviceDisConnect();
        super.onDestroy();
    }

    /**
     * Finds the views and wires their listeners. The order list gets a header holding the
     * page-number box, a footer with previous and next buttons, and an empty view. Pull-down
     * refresh loads the previous page and load-more loads the next. Item clicks, the receipt-panel
     * callbacks and the detail-editor callbacks lead to the request methods below.
     */
    private void viewInit(){
        llReceiverGoodsBack = findViewById(R.id.llReceiverGoodsBack);
        tvReceiverGoodsNetWeight = findViewById(R.id.tvReceiverGoodsNetWeight);
        tvReceiverGoodsZeroReset = findViewById(R.id.tvReceiverGoodsZeroReset);
        llReceiverGoodsOrderType = findViewById(R.id.llReceiverGoodsOrderType);
        tvReceiverGoodsPurchaseOrder = findViewById(R.id.tvReceiverGoodsPurchaseOrder);
        tvReceiverGoodsDistributionOrder = findViewById(R.id.tvReceiverGoodsDistributionOrder);
        sllReceiverSupplierList = findViewById(R.id.sllReceiverSupplierList);
        sllReceiverSupplierList.setSupplierListEventListener(new SupplierListLayout.OnSupplierListEventListener(){
            // Picking a supplier stores it as the filter and loads purchase orders for it.
            @Override
            public void showSupplierReceivingOrderList(Supplier supplier){
                if(supplier != null){
                    selectSup = supplier;
                    getPurchaseOrderData();
                }
            }
        });
        llReceiverGoodsOrderIsCheck = findViewById(R.id.llReceiverGoodsOrderIsCheck);
        tvReceiverGoodsOrderChecked = findViewById(R.id.tvReceiverGoodsOrderChecked);
        tvReceiverGoodsOrderNeedCheck = findViewById(R.id.tvReceiverGoodsOrderNeedCheck);
        tvReceiverGoodsOrderSupplier = findViewById(R.id.tvReceiverGoodsOrderSupplier);
        rflvReceiverOrders = findViewById(R.id.rflvReceiverOrders);
        rflvReceiverOrders.setColorSchemeColors(getResources().getColor(R.color.color_f89e01),
                getResources().getColor(R.color.color_80_f89e01),
                getResources().getColor(R.color.color_50_f89e01),
                getResources().getColor(R.color.color_30_f89e01),
                getResources().getColor(R.color.color_50_f89e01),
                getResources().getColor(R.color.color_80_f89e01),
                getResources().getColor(R.color.color_f89e01));
        headerView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_header_foot_view, null);
        llPageLoadHeader = headerView.findViewById(R.id.llPageLoadListHeaderFootView);
        headerPageNum = headerView.findViewById(R.id.etPageLoadPageNum);
        // Lets the user type a page number. beforeTextChanged records the number shown before the
        // edit in oldPageNum, or falls back to pageNum when that text does not parse.
        headerPageNum.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after){
                String oldPageStr = charSequence.toString().trim();
                if(oldPageStr.isEmpty()){
                    return;
                }
                try{
                    oldPageNum = Integer.valueOf(oldPageStr);
                }catch(Exception e){
                    ExceptionUtil.pST(e);
                    oldPageNum = pageNum;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable editable){
                // The first change after pageNumInit is set is swallowed, so the page reset in
                // setOrderListTypeChangeUI does not start a load of its own.
                if(pageNumInit){
                    pageNumInit = false;
                    return;
                }
                // An empty box is ignored, so clearing the box to type does not load anything.
                if(editable.toString().trim().isEmpty()){
                    return;
                }
                try{
                    String editPageNum = editable.toString().trim();
                    // A leading zero, as in "0" or "05", empties the box instead of loading.
                    if(editPageNum.startsWith("0")){
                        headerPageNum.setText("");
                        return;
                    }
                    int newPageNum = Integer.valueOf(editPageNum);
                    // With maxPageNum 3, typing "7" shows a toast and puts the previous page
                    // number back, unless 7 was already that number.
                    if(newPageNum > maxPageNum){
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                "输入页数" + newPageNum + "超过最大页数:" + maxPageNum,
                                R.layout.custom_view_custom_toast);
                        if(newPageNum == oldPageNum){
                            return;
                        }
                        headerPageNum.setText(String.valueOf(oldPageNum));
                    }else{
                        // A page within range becomes pageNum and is loaded only when it differs
                        // from the page shown before.
                        pageNum = newPageNum;
                        if(pageNum == oldPageNum){
                            return;
                        }
                        getOrderListData();
                    }
                }catch(Exception e){
                    ExceptionUtil.pST(e);
                    headerPageNum.setText(String.valueOf(oldPageNum));
                }
            }
        });
        rflvReceiverOrders.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_load_page_footer, null);
        tvOrderListLoadLastPage = footerView.findViewById(R.id.tvOrderListLoadLastPage);
        tvOrderListLoadNextPage = footerView.findViewById(R.id.tvOrderListLoadNextPage);
        tvOrderListLoadLastPage.setOnClickListener(this);
        tvOrderListLoadNextPage.setOnClickListener(this);
        rflvReceiverOrders.addFooterView(footerView);
        emptyView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_empty, null);
        rflvReceiverOrders.setEmptyView(emptyView);
        rflvReceiverOrders.setOnLoadListener(new PageLoadListRefreshLayout.OnLoadListener(){
            @Override
            public void onLoad(boolean isRefresh){
                // isRefresh marks the pull-down gesture, which here goes back one page; the other
                // load gesture goes forward one page.
                if(isRefresh){
                    orderListLoadLastPage();
                }else{
                    orderListLoadNextPage();
                }
            }
        });
        rflvReceiverOrders.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
                if(position <= 0){
                    return;
                }
                if(isPurchaseListShow){
                    if(!EmptyUtils.isEmpty(purchaseOrders)){
                        // the footer row sits past the last order
                        if(position > purchaseOrders.size()){
                            return;
                        }
                        PurchaseOrder selectPurO = purchaseOrders.get(position - 1);
                        if(selectPurO != null){
                            selectPurchaseOrder = selectPurO;
                            if(purchaseOrderListAdapter != null){
                                purchaseOrderListAdapter.setPosition(selectPurchaseOrder.code);
                            }
                            updatePurchaseReceiptInfo(true);
                        }
                    }
                }else{
                    if(!EmptyUtils.isEmpty(distributionOrders)){
                        if(position > distributionOrders.size()){
                            return;
                        }
                        DistributionOrder selectDisO = distributionOrders.get(position - 1);
                        if(selectDisO != null){
                            selectDistributionOrder = selectDisO;
                            if(distributionOrderListAdapter != null){
                                distributionOrderListAdapter.setPosition(selectDistributionOrder.code);
                            }
                            updateDistributionReceiptInfo(true);
                        }
                    }
                }
            }
        });
        // Both adapters start over the initially empty lists; the update methods fill them and
        // attach the right one to the list.
        purchaseOrderListAdapter = new PurchaseOrderListAdapter();
        purchaseOrderListAdapter.addNewPurchaseOrders(purchaseOrders, selectPurchaseOrder == null ? "" : selectPurchaseOrder.code);
        distributionOrderListAdapter = new DistributionOrderListAdapter();
        distributionOrderListAdapter.addNewDistributionOrders(distributionOrders, selectDistributionOrder == null ? "" : selectDistributionOrder.code);
        tvReceiverGoodsListTips = findViewById(R.id.tvReceiverGoodsListTips);
        dbvReceiverWeighing = findViewById(R.id.dbvReceiverWeighing);
        // Runs right after the dial is found, so the stored max is in place before the first
        // reading arrives.
        weighMaxInit();
        rSupGoodsDetailLayout = findViewById(R.id.rSupGoodsDetailLayout);
        svlvReceiptInfo = findViewById(R.id.svlvReceiptInfo);
        llReceiverGoodsBack.setOnClickListener(this);
        tvReceiverGoodsNetWeight.setOnClickListener(this);
        tvReceiverGoodsZeroReset.setOnClickListener(this);
        tvReceiverGoodsPurchaseOrder.setOnClickListener(this);
        tvReceiverGoodsDistributionOrder.setOnClickListener(this);
        tvReceiverGoodsOrderChecked.setOnClickListener(this);
        tvReceiverGoodsOrderNeedCheck.setOnClickListener(this);
        tvReceiverGoodsOrderSupplier.setOnClickListener(this);
        svlvReceiptInfo.setSupGoodsInfoEventListener(new PageLoadReceiptInfoLayout.OnSupGoodsInfoEventListener(){
            @Override
            public void supGoodsInfoSelect(SupGoods supGoods){
                if(supGoods != null){
                    selectSupGoods = supGoods;
                    float supGoodsWeigh = 0;
                    float tare = 0;
                    boolean isCheckWeigh = SPUtil.getSPBooleanData("OrderSupGoodsWeighCheck");
                    if(isCheckWeigh && dbvReceiverWeighing != null){
                        supGoodsWeigh = dbvReceiverWeighing.getWeigh();
                        tare = dbvReceiverWeighing.getTare();
                        if(supGoodsWeigh <= 0.001){
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                    "净重不能小于0", R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                    if(rSupGoodsDetailLayout != null){
                        rSupGoodsDetailLayout.setVisibility(View.VISIBLE);
                        rSupGoodsDetailLayout.setSupGoods(selectSupGoods);
                        rSupGoodsDetailLayout.setSupGoodsWeighing(supGoodsWeigh, tare);
                    }
                }
            }

            @Override
            public void receiptOrderTimeSelect(SupReceipt supReceipt){
                showPurchaseOrderTimeSelectPopWindow(supReceipt);
            }

            @Override
            public void receiptBaseSelect(SupReceipt supReceipt){
                getWarehouses(supReceipt);
            }

            @Override
            public void receiptRemarkChange(SupReceipt supReceipt){
                showPurchaseOrderRemarkEditPopWindow(supReceipt);
            }

            @Override
            public void receiptCheck(SupReceipt supReceipt){
                Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
                if(handleCheckPermission(receiver, StringUtil.getBooleanValue(supReceipt.is_check), isPurchaseListShow)){
                    showPurchaseOrderCheckPopWindow(supReceipt);
                }
            }

            @Override
            public void receiptDataPrint(SupReceipt supReceipt, ArrayList<SupGoods> supGoodsList){
                if(deviceConnect != null){
                    sendReceiptDataAndPrint(supReceipt, supGoodsList);
                }
            }
        });
        rSupGoodsDetailLayout.setSupGoodsDetailEventListener(new ReceiptSupGoodsDetailLayout.OnSupGoodsDetailEventListener(){
            // The picture button starts the permission-then-camera flow, and the confirm button
            // uploads the edited line.
            @Override
            public void supGoodsGetIcon(){
                checkPermissionAndCamera();
            }

            @Override
            public void supGoodsReceivedAffirm(SupGoods supGoods){
                uploadSupGoodsDetail(supGoods);
            }
        });
    }

    /**
     * Unlike updateSetMax, this sets the dial max from SupplyMaxWeigh without comparing. A blank
     * or non-numeric value leaves the max as it was.
     */
    private void weighMaxInit(){
        String setMax = SPUtil.getSPData("SupplyMaxWeigh");
        if(!StringUtil.getValue(setMax).trim().isEmpty()){
            try{
                int setNewMax = Integer.parseInt(setMax);
                dbvReceiverWeighing.setMax(setNewMax);
            }catch(Exception e){
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * The server's current_page replaces the incremented value once the response arrives.
     */
    private void orderListLoadNextPage(){
        pageNum++;
        getOrderListData();
    }

    /**
     * Stops at page 1 with a toast and ends the pull-down animation without loading.
     */
    private void orderListLoadLastPage(){
        if(pageNum > 1){
            pageNum--;
            getOrderListData();
        }else{
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_first_page, R.layout.custom_view_custom_toast);
            if(rflvReceiverOrders != null){
                rflvReceiverOrders.finishLoad(false);
            }
        }
    }

    /**
     * Loads the page size from the OrderListPageSize preference; a negative stored value is
     * replaced by 5 and written back. Because total is set equal to pageSize, maxPageNum comes out
     * as 1 until a server response arrives.
     */
    private void dataInit(){
        int orderListPageSize = SPUtil.getSPIntegerData("OrderListPageSize");
        if(orderListPageSize < 0){
            orderListPageSize = 5;
            pageSize = orderListPageSize;
            SPUtil.setSPIntegerData("OrderListPageSize", orderListPageSize);
        }else{
            pageSize = orderListPageSize;
        }
        total = pageSize;
        maxPageNum = total/pageSize;
        if(maxPageNum == 0){
            maxPageNum = total;
        }
    }

    /**
     * isCheck is the receipt's current checked state. A purchase receipt needs kc_cg_cgyd_check to
     * be checked and kc_cg_cgyd_uncheck to be unchecked; a distribution receipt needs
     * kc_qp_pssh_check or kc_qp_pssh_uncheck. Any matching entry, compared without case, grants
     * the action; no receiver, no codes or no match shows a refusal toast and returns false.
     */
    private boolean handleCheckPermission(Receiver receiver, boolean isCheck, boolean isPurchase){
        if(receiver != null && receiver.forces != null && receiver.forces.length != 0){
            for(String perStr : receiver.forces){
                if(isPurchase){
                    if(!isCheck && perStr.equalsIgnoreCase("kc_cg_cgyd_check")){
                        return true;
                    }else if(isCheck && perStr.equalsIgnoreCase("kc_cg_cgyd_uncheck")){
                        return true;
                    }
                }else{
                    if(!isCheck && perStr.equalsIgnoreCase("kc_qp_pssh_check")){
                        return true;
                    }else if(isCheck && perStr.equalsIgnoreCase("kc_qp_pssh_uncheck")){
                        return true;
                    }
                }
            }
        }
        CustomToast.showShortToastSafe(this, R.string.permission_refuse, R.layout.custom_view_custom_toast);
        return false;
    }

    /**
     * Sends one edited goods line for the selected order. Purchase edits carry the item id, goods
     * code, unit, number, base code, total money, picture and remark; distribution edits carry the
     * item id, diffType 2, a blank diffDesc, number, picture and remark. Success is judged by the
     * server message containing 成功, after which the edited line is kept and shown.
     */
    private void uploadSupGoodsDetail(SupGoods supGoods){
        if(supGoods == null || supGoods.code == null){
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_purchase_receipt_data_get_error,
                    R.layout.custom_view_custom_toast);
            return;
        }
        String goodsCode = supGoods.code;
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        if(isPurchaseListShow){
            orderP.purchaseOrderReceiptItemEdit(this, groupNo, token, selectPurchaseOrder.code, supGoods.id,
                    goodsCode, supGoods.unit_code, supGoods.number, supGoods.base_code, supGoods.total_money,
                    supGoods.pic, supGoods.remark, new SimpleApiCallback<BaseModel<JsonObject>>(){
                        @Override
                        public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                            if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                                    && jsonObjectBaseModel.msg.contains("成功")){
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                                selectSupGoods = supGoods;
                                rSupGoodsDetailLayout.setSupGoods(selectSupGoods);
                            }else{
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_order_score_purchase_order_item_data_edit_error,
                                        R.layout.custom_view_custom_toast);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg){
                            handleFailureMsg(msg, R.string.ks_sup_order_score_purchase_order_item_data_edit_error);
                        }

                        @Override
                        public void onFinish(){
                            // Reloads the receipt with isNeedResetPos false, so the detail editor
                            // stays open and the list selection is kept.
                            updatePurchaseReceiptInfo(false);
                        }
                    });
        }else{
            int diffType = 2;
            String diffDesc = "";
            orderP.distributionOrderReceiptItemEdit(this, groupNo, token, selectDistributionOrder.code, supGoods.id,
                    diffType, diffDesc, supGoods.number, supGoods.pic, supGoods.remark, new SimpleApiCallback<BaseModel<JsonObject>>(){
                        @Override
                        public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                            if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                                    && jsonObjectBaseModel.msg.contains("成功")){
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                                selectSupGoods = supGoods;
                                rSupGoodsDetailLayout.setSupGoods(selectSupGoods);
                            }else{
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_order_score_distribution_order_item_data_edit_error,
                                        R.layout.custom_view_custom_toast);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg){
                            handleFailureMsg(msg, R.string.ks_sup_order_score_distribution_order_item_data_edit_error);
                        }

                        @Override
                        public void onFinish(){
                            updateDistributionReceiptInfo(false);
                        }
                    });
        }
    }

    /**
     * Loads the selected purchase order's receipt and goods lines into the receipt panel, showing
     * the tips text while it runs. A response without order or list, or a failure, shows a toast
     * and goes back to the order list.
     */
    private void updatePurchaseReceiptInfo(boolean isNeedResetPos){
        if(selectPurchaseOrder == null || selectPurchaseOrder.code == null){
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_purchase_order_data_get_error,
                    R.layout.custom_view_custom_toast);
            return;
        }
        String receiptCode = selectPurchaseOrder.code;
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        orderP.getPurchaseReceiptInfo(this, groupNo, token, receiptCode, new SimpleApiCallback<ReceiptModel<SupReceipt, SupGoods>>(){
            @Override
            public void onStart(){
                setListContentShow(true, false, false, false);
            }

            @Override
            public void onSuccess(ReceiptModel<SupReceipt, SupGoods> supReceiptSupGoodsReceiptModel){
                if(supReceiptSupGoodsReceiptModel.order == null || supReceiptSupGoodsReceiptModel.list == null){
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_order_score_purchase_receipt_data_get_error, R.layout.custom_view_custom_toast);
                    setListContentShow(false, false, true, false);
                    return;
                }
                SupReceipt supReceipt = supReceiptSupGoodsReceiptModel.order;
                ArrayList<SupGoods> supGoodsList = new ArrayList(Arrays.asList(supReceiptSupGoodsReceiptModel.list));
                if(svlvReceiptInfo != null){
                    // A reset hides an open detail editor and clears the goods selection before
                    // new data arrives, so the editor never shows a line from the previous
                    // receipt.
                    if(isNeedResetPos){
                        if(rSupGoodsDetailLayout.getVisibility() == View.VISIBLE){
                            rSupGoodsDetailLayout.setVisibility(View.GONE);
                            svlvReceiptInfo.resetSupGoodsSelectPosition();
                        }
                    }
                    setListContentShow(false, false, false, true);
                    svlvReceiptInfo.setReceiptInfo(supReceipt, supGoodsList, isNeedResetPos);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                String toastMsg;
                if(msg == null){
                    toastMsg = getString(R.string.ks_sup_order_score_purchase_receipt_data_get_error);
                }else{
                    toastMsg = getString(R.string.ks_sup_order_score_purchase_receipt_data_get_error) + " " + msg;
                }
                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, toastMsg, R.layout.custom_view_custom_toast);
                setListContentShow(false, false, true, false);
            }

            @Override
            public void onFinish(){
            }
        });
    }

    /**
     * Distribution counterpart of updatePurchaseReceiptInfo with the same panel switching and
     * reset rule; failures go through handleFailureMsg.
     */
    private void updateDistributionReceiptInfo(boolean isNeedResetPos){
        if(selectDistributionOrder == null || selectDistributionOrder.code == null){
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_distribution_order_data_get_error,
                    R.layout.custom_view_custom_toast);
            return;
        }
        String receiptCode = selectDistributionOrder.code;
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        orderP.getDistributionReceiptInfo(this, groupNo, token, receiptCode, new SimpleApiCallback<ReceiptModel<SupReceipt, SupGoods>>(){
            @Override
            public void onStart(){
                setListContentShow(true, false, false, false);
            }

            @Override
            public void onSuccess(ReceiptModel<SupReceipt, SupGoods> supReceiptSupGoodsReceiptModel){
                if(supReceiptSupGoodsReceiptModel.order == null || supReceiptSupGoodsReceiptModel.list == null){
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_order_score_distribution_receipt_data_get_error, R.layout.custom_view_custom_toast);
                    setListContentShow(false, false, true, false);
                    return;
                }
                SupReceipt supReceipt = supReceiptSupGoodsReceiptModel.order;
                ArrayList<SupGoods> supGoodsList = new ArrayList(Arrays.asList(supReceiptSupGoodsReceiptModel.list));
                if(svlvReceiptInfo != null){
                    if(isNeedResetPos){
                        if(rSupGoodsDetailLayout.getVisibility() == View.VISIBLE){
                            rSupGoodsDetailLayout.setVisibility(View.GONE);
                            svlvReceiptInfo.resetSupGoodsSelectPosition();
                        }
                    }
                    setListContentShow(false, false, false, true);
                    svlvReceiptInfo.setReceiptInfo(supReceipt, supGoodsList, isNeedResetPos);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                handleFailureMsg(msg, R.string.ks_sup_order_score_distribution_receipt_data_get_error);
                setListContentShow(false, false, true, false);
            }

            @Override
            public void onFinish(){
            }
        });
    }

    /**
     * Opens a fresh time picker prefilled with the receipt's order time, dismissing any earlier
     * one. A non-blank chosen date is uploaded together with the receipt's current warehouse and
     * remark.
     */
    private void showPurchaseOrderTimeSelectPopWindow(SupReceipt supReceipt){
        if(orderTimeSelectPopWindow != null){
            orderTimeSelectPopWindow.dismiss();
            orderTimeSelectPopWindow = null;
        }
        orderTimeSelectPopWindow = new PurchaseOrderTimeSelectPopWindow(this);
        orderTimeSelectPopWindow.setOrderTime(supReceipt.order_time);
        orderTimeSelectPopWindow.setTimeSelectEventListener(new PurchaseOrderTimeSelectPopWindow.OnTimeSelectEventListener(){
            @Override
            public void selectTimeAffirm(String date){
                if(date != null && !date.trim().isEmpty()){
                    uploadReceiptInfo(supReceipt, supReceipt.in_base_code, date, supReceipt.remark);
                }
            }
        });
    }

    /**
     * Fetches the warehouse list and opens the picker with it; a failure without a message uses a
     * fixed error string.
     */
    private void getWarehouses(SupReceipt supReceipt){
        if(warehouseP == null){
            warehouseP = new WarehousePImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        warehouseP.getWarehouses(this, groupNo, token, new SimpleApiCallback<BaseModel<Warehouse[]>>(){
            @Override
            public void onStart(){
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Warehouse[]> baseUserModel){
                if(baseUserModel.data != null){
                    Warehouse[] warehouses = baseUserModel.data;
                    showWarehouseSelectPopWindow(warehouses, supReceipt);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                super.onFailure(code, msg);
                if(msg == null){
                    msg = getString(R.string.ks_s_score_get_manager_rest_error);
                }
                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish(){
                super.onFinish();
            }
        });
    }

    /**
     * Preselects the receipt's in_base_code, falling back to base_code when that is blank. The
     * chosen warehouse's code is uploaded with the receipt's current time and remark.
     */
    private void showWarehouseSelectPopWindow(Warehouse[] warehouses, SupReceipt supReceipt){
        if(warehouseSelectPopWindow != null){
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        warehouseSelectPopWindow = new WarehouseSelectPopWindow(this);
        ArrayList<Warehouse> whs = new ArrayList(Arrays.asList(warehouses));
        String selectWHCode = "";
        if(supReceipt != null && supReceipt.in_base_code != null){
            selectWHCode = supReceipt.in_base_code;
        }
        if(selectWHCode.trim().isEmpty() && supReceipt != null && supReceipt.base_code != null){
            selectWHCode = supReceipt.base_code;
        }
        warehouseSelectPopWindow.setWarehouses(whs, selectWHCode, true);
        warehouseSelectPopWindow.setOnWarehouseSelectEventClick(new WarehouseSelectPopWindow.OnWarehouseSelectEventClick(){
            @Override
            public void warehouseSelect(Warehouse warehouse){
                if(!EmptyUtils.isEmpty(warehouse)){
                    uploadReceiptInfo(supReceipt, warehouse.code, supReceipt.order_time, supReceipt.remark);
                }else{
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_score_order_select_base_set_get_warehouse_null_error,
                            R.layout.custom_view_custom_toast);
                }
            }
        });
    }

    /**
     * Opens a fresh remark editor prefilled with the receipt's remark. Only a null result is
     * skipped, so an empty remark is uploaded and clears the old one.
     */
    private void showPurchaseOrderRemarkEditPopWindow(SupReceipt supReceipt){
        if(orderRemarkEditPopWindow != null){
            orderRemarkEditPopWindow.dismiss();
            orderRemarkEditPopWindow = null;
        }
        orderRemarkEditPopWindow = new PurchaseOrderRemarkEditPopWindow(this);
        orderRemarkEditPopWindow.setOrderRemark(supReceipt.remark);
        orderRemarkEditPopWindow.setRemarkEditEventListener(new PurchaseOrderRemarkEditPopWindow.OnRemarkEditEventListener(){
            @Override
            public void orderRemarkAffirm(String remark){
                if(remark != null){
                    uploadReceiptInfo(supReceipt, supReceipt.in_base_code, supReceipt.order_time, remark);
                }
            }
        });
    }

    /**
     * The pop-up shows the current checked state, and confirming toggles it: a checked receipt is
     * unchecked and an unchecked one is checked, through the purchase or distribution call chosen
     * by isPurchaseListShow.
     */
    private void showPurchaseOrderCheckPopWindow(SupReceipt supReceipt){
        if(orderCheckPopWindow != null){
            orderCheckPopWindow.dismiss();
            orderCheckPopWindow = null;
        }
        orderCheckPopWindow = new PurchaseOrderCheckPopWindow(this);
        orderCheckPopWindow.setOrderIsCheck(StringUtil.getBooleanValue(supReceipt.is_check));
        orderCheckPopWindow.setCheckEventListener(new PurchaseOrderCheckPopWindow.OnCheckEventListener(){
            @Override
            public void orderCheckAffirm(){
                if(StringUtil.getBooleanValue(supReceipt.is_check)){
                    if(isPurchaseListShow){
                        purchaseOrderUnCheck(supReceipt);
                    }else{
                        distributionOrderUnCheck(supReceipt);
                    }
                }else{
                    if(isPurchaseListShow){
                        purchaseOrderCheck(supReceipt);
                    }else{
                        distributionOrderCheck(supReceipt);
                    }
                }
            }
        });
    }

    /**
     * Marks a purchase receipt checked; on a success message containing 成功 the receipt is reloaded
     * with the selection reset so the new state shows.
     */
    private void purchaseOrderCheck(SupReceipt supReceipt){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        orderP.purchaseOrderCheck(this, groupNo, token, supReceipt.code, new SimpleApiCallback<BaseModel<JsonObject>>(){
            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                        && jsonObjectBaseModel.msg.contains("成功")){
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                    updatePurchaseReceiptInfo(true);
                }else{
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_order_score_purchase_order_check_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                handleFailureMsg(msg, R.string.ks_sup_order_score_purchase_order_check_error);
            }
        });
    }

    /**
     * Marks a distribution receipt checked and reloads it on success in the same way.
     */
    private void distributionOrderCheck(SupReceipt supReceipt){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        orderP.distributionOrderCheck(this, groupNo, token, supReceipt.code, new SimpleApiCallback<BaseModel<JsonObject>>(){
            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                        && jsonObjectBaseModel.msg.contains("成功")){
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                    updateDistributionReceiptInfo(true);
                }else{
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_order_score_purchase_order_check_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                handleFailureMsg(msg, R.string.ks_sup_order_score_purchase_order_check_error);
            }
        });
    }

    /**
     * Clears the checked state of a purchase receipt and reloads it on success.
     */
    private void purchaseOrderUnCheck(SupReceipt supReceipt){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        orderP.purchaseOrderUnCheck(this, groupNo, token, supReceipt.code, new SimpleApiCallback<BaseModel<JsonObject>>(){
            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                        && jsonObjectBaseModel.msg.contains("成功")){
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                    updatePurchaseReceiptInfo(true);
                }else{
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_order_score_purchase_order_uncheck_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                handleFailureMsg(msg, R.string.ks_sup_order_score_purchase_order_uncheck_error);
            }
        });
    }

    /**
     * Clears the checked state of a distribution receipt and reloads it on success.
     */
    private void distributionOrderUnCheck(SupReceipt supReceipt){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        orderP.distributionOrderUnCheck(this, groupNo, token, supReceipt.code, new SimpleApiCallback<BaseModel<JsonObject>>(){
            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                        && jsonObjectBaseModel.msg.contains("成功")){
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                    updateDistributionReceiptInfo(true);
                }else{
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                            R.string.ks_sup_order_score_purchase_order_uncheck_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg){
                handleFailureMsg(msg, R.string.ks_sup_order_score_purchase_order_uncheck_error);
            }
        });
    }

    /**
     * Shows the error text alone when the server message is null, otherwise the error text, the
     * colon resource and the message.
     */
    private void handleFailureMsg(String msg, int errorStrId){
        CustomToast.showShortToastSafe(this, msg == null ? getResources().getString(errorStrId)
                : getResources().getString(errorStrId) + getResources().getString(R.string.colon) + msg, R.layout.custom_view_custom_toast);
    }

    /**
     * Saves the receipt header. Blank baseCode or date fall back to the receipt's own in_base_code
     * and order_time, and a null remark falls back to its remark, while an empty remark is kept.
     * Success reloads the receipt with the selection reset.
     */
    private void uploadReceiptInfo(SupReceipt supReceipt, String baseCode, String date, String remark){
        if(orderP == null){
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if(token == null){
            return;
        }
        String groupNo = getGroupNo();
        if(groupNo == null){
            return;
        }
        if(baseCode == null || baseCode.trim().isEmpty()){
            baseCode = supReceipt.in_base_code;
        }
        if(date == null || date.trim().isEmpty()){
            date = supReceipt.order_time;
        }
        if(remark == null){
            remark = supReceipt.remark;
        }
        if(isPurchaseListShow){
            orderP.purchaseOrderReceiptEdit(this, groupNo, token, supReceipt.code, date,
                    baseCode, remark, new SimpleApiCallback<BaseModel<JsonObject>>(){
                        @Override
                        public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                            if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                                    && jsonObjectBaseModel.msg.contains("成功")){
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                                updatePurchaseReceiptInfo(true);
                            }else{
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_order_score_purchase_order_data_edit_error, R.layout.custom_view_custom_toast);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg){
                            handleFailureMsg(msg, R.string.ks_sup_order_score_purchase_order_data_edit_error);
                        }
                    });
        }else{
            // Distribution edits fall back further to base_code, and instead of date they send the
            // current time as received time together with the stored Receiver's employee code;
            // without a stored Receiver nothing is sent.
            if(baseCode == null || baseCode.trim().isEmpty()){
                baseCode = supReceipt.base_code;
            }
            String receivedTime = TimeUtils.getCurTimeString();
            Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
            if(receiver == null){
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_receiver_data_error,
                        R.layout.custom_view_custom_toast);
                return;
            }
            String receivedManCode = receiver.employeeCode;
            orderP.distributionOrderReceiptEdit(this, groupNo, token, supReceipt.code, receivedTime,
                    receivedManCode, baseCode, remark, new SimpleApiCallback<BaseModel<JsonObject>>(){
                        @Override
                        public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel){
                            if(jsonObjectBaseModel != null && jsonObjectBaseModel.msg != null
                                    && jsonObjectBaseModel.msg.contains("成功")){
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg, R.layout.custom_view_custom_toast);
                                updateDistributionReceiptInfo(true);
                            }else{
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this,
                                        R.string.ks_sup_order_score_distribution_order_data_edit_error, R.layout.custom_view_custom_toast);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg){
                            handleFailureMsg(msg, R.string.ks_sup_order_score_distribution_order_data_edit_error);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v){
        int viewId = v.getId();
        // Back steps out one level: from the receipt panel to a reloaded order list, from a
        // supplier's order list to the supplier list, and otherwise closes the screen with
        // RESULT_OK.
        if(viewId == R.id.llReceiverGoodsBack){
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            if(svlvReceiptInfo != null && svlvReceiptInfo.getVisibility() == View.VISIBLE){
                rSupGoodsDetailLayout.setVisibility(View.GONE);
                svlvReceiptInfo.resetSupGoodsSelectPosition();
                setListContentShow(false, false, true, false);
                getOrderListData();
            }else{
                if(selectSup != null){
                    if(rflvReceiverOrders != null){
                        if(rflvReceiverOrders.getVisibility() == View.VISIBLE){
                            setListContentShow(false, true, false, false);
                            return;
                        }
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        }else if(viewId == R.id.tvReceiverGoodsNetWeight){
            // Both scale buttons only send a command over the serial port; the changed reading
            // comes back through the serial listener.
            SerialPortUtil.getInstance(this).sendBufferCommand(SerialPortUtil.NET_WEIGH_DATA);
        }else if(viewId == R.id.tvReceiverGoodsZeroReset){
            SerialPortUtil.getInstance(this).sendBufferCommand(SerialPortUtil.ZERO_RESET_DATA);
        }else if(viewId == R.id.tvReceiverGoodsPurchaseOrder){
            // Pressing the active order type does nothing. Switching resets filter and paging and
            // loads the first page of the other type.
            if(isPurchaseListShow){
                return;
            }
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            setOrderTypeView(true);
            setOrderListTypeChangeUI();
            showReceiverOrders();
        }else if(viewId == R.id.tvReceiverGoodsDistributionOrder){
            if(!isPurchaseListShow){
                return;
            }
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            setOrderTypeView(false);
            setOrderListTypeChangeUI();
            showReceiverOrders();
        }else if(viewId == R.id.tvReceiverGoodsOrderNeedCheck){
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            // The NeedCheck filter drops the supplier filter for purchase orders and reloads;
            // pressing it while already active does nothing.
            if(orderListFiltrateType != 0){
                orderListFiltrateType = 0;
                setOrderListTypeChangeUI();
                if(isPurchaseListShow){
                    selectSup = null;
                }
                setListContentShow(false, false, true, false);
                getOrderListData();
            }
        }else if(viewId == R.id.tvReceiverGoodsOrderChecked){
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            if(orderListFiltrateType != 1){
                orderListFiltrateType = 1;
                selectSup = null;
                setOrderListTypeChangeUI();
                if(isPurchaseListShow){
                    selectSup = null;
                }
                setListContentShow(false, false, true, false);
                getOrderListData();
            }
        }else if(viewId == R.id.tvReceiverGoodsOrderSupplier){
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            // The Supplier filter shows the grouped supplier list and requests no orders until a
            // supplier is picked.
            if(orderListFiltrateType != 2){
                orderListFiltrateType = 2;
                setOrderListTypeChangeUI();
                setListContentShow(false, true, false, false);
                if(sllReceiverSupplierList != null){
                    sllReceiverSupplierList.setSupplierData(this.supplierSorts, this.supSortSuppliers);
                }
            }
        }else if(viewId == R.id.tvOrderListLoadLastPage){
            orderListLoadLastPage();
        }else if(viewId == R.id.tvOrderListLoadNextPage){
            orderListLoadNextPage();
        }
    }

    /**
     * Resets paging to page 1 with size 10, total 10 and maxPageNum 1 until the next response
     * replaces them, and sets pageNumInit so the box's next change does not load on its own. Then
     * it highlights the button of the current filter.
     */
    private void setOrderListTypeChangeUI(){
        pageNumInit = true;
        pageNum = 1;
        pageSize = 10;
        total = pageSize;
        maxPageNum = total/pageSize;
        if(tvReceiverGoodsOrderNeedCheck != null){
            tvReceiverGoodsOrderNeedCheck.setBackground(orderListFiltrateType == 0
                    ? getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor)
                    : getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            tvReceiverGoodsOrderNeedCheck.setTextColor(orderListFiltrateType == 0
                    ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_666666));
        }
        if(tvReceiverGoodsOrderChecked != null){
            tvReceiverGoodsOrderChecked.setBackground(orderListFiltrateType == 1
                    ? getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor)
                    : getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            tvReceiverGoodsOrderChecked.setTextColor(orderListFiltrateType == 1
                    ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_666666));
        }
        if(tvReceiverGoodsOrderSupplier != null){
            tvReceiverGoodsOrderSupplier.setBackground(orderListFiltrateType == 2
                    ? getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor)
                    : getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            tvReceiverGoodsOrderSupplier.setTextColor(orderListFiltrateType == 2
                    ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Switches between purchase and distribution mode with filter 0 and page 1, highlights the
     * chosen type and hides the supplier filter button for distribution, which has no supplier
     * filter.
     */
    private void setOrderTypeView(boolean isPurchase){
        isPurchaseListShow = isPurchase;
        orderListFiltrateType = 0;
        pageNum = 1;
        if(tvReceiverGoodsPurchaseOrder != null){
            tvReceiverGoodsPurchaseOrder.setBackground(isPurchase
                    ? getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor)
                    : getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            tvReceiverGoodsPurchaseOrder.setTextColor(isPurchase
                    ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_666666));
        }
        if(tvReceiverGoodsDistributionOrder != null){
            tvReceiverGoodsDistributionOrder.setBackground(!isPurchase
                    ? getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor)
                    : getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            tvReceiverGoodsDistributionOrder.setTextColor(!isPurchase
                    ? getResources().getColor(R.color.color_ffffff)
                    : getResources().getColor(R.color.color_666666));
        }
        if(tvReceiverGoodsOrderSupplier != null){
            tvReceiverGoodsOrderSupplier.setVisibility(isPurchase ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Like getOrderListData but first switches to the order list panel.
     */
    private void showReceiverOrders(){
        setListContentShow(false, false, true, false);
        if(isPurchaseListShow){
            getPurchaseOrderData();
        }else{
            getDistributionOrderData();
        }
    }

    /**
     * Loads the current page of whichever order type is showing.
     */
    private void getOrderListData(){
        if(isPurchaseListShow){
            getPurchaseOrderData();
        }else{
            getDistributionOrderData();
        }
    }

    public void usbDeviceDisConnect(){
        if(deviceConnect != null){
            deviceConnect.disconnect();
        }
    }

    private void deviceConnect(){
        usbDeviceConnect();
    }

    /**
     * Drops the current connection and builds a new DeviceConnect.
     */
    public void setPrinterReconnection(){
        usbDeviceDisConnect();
        usbDeviceConnect();
    }

    private void usbDeviceConnect(){
        deviceConnect = new DeviceConnect(this);
    }

    /**
     * Starts the kitchen printer connection with empty callbacks and writes the receipt right
     * after connected returns, through the socket stream and writer of the printer cast to
     * XPrinterDevice. Any exception, including a failed cast, is logged and the print is
     * abandoned.
     */
    public void sendReceiptDataAndPrint(SupReceipt supReceipt, ArrayList<SupGoods> supGoodsList){
        if(supReceipt == null || supGoodsList == null){
            return;
        }
        try{
            deviceConnect.kitchenPrinter.connected(new PrinterConnectListener(){
                @Override
                public void connectStart(){

                }

                @Override
                public void connectSucceed(){

                }

                @Override
                public void connectFailed(String failedMsg){

                }
            });
            OutputStream socketOut = ((XPrinterDevice)deviceConnect.kitchenPrinter).getSocketOut();
            OutputStreamWriter writer = ((XPrinterDevice)deviceConnect.kitchenPrinter).getWriter();
            ReceivedReceiptPrint.sendReceiveReceiptBytes(this, supReceipt, supGoodsList, socketOut, writer);
        }catch(Exception e){
            ExceptionUtil.pST(e);
        }
    }
}
