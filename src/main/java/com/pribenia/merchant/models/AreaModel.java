/*
 * Holds the parsed area list. Each DataEntity pairs an id with a display name, and both start as
 * "" so an unset field reads as empty rather than null.
 */
package com.pribenia.merchant.models;

import java.util.List;

/**
 * Areas answered by drivers/getlocations; DatabaseHandler keeps them in table_area.
 */
public class AreaModel {

    /**
     * Not initialised, so it stays null unless the answer sets it.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String _id;
        private String area_name;

        public DataEntity() {
            this._id = "";
            this.area_name = "";
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }
    }
}
