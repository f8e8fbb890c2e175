/*
 * Shows a two-column province and city picker built in code, reports the chosen city through a
 * CallBack and remembers it in SharedPreferences. The constructor sizes the rows from the given
 * height and creates both ListViews. setData must then be called with the province list; it
 * restores the last saved province and city through getDefaultPosition and fills both adapters.
 * Clicking a province swaps the cites_list field that CityAdapter reads. Clicking a city fires the
 * callback and saves both names, and each list snaps to its first visible row when scrolling
 * stops.
 */
package huawei.ilearning.apps.trainingplan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.trainingplan.entity.CityEntity;
import huawei.ilearning.apps.trainingplan.entity.ProvinceEntity;

import java.util.Arrays;
import java.util.List;

/**
 * @desc:自定义城市内容选择控件
 */

public class CityPickView extends LinearLayout implements AbsListView.OnScrollListener {

    /**
     * Both context and callBack are required; if either is null, only an error is logged and no
     * child lists or sizes are created.
     */
    public CityPickView(Context context, CallBack callBack,int height) {
        super(context);
        if(context != null && callBack != null){
            this.context = context;
            this.callBack = callBack;
            this.height = height;
            initDime();
        }else{
            LogUtils.e("-----------------数据异常");
        }
    }

    /**
     * 将dip单位的尺寸换算为px,并计算列表item的高度
     */
    private void initDime() {
        // One dip converted to pixels gives the divider height, e.g. 2px at density 2.
        dividerLiner_heihgt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
        // With height 500px and a 2px divider, (500 - 4*2)/5 = 98.4, which is truncated to 98px
        // per row.
        item_height = (int) ((height-4*dividerLiner_heihgt)/5f);//这里之所以除5队列表显示5个item而不除以6是为了基本保证产生滚动效果
        ls_leftOrRight_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics());
        LogUtils.d("height:-------"+height);
        LogUtils.d("dividerLiner_heihgt:-------"+dividerLiner_heihgt);
        LogUtils.d("item_height:-------"+item_height);
        LogUtils.d("ls_leftOrRight_margin:-------"+ls_leftOrRight_margin);
        initView();
    }

    private void initView() {
        this.setBackgroundResource(R.drawable.city_pick_bg);
        this.setOrientation(HORIZONTAL);//设置水平显示的列表

        // Width 0 with weight 1 splits the width equally between the two lists. The same params
        // object, with its 8dp side margins, is given to both.
        LayoutParams listViewLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);//要严格按照子view的配置来
        listViewLayoutParams.leftMargin = ls_leftOrRight_margin;
        listViewLayoutParams.rightMargin = ls_leftOrRight_margin;
        lv_province = new ListView(context);
        lv_province.setCacheColorHint(getResources().getColor(R.color.transparent));
        lv_province.setScrollingCacheEnabled(false);
        lv_province.setLayoutParams(listViewLayoutParams);
        lv_province.setDividerHeight(dividerLiner_heihgt);
        lv_province.setSelector(new ColorDrawable());//让前一个item的选中状态不滞留
        lv_province.setVerticalScrollBarEnabled(false);//去掉ListView的滚动条
        // Both lists report scrolls to this view, which tells them apart by reference in onScroll
        // and onScrollStateChanged.
        lv_province.setOnScrollListener(this);
        lv_province.setOnItemClickListener(new ProvinceClickListener());

        lv_city = new ListView(context);
        lv_city.setLayoutParams(listViewLayoutParams);
        lv_city.setDividerHeight(dividerLiner_heihgt);
        lv_city.setCacheColorHint(getResources().getColor(R.color.transparent));
        lv_city.setScrollingCacheEnabled(false);
        lv_city.setSelector(new ColorDrawable());//让前一个item的选中状态不滞留
        lv_city.setVerticalScrollBarEnabled(false);
        lv_city.setOnScrollListener(this);
        lv_city.setOnItemClickListener(new CityClickListener());
        addView(lv_province);
        addView(lv_city);
    }

    /*设置数据源*/
    public void setData(List<ProvinceEntity> provinces_list){

        // Only the first province's name is checked; a null or empty list, or a first entry with
        // no name, leaves the picker untouched.
        if(provinces_list == null || provinces_list.size() ==0 || provinces_list.get(0).districtName ==null){
            LogUtils.e("---------------城市选择控件数据异常");
            return;
        }

        // These keys are the ones CityClickListener writes, so the picker reopens at the last
        // chosen province and city.
        String province_name = SharedPreferencesUtil.getString(context, "current_province");//默认显示的省份的名字
        String city_name = SharedPreferencesUtil.getString(context, "current_city");//默认显示城市的名字

        LogUtils.d("默认显示的省份的名字"+province_name);
        LogUtils.d("默显示城市的名字"+city_name);
        // Besides returning the positions, this call sets lastSelectedProvince and
        // select_citydistrictCode when it finds matches, and the null check below depends on that.
        int[] defaultPosition = getDefaultPosition(provinces_list,province_name,city_name);
        LogUtils.d("默显示省市的位置："+Arrays.toString(defaultPosition));
        province_pos = defaultPosition[0];
        city_pos = defaultPosition[1];

        // lastSelectedProvince is null only when no saved province has been matched in this or an
        // earlier call; then the first province and its first city are shown.
        if(lastSelectedProvince ==null){//默认显示
            lastSelectedProvince = provinces_list.get(0);//没有缓存的省份时默认显示第一个省份
            select_provincId = lastSelectedProvince.addrId;
            province_pos = 0;
            city_pos = 0;
            LogUtils.e("--------------没有获取到缓存的省份,省份和城市都调到0");
        }else{
            select_provincId = lastSelectedProvince.addrId;//默认显示的省份的id
        }

        this.provinces_list = provinces_list;
        lv_province.setAdapter(new ProvinceAdapter());
        lv_province.setSelection(province_pos);
        select_provinc = lastSelectedProvince.districtName;//默认显示的省份的汉字

        /*初始化默认省份的城市数据源*/
        cites_list = lastSelectedProvince.cityList;
        // A province without a city list stops here, before any city adapter is created.
        if(cites_list == null){
            LogUtils.e("------------数据异常");
            return;
        }
        // CityAdapter reads cites_list each time it draws, so reassigning that field and notifying
        // this adapter switches the city column to another province.
        cityAdapter = new CityAdapter();

        lv_city.setAdapter(cityAdapter);
        lv_city.setSelection(city_pos);


    }

    /**
     * 根据传入的省名和城市名,查出对应的省市在集合中的位置
     * @param provinces_list
     * @param province_name
     * @param city_name
     * @return 当前显示省份的位置与当前显示城市的位置,索引0代表省份的位置
     * @desc：
     */
    private int[] getDefaultPosition(List<ProvinceEntity> provinces_list, String province_name, String city_name) {
        if(provinces_list == null || provinces_list.size() ==0){//为了健壮性
            LogUtils.d("数据异常-----------------------");
        }
        // Both positions default to 0, so a name that is not found maps to the first entry.
        int[] position = new int[2];

        int size = provinces_list.size();
        for (int position_pro = 0; position_pro < size; position_pro++) {

            ProvinceEntity provinceEntity = provinces_list.get(position_pro);
            // Names are compared exactly with equals; a null saved name never matches.
            if(provinceEntity.districtName.equals(province_name)){//如果当前省份与默认显示的省份匹配
                lastSelectedProvince = provinces_list.get(position_pro);//实例化当前所选中的省份
                position[0] = position_pro;
                List<CityEntity> cityList = provinces_list.get(position_pro).cityList;
                int citySize = cityList.size();
                // For example, a saved province at index 1 whose saved city is at index 2 returns
                // {1, 2}.
                for (int position_city = 0; position_city < citySize; position_city++) {
                    CityEntity cityEntity = cityList.get(position_city);
                    if(cityEntity.districtName.equals(city_name)){//如果当前城市与默认显示的城市匹配
                        position[1] = position_city;
                        // districtCode must hold a decimal number, since Long.parseLong throws
                        // NumberFormatException otherwise. This code is what CityAdapter
                        // highlights.
                        select_citydistrictCode = Long.parseLong(cityList.get(position_city).districtCode);//实例化当前所选中的城市地域码
                        return position;//拿到当前默认选中的省份与城市的位置之后就没有必要再循环下去
                    }
                }
            }
        }

        // This is reached when no province and city pair matched. If only the province matched,
        // the city index stays 0 and the search carries on through later provinces.
        return position;
    }

    //当前默认要显示的省份的位置与在当前省份下,默认要显示的城市的位置
    private int province_pos ;
    /**
     * Used once by setData to scroll both lists to the restored choice.
     */
    private int city_pos;

    private String select_provinc = "";// 当前所选择的省份名
    /**
     * Stays -1 until a province is chosen; ProvinceAdapter highlights the row whose addrId equals
     * it.
     */
    private int select_provincId = -1;// 当前所选择的省份id
    /**
     * Stays -1 until a city is known; CityAdapter highlights the row whose parsed districtCode
     * equals it.
     */
    long select_citydistrictCode = -1;//当前所选择的地域码
    private ListView lv_province;
    private ListView lv_city;
    List<ProvinceEntity> provinces_list;
    /**
     * The city list currently shown: ProvinceClickListener replaces it and CityAdapter reads it.
     */
    List<CityEntity> cites_list;
    /*默认选中的省份*/
    ProvinceEntity lastSelectedProvince;

    /**
     * First visible rows recorded by onScroll, used to snap each list when scrolling stops.
     */
    int currentPositon_province =0;// 当前位置
    int currentPositon_city =0;// 当前位置
    /**
     * Row height in pixels from initDime, applied to every row of both adapters.
     */
    private int item_height; // item的高度

    Context context;
    private int dividerLiner_heihgt;
    private int ls_leftOrRight_margin;
    private int height;
    private CityAdapter cityAdapter;
    CallBack callBack;
    /**
     * 选择城市的回调接口
     */
    public static interface CallBack{
         /**
          * The province id is passed as text and the city code as a number.
          */
         void getData(String select_provinc, String select_provincId, String select_citydistrict,long select_citydistrictCode);//这个方法将定为被调用的activity里面的一个公共方法
    }
    /* *
     * 省的item的点击事件监听类
     */
    public  class ProvinceClickListener implements AdapterView.OnItemClickListener{

        /**
         * Only rows on screen exist as children, so the grey reset reaches just those. Recycled
         * rows get their colour again from ProvinceAdapter, which compares addrId with
         * select_provincId.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 让以前选中的变为不选中态,
            for (int i = 0; i < lv_province.getChildCount(); i++) {

                ((TextView)lv_province.getChildAt(i)).setTextColor(Color.parseColor("#494949"));
            }
            // 让当前项变为选中态
            ((TextView)view).setTextColor(Color.parseColor("#ff6a6b"));
            select_provinc = provinces_list.get(position).districtName;//省份中文汉字
            select_provincId = provinces_list.get(position).addrId;//地区代码
            // getItemAtPosition returns ProvinceAdapter.getItem, which is the province's city list
            // rather than the province itself, hence this cast.
            cites_list = (List<CityEntity>) lv_province.getItemAtPosition(position);//点击省份对应的城市集合
            //刷新城市列表
            LogUtils.d("被点击的省份的市的数目----------："+cites_list.size());
            // Redraws the city column from the new cites_list. select_citydistrictCode is not
            // reset, so a city is highlighted only if its code equals the earlier choice.
            cityAdapter.notifyDataSetChanged();
        }

    }
    /* *
     * 市的item的点击时间监听类
     */
    public class CityClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // The city list's items are the CityEntity objects of cites_list.
            CityEntity city = (CityEntity) lv_city.getItemAtPosition(position);
            select_citydistrictCode = Long.parseLong(city.districtCode);//当前所选择的地域码
            // Redraws the city rows so the highlight moves to the clicked city.
            cityAdapter.notifyDataSetChanged();

            // The province id is sent as text, e.g. 12 becomes "12". The two names saved next are
            // what setData restores the next time.
            callBack.getData(select_provinc,new StringBuilder().append(select_provincId).toString(),city.districtName,select_citydistrictCode);

            //保存当前选中的省份
            SharedPreferencesUtil.putString(context, "current_province", select_provinc);
            // 保存当前选中的城市
            SharedPreferencesUtil.putString(context, "current_city", city.districtName);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any view other than the province list is taken to be the city list, since only these two
        // lists register this listener.
        if(view == lv_province){
            currentPositon_province = firstVisibleItem;
        }else{
            currentPositon_city = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only the idle state is handled; touch scrolling and flinging pass through unchanged.
            case SCROLL_STATE_IDLE:// 当滚动条停止时
                /*滚动停止后对齐到当前第一个可见项*/
                if(view == lv_province){
                    lv_province.setSelection(currentPositon_province);
                }else{
                    lv_city.setSelection(currentPositon_city);
                }

            break;
        }
    }

    /**
     * 以下为内部适配器类
     */

    /* *
     * 省份的适配器
     */
    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the city list, not the ProvinceEntity; ProvinceClickListener relies on this.
            return provinces_list.get(position).cityList;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; nothing here reads item ids.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Rows are plain TextViews created in code and reused when the ListView hands one
                // back.
                view = new TextView(context);

            }
            // Height, text and colour are set on every call, because a recycled view may still
            // carry another row's state.
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, item_height));
            ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);//设置文字大小
            ((TextView)view).setTextColor(Color.parseColor("#494949"));
            ((TextView)view).setGravity(Gravity.CENTER);
            ((TextView)view).setText(provinces_list.get(position).districtName);
            int districtCode = provinces_list.get(position).addrId;
            // The highlight follows select_provincId rather than the view, so it survives
            // scrolling and recycling.
            if(districtCode == (select_provincId)){//如果是当前选中的省份
                ((TextView)view).setTextColor(Color.parseColor("#ff6a6b"));
            }else{
                ((TextView)view).setTextColor(Color.parseColor("#494949"));
            }
            return view;
        }

    }

    /**
     * 市的适配器
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cites_list.size();
        }

        @Override
        public Object getItem(int position) {
            return cites_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = new TextView(context);

            }

            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, item_height));
            ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);//设置文字大小
            ((TextView)view).setTextColor(Color.parseColor("#494949"));
            // Names longer than 10 characters after trimming drop to 16sp, e.g. an 11-character
            // name.
            if(cites_list.get(position).districtName.trim().toString().length() > 10){//如果城市名过长,一行控件装载不下,就把城市名的字体调小
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//设置文字大小
            }
            ((TextView)view).setGravity(Gravity.CENTER);
            ((TextView)view).setText(cites_list.get(position).districtName);

            // Parsing throws NumberFormatException for a districtCode that is not a number.
            long districtCode = Long.parseLong(cites_list.get(position).districtCode);
            if(districtCode == select_citydistrictCode){//如果当前选中的城市
                ((TextView)view).setTextColor(Color.parseColor("#ff6a6b"));
            }else{
                ((TextView)view).setTextColor(Color.parseColor("#494949"));
            }
            return view;
        }

    }

}
