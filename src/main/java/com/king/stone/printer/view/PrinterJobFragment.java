/*
 * Shows stored print jobs and filters them in memory by order number, printer, connect status,
 * print status and job type. An AsyncTask loads every job from the database into printJobData, and
 * setPrintJobData switches between the list and the no-data layout. The query button reads the
 * five inputs, and updatePrintJobShow filters printJobData into the displayed list without
 * touching the database. setDropItems fills the four drop-down lists, each starting with "全部",
 * which disables that filter. Back and reprint actions go to the OnPrintJobEventListener set by
 * the host.
 */
package com.king.stone.printer.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.SpinnerEditText;
import com.king.stone.printer.R;
import com.king.stone.printer.adapter.PrintJobItemListAdapter;

import java.util.ArrayList;

/**
 * 打印任务查询界面
 */
public class PrinterJobFragment extends BaseFragment implements View.OnClickListener{
    // 返回图标
    private ImageView ivPrintJobBack;
    // 查询按钮
    private TextView tvPrintJobQuery;
    // 订单号编辑框
    private EditText etPrintJobOrderNo;
    // 打印机名称下拉框
    private SpinnerEditText<String> setPrintJobPrinters;
    // 连接状态下拉框
    private SpinnerEditText<String> setPrintJobConnectStatus;
    // 打印状态下拉框
    private SpinnerEditText<String> setPrintJobPrintStatus;
    // 打印类型下拉框
    private SpinnerEditText<String> setPrintJobPrintTypes;
    // 无数据
    private LinearLayout llPrintJobNoData;
    // 打印机任务列表
    private ListView lvPrintJobList;
    // 打印机任务列表适配器
    private PrintJobItemListAdapter printJobItemListAdapter;
    // 加载中
    private FrameLayout flPrintJobLoading;

    // 打印机数据
    private ArrayList<Printer> printers = new ArrayList<>();
    // 打印机名称
    private ArrayList<String> printerNames = new ArrayList<>();
    // 连接状态
    private ArrayList<String> printerConnectStatus = new ArrayList<>();
    // 打印状态
    private ArrayList<String> printerPrintStatus = new ArrayList<>();
    // 打印类型
    private ArrayList<String> jobPrintTypes = new ArrayList<>();
    // 打印任务数据
    private ArrayList<PrintJob> printJobData = new ArrayList<>();
    // 打印机任务列表数据
    private ArrayList<PrintJob> printJobs = new ArrayList<>();
    // 打印任务数据查询
    private PrintJobDataQuery printJobDataQuery = new PrintJobDataQuery();

    // 查询订单号
    private String queryOrderNumber = "";
    // 查询打印机名称
    private String queryPrinterName = "";
    // 查询连接状态
    private String queryConnectStatus = "";
    // 查询打印状态
    private String queryPrintStatus = "";
    // 查询打印类型
    private String queryPrintType = "";

    // 打印任务界面事件监听
    private OnPrintJobEventListener printJobEventListener;

    /**
     * 设置打印任务界面事件监听
     */
    public void setPrintJobEventListener(OnPrintJobEventListener printJobEventListener) {
        this.printJobEventListener = printJobEventListener;
    }

    /**
     * 实例化方法
     */
    public static PrinterJobFragment newInstance() {
        return new PrinterJobFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 创建Fragment视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载Fragment布局文件
        View view = inflater.inflate(R.layout.kss_printer_score_fragment_query_print_job, container, false);
        // 元件初始化
        viewInit(view);
        // 返回构造视图
        return view;
    }

    /**
     * 控件初始化
     */
    private void viewInit(View view) {
        // 返回图标
        ivPrintJobBack = (ImageView) view.findViewById(R.id.ivPrintJobBack);
        // 查询按钮
        tvPrintJobQuery = (TextView) view.findViewById(R.id.tvPrintJobQuery);
        // 订单号编辑框
        etPrintJobOrderNo = (EditText) view.findViewById(R.id.etPrintJobOrderNo);
        // 更新打印机任务查询数据
        updatePrintJobQueryData(false);

        // 打印机名称下拉框
        setPrintJobPrinters = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobPrinters);
        setPrintJobPrinters.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        // Picking an entry does nothing by itself; the selected value is read only when the query
        // button is tapped.
        setPrintJobPrinters.setOnItemClickListener((source, parent, itemView, position, id, selectContent) -> {});
        // 设置需要显示下拉框
        setPrintJobPrinters.setNeedShowSpinner(true);
        // printerNames may still be empty at this point; setDropItems rebuilds it and calls
        // setList again only while it is empty.
        setPrintJobPrinters.setList(printerNames);
        setPrintJobPrinters.setSelection(0);

        // 连接状态下拉框
        setPrintJobConnectStatus = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobConnectStatus);
        setPrintJobConnectStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobConnectStatus.setOnItemClickListener((source, parent, itemView, position, id, selectContent) -> {});
        // 设置需要显示下拉框
        setPrintJobConnectStatus.setNeedShowSpinner(true);
        setPrintJobConnectStatus.setList(printerConnectStatus);
        setPrintJobConnectStatus.setSelection(0);

        // 打印状态下拉框
        setPrintJobPrintStatus = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobPrintStatus);
        setPrintJobPrintStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobPrintStatus.setOnItemClickListener((source, parent, itemView, position, id, selectContent) -> {});
        // 设置需要显示下拉框
        setPrintJobPrintStatus.setNeedShowSpinner(true);
        setPrintJobPrintStatus.setList(printerPrintStatus);
        setPrintJobPrintStatus.setSelection(0);

        // 打印类型状态下拉框
        setPrintJobPrintTypes = (SpinnerEditText<String>) view.findViewById(R.id.setPrintJobPrintTypes);
        setPrintJobPrintTypes.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setPrintJobPrintTypes.setOnItemClickListener((source, parent, itemView, position, id, selectContent) -> {});
        // 设置需要显示下拉框
        setPrintJobPrintTypes.setNeedShowSpinner(true);
        setPrintJobPrintTypes.setList(jobPrintTypes);
        setPrintJobPrintTypes.setSelection(0);

        // 无数据布局
        llPrintJobNoData = (LinearLayout) view.findViewById(R.id.llPrintJobNoData);
        // 打印机任务列表
        lvPrintJobList = (ListView) view.findViewById(R.id.lvPrintJobList);

        // 打印机任务列表适配器
        printJobItemListAdapter = new PrintJobItemListAdapter();
        // 打印机任务列表适配器事件监听
        printJobItemListAdapter.setPrinterJobClickListener(new PrintJobItemListAdapter.OnPrinterJobClickListener() {
            // 打印机任务单击事件
            @Override
            public void onPrintJobClick(PrintJob printJob) {

            }

            // 再次打印订单事件
            @Override
            public void onPrintJobReprintClick(PrintJob printJob) {
                // The listener is optional, and without one a reprint tap is ignored.
                if(printJobEventListener != null) {
                    printJobEventListener.printJobReprint(printJob);
                }
            }
        });
        // 设置打印机任务列表适配器
        lvPrintJobList.setAdapter(printJobItemListAdapter);
        // 设置打印机任务数据
        setPrintJobData(printJobs);
        // 加载中动画
        flPrintJobLoading = (FrameLayout) view.findViewById(R.id.flPrintJobLoading);

        // 设置单击事件监听器
        ivPrintJobBack.setOnClickListener(this);
        tvPrintJobQuery.setOnClickListener(this);
    }

    /**
     * 更新打印机任务查询数据
     */
    public void updatePrintJobQueryData(boolean isNeedUpdate) {
        // A fresh task is created on every call because one AsyncTask instance can only be
        // executed once.
        printJobDataQuery = new PrintJobDataQuery();
        String sid = SPUtil.getSPData("SID");
        // The second argument is "1" or "0", and doInBackground turns it into isNeedUpdate. From
        // viewInit this runs before flPrintJobLoading is looked up, so onPreExecute finds it null
        // on first creation.
        printJobDataQuery.execute(sid, isNeedUpdate ? "1" : "0");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 设置打印机任务数据
     */
    public void setPrintJobData(ArrayList<PrintJob> printJobDataInfo) {
        // 判断打印任务数据是否为空
        if(!EmptyUtils.isEmpty(printJobDataInfo)) {
            // 判断布局是否存在
            if(llPrintJobNoData != null && lvPrintJobList != null) {
                // The layouts are null before onCreateView, so a call that early updates only the
                // data and leaves visibility alone.
                llPrintJobNoData.setVisibility(View.GONE);
                lvPrintJobList.setVisibility(View.VISIBLE);
            }
            // 判断打印任务列表适配器是否初始化
            if(printJobItemListAdapter != null) {
                // 清空打印任务数据
                printJobs.clear();
                // 添加打印任务数据
                printJobs.addAll(printJobDataInfo);
                // The adapter is handed the field list after it has been cleared and refilled with
                // a copy of the argument.
                printJobItemListAdapter.addNewPrintJobs(printJobs);
            }
        } else {
            // 清空打印任务数据
            printJobs.clear();
            // 判断布局是否存在
            if(llPrintJobNoData != null && lvPrintJobList != null) {
                // 设置无数据显示
                lvPrintJobList.setVisibility(View.GONE);
                // In the empty case the adapter is not called; hiding the list is what stops old
                // rows from showing.
                llPrintJobNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置下拉框内容
     */
    public void setDropItems() {
        //打印机名称下拉框
        if(EmptyUtils.isEmpty(printerNames)) {
            // 获取所有打印机
            printers = LibraryDBOperateUtil.getAllPrinter(getContext());
            // With no printers stored, the list holds only "全部", so the printer filter can never
            // restrict anything.
            if(EmptyUtils.isEmpty(printers)) {
                printerNames = new ArrayList<>();
                printerNames.add("全部");
            } else {
                printerNames.clear();
                // "全部" comes first, as in the other drop lists, so the default selection puts no
                // printer restriction on the query.
                printerNames.add("全部");
                for (Printer printer : printers) {
                    String printerName = StringUtil.getValue(printer.name);
                    if(StringUtil.getValue(printerName).trim().isEmpty()) {
                        // A printer with a blank name falls back to its trimmed prnName. If both
                        // are blank, an empty string is added, and the filter treats it as no
                        // restriction.
                        printerName = StringUtil.getValue(printer.prnName).trim();
                    }
                    printerNames.add(printerName);
                }
            }
            // The spinner is null before onCreateView; the list built here is picked up there
            // through setList(printerNames).
            if(setPrintJobPrinters != null) {
                setPrintJobPrinters.setList(printerNames);
                setPrintJobPrinters.setSelection(0);
            }
        }
        // 连接状态下拉框
        if(EmptyUtils.isEmpty(printerConnectStatus)) {
            printerConnectStatus = new ArrayList<>();
            // The filter tests these labels with contains, so "成功" requires isConnect true and
            // "失败" requires isConnect false.
            printerConnectStatus.add("全部");
            printerConnectStatus.add("成功");
            printerConnectStatus.add("失败");
            if(setPrintJobConnectStatus != null) {
                setPrintJobConnectStatus.setList(printerConnectStatus);
                setPrintJobConnectStatus.setSelection(0);
            }
        }
        // 打印状态下拉框
        if(EmptyUtils.isEmpty(printerPrintStatus)) {
            printerPrintStatus = new ArrayList<>();
            printerPrintStatus.add("全部");
            printerPrintStatus.add("成功");
            printerPrintStatus.add("失败");
            if(setPrintJobPrintStatus != null) {
                setPrintJobPrintStatus.setList(printerPrintStatus);
                setPrintJobPrintStatus.setSelection(0);
            }
        }
        // 打印类型下拉框
        if(EmptyUtils.isEmpty(jobPrintTypes)) {
            jobPrintTypes = new ArrayList<>();
            // The labels after "全部" must match the cases in getPrintJobType, which turns them into
            // the codes 0 to 4.
            jobPrintTypes.add("全部");
            jobPrintTypes.add("本设备出单");
            jobPrintTypes.add("服务台出单");
            jobPrintTypes.add("后厨出单");
            jobPrintTypes.add("大厅出单");
            jobPrintTypes.add("局域网设备连接");
            if(setPrintJobPrintTypes != null) {
                setPrintJobPrintTypes.setList(jobPrintTypes);
                setPrintJobPrintTypes.setSelection(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 判断单击控件id
        int viewId = v.getId();
        if (viewId == R.id.ivPrintJobBack) {
            // 单击返回按钮
            if(printJobEventListener != null) {
                printJobEventListener.printJobBackClick();
            }
        } else if (viewId == R.id.tvPrintJobQuery) {
            // 单击查询按钮，隐藏软键盘
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(), etPrintJobOrderNo);
            // The keyboard is hidden for each input, since any of them may hold focus when the
            // query is tapped.
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(), setPrintJobPrinters);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(), setPrintJobConnectStatus);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(), setPrintJobPrintStatus);
            InputKeyboardUtil.hideSoftInputFromWindow(v.getContext(), setPrintJobPrintTypes);
            // 获取查询设置数据
            queryOrderNumber = etPrintJobOrderNo.getText().toString().trim();
            // These values are stored in fields so that a later reload with isNeedUpdate true can
            // apply the same filters again.
            queryPrinterName = setPrintJobPrinters.getValue();
            queryConnectStatus = setPrintJobConnectStatus.getValue();
            queryPrintStatus = setPrintJobPrintStatus.getValue();
            queryPrintType = setPrintJobPrintTypes.getValue();
            // 更新打印任务数据显示
            updatePrintJobShow();
        }
    }

    /**
     * 更新打印任务数据显示
     */
    private void updatePrintJobShow() {
        // 初始化显示任务列表
        ArrayList<PrintJob> printJobs = new ArrayList<>();
        // 遍历任务数据
        for (int i = 0; i < printJobData.size(); i++) {
            // 获取当前任务数据
            PrintJob printJob = printJobData.get(i);

            // An empty order-number query starts as a match. A job is also accepted when its own
            // orderId is blank, whatever the query.
            boolean isOrderNoMatch = (EmptyUtils.isEmpty(queryOrderNumber) || queryOrderNumber.trim().isEmpty());
            // Matching is a substring test: a query of "12" matches orderId "A123" but not "A132".
            if (StringUtil.getValue(printJob.orderId).trim().isEmpty() || StringUtil.getValue(printJob.orderId).trim().contains(queryOrderNumber)) {
                isOrderNoMatch = true;
            }

            // Each filter passes when its value is empty, blank or "全部". The printer name uses
            // contains, so "P1" also matches "P10". An unknown type label maps to -1 and matches
            // only jobs whose jobType is -1.
            if (isOrderNoMatch &&
                    (EmptyUtils.isEmpty(queryPrinterName) || queryPrinterName.trim().isEmpty() || queryPrinterName.equalsIgnoreCase("全部") || printJob.printerName.contains(queryPrinterName)) &&
                    (EmptyUtils.isEmpty(queryConnectStatus) || queryConnectStatus.trim().isEmpty() || queryConnectStatus.equalsIgnoreCase("全部") || ((!queryConnectStatus.contains("成功") || printJob.isConnect) && (!queryConnectStatus.contains("失败") || !printJob.isConnect))) &&
                    (EmptyUtils.isEmpty(queryPrintStatus) || queryPrintStatus.trim().isEmpty() || queryPrintStatus.equalsIgnoreCase("全部") || ((!queryPrintStatus.contains("成功") || printJob.isPrint) && (!queryPrintStatus.contains("失败") || !printJob.isPrint))) &&
                    (EmptyUtils.isEmpty(queryPrintType) || queryPrintType.trim().isEmpty() || queryPrintType.equalsIgnoreCase("全部") || printJob.jobType == getPrintJobType(queryPrintType))){
                // The local printJobs hides the field of the same name, and setPrintJobData then
                // copies it into the field.
                printJobs.add(printJob);
            }
        }
        // 设置任务展示数据
        setPrintJobData(printJobs);
    }

    /**
     * 获取打印任务类型
     */
    private int getPrintJobType(String queryPrintType) {
        // Any label not listed returns -1, including "全部", but the caller checks for "全部" before
        // it gets here.
        switch (queryPrintType) {
            case "本设备出单":
                return 0;
            case "服务台出单":
                return 1;
            case "后厨出单":
                return 2;
            case "大厅出单":
                return 3;
            case "局域网设备连接":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * 打印机任务查询
     */
    public class PrintJobDataQuery extends AsyncTask<String, Integer, Void> {
        // 是否需要更新数据
        private boolean isNeedUpdate = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 加载中动画显示
            if(flPrintJobLoading != null) {
                // This runs on the UI thread when execute is called, before doInBackground starts.
                flPrintJobLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Without at least two arguments isNeedUpdate keeps its false default, and all jobs
            // are shown unfiltered.
            if(!EmptyUtils.isEmpty(strings) && strings.length >= 2) {
                isNeedUpdate = StringUtil.isStringNotZero(strings[1]);
            }
            // printJobData is replaced on the background thread and is read again only in
            // onPostExecute on the UI thread.
            printJobData = LibraryDBOperateUtil.getAllPrintJobs(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // 加载中动画隐藏
            if(flPrintJobLoading != null) {
                flPrintJobLoading.setVisibility(View.GONE);
            }
            // 设置打印任务数据
            setPrintJobData(printJobData);
            // When true, the full list just shown is narrowed again by the last stored query
            // values. When false, every job stays visible.
            if(isNeedUpdate) {
                // 更新打印任务数据显示
                updatePrintJobShow();
            }
        }
    }

    /**
     * 打印任务界面事件监听器
     */
    public interface OnPrintJobEventListener {
        // 返回按钮单击事件
        void printJobBackClick();
        // 打印补单事件
        void printJobReprint(PrintJob printJob);
    }
}
