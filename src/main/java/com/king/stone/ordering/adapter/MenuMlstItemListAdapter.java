/*
 * Binds a list of Mlst dish entries to rows, and lets the user pick DlMsbumi options for each row
 * from a TagFlowLayout. For each row, getView builds the tag labels from the non-blank option
 * names. It keeps a parallel list that maps each tag position back to its index in msbumiList, and
 * restores the earlier choice from selectMsbumis. Each row's holder owns one MyOnSelectListener,
 * which is re-pointed at the current position on every bind. When a tag is tapped, the listener
 * rewrites that Mlst's selectMsbumis and the row title, so getFinalMlsts returns the edited
 * entries.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.ordering.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类描述：菜品规格适配器
 */

public class MenuMlstItemListAdapter extends BaseAdapter {

    /**
     * Backing list, shared by reference with whatever was passed to setMlsts, so later add and
     * remove calls change the caller's list too.
     */
    private List<Mlst> mlsts = new ArrayList<>();

    private int mTouchMlstPosition = -1;

    /**
     * Stores the given list itself rather than a copy; a null list shows zero rows through
     * getCount.
     */
    public void setMlsts(List<Mlst> data) {
        this.mlsts = data;
        notifyDataSetChanged();
    }

    public void addMlsts(List<Mlst> data) {
        mlsts.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 删除一个item
     *
     * @param mlst 条目
     */
    public void removeMlst(Mlst mlst) {
        // Matching uses the list's contains and remove, so it follows Mlst equality, and only the
        // first equal entry is removed.
        if (mlsts.contains(mlst)) {
            mlsts.remove(mlst);
            notifyDataSetChanged();
        }
    }

    /**
     * 增加一个item
     *
     * @param mlst 条目
     */
    public void addMlst(Mlst mlst) {
        mlsts.add(mlst);
        notifyDataSetChanged();
    }

    /**
     * Copies the input before clearing, so passing the adapter's own list (getFinalMlsts) keeps
     * its contents instead of ending up empty.
     */
    public void addNewMlsts(List<Mlst> data) {
        List<Mlst> copy = new ArrayList<>(data);
        this.mlsts.clear();
        this.mlsts.addAll(copy);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mlsts == null ? 0 : mlsts.size();
    }

    @Override
    public Mlst getItem(int position) {
        return mlsts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;
        // A new row gets a fresh holder and listener; a recycled row reuses both and only has its
        // data refreshed.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_menu_mlst_detail_layout, parent, false);
            holder.llMenuMlstSelectMlstItem = convertView.findViewById(R.id.llMenuMlstSelectMlstItem);
            //规格标题
            holder.tvMenuMlstSelectMlstName = convertView.findViewById(R.id.tvMenuMlstSelectMlstName);
            //规格分量
            holder.tvMenuMlstSelectNum = convertView.findViewById(R.id.tvMenuMlstSelectNum);
            //规格做法信息
            holder.tflMenuMlstSelectMlstMsbumi = convertView.findViewById(R.id.tflMenuMlstSelectMlstMsbumi);

            holder.myOnSelectListener = new MyOnSelectListener();
            // The listener must exist before this call, because upDataPosition forwards to it.
            holder.upDataPosition(position, holder.tvMenuMlstSelectMlstName, holder.tflMenuMlstSelectMlstMsbumi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row's listener still points at the old position, so it is re-pointed
            // here; otherwise a tag tap would edit the wrong Mlst.
            holder.upDataPosition(position, holder.tvMenuMlstSelectMlstName, holder.tflMenuMlstSelectMlstMsbumi);
        }

        Mlst mlst = getItem(position);
        // Branch taken only when tcType equals 1; a null or any other value falls to the main-dish
        // branch.
        if (!EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1) {//加菜

            if (!EmptyUtils.isEmpty(mlst.msbumiList)) {
                // Writes the default limit of 1 back into the model, so later binds and callers
                // see tcNum as 1 too.
                if (mlst.tcNum == null) mlst.tcNum = 1;

                if (!EmptyUtils.isEmpty(holder.tvMenuMlstSelectNum)) {
                    holder.tvMenuMlstSelectNum.setVisibility(View.VISIBLE);
                    // Shows the total option count against the limit; for example, four options
                    // with tcNum 2 read "4选2". The total counts blank-named entries as well.
                    holder.tvMenuMlstSelectNum.setText(String.format("%s选%s", StringUtil.getValue(mlst.msbumiList.size()), StringUtil.getValue(mlst.tcNum)));
                }
                if (!EmptyUtils.isEmpty(holder.tflMenuMlstSelectMlstMsbumi)) {
                    holder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.VISIBLE);
                    holder.tflMenuMlstSelectMlstMsbumi.setMaxSelectCount(mlst.tcNum);//最多选择mlst.tcNum条

                    // Blank names get no tag, so msbumiIndexes records each tag's real msbumiList
                    // index; for example, names "大", " ", "小" give tags "大", "小" and indexes 0 and
                    // 2.
                    final ArrayList<String> msbumiNames = new ArrayList<>();
                    final ArrayList<Integer> msbumiIndexes = new ArrayList<>();
                    int msbumiIndex = 0;
                    for (DlMsbumi dlMsbumi : mlst.msbumiList) {
                        if (!StringUtil.getValue(dlMsbumi.msbumiName).trim().isEmpty()) {
                            msbumiNames.add(StringUtil.getValue(dlMsbumi.msbumiName.trim()));
                            msbumiIndexes.add(msbumiIndex);
                        }
                        msbumiIndex++;
                    }

                    //规格名称过短时两侧补空格
                    TagAdapter<String> annotateAdapter = new TagAdapter<String>(msbumiNames) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_menu_mlst_msbumi_info, parent, false);
                            // Padding per trimmed length: 3 gets two spaces per side, 2 gets four,
                            // and 1 gets six; longer names are shown unchanged.
                            if (StringUtil.getValue(s).trim().length() == 3) {
                                s = "  " + s + "  ";
                            } else if (StringUtil.getValue(s).trim().length() == 2) {
                                s = "    " + s + "    ";
                            } else if (StringUtil.getValue(s).trim().length() == 1) {
                                s = "      " + s + "      ";
                            }
                            tv.setText(s);
                            return tv;
                        }
                    };
                    holder.tflMenuMlstSelectMlstMsbumi.setAdapter(annotateAdapter);

                    // Restores the earlier choice: selected msbumiList indexes are turned into tag
                    // positions before being marked, so with indexes 0 and 2 a stored choice at
                    // index 2 selects tag 1.
                    Set<Integer> sPos = toTagPositions(getMsbumiSelectPos(mlst), msbumiIndexes);
                    if (!sPos.isEmpty())
                        annotateAdapter.setSelectedList(sPos);

                    // The mapping is swapped in before the listener is attached, so taps on this
                    // row translate through this row's current tags.
                    holder.myOnSelectListener.setMsbumiIndexes(msbumiIndexes);
                    holder.tflMenuMlstSelectMlstMsbumi.setOnSelectListener(holder.myOnSelectListener);
                }
            } else {
                if (!EmptyUtils.isEmpty(holder.tflMenuMlstSelectMlstMsbumi)) {
                    holder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.GONE);
                }
                if (!EmptyUtils.isEmpty(holder.tvMenuMlstSelectNum)) {
                    holder.tvMenuMlstSelectNum.setVisibility(View.GONE);
                    holder.tvMenuMlstSelectNum.setText("");
                }
            }
            if (!EmptyUtils.isEmpty(holder.tvMenuMlstSelectMlstName)) {
                holder.tvMenuMlstSelectMlstName.setText(StringUtil.getValue(mlst.tcCate));
            }
        } else {//正菜
            if (!EmptyUtils.isEmpty(mlst.msbumiList)) {
                if (!EmptyUtils.isEmpty(holder.tflMenuMlstSelectMlstMsbumi)) {
                    holder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.VISIBLE);
                    // Main dishes allow a single option, whatever tcNum holds.
                    holder.tflMenuMlstSelectMlstMsbumi.setMaxSelectCount(1);//最多选择1条

                    final ArrayList<String> msbumiNames = new ArrayList<>();
                    final ArrayList<Integer> msbumiIndexes = new ArrayList<>();
                    int msbumiIndex = 0;
                    for (DlMsbumi dlMsbumi : mlst.msbumiList) {
                        if (!StringUtil.getValue(dlMsbumi.msbumiName).trim().isEmpty()) {
                            msbumiNames.add(StringUtil.getValue(dlMsbumi.msbumiName.trim()));
                            msbumiIndexes.add(msbumiIndex);
                        }
                        msbumiIndex++;
                    }

                    //规格名称过短时两侧补空格
                    TagAdapter<String> annotateAdapter = new TagAdapter<String>(msbumiNames) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_menu_mlst_msbumi_info, parent, false);

                            // Narrower padding than the add-on branch: one, two or three spaces
                            // per side for lengths 3, 2 and 1.
                            if (StringUtil.getValue(s).trim().length() == 3) {
                                s = " " + s + " ";
                            } else if (StringUtil.getValue(s).trim().length() == 2) {
                                s = "  " + s + "  ";
                            } else if (StringUtil.getValue(s).trim().length() == 1) {
                                s = "   " + s + "   ";
                            }
                            tv.setText(s);
                            return tv;
                        }
                    };
                    holder.tflMenuMlstSelectMlstMsbumi.setAdapter(annotateAdapter);

                    Set<Integer> sPos = toTagPositions(getMsbumiSelectPos(mlst), msbumiIndexes);
                    if (!sPos.isEmpty())
                        annotateAdapter.setSelectedList(sPos);

                    holder.myOnSelectListener.setMsbumiIndexes(msbumiIndexes);
                    holder.tflMenuMlstSelectMlstMsbumi.setOnSelectListener(holder.myOnSelectListener);
                }
            } else {
                if (!EmptyUtils.isEmpty(holder.tflMenuMlstSelectMlstMsbumi)) {
                    holder.tflMenuMlstSelectMlstMsbumi.setVisibility(View.GONE);
                }
            }

            // The count text is only used for add-on dishes, so it stays hidden here.
            if (!EmptyUtils.isEmpty(holder.tvMenuMlstSelectNum)) {
                holder.tvMenuMlstSelectNum.setVisibility(View.GONE);
            }

            if (!EmptyUtils.isEmpty(holder.tvMenuMlstSelectNum)) {
                // A whole quantity drops its ".00"; for example, "2.00" becomes "2", while "2.50"
                // is kept.
                String mlstQt = StringUtil.getDecimalStrValue(mlst.MSQT);
                if (mlstQt.endsWith(".00")) mlstQt = mlstQt.replace(".00", "");

                holder.tvMenuMlstSelectMlstName.setText(String.format("%s%s%s", StringUtil.getValue(mlst.MSMN), mlstQt, StringUtil.getValue(mlst.MSMU)));
            }
        }

        return convertView;
    }

    /**
     * One instance per row holder; its position, views and index map are replaced on each bind, so
     * it always acts on whatever item the row currently shows.
     */
    class MyOnSelectListener implements TagFlowLayout.OnSelectListener {
        private int position;
        private TextView textView;
        private TagFlowLayout tagFlowLayout;
        private List<Integer> msbumiIndexes;

        public void upDataPosition(int position, TextView textView, TagFlowLayout tagFlowLayout) {
            this.position = position;
            this.textView = textView;
            this.tagFlowLayout = tagFlowLayout;
        }

        public void setMsbumiIndexes(List<Integer> msbumiIndexes) {
            this.msbumiIndexes = msbumiIndexes;
        }

        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            // Selected tag positions are mapped to indexes into msbumiList, and the model's selectMsbumis is
            // rebuilt from scratch on every change, so it always mirrors the current tag
            // selection.
            Mlst mlst = mlsts.get(position);
            mlst.selectMsbumis.clear();
            StringBuilder stringBuilder = new StringBuilder();

            String tcCate = "";
            boolean isFreeMeal = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1;//是否为加菜
            if (isFreeMeal) {
                tcCate = StringUtil.getValue(mlst.tcCate);
            }

            String mlstQt = StringUtil.getDecimalStrValue(mlst.MSQT);
            if (mlstQt.endsWith(".00")) mlstQt = mlstQt.replace(".00", "");
            // An empty quantity string falls back to "1" for the label text.
            if (mlstQt.trim().isEmpty()) mlstQt = "1";

            if (!EmptyUtils.isEmpty(mlst) && !EmptyUtils.isEmpty(mlst.msbumiList)) {
                // The outer loop walks msbumiList in order, so selectMsbumis and the label follow
                // list order, not tap order.
                for (int i = 0; i < mlst.msbumiList.size(); i++) {
                    for (Integer sPos : selectPosSet) {
                        // With no index map, a tag position is taken as the list index directly;
                        // otherwise it is translated, so tag 1 over indexes 0 and 2 selects item
                        // 2.
                        if (sPos != null && (msbumiIndexes == null ? sPos : msbumiIndexes.get(sPos)) == i) {
                            DlMsbumi dlMsbumi = mlst.msbumiList.get(i);
                            mlst.selectMsbumis.add(dlMsbumi);

                            // A comma goes only between entries; each entry is name, quantity and
                            // MSSMU, such as "小1份" and "大1份" joined into "小1份,大1份".
                            if (!StringUtil.getValue(stringBuilder.toString()).trim().isEmpty()) {
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(StringUtil.getValue(dlMsbumi.msbumiName));
                            stringBuilder.append(mlstQt);
                            stringBuilder.append(StringUtil.getValue(dlMsbumi.MSSMU));
                        }
                    }
                }
            }

            if (textView != null) {
                final String selectMsbumis = stringBuilder.toString();
                String msbumis = "";
                // Add-on dishes always show tcCate; a main dish with nothing chosen falls back to
                // MSMN, quantity and MSMU, the same text getView shows.
                if (StringUtil.getValue(selectMsbumis.trim()).isEmpty()) {
                    msbumis = isFreeMeal ? tcCate : (StringUtil.getValue(mlst.MSMN) + mlstQt + StringUtil.getValue(mlst.MSMU));
                } else {
                    msbumis = isFreeMeal ? tcCate : selectMsbumis;
                }
                textView.setText(msbumis);
            }

        }
    }

    /**
     * Returns msbumiList indexes whose MSSMI equals, ignoring case, that of any entry in
     * selectMsbumis; entries with a null or blank id never match, and repeats collapse in the set.
     */
    private Set<Integer> getMsbumiSelectPos(Mlst mlst) {
        Set<Integer> sPos = new HashSet<>();

        // Any missing list yields an empty set, so nothing is pre-selected.
        if (mlst == null || mlst.selectMsbumis == null || mlst.msbumiList == null) return sPos;

        for (int i = 0; i < mlst.msbumiList.size(); i++) {
            for (DlMsbumi dlMsbumi : mlst.selectMsbumis) {
                if (!EmptyUtils.isEmpty(mlst.msbumiList.get(i)) && !EmptyUtils.isEmpty(mlst.msbumiList.get(i).MSSMI)
                        && !EmptyUtils.isEmpty(dlMsbumi) && !EmptyUtils.isEmpty(dlMsbumi.MSSMI)
                        && !StringUtil.getValue(dlMsbumi.MSSMI).trim().isEmpty()
                        && StringUtil.getValue(mlst.msbumiList.get(i).MSSMI).equalsIgnoreCase(StringUtil.getValue(dlMsbumi.MSSMI))) {

                    sPos.add(i);
                }
            }
        }

        return sPos;
    }

    /**
     * Inverts the tag-to-index map: tag position t is kept when its list index is in listPos;
     * indexes with no tag, such as blank names, are dropped.
     */
    private static Set<Integer> toTagPositions(Set<Integer> listPos, List<Integer> msbumiIndexes) {
        Set<Integer> tagPos = new HashSet<>();
        for (int t = 0; t < msbumiIndexes.size(); t++) {
            if (listPos.contains(msbumiIndexes.get(t))) tagPos.add(t);
        }
        return tagPos;
    }

    /**
     * Computes the full height a ListViewForScrollView needs by measuring every row built fresh
     * through getView, then adding one divider between each pair of rows.
     */
    private void fixListViewHeight(ListViewForScrollView listView) {
        int totalHeight = 0;
        final int len = getCount();
        for (int index = 0; index < len; index++) {
            // Passing null forces a new row, with its own holder and listener, for each index, so
            // measuring does not touch recycled views.
            View listViewItem = getView(index, null, listView);
            // 计算子项View的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 pixels with a 2-pixel divider give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Caches a row's views and its single select listener, and is stored as the row's tag so
     * recycled rows skip the view lookups.
     */
    public class ViewHolder {
        LinearLayout llMenuMlstSelectMlstItem;
        TextView tvMenuMlstSelectMlstName;
        TextView tvMenuMlstSelectNum;
        TagFlowLayout tflMenuMlstSelectMlstMsbumi;
        MyOnSelectListener myOnSelectListener;

        public void upDataPosition(int position, TextView textView, TagFlowLayout tagFlowLayout) {
            myOnSelectListener.upDataPosition(position, textView, tagFlowLayout);
        }
    }

    /**
     * Returns the live backing list, including any selectMsbumis changes made by tag taps, not a
     * copy.
     */
    public List<Mlst> getFinalMlsts() {
        return mlsts;
    }
}
