/*
 * Models a reply listing salesmen, each with an id, a name and a picture, on top of the shared
 * response fields. The list is typed as ArrayList, and each entry is Serializable, so one entry
 * can be Java-serialized on its own.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SalemanReponse extends BaseResponse {
    private ArrayList<SalemanInfo> list;

    public ArrayList<SalemanInfo> getList() {
        return list;
    }

    public void setList(ArrayList<SalemanInfo> list) {
        this.list = list;
    }

    public static class SalemanInfo implements Serializable {
        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
