// Stand-in for the com.cosage.zzh.kotlin helper library: one province of the province/city/area
// data (assets/province.json), as parsed by fastjson.
package com.cosage.zzh.kotlin;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class JsonBean implements IPickerViewData {
    private String name;
    private ArrayList<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityBean> getCity() {
        return city;
    }

    public void setCity(ArrayList<CityBean> city) {
        this.city = city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private ArrayList<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getArea() {
            return area;
        }

        public void setArea(ArrayList<String> area) {
            this.area = area;
        }
    }
}
