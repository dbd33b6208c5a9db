// Stand-in for the com.cosage.zzh.kotlin helper library: a picker over a list of texts (setData +
// start) or over the province/city/area data in assets/province.json (initData), built on the
// options picker; the listener gets the picked indexes, or onCancel.
package com.cosage.zzh.kotlin;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BasePickerView {
    private Context context;
    private List<String> data = new ArrayList<>();
    private ArrayList<JsonBean> data1 = new ArrayList<>();
    private OptionsPickerView picker;

    public BasePickerView init(Context context) {
        this.context = context;
        return this;
    }

    public BasePickerView setData(List<String> data) {
        this.data = data;
        return this;
    }

    public BasePickerView start(PickerListener listener) {
        picker = build(listener);
        picker.setPicker(data);
        return this;
    }

    public BasePickerView initData(PickerListener listener) {
        data1 = loadAreas(context);
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();
        for (JsonBean province : data1) {
            ArrayList<String> cityNames = new ArrayList<>();
            ArrayList<ArrayList<String>> cityAreas = new ArrayList<>();
            if (province.getCity() != null) {
                for (JsonBean.CityBean city : province.getCity()) {
                    cityNames.add(city.getName());
                    cityAreas.add(city.getArea() != null ? city.getArea() : new ArrayList<String>());
                }
            }
            cities.add(cityNames);
            areas.add(cityAreas);
        }
        picker = build(listener);
        picker.setPicker(data1, cities, areas);
        return this;
    }

    public ArrayList<JsonBean> getData1() {
        return data1;
    }

    public boolean isLoaded() {
        return picker != null;
    }

    public void show() {
        if (picker != null) {
            picker.show();
        }
    }

    public void onDestroy() {
        if (picker != null) {
            picker.dismiss();
        }
    }

    private OptionsPickerView build(final PickerListener listener) {
        OptionsPickerView view = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.onPicked(options1, options2, options3);
            }
        }).build();
        view.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        return view;
    }

    private static ArrayList<JsonBean> loadAreas(Context context) {
        try (InputStream in = context.getAssets().open("province.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new ArrayList<>(JSON.parseArray(out.toString("UTF-8"), JsonBean.class));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public interface PickerListener {
        void onPicked(int options1, int options2, int options3);

        void onCancel();
    }
}
