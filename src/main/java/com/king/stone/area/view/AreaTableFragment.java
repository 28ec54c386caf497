/*
 * Shows a shop's dining tables as a paged grid filtered by hall, and turns table taps and host
 * requests into table-state changes saved through AreaDBCUDUtil. A host passes a request map to
 * setTableDataType, whose callType selects the action: opening, checking out or clearing a table,
 * or, once a table is tapped, moving or joining tables. Each change is written to the database
 * first. Then updateShowTables re-reads the tables, and hallTablesInit cuts out the page for
 * currentHall, tablesPage and any search result before setPageTables redraws the grid and the
 * paging buttons. Outcomes the host must act on go out through OnAreaTableEventListener, and every
 * query takes the shop from the "SID" preference.
 */
package com.king.stone.area.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.R;
import com.king.stone.area.adapter.AreaHallListAdapter;
import com.king.stone.area.adapter.AreaTableListAdapter;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.area.widget.AreaTableBottomLayout;
import com.king.stone.area.widget.TableCleanAffirmPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 餐台Fragment
 */
public class AreaTableFragment extends BaseFragment implements View.OnClickListener {

    private EditText etAreaTableName;
    private TextView tvAreaTableSearch;

    private GridView ksbAreaTableGird;
    private ListView ksbAreaHallList;
    private RelativeLayout rlHallNoTables;

    private LinearLayout llTableInfoPaging;
    private TextView tvTableInfoLastPage;
    private TextView tvTableInfoNextPage;

    private AreaTableBottomLayout areaTableBottomLayout;

    /**
     * Zero-based page index. Together with tablesPageSize (27 tables per page) it is passed to the
     * AreaDBQueryUtil paging helpers.
     */
    private int tablesPage = 0;
    private int tablesPageSize = 27;
    private ArrayList<DlHall> dlHalls = new ArrayList<>();

    /**
     * Every table read by updateShowTables. hallTablesInit filters it by hall; the query is not
     * repeated on each page turn.
     */
    private ArrayList<DlTable> areaHallDlTables = new ArrayList<>();
    /**
     * The page now in the grid. Grid positions index straight into this list, so the item click
     * handler relies on it matching the adapter.
     */
    private ArrayList<DlTable> currentDlTables = new ArrayList<>();

    private int currentHall = 0;
    /**
     * Passed to getCurrentTables as a filter. Every assignment in this class sets it to 0.
     */
    private int currentState = 0;
    private DlTable selectDlTable = null;

    private HashMap<String,String> data = new HashMap<>();
    /**
     * Request code from the host. -1 is the default; 1 open, -2 checkout, 2 clear, 0 change table
     * and 4 join are the cases handled here.
     */
    private int callType = -1;
    private String tableId = "";
    private String diner = "2";
    private String payment = "0";

    /**
     * When non-empty, hallTablesInit pages through these search hits instead of the hall's tables.
     */
    private ArrayList<DlTable> searchDlTables = new ArrayList<>();

    /**
     * Copies only the keys that are present and non-empty, so missing keys keep their previous
     * values (diner "2", payment "0"). A callType that is not numeric makes Integer.parseInt
     * throw.
     */
    public void setTableDataType(HashMap<String, String> data) {
        String sid = SPUtil.getSPData("SID");
        if (data != null && !data.isEmpty()) {
            this.data = data;
            String tableId = data.get("tableId");
            if (tableId != null && !tableId.isEmpty())
                this.tableId = tableId;

            // The local Strings shadow the fields only inside this block. From the isAdded check
            // on, callType, tableId, diner and payment are the int and String fields.
            String callType = data.get("callType");
            if (callType != null && !callType.isEmpty())
                this.callType = Integer.parseInt(callType);

            String diner = data.get("diner");
            if (diner != null && !diner.isEmpty())
                this.diner = diner;

            String payment = data.get("payment");
            if (payment != null && !payment.isEmpty())
                this.payment = payment;
        }
        // Before the fragment is attached, the values are only stored. onCreateView calls this
        // again with the stored map, so the action runs once the views exist.
        if (isAdded()) {
            // Opening sets status G, the start time, the diner count and the amount on the table
            // named by tableId.
            if (callType == 1) {//开台
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                if (dlTable != null) {
                    dlTable.IsUse = "0";
                    dlTable.status = "G";
                    dlTable.StrDateTime = TimeUtils.getCurTimeString();
                    dlTable.popNum = diner;
                    dlTable.TmpAmount = payment;
                }
                AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
            }else if (callType == -2) {// 结账
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                if (dlTable != null) {
                    dlTable.status = "M";
                    dlTable.EndDateTime = TimeUtils.getCurTimeString();
                    dlTable.IsUse = "0";

                    // If the table is joined, DTableID names its partner, which is marked paid the
                    // same way so both halves close together.
                    if (!EmptyUtils.isEmpty(dlTable.DTableID)) {//已拼台的，拼台一起结账
                        DlTable dTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, dlTable.DTableID);
                        if (dTable != null) {
                            dTable.status = "M";
                            dTable.EndDateTime = TimeUtils.getCurTimeString();
                            dTable.IsUse = "0";
                            AreaDBCUDUtil.updateDlTableData(getContext(), dTable);
                        }
                    }

                    // The id is captured so that the delayed task re-reads the current database
                    // row rather than this snapshot.
                    String tid = dlTable.tablesId;
                    AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                    // 结账后一段时间仍未清台则自动清台
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DlTable tab = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tid);
                            // The table is cleared only if it is still M when the delay ends. If
                            // it was cleared or reopened in the meantime, it is left alone.
                            if (tab != null && tab.status.equalsIgnoreCase("M")) {
                                clearTableInfo(tab);
                            }
                        }
                    }, clearRecoverTime);
                }
            } else if (callType == 2) {//清台
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                // A table already in status A is not cleared again.
                if (dlTable != null && !dlTable.status.equalsIgnoreCase("A")) {
                    clearTableInfo(dlTable);
                }
            }
            updateShowTables();
            if (areaTableListAdapter != null) areaTableListAdapter.notifyDataSetChanged();
            // The bottom bar gets this.callType, the int field, not the request string.
            if (areaTableBottomLayout != null) areaTableBottomLayout.setTableStatus(this.callType, "A");
        }
    }

    /**
     * Delegates the database reset to AreaTablePImpl. The grid is reloaded only while attached,
     * because updateShowTables needs the views.
     */
    public void clearTableInfo(DlTable dlTable) {
        AreaTablePImpl.clearTableInfo(getContext(), dlTable);
        if (isAdded()) {
            updateShowTables();
        }
    }

    private AreaTableListAdapter areaTableListAdapter;

    private AreaHallListAdapter areaHallListAdapter;

    public static AreaTableFragment newInstance() {
        AreaTableFragment fragment = new AreaTableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private OnAreaTableEventListener onAreaTableEventListener;

    public void setOnAreaTableEventListener(OnAreaTableEventListener onAreaTableEventListener) {
        this.onAreaTableEventListener = onAreaTableEventListener;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(tableCleanAffirmPopWindow != null){
            tableCleanAffirmPopWindow.dismiss();
            tableCleanAffirmPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the init helpers run, because areaTableGirdInit calls
        // updateShowTables, and that already touches etAreaTableName, the paging buttons and
        // llTableInfoPaging.
        View rootView = inflater.inflate(R.layout.kss_area_score_fragment_area_table,container,false);
        etAreaTableName = (EditText) rootView.findViewById(R.id.etAreaTableName);

        tvAreaTableSearch = (TextView) rootView.findViewById(R.id.tvAreaTableSearch);

        llTableInfoPaging = (LinearLayout) rootView.findViewById(R.id.llTableInfoPaging);
        tvTableInfoLastPage = (TextView) rootView.findViewById(R.id.tvTableInfoLastPage);
        tvTableInfoNextPage = (TextView) rootView.findViewById(R.id.tvTableInfoNextPage);

        areaHallListInit(rootView);
        areaTableGirdInit(rootView);
        areaSettingInit(rootView);

        tvAreaTableSearch.setOnClickListener(this);
        tvTableInfoLastPage.setOnClickListener(this);
        tvTableInfoNextPage.setOnClickListener(this);
        setTableDataType(data);
        return rootView;
    }

    private void areaSettingInit(View rootView) {
        areaTableBottomLayout = (AreaTableBottomLayout) rootView.findViewById(R.id.areaTableBottomLayout);
        areaTableBottomLayout.setOnAreaTableBottomClickListener(new AreaTableBottomLayout.OnAreaTableBottomClickListener() {
            @Override
            public void onSettingClick() {

            }

            @Override
            public void onBackstageClick() {

            }

            @Override
            public void onQueryOrderClick() {

            }

            @Override
            public void onManualSyncClick() {

            }

            @Override
            public void onAreaTableClick() {

            }

            @Override
            public void onAreaTableBackClick() {
                // Back is forwarded to the host only when callType is not -1, -2 or 2. For those
                // values the press does nothing.
                if (callType == -1 || callType == -2 || callType == 2);
                else {
                    if (onAreaTableEventListener != null) {
                        onAreaTableEventListener.onAreaTableBack();
                    }
                }
            }

            @Override
            public void onTableAffirmClick() {
                tableClick();
            }
        });
    }

    /**
     * Acts on selectDlTable according to its status (A empty, C or G in use, M paid) and the
     * current callType. It shows a toast when no table has been tapped yet and does nothing when
     * the status is null.
     */
    private void tableClick() {
        if (selectDlTable == null) {
            CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_is_null, com.dh.library.R.layout.custom_view_custom_toast);
        } else if (selectDlTable != null && selectDlTable.status != null) {
            String sid = SPUtil.getSPData("SID");
            if(selectDlTable.status.equalsIgnoreCase("A")) {// 空台
                // A join needs a table in use, so an empty target is refused here.
                if (callType == 4) {//不能去并台
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_empty, com.dh.library.R.layout.custom_view_custom_toast);
                } else {
                    // The empty table is opened with defaults: two diners and the request's
                    // payment. For requests 1, 2, 3 and -2, callType then drops to -1, so that
                    // request is used only once.
                    if (callType == -2 || callType == -1
                            || callType == 1 || callType == 2 || callType == 3) {
                        selectDlTable.IsUse = "1";
                        selectDlTable.status = "G";
                        selectDlTable.popNum = "2";
                        selectDlTable.TmpAmount = payment;
                        selectDlTable.StrDateTime = TimeUtils.getCurTimeString();
                        AreaDBCUDUtil.updateDlTableData(getContext(), selectDlTable);
                        if (callType == 1 || callType == 2 || callType == 3 || callType == -2) {
                            callType = -1;
                        }
                    }
                    // Change table (0) is not in the list above, so only this branch runs for it.
                    // It moves the state, times, order id and diner count from the table named by
                    // tableId onto the selected one and resets the old table to empty. The old
                    // table's Code is kept as the new table's OldCode.
                    if (callType == 0) {
                        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                        if (dlTable != null) {
                            selectDlTable.IsUse = "1";
                            dlTable.IsUse = "0";

                            selectDlTable.popNum = diner;
                            dlTable.popNum = "2";

                            selectDlTable.TmpAmount = payment;
                            dlTable.TmpAmount = "0";

                            selectDlTable.status = dlTable.status;
                            dlTable.status = "A";

                            selectDlTable.StrDateTime = dlTable.StrDateTime;
                            dlTable.StrDateTime = "";

                            selectDlTable.EndDateTime = dlTable.EndDateTime;
                            dlTable.EndDateTime = "";

                            selectDlTable.orderId = dlTable.orderId;
                            dlTable.orderId = "";

                            selectDlTable.OldCode = dlTable.Code;
                            dlTable.OldCode = "";

                            AreaDBCUDUtil.updateDlTableData(getContext(), selectDlTable);
                            AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                        }
                    }

                    // The host always receives the callType in effect after the reset above. For
                    // example, a request of 1 arrives as -1.
                    areaTableListAdapter.notifyDataSetChanged();
                    if (onAreaTableEventListener != null) {
                        onAreaTableEventListener.onTableDishesClick(selectDlTable, callType);
                    }
                }
            } else if(selectDlTable.status.equalsIgnoreCase("C") || selectDlTable.status.equalsIgnoreCase("G")) {// 开台或者点餐未打印
                if (callType == 0) {//只能换台
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_using, com.dh.library.R.layout.custom_view_custom_toast);
                } else {
                    if (onAreaTableEventListener != null) {
                        if (callType == 4) {//并台
                            DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                            if (dlTable != null) {
                                // dlTable is the host's table (tableId), and selectDlTable is the
                                // one tapped to be joined to it.
                                if (dlTable.tablesId.equalsIgnoreCase(selectDlTable.tablesId)) {
                                    //自己和自己不能并台
                                    CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_joint_same, com.dh.library.R.layout.custom_view_custom_toast);
                                } else {
                                    // A table already linked to another through a non-empty,
                                    // non-zero DTableID is refused, so a table has at most one
                                    // partner.
                                    if (EmptyUtils.isEmpty(selectDlTable.DTableID) || StringUtil.isStringZero(selectDlTable.DTableID)) {
                                        dlTable.DTableID = selectDlTable.tablesId;
                                        selectDlTable.DTableID = dlTable.tablesId;

                                        // Both tables end up with the combined diner count and
                                        // amount. For example, diners "2" and "3" give "5" on
                                        // each, and amounts "10.5" and empty give 10.5 formatted
                                        // by StringUtil.doubleFormat with 2. A popNum that is not
                                        // numeric makes parseInt throw.
                                        dlTable.popNum = String.valueOf(Integer.parseInt(dlTable.popNum) + Integer.parseInt(selectDlTable.popNum));
                                        selectDlTable.popNum = dlTable.popNum;

                                        if (EmptyUtils.isEmpty(dlTable.TmpAmount)) dlTable.TmpAmount = "0";
                                        double selectAmount = EmptyUtils.isEmpty(selectDlTable.TmpAmount) ? 0 : Double.parseDouble(selectDlTable.TmpAmount);
                                        dlTable.TmpAmount = StringUtil.doubleFormat(Double.parseDouble(dlTable.TmpAmount) + selectAmount, 2);

                                        selectDlTable.TmpAmount = dlTable.TmpAmount;

                                        // The status is lifted to the higher one: if either table
                                        // is C (ordered, not printed), the G one becomes C with
                                        // IsUse "1". Two tables with the same status keep it.
                                        if (dlTable.status.equalsIgnoreCase("G")) {//主台只开台
                                            if (selectDlTable.status.equalsIgnoreCase("C")) {// 拼台点餐未打印
                                                dlTable.IsUse = "1";
                                                dlTable.status = "C";
                                            }
                                        } else if (dlTable.status.equalsIgnoreCase("C")) {//主台点餐未打印
                                            if (selectDlTable.status.equalsIgnoreCase("G")) {// 拼台只开台
                                                selectDlTable.IsUse = "1";
                                                selectDlTable.status = "C";
                                            }
                                        } else if (dlTable.status.equalsIgnoreCase("A")) {//主台空台
                                            dlTable.IsUse = "1";
                                            dlTable.status = "C";
                                        }

                                        // Both halves get the same label: the join character
                                        // followed by the day's counter, for example "拼4" for the
                                        // fourth join.
                                        String maxJointNumber = "拼" + getMaxJointNumber();
                                        dlTable.DRemark = maxJointNumber;
                                        selectDlTable.DRemark = maxJointNumber;
                                        AreaDBCUDUtil.updateDlTableData(getContext(), selectDlTable);
                                        AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                                        updateShowTables();
                                        onAreaTableEventListener.onTableJoint(dlTable, selectDlTable, callType);
                                    } else {
                                        CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_joint_repeat, com.dh.library.R.layout.custom_view_custom_toast);
                                    }
                                }
                            }
                        } else {//点餐 换台
                            onAreaTableEventListener.onTableUsingClick(selectDlTable);
                        }
                    }
                }
            }else if(selectDlTable.status.equalsIgnoreCase("M")) {// 已结账
                showTableCleanAffirmPopWindow();
            }
        }
    }

    /**
     * A per-day join counter kept in preferences. It restarts at "1" when there is no value yet or
     * when isUpdateMaxJointTime reports a new day, and otherwise adds one. For example, a stored
     * "3" on the same day becomes "4". A stored value that is not numeric makes parseInt throw.
     */
    private String getMaxJointNumber() {
        String currentMax = SPUtil.getSPData("maxJointNumber");
        if (EmptyUtils.isEmpty(currentMax) || isUpdateMaxJointTime()) {
            currentMax = "1";
            SPUtil.setSPData("maxJointNumber", currentMax);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SPUtil.setSPData("maxJointTime", TimeUtils.getCurTimeString(sdf));
        } else {
            currentMax = String.valueOf(Integer.parseInt(currentMax) + 1);
            SPUtil.setSPData("maxJointNumber", currentMax);
        }
        return currentMax;
    }

    /**
     * Both the stored and the current date are formatted as yyyy-MM-dd only, so the interval comes
     * in whole days of 24 hours. A stored date from yesterday gives 24 and resets the counter;
     * today's date gives 0.
     */
    private boolean isUpdateMaxJointTime() {
        String maxJointTime = SPUtil.getSPData("maxJointTime");
        if (EmptyUtils.isEmpty(maxJointTime)) return true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String curTime = TimeUtils.getCurTimeString(sdf);
        long intervalTime = TimeUtils.getIntervalTime(maxJointTime, curTime, ConstUtils.TimeUnit.HOUR, sdf);
        if (intervalTime >= 24) return true;
        return false;
    }

    private TableCleanAffirmPopWindow tableCleanAffirmPopWindow;

    /**
     * Any earlier window is dismissed and replaced, so only the newest one keeps a listener on
     * selectDlTable.
     */
    public void showTableCleanAffirmPopWindow() {
        if(tableCleanAffirmPopWindow != null){
            tableCleanAffirmPopWindow.dismiss();
            tableCleanAffirmPopWindow = null;
        }
        tableCleanAffirmPopWindow = new TableCleanAffirmPopWindow(getContext());
        tableCleanAffirmPopWindow.setTableName(selectDlTable.name);
        tableCleanAffirmPopWindow.setOnTableCleanAffirmClick(new TableCleanAffirmPopWindow.OnTableCleanAffirmClick() {
            @Override
            public void tableCleanAffirmClick() {
                if (onAreaTableEventListener != null) {
                    onAreaTableEventListener.onAreaTableClean(selectDlTable);
                }
                clearTableInfo(selectDlTable);
                areaTableBottomLayout.setTableStatus(callType, "A");
            }
        });
    }

    /**
     * Delay in milliseconds before a table still paid but not cleared is cleared by itself: 300000
     * ms is five minutes.
     */
    private static final int clearRecoverTime = 300000;

    private void areaTableGirdInit(View rootView) {
        rlHallNoTables = (RelativeLayout) rootView.findViewById(R.id.rlHallNoTables);
        ksbAreaTableGird = (GridView) rootView.findViewById(R.id.ksbAreaTableGird);
        areaTableListAdapter = new AreaTableListAdapter();
        updateShowTables();
        ksbAreaTableGird.setAdapter(areaTableListAdapter);
        ksbAreaTableGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside the page keeps the previous selection, but tableClick still
                // runs, so the last table tapped is acted on again.
                if(position >= 0 && position < currentDlTables.size()) {
                    DlTable dlTable = currentDlTables.get(position);
                    if(dlTable != null) {
                        selectDlTable = dlTable;
                    }
                }
                tableClick();
            }
        });
    }

    /**
     * Reloads every table of the shop from the database, then re-applies the current hall, page
     * and search so the grid shows what is stored.
     */
    public void updateShowTables() {
        areaHallDlTables = AreaDBQueryUtil.getDlTablesByHallId(getContext(), SPUtil.getSPData("SID"), "0");
        hallTablesInit(currentHall);
    }

    private void areaHallListInit(View rootView) {
        ksbAreaHallList = (ListView) rootView.findViewById(R.id.ksbAreaHallList);
        areaHallListAdapter = new AreaHallListAdapter();
        // The halls are read once, when the view is created. The click handler maps list positions
        // back to this same list.
        dlHalls = AreaDBQueryUtil.getDlHallsData(getContext(), SPUtil.getSPData("SID"));
        areaHallListAdapter.addNewAreaHalls(dlHalls);
        ksbAreaHallList.setAdapter(areaHallListAdapter);
        ksbAreaHallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0 && position < dlHalls.size()) {
                    DlHall dlHall = dlHalls.get(position);
                    if(dlHall != null) {
                        areaHallListAdapter.setSelectedPosition(position);
                        // Hall ids must be numeric, or Integer.valueOf throws
                        // NumberFormatException. The search is dropped and the page reset here,
                        // because currentHall already equals the argument of hallTablesInit.
                        currentHall = Integer.valueOf(dlHall.hallId);
                        currentState = 0;
                        tablesPage = 0;
                        searchDlTables.clear();
                        etAreaTableName.setText("");
                        hallTablesInit(currentHall);
                    }
                }
            }
        });
    }

    /**
     * Hands the page to the adapter. When the page is null or empty, the grid and paging bar are
     * swapped for the no-tables view.
     */
    private void setAreaHallDlTables(ArrayList<DlTable> areaHallDlTables) {
        if(areaTableListAdapter != null){
            areaTableListAdapter.addNewTables(areaHallDlTables);
            if(areaHallDlTables == null || areaHallDlTables.isEmpty()) {
                ksbAreaTableGird.setVisibility(View.GONE);
                llTableInfoPaging.setVisibility(View.GONE);

                rlHallNoTables.setVisibility(View.VISIBLE);
            }else{
                ksbAreaTableGird.setVisibility(View.VISIBLE);
                llTableInfoPaging.setVisibility(View.VISIBLE);

                rlHallNoTables.setVisibility(View.GONE);
            }
        }
    }

    private long lastNetworkOffTime = 0;

    /**
     * Throttles the network-off toast to at most one per 10000 ms. The first call always shows it,
     * because lastNetworkOffTime starts at 0.
     */
    private void showNetworkOff(Context context){
        long currentTimeMillis = System.currentTimeMillis();
        long nextShowDelayed = currentTimeMillis - lastNetworkOffTime;
        if(nextShowDelayed >= 10000) {
            lastNetworkOffTime = System.currentTimeMillis();
            CustomToast.showNetworkOff(context);
        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (view_id == R.id.tvTableInfoLastPage) {// 上一页
            // The Previous button is disabled on page 0 by showPageSelect, so the index does not
            // go below zero through this button.
            tablesPage--;
            hallTablesInit(currentHall);
        } else if (view_id == R.id.tvTableInfoNextPage) {// 下一页
            tablesPage++;
            hallTablesInit(currentHall);
        } else if (view_id == R.id.tvAreaTableSearch) {// 按编码/搜索餐台
            InputKeyboardUtil.hideSoftInputFromWindow(getContext(), etAreaTableName);
            String searchStr = etAreaTableName.getText().toString().trim();
            if(EmptyUtils.isEmpty(searchStr)) {
                CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_search_input_invalid, R.layout.custom_view_custom_toast);
            }else{
                String sid = SPUtil.getSPData("SID");
                searchDlTables = AreaDBQueryUtil.getDlTablesByKeyword(getContext(), sid, searchStr);
                if(searchDlTables.isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_search_empty, R.layout.custom_view_custom_toast);
                } else {
                    // The grid jumps to the first hit's hall. Because currentHall is set before
                    // hallTablesInit, that call keeps the search list, so the grid pages through
                    // the hits rather than the hall's tables.
                    DlTable dlTable = searchDlTables.get(0);
                    if (dlTable != null && dlTable.hallId != null) {
                        currentHall = Integer.valueOf(dlTable.hallId);
                        tablesPage = 0;
                        currentState = 0;
                        hallTablesInit(currentHall);
                        setHallSelect(currentHall);
                    }
                }
            }
        }
    }

    /**
     * Highlights the list row whose numeric hallId matches. With duplicates the last match wins,
     * and with no match row 0 is highlighted.
     */
    private void setHallSelect(int selectHallId) {
        int pos = 0;
        for (int i = 0; i < dlHalls.size(); i++) {
            DlHall dlHall = dlHalls.get(i);
            if (dlHall != null && dlHall.hallId != null && Integer.parseInt(dlHall.hallId) == selectHallId) {
                pos = i;
            }
        }
        areaHallListAdapter.setSelectedPosition(pos);
    }

    /**
     * Switching to another hall resets the page and drops the search. Calling with the current
     * hall keeps both, which is how page turns and searches reuse this method.
     */
    public void hallTablesInit(int hallId){
        if(currentHall != hallId) {
            currentHall = hallId;
            tablesPage = 0;
            etAreaTableName.setText("");
            searchDlTables.clear();
        }

        if(searchDlTables.isEmpty()) {
            currentDlTables = AreaDBQueryUtil.getCurrentTables(areaHallDlTables, currentHall, currentState, tablesPageSize, tablesPage);
        }else{
            currentDlTables = AreaDBQueryUtil.getDlTableListDataFromSearch(searchDlTables, tablesPageSize, tablesPage);
        }
        if(currentDlTables != null) setPageTables(currentDlTables);
    }

    public interface OnAreaTableEventListener{
        void onAreaTableBack();
        void onAreaTableClean(DlTable dlTable);
        void onTableDishesClick(DlTable dlTable, int callType);
        void onTableUsingClick(DlTable dlTable);
        void onTableJoint(DlTable dlTable, DlTable selectDlTable, int callType);
    }

    /**
     * Next is enabled whenever the page holds at least tablesPageSize entries. For example, 27 of
     * 27 enables it, and 26 disables it.
     */
    public void setPageTables(ArrayList<DlTable> dlTables) {
        boolean currentPageHasNext = false;
        if(dlTables.size() >= tablesPageSize){
            currentPageHasNext = true;
        }
        showPageSelect(currentPageHasNext);
        setAreaHallDlTables(dlTables);
// 每次显示后， 让输入框获取焦点
        codeInputGetFocus();

    }

    /**
     * 让输入框获取焦点
     */
    private void codeInputGetFocus() {
        // 设置可获得焦点
        etAreaTableName.setFocusable(true);
        etAreaTableName.setFocusableInTouchMode(true);
        // 请求获得焦点
        etAreaTableName.requestFocus();
        // 查找焦点
        etAreaTableName.findFocus();
        // 禁止长按复制功能
        etAreaTableName.setLongClickable(false);
    }

    /**
     * Each button gets its enabled state, background and text colour together, so a disabled
     * button also looks grey.
     */
    private void showPageSelect(boolean currentPageHasNext) {
        // 上一页
        if(tablesPage <= 0) {
            setTextViewClickable(tvTableInfoLastPage, false, R.drawable.kss_area_score_shape_gray_ra5_et, getResources().getColor(R.color.color_cccccc));
        }else{
            setTextViewClickable(tvTableInfoLastPage, true, R.drawable.kss_area_score_selector_list_paging_bt, getResources().getColor(R.color.color_f89e01));
        }
        // 下一页
        if(currentPageHasNext) {
            setTextViewClickable(tvTableInfoNextPage, true, R.drawable.kss_area_score_selector_list_paging_bt, getResources().getColor(R.color.color_f89e01));
        }else{
            setTextViewClickable(tvTableInfoNextPage, false, R.drawable.kss_area_score_shape_gray_ra5_et, getResources().getColor(R.color.color_cccccc));
        }
    }

    private void setTextViewClickable(TextView tv, boolean clickable, int backgroundResId, int textColor){
        // Both flags are set because setEnabled alone leaves the click listener attached.
        tv.setEnabled(clickable);
        tv.setClickable(clickable);
        tv.setBackgroundResource(backgroundResId);
        tv.setTextColor(textColor);
    }
}
