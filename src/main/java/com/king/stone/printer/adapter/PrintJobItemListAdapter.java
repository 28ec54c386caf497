/*
 * Binds a list of print jobs to rows, one row per job. Each row shows the job's serial number,
 * time, order, printer, connection and print result, job and ticket type, failure reason and memo.
 * Rows are recycled through ViewHolder: a reused row is cleared by resetViewHolder and then
 * refilled in getView. Integer codes are turned into Chinese labels by getPrintType and
 * getTicketType. Clicking a row or its reprint view passes that row's job to the optional
 * OnPrinterJobClickListener.
 */
package com.king.stone.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.util.StringUtil;
import com.king.stone.printer.R;

import java.util.ArrayList;
import java.util.List;

public class PrintJobItemListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list. setPrintJobs can replace it with the caller's own list, or with
     * null, which getCount treats as zero rows.
     */
    private List<PrintJob> printJobs = new ArrayList<>();
    public OnPrinterJobClickListener printerJobClickListener;

    public void setPrintJobs(List<PrintJob> jobs) {
        // Keeps the given list itself rather than a copy, so later changes to that list show up
        // after the next refresh.
        this.printJobs = jobs;
        notifyDataSetChanged();
    }

    public void addPrintJobs(List<PrintJob> jobs) {
        printJobs.addAll(jobs);
        notifyDataSetChanged();
    }

    public void addNewPrintJobs(List<PrintJob> jobs) {
        // Clears whatever list is held, which may be a list passed earlier to setPrintJobs, and
        // then copies the new jobs into it.
        printJobs.clear();
        printJobs.addAll(jobs);
        notifyDataSetChanged();
    }

    public void setPrinterJobClickListener(OnPrinterJobClickListener printerJobClickListener) {
        this.printerJobClickListener = printerJobClickListener;
    }

    @Override
    public int getCount() {
        return printJobs == null ? 0 : printJobs.size();
    }

    @Override
    public PrintJob getItem(int position) {
        return printJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;

        PrintJob printJob = getItem(position);

        // A new row looks up every child view once and keeps them in a ViewHolder stored as the
        // view's tag. A recycled row reuses that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.kss_printer_score_print_job_info, parent, false);
            viewHolder.printJobItem = convertView.findViewById(R.id.llPrintJobItem);
            viewHolder.printJobSerial = convertView.findViewById(R.id.tvPrintJobSerial);
            viewHolder.printJobDate = convertView.findViewById(R.id.tvPrintJobDate);
            viewHolder.printJobOrderId = convertView.findViewById(R.id.tvPrintJobOrderId);
            viewHolder.printJobPrinterName = convertView.findViewById(R.id.tvPrintJobPrinterName);
            viewHolder.printJobConnectStatus = convertView.findViewById(R.id.tvPrintJobConnectStatus);
            viewHolder.printJobPrintStatus = convertView.findViewById(R.id.tvPrintJobPrintStatus);
            viewHolder.printJobPrintType = convertView.findViewById(R.id.tvPrintJobPrintType);
            viewHolder.printJobTicketType = convertView.findViewById(R.id.tvPrintJobTicketType);
            viewHolder.printJobFailedReason = convertView.findViewById(R.id.tvPrintJobFailedReason);
            viewHolder.printJobMemo = convertView.findViewById(R.id.tvPrintJobMemo);
            viewHolder.printJobReprint = convertView.findViewById(R.id.tvPrintJobReprint);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            resetViewHolder(viewHolder, position);
        }

        // Both click listeners are set again on every bind, so a recycled row reports the job it
        // currently shows, not the one it was first made for.
        viewHolder.printJobItem.setOnClickListener(v->{
            if (printerJobClickListener != null){
                printerJobClickListener.onPrintJobClick(printJob);
            }
        });
        // The serial number is 1-based and follows the list position, so it changes when jobs are
        // added or removed.
        viewHolder.printJobSerial.setText(String.valueOf(position + 1));
        viewHolder.printJobDate.setText(StringUtil.getValueOrStriping(printJob.createTime));
        viewHolder.printJobOrderId.setText(StringUtil.getValueOrStriping(printJob.orderId));
        String printerName = StringUtil.getValue(printJob.printerName);
        // A printer id of 0 with a blank name is shown as the current device.
        if (printJob.printerId == 0 && StringUtil.getValue(printerName).trim().isEmpty()) printerName = "当前设备";
        // Displays the printer name followed by its id in parentheses.
        viewHolder.printJobPrinterName.setText(String.format("%s(%s)", StringUtil.getValueOrStriping(printerName), StringUtil.getValue(printJob.printerId)));
        viewHolder.printJobConnectStatus.setText(printJob.isConnect ? "连接成功" : "连接失败");
        viewHolder.printJobPrintStatus.setText(printJob.isPrint ? "打印成功" : "打印失败");
        viewHolder.printJobPrintType.setText(getPrintType(printJob.jobType));
        viewHolder.printJobTicketType.setText(getTicketType(printJob.ticketType));
        viewHolder.printJobFailedReason.setText(StringUtil.getValueOrStriping(printJob.reprintReason));
        viewHolder.printJobMemo.setText(StringUtil.getValueOrStriping(printJob.memo));
        viewHolder.printJobReprint.setOnClickListener(v->{
            if (printerJobClickListener != null){
                printerJobClickListener.onPrintJobReprintClick(printJob);
            }
        });

        return convertView;
    }

    /**
     * Maps ticket codes 0 to 12 to their labels. Any other code is shown as "-1".
     */
    private String getTicketType(int ticketType) {
        switch (ticketType){
            case 0:{
                return  "消费单";
            }
            case 1:{
                return "预结账单";
            }
            case 2:{
                return "结账单(客户)";
            }
            case 3:{
                return "结账单(财务)";
            }
            case 4:{
                return "后厨打印";
            }
            case 5:{
                return "后厨总单";
            }
            case 6:{
                return "后厨分类单";
            }
            case 7:{
                return "后厨菜品单";
            }
            case 8:{
                return "催菜单";
            }
            case 9:{
                return "退菜单";
            }
            case 10:{
                return "外卖退单";
            }
            case 11:{
                return "外卖接单";
            }
            case 12:{
                return "线上交接班";
            }
        }
        return "-1";
    }

    /**
     * Maps job type codes 0 to 4 to their labels. Any other code is shown as "-".
     */
    private String getPrintType(int printType) {
        switch (printType) {
            case 0: {return "本设备出单";}
            case 1: {return "服务台出单";}
            case 2: {return "后厨出单";}
            case 3: {return "大厅出单";}
            case 4: {return "局域网设备连接";}
        }
        return "-";
    }

    /**
     * Clears most of a recycled row's texts before rebinding. The print status and reprint views
     * are not cleared here, but getView sets the print status text on every bind.
     */
    protected void resetViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.printJobSerial.setText(null);
        viewHolder.printJobDate.setText(null);
        viewHolder.printJobOrderId.setText(null);
        viewHolder.printJobPrinterName.setText(null);
        viewHolder.printJobConnectStatus.setText(null);
        viewHolder.printJobPrintType.setText(null);
        viewHolder.printJobTicketType.setText(null);
        viewHolder.printJobFailedReason.setText(null);
        viewHolder.printJobMemo.setText(null);
    }

    public class ViewHolder {
        LinearLayout printJobItem;
        TextView printJobSerial;
        TextView printJobDate;
        TextView printJobOrderId;
        TextView printJobPrinterName;
        TextView printJobConnectStatus;
        TextView printJobPrintStatus;
        TextView printJobPrintType;
        TextView printJobTicketType;
        TextView printJobFailedReason;
        TextView printJobMemo;
        TextView printJobReprint;
    }

    /**
     * Row-level and reprint callbacks. Each receives the PrintJob bound to the row when it was
     * last displayed.
     */
    public interface OnPrinterJobClickListener{
        void onPrintJobClick(PrintJob printJob);
        void onPrintJobReprintClick(PrintJob printJob);
    }
}
