/*
 * Holds a paged listing of deliveries: a success flag, total, total_pages and a list of DataEntity
 * entries, one per delivery. Each entry carries parties, addresses, billing, pricing and
 * cancellation values. Every member is a mutable holder with plain getters and setters. Nothing
 * here computes a value or checks that the size of data agrees with total or total_pages. A
 * DataEntity starts with every String field empty and every int at zero, while its Object fields
 * and lists are null. Only the nested DataEntity implements Serializable; the outer DeliveryModel
 * does not.
 */
package com.pribenia.merchant.models;

import java.io.Serializable;
import java.util.List;

/**
 * Does not implement Serializable, so writing a DeliveryModel with ObjectOutputStream throws
 * NotSerializableException. Individual DataEntity entries can still be serialized on their own.
 */
public class DeliveryModel {

    private boolean success;
    /**
     * total and total_pages default to 0 and are stored exactly as assigned. Nothing relates them
     * to each other or to the list.
     */
    private int total;
    private int total_pages;
    /**
     * Null until setData is called. getData returns the same list object, so edits to it change
     * this model.
     */
    private List<DataEntity> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Implements Serializable, but Java serialization of an entry succeeds only if the values in
     * its Object and List fields are themselves serializable at that moment; null values serialize
     * without trouble. This is a separate class from DeliveryDetailModel.DataEntity, and several
     * shared names have different types here. amount is a String (a double there), merchant_id is
     * a String (Object there), and estimate_id and fulfilled_by are Object (String there).
     */
    public static class DataEntity implements Serializable {

        private String _id;
        /**
         * These three charge and distance ints are stored as given; no calculation in this class
         * combines them.
         */
        private int variable_per_km_charge;
        private int variable_base_km_charge;
        private int variable_base_km;
        /**
         * estimate_id, fulfilled_by and partner_id are typed Object, so their runtime type must be
         * checked before casting. All three are null on a fresh instance.
         */
        private Object estimate_id;
        private Object fulfilled_by;
        private Object partner_id;
        /**
         * A wildcard list whose elements read back as Object. It is null until setSub_delivery
         * runs.
         */
        private List<?> sub_delivery;
        /**
         * Boxed Double lists left null by the constructor, so both the lists and their elements
         * may be null.
         */
        private List<Double> dropoff_loc;
        private List<Double> pickup_loc;
        private String drop_area;
        private String type;
        /**
         * Not assigned by the constructor, so it stays null, like the other Object fields.
         */
        private Object route_id;
        private String payment_type;
        private String merchant_type;
        private String dropoff_address;
        private String dropoff_name;
        private String dropoff_phone;
        private String bill_number;
        private int bill_amount;
        private String payment_option;
        private int no_of_deliveries;
        private String pickup_address;
        private String pickup_name;
        private String pickup_phone;
        private String timestamp;
        private String status;
        private int __v;
        /**
         * Starts as "", so an unset cancel_time or cancelled_by reads as an empty string rather
         * than null.
         */
        private String cancel_time;
        private String cancelled_by;
        private String bill_payment_status;
        private int minimum_order_value;
        private int completed_orders;
        private int total_distance;
        private String dropoff_start_address;
        /**
         * A String here, unlike the Object-typed merchant_id of DeliveryDetailModel.DataEntity.
         */
        private String merchant_id;
        private String created_by;
        private String driver_name;
        private String dropoff_time;
        private String distance_text;
        /**
         * Kept as a String, so numeric use needs parsing. On a fresh instance it is "", and
         * Double.parseDouble("") throws NumberFormatException, so callers must handle that case.
         */
        private String amount;
        private String driver_phone;
        private String unique_id;

        /**
         * Like DeliveryDetailModel.DataEntity, this sets every String field to "" and every int to
         * 0. It also sets estimate_id and partner_id to null, which matches the default.
         * fulfilled_by, route_id and the three lists are not mentioned and are also null.
         */
        public DataEntity() {
            this.payment_type = "";
            this.merchant_type = "";
            this.drop_area = "";
            this.dropoff_phone = "";
            this.dropoff_name = "";
            this.bill_number = "";
            this.bill_amount = 0;
            this.payment_option = "";
            this.no_of_deliveries = 0;
            this.merchant_id = "";
            this.created_by = "";
            this.type = "";
            this.dropoff_address = "";
            this.pickup_address = "";
            this.pickup_name = "";
            this.pickup_phone = "";
            this.status = "";
            this.timestamp = "";
            this.__v = 0;
            this.cancel_time = "";
            this.estimate_id = null;
            this.partner_id = null;
            this.cancelled_by = "";
            this.bill_payment_status = "";
            this.minimum_order_value = 0;
            this.completed_orders = 0;
            this.dropoff_start_address = "";
            this.total_distance = 0;
            this.variable_base_km = 0;
            this.variable_base_km_charge = 0;
            this.variable_per_km_charge = 0;
            this._id = "";
            this.dropoff_time = "";
            this.distance_text = "";
            this.amount = "";
            this.driver_phone = "";
            this.driver_name = "";
            this.unique_id = "";

        }

        public String getDropoff_time() {
            return dropoff_time;
        }

        public void setDropoff_time(String dropoff_time) {
            this.dropoff_time = dropoff_time;
        }

        public String getDistance_text() {
            return distance_text;
        }

        public void setDistance_text(String distance_text) {
            this.distance_text = distance_text;
        }

        /**
         * Returns the raw string, which is "" until setAmount stores something else. No parsing or
         * formatting happens here.
         */
        public String getAmount() {
            return amount;
        }

        /**
         * Accepts any string, including null or non-numeric text; nothing here validates it.
         */
        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(String unique_id) {
            this.unique_id = unique_id;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getVariable_per_km_charge() {
            return variable_per_km_charge;
        }

        public void setVariable_per_km_charge(int variable_per_km_charge) {
            this.variable_per_km_charge = variable_per_km_charge;
        }

        public int getVariable_base_km_charge() {
            return variable_base_km_charge;
        }

        public void setVariable_base_km_charge(int variable_base_km_charge) {
            this.variable_base_km_charge = variable_base_km_charge;
        }

        public int getVariable_base_km() {
            return variable_base_km;
        }

        public void setVariable_base_km(int variable_base_km) {
            this.variable_base_km = variable_base_km;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(String payment_type) {
            this.payment_type = payment_type;
        }

        public String getMerchant_type() {
            return merchant_type;
        }

        public void setMerchant_type(String merchant_type) {
            this.merchant_type = merchant_type;
        }

        public String getDrop_area() {
            return drop_area;
        }

        public void setDrop_area(String drop_area) {
            this.drop_area = drop_area;
        }

        public String getDropoff_phone() {
            return dropoff_phone;
        }

        public void setDropoff_phone(String dropoff_phone) {
            this.dropoff_phone = dropoff_phone;
        }

        public String getDropoff_name() {
            return dropoff_name;
        }

        public void setDropoff_name(String dropoff_name) {
            this.dropoff_name = dropoff_name;
        }

        public String getBill_number() {
            return bill_number;
        }

        public void setBill_number(String bill_number) {
            this.bill_number = bill_number;
        }

        public int getBill_amount() {
            return bill_amount;
        }

        public void setBill_amount(int bill_amount) {
            this.bill_amount = bill_amount;
        }

        public String getPayment_option() {
            return payment_option;
        }

        public void setPayment_option(String payment_option) {
            this.payment_option = payment_option;
        }

        public int getNo_of_deliveries() {
            return no_of_deliveries;
        }

        public void setNo_of_deliveries(int no_of_deliveries) {
            this.no_of_deliveries = no_of_deliveries;
        }

        public String getDropoff_address() {
            return dropoff_address;
        }

        public void setDropoff_address(String dropoff_address) {
            this.dropoff_address = dropoff_address;
        }

        public String getPickup_name() {
            return pickup_name;
        }

        public void setPickup_name(String pickup_name) {
            this.pickup_name = pickup_name;
        }

        public String getPickup_address() {
            return pickup_address;
        }

        public void setPickup_address(String pickup_address) {
            this.pickup_address = pickup_address;
        }

        public String getPickup_phone() {
            return pickup_phone;
        }

        public void setPickup_phone(String pickup_phone) {
            this.pickup_phone = pickup_phone;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int get__v() {
            return __v;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public void setCancel_time(String cancel_time) {
            this.cancel_time = cancel_time;
        }

        public String getCancelled_by() {
            return cancelled_by;
        }

        public void setCancelled_by(String cancelled_by) {
            this.cancelled_by = cancelled_by;
        }

        public String getBill_payment_status() {
            return bill_payment_status;
        }

        public void setBill_payment_status(String bill_payment_status) {
            this.bill_payment_status = bill_payment_status;
        }

        public int getMinimum_order_value() {
            return minimum_order_value;
        }

        public void setMinimum_order_value(int minimum_order_value) {
            this.minimum_order_value = minimum_order_value;
        }

        public int getCompleted_orders() {
            return completed_orders;
        }

        public void setCompleted_orders(int completed_orders) {
            this.completed_orders = completed_orders;
        }

        public int getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(int total_distance) {
            this.total_distance = total_distance;
        }

        public String getDropoff_start_address() {
            return dropoff_start_address;
        }

        public void setDropoff_start_address(String dropoff_start_address) {
            this.dropoff_start_address = dropoff_start_address;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getRoute_id() {
            return route_id;
        }

        public void setRoute_id(Object route_id) {
            this.route_id = route_id;
        }

        /**
         * Returns an untyped value, null unless setEstimate_id has run.
         */
        public Object getEstimate_id() {
            return estimate_id;
        }

        public void setEstimate_id(Object estimate_id) {
            this.estimate_id = estimate_id;
        }

        public Object getPartner_id() {
            return partner_id;
        }

        public void setPartner_id(Object partner_id) {
            this.partner_id = partner_id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        /**
         * Typed Object here but String in DeliveryDetailModel.DataEntity, so copying between the
         * two needs a type check or a conversion.
         */
        public Object getFulfilled_by() {
            return fulfilled_by;
        }

        public void setFulfilled_by(Object fulfilled_by) {
            this.fulfilled_by = fulfilled_by;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        /**
         * Returns the stored list itself, not a copy; null on a fresh instance.
         */
        public List<?> getSub_delivery() {
            return sub_delivery;
        }

        public void setSub_delivery(List<?> sub_delivery) {
            this.sub_delivery = sub_delivery;
        }

        /**
         * The same list object given to setDropoff_loc, with no length enforced; check its size
         * before indexing.
         */
        public List<Double> getDropoff_loc() {
            return dropoff_loc;
        }

        public void setDropoff_loc(List<Double> dropoff_loc) {
            this.dropoff_loc = dropoff_loc;
        }

        public List<Double> getPickup_loc() {
            return pickup_loc;
        }

        /**
         * Stores the reference unchanged, so the caller and this entry share one list.
         */
        public void setPickup_loc(List<Double> pickup_loc) {
            this.pickup_loc = pickup_loc;
        }
    }
}
