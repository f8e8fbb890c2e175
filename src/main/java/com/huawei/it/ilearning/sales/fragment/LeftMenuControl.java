/*
 * Extends ListView to show the left menu's selection and badge states, finding each row's widgets
 * by string tags. Every row view must carry tags made of a prefix and the row's adapter position,
 * such as txtItemDesc_3, or the lookups return null. setAdapter caches the adapter's item list;
 * the counter setters write to rows 1 to 3 of it, and setNewOrUpdateTagVisible reads it to show
 * counts or update dots. A click only records its position and notifies the switch listener; the
 * selection is drawn when a caller invokes setSelectedStyle.
 */
package com.huawei.it.ilearning.sales.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 左侧菜单自定义list(实现更换图标和点击样式)
 */
public class LeftMenuControl extends ListView {
    /**
     * Items from the adapter; null until an adapter is set, and every setter checks for that.
     */
    private List<LeftMenuItemVO> cataLogItems;
    /**
     * 上一次点击的item的索引
     */
    private int priSelectedItemIndex = 0;
    /**
     * 当前点击item的索引
     */
    private int selectedPosition = 0;

    /**
     * 构造函数
     */
    @SuppressWarnings("deprecation")
    public LeftMenuControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 設置監聽事件
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (switchListerner != null) {
                    selectedPosition = position;
                    switchListerner.switchFragment(view, position);
                }
            }
        });
    }

    /**
     * 设置适配层
     */
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast means only a LeftMenuControlAdapter can be set; a null adapter leaves the
        // previous cataLogItems in place.
        myAdapter = (LeftMenuControlAdapter) adapter;
        if (null != myAdapter) {
            cataLogItems = myAdapter.getCataLogItems();
        }
    }

    /**
     * 设置点击样式
     */
    protected void setSelectedStyle(int position) {
        // Order: clear the clicked row's badges, restore the old row's normal icon and white text,
        // apply the selected icon and red text, then remember the row for the next call.
        setNewOrUpdateTagInVisible(position);
        if (-1 != priSelectedItemIndex) {
            setItemUnselectedStyle();
        }
        setItemSelectedStyle(position);
        priSelectedItemIndex = position;
    }

    // 适配层
    private LeftMenuControlAdapter myAdapter;

    // 切换Fragment监听
    OnSwitchFragmentListerner switchListerner;

    public void setOnSwitchFragmentLisitener(OnSwitchFragmentListerner listerner) {
        switchListerner = listerner;
    }

    /**
     * 选中新菜单项切换Fragment事件接口
     */
    public interface OnSwitchFragmentListerner {
        void switchFragment(View view, int position);
    }

    /**
     * 设置菜单项的新增和更新提示样式
     */
    public void setNewOrUpdateTagVisible(List<LeftMenuItemVO> items) {
        // Rows are matched by child index i; that index and the tag suffix i agree only while the
        // first visible row is row 0.
        if (items == null || items.size() < 1) {
            return;
        }
        int i = 0;
        for (LeftMenuItemVO itemVO : items) {

            View v = getChildAt(i);

            // Rows that are not laid out yet have no child view and are skipped.
            if (v == null) {
                i++;
                continue;
            }
            // 新增提示
            TextView txtNewCircle = (TextView) v.findViewWithTag("newTag_" + String.valueOf(i));
            // 更新提示
            ImageView imgUpdateCircle = (ImageView) v.findViewWithTag("updateTag_" + String.valueOf(i));

            if (txtNewCircle == null || imgUpdateCircle == null) {
                continue;
            }

            // Example: 7 shows "7", 10 shows "10" and 12 shows "10+". The update dot is set only
            // when there is no new count; otherwise it is left as it was.
            if (itemVO.getNewNumber() > 0) {
                if (itemVO.getNewNumber() <= 10) {
                    txtNewCircle.setText(String.valueOf(itemVO.getNewNumber()));// 更新数量
                } else {
                    txtNewCircle.setText("10+");// 更新10+
                }
                txtNewCircle.setVisibility(View.VISIBLE);
            } else {
                txtNewCircle.setVisibility(View.INVISIBLE);
                if (itemVO.getUpdateNumber() > 0) {
                    imgUpdateCircle.setVisibility(View.VISIBLE);
                } else {
                    imgUpdateCircle.setVisibility(View.INVISIBLE);
                }
            }
            i++;
        }
    }

    public void setTopicNewTagNumber(int num) {
        // Each counter setter writes one fixed row (1 topic, 2 course, 3 video) and ignores a list
        // too short to hold it. For example, setCourseNewTagNumber(5) on eight items sets row 2's
        // new number to 5. Nothing is redrawn until setNewOrUpdateTagVisible runs.
        if (null != cataLogItems && cataLogItems.size() > 1) {
            cataLogItems.get(1).setNewNumber(num);
        }
    }

    public void setCourseNewTagNumber(int num) {
        if (null != cataLogItems && cataLogItems.size() > 2) {
            cataLogItems.get(2).setNewNumber(num);
        }
    }

    public void setVideoNewTagNumber(int num) {
        if (null != cataLogItems && cataLogItems.size() > 3) {
            cataLogItems.get(3).setNewNumber(num);
        }
    }

    public void setTopicUpdateTagNumber(int num) {
        if (null != cataLogItems && cataLogItems.size() > 1) {
            cataLogItems.get(1).setUpdateNumber(num);
        }
    }

    public void setCourseUpdateTagNumber(int num) {
        if (null != cataLogItems && cataLogItems.size() > 2) {
            cataLogItems.get(2).setUpdateNumber(num);
        }
    }

    public void setVideoUpdateTagNumber(int num) {
        if (null != cataLogItems && cataLogItems.size() > 3) {
            cataLogItems.get(3).setUpdateNumber(num);
        }
    }

    /**
     * 设置多语言
     */
    public void setLanguageType(int lanType) {
        String lan;
        // 1 selects itemTitle; any other value selects itemTitleEn.
        if (lanType == 1)// 中文
        {
            lan = "CN";
        } else {
            lan = "EN";
        }
        if (null == cataLogItems || cataLogItems.size() < 1) {
            return;
        }
        int i = 0;
        for (LeftMenuItemVO itemVO : cataLogItems) {
            // Uses the same child-index lookup as setNewOrUpdateTagVisible; a row with a missing
            // view, tag or title is skipped.
            View v = getChildAt(i);

            if (v == null) {
                i++;
                continue;
            }
            TextView txtItemDesc = (TextView) v.findViewWithTag("txtItemDesc_" + String.valueOf(i));
            if (null == txtItemDesc) {
                i++;
                continue;
            }
            if ("CN".equals(lan)) {
                if (null == itemVO.getItemTitle()) {
                    i++;
                    continue;
                }
                txtItemDesc.setText(String.valueOf(itemVO.getItemTitle()));
            } else {
                if (null == itemVO.getItemTitleEn()) {
                    i++;
                    continue;
                }
                txtItemDesc.setText(String.valueOf(itemVO.getItemTitleEn()));
            }
            i++;
        }

    }

    /**
     * 设置当前点击Item样式
     */
    private void setItemSelectedStyle(int position) {
        // Converts the adapter position to a child index: position 5 with first visible position 2
        // is child 3. A row scrolled off screen gives null, and nothing changes.
        View view = this.getChildAt(position - getFirstVisiblePosition());

        if (view != null)// 如果得到的索引有效
        {
            ImageView imgSelected = (ImageView) view.findViewWithTag("imgSelected_" + String.valueOf(position));

            // 设置选中显示图标
            imgSelected.setVisibility(view.VISIBLE);

            // setResource
            ImageView imgTitlePriv = (ImageView) view.findViewWithTag("imgItemDesc_" + String.valueOf(position));

            // The guard keeps get() inside the list; the selected icon comes from getResSelId.
            if (null != cataLogItems && (cataLogItems.size() - 1) >= position) {
                imgTitlePriv.setBackgroundResource(cataLogItems.get(position).getResSelId());
            }
            // 设置文字
            TextView txtItemDesc = (TextView) view.findViewWithTag("txtItemDesc_" + String.valueOf(position));
            txtItemDesc.setTextColor(Color.RED);
        }
    }

    /**
     * 取消上一个item的选中样式
     */
    private void setItemUnselectedStyle() {
        // Uses the remembered index, so the old row is restored only while it is on screen.
        View v = this.getChildAt(priSelectedItemIndex - getFirstVisiblePosition());

        if (v != null)// 如果得到的view索引有效
        {
            ImageView imgTitlePri = (ImageView) v.findViewWithTag("imgSelected_" + String.valueOf(priSelectedItemIndex));
            // 隐藏选中显示图标
            imgTitlePri.setVisibility(v.INVISIBLE);

            // setResource
            ImageView imgTitlePriv = (ImageView) v.findViewWithTag("imgItemDesc_" + String.valueOf(priSelectedItemIndex));
            if (null != cataLogItems && (cataLogItems.size() - 1) >= priSelectedItemIndex) {
                // Restores the normal icon from getResId.
                imgTitlePriv.setBackgroundResource(cataLogItems.get(priSelectedItemIndex).getResId());
            }
            TextView txtItemDesc = (TextView) v.findViewWithTag("txtItemDesc_" + String.valueOf(priSelectedItemIndex));
            txtItemDesc.setTextColor(Color.WHITE);
        }
    }

    /**
     * 隱藏新增提示和更新提示
     */
    protected void setNewOrUpdateTagInVisible(int position) {
        // Hides both badges for one row; either tag may be missing.
        View v = this.getChildAt(position - getFirstVisiblePosition());

        if (v != null)// 如果得到的view索引有效
        {
            TextView txtNewCircle = (TextView) v.findViewWithTag("newTag_" + String.valueOf(position));
            if (null != txtNewCircle) {
                txtNewCircle.setVisibility(View.INVISIBLE);
            }
            ImageView imgUpdateCircle = (ImageView) v.findViewWithTag("updateTag_" + String.valueOf(position));
            if (null != imgUpdateCircle) {
                imgUpdateCircle.setVisibility(View.INVISIBLE);
            }
        }
    }
}
