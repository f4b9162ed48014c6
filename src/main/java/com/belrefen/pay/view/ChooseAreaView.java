/*
 * Cascading province, city and region picker built from three WheelViews and a JSON list read from
 * the assets file named city. The JSON is parsed into two name-keyed maps, one from province to
 * cities and one from city to regions. Moving the province wheel rebuilds the city wheel, and
 * rebuilding the city wheel rebuilds the region wheel, each reset to its first item. onChanged
 * keeps area as a dash-joined string of the chosen names, which callers read through getArea.
 */
package com.belrefen.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belrefen.pay.wheelview.OnWheelChangedListener;
import com.belrefen.pay.wheelview.WheelView;
import com.belrefen.pay.wheelview.adapter.ArrayWheelAdapter;
import com.belrefen.util.pub.FileIO;
import com.garbenor.gdwx3.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChooseAreaView extends LinearLayout implements
        OnWheelChangedListener {

    private Context context;// 上下文
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_region;
    private String[] provinces;// 所有的省
    private String currentProince;// 现在所在省
    private String currentCity;// 现在所在市
    /**
     * Province name to its city names; provinces without a sub array get no entry.
     */
    private Map<String, String[]> mapProCity = new HashMap<String, String[]>();
    /**
     * Keyed by city name alone, so cities with the same name in different provinces share one
     * entry, and the one parsed last wins.
     */
    private Map<String, String[]> mapCityRegions = new HashMap<String, String[]>();
    private String area = null;

    public ChooseAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_choose_area, this,
                true);
        // Runs after inflate because init looks up the wheels among the inflated children; inside
        // init, initDatas must come first so the province adapter has its array.
        init();

    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * 初始化
     */
    private void init() {
        // 初始化数据
        initDatas();
        // 设置省放置列表
        wv_province = (WheelView) findViewById(R.id.wv_province);
        wv_province.addChangingListener(this);
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(context,
                provinces));
        wv_province.setVisibleItems(5);
        // 设置市放置列表
        wv_city = (WheelView) findViewById(R.id.wv_city);
        wv_city.addChangingListener(this);
        wv_city.setVisibleItems(5);
        // 设置区放置列表
        wv_region = (WheelView) findViewById(R.id.wv_region);
        wv_region.addChangingListener(this);
        wv_region.setVisibleItems(5);
        // 更新市和区信息
        updateCities();
        updateRegions();
    }

    /**
     * 获取所有区域信息的字符串
     * 
     * @param position
     *            区的位置
     * @return 区域字符串
     */
    private String obtainArea(int position) {
        // Returns area unchanged when no real province is chosen, so the result is null only if
        // area was never set; the null check in onChanged relies on this.
        if (currentProince == null || currentProince.equals(context.getResources()
                .getString(R.string.please_choose)))
            return area;

        area = currentProince;

        if (currentCity.equals(context.getResources().getString(
                R.string.please_choose)))
            return area;

        area = currentProince + "-" + currentCity;

        String[] s = mapCityRegions.get(currentCity);

        // With no regions the result stops at province and city; e.g. a province P with no city
        // list leaves currentCity empty, the lookup misses and the result is P-.
        if (currentCity.equals(context.getResources().getString(R.string.other))
                || s == null || Arrays.equals(s, new String[] { "" }))
            return area;

        else {
            // Region index 0 is never appended; e.g. P, C with regions [R0, R1, R2]: position 2
            // gives P-C-R2, position 0 gives P-C.
            if (position != 0) {
                area = currentProince + "-" + currentCity + "-" + s[position];
            }
        }
        return area;
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            // Only the province name is recorded, even though updateCities has already moved the
            // city wheel to its first entry.
            updateCities();
            area = currentProince;
        } else if (wheel == wv_city) {
            updateRegions();
            area = currentProince + "-" + currentCity;
        } else if (wheel == wv_region) {
            // obtainArea also assigns area itself, so the setArea(area) after the branches stores
            // the same value.
            if (obtainArea(newValue) != null) {
                setArea(obtainArea(newValue));
            }
        }
        setArea(area);
    }

    /**
     * 初始化数据
     */
    private final void initDatas() {
        // If the asset cannot be read, the method returns with provinces null and both maps empty.
        byte[] bytes = FileIO.readFromAssets(context, "city");
        if (bytes == null)
            return;
        try {

            String html = new String(bytes, 0, bytes.length, "utf8");
            JSONArray jsonProinces = new JSONArray(html);
            provinces = new String[jsonProinces.length()];

            for (int i = 0; i < jsonProinces.length(); i++) {

                JSONObject jsonProince = jsonProinces.getJSONObject(i);
                provinces[i] = jsonProince.getString("name");

                JSONArray jsonCitys = jsonProince.optJSONArray("sub");
                if (jsonCitys == null)
                    continue;

                String[] citys = new String[jsonCitys.length()];

                for (int j = 0; j < jsonCitys.length(); j++) {

                    JSONObject jsonCity = jsonCitys.getJSONObject(j);
                    JSONArray jsonRegions = null;
                    citys[j] = jsonCity.getString("name");
                    // Cities without a sub array map to an empty array rather than being absent.
                    String[] regions = new String[0];

                    jsonRegions = jsonCity.optJSONArray("sub");

                    if (jsonRegions != null) {
                        regions = new String[jsonRegions.length()];

                        for (int k = 0; k < jsonRegions.length(); k++) {

                            JSONObject jsonRegion = jsonRegions
                                    .getJSONObject(k);
                            regions[k] = jsonRegion.getString("name");

                        }

                    }

                    mapCityRegions.put(citys[j], regions);

                }

                mapProCity.put(provinces[i], citys);

            }

        } catch (Exception e) {
            // A parse error is printed and swallowed; the maps keep the entries added before the
            // failure, and later provinces slots stay null.
            e.printStackTrace();
        }
    }

    /**
     * 更新市
     */
    private void updateCities() {

        int pCurrent = wv_province.getCurrentItem();
        // The selected wheel index indexes provinces directly, so provinces must have been loaded.
        currentProince = provinces[pCurrent];
        String[] citys = mapProCity.get(currentProince);
        if (citys == null) {
            // A province with no cities shows a single blank entry so the wheel always has an
            // item.
            citys = new String[] { "" };
        }
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(context, citys));
        wv_city.setCurrentItem(0);

        updateRegions();

    }

    /**
     * 更新区
     */
    private void updateRegions() {
        int cCurrent = wv_city.getCurrentItem();
        String[] citys = mapProCity.get(currentProince);
        // currentCity becomes empty when the province has no city list, so the region lookup
        // normally misses and one blank region is shown.
        currentCity = citys == null ? "" : citys[cCurrent];
        String[] regions = null;

        regions = mapCityRegions.get(currentCity);

        if (regions == null) {
            regions = new String[] { "" };
        }
        wv_region.setViewAdapter(new ArrayWheelAdapter<String>(context, regions));
        wv_region.setCurrentItem(0);

    }

}
