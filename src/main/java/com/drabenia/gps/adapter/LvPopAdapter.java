/*
 * Lists AllZxLvInfo entries as a company label followed by the entry's value with a percent sign.
 * fila_no "-1" maps to a fixed head-office label, "1" to "10" map to numbered company labels, and
 * any other value is shown as it is before "公司：". getItem returns null and getItemId returns 0 for
 * every row, so rows cannot be looked up through the adapter.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;

import java.util.List;

import tv_sxl_view.AllZxLvInfo;

public class LvPopAdapter extends BaseAdapter {
    private Context ctx;
    private List<AllZxLvInfo> infos;

    /**
     * The list is kept as passed; a null list makes getCount throw NullPointerException.
     */
    public LvPopAdapter(Context ctx, List<AllZxLvInfo> infos) {
        this.infos = infos;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder mHolder;
        if (convertView == null) {
            // Inflates a row only when no view is recycled, and caches its two TextViews in a
            // MyHolder stored as the view's tag.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_lv_pop, null);
            mHolder = new MyHolder();
            mHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            mHolder.tv_zxl = (TextView) convertView.findViewById(R.id.tv_zxl);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyHolder) convertView.getTag();
        }
        
        String fila_no = infos.get(position).getFila_no();
        // The constant is on the left of equals, so a null fila_no falls through to the last
        // branch and shows "null公司：".
        if ("-1".equals(fila_no)) {
            mHolder.tv_company.setText("总公司（东湖客运）：");
        } else if ("1".equals(fila_no)) {
            mHolder.tv_company.setText("一公司：");
        } else if ("2".equals(fila_no)) {
            mHolder.tv_company.setText("二公司：");
        } else if ("3".equals(fila_no)) {
            mHolder.tv_company.setText("三公司：");
        } else if ("4".equals(fila_no)) {
            mHolder.tv_company.setText("四公司：");
        } else if ("5".equals(fila_no)) {
            mHolder.tv_company.setText("五公司：");
        } else if ("6".equals(fila_no)) {
            mHolder.tv_company.setText("六公司：");
        } else if ("7".equals(fila_no)) {
            mHolder.tv_company.setText("七公司：");
        } else if ("8".equals(fila_no)) {
            mHolder.tv_company.setText("八公司：");
        } else if ("9".equals(fila_no)) {
            mHolder.tv_company.setText("九公司：");
        } else if ("10".equals(fila_no)) {
            mHolder.tv_company.setText("十公司：");
        } else {
            // For example, fila_no "12" shows "12公司：".
            mHolder.tv_company.setText(fila_no + "公司：");
        }

        // The value is concatenated as the getter returns it, so 85 shows "85%".
        mHolder.tv_zxl.setText(infos.get(position).getZx_lv() + "%");

        return convertView;
    }

    private class MyHolder {
        private TextView tv_company, tv_zxl;
    }

}
