/*
 * Holds the result of a single delivery lookup: a success flag plus one DataEntity with that
 * delivery's parties, addresses, billing, timing and distance values. Both classes are plain
 * mutable holders. Their private fields are reached only through matching getters and setters,
 * with no checks, conversion or derived values. A DataEntity made by its no-argument constructor
 * starts with every String field empty and every number at zero. Its Object-typed ids and its four
 * lists stay null until a setter assigns them. Setters store the reference they are given, so a
 * list passed in stays shared with the caller.
 */
package com.pribenia.merchant.models;

import java.util.List;

public class DeliveryDetailModel {

    /**
     * Defaults to false when nothing sets it. Nothing ties it to data, so an instance can report
     * success while getData still returns null.
     */
    private boolean success;
    /**
     * Null until setData is called, so callers must check getData for null before reading any
     * delivery field.
     */
    private DataEntity data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * A public static nested class, so it can be created without an outer DeliveryModel instance.
     * In this package its simple name matches DeliveryModel.DataEntity, so code that uses both
     * must qualify at least one with its outer class.
     */
    public static class DataEntity {

        private int no_of_deliveries;
        private String actual_dropoff_address;
        private String unique_id;
        private String _id;
        private String driver_phone;
        private String driver_name;
        private String timestamp;
        private String payment_option;
        /**
         * An int, so a bill amount with a fraction cannot be held here, unlike amount, which is a
         * double.
         */
        private int bill_amount;
        private String bill_number;
        private String dropoff_address;
        private String dropoff_name;
        private String dropoff_phone;
        private String pickup_address;
        private String pickup_name;
        private String pickup_phone;
        private String estimate_pickup_time;
        private String status;
        /**
         * Stored and returned exactly as given; nothing in this class reads or changes it.
         */
        private int __v;
        private String comments;
        private String pickup_time;
        /**
         * Declared double, but setAmount accepts only an int. Every value assigned through the
         * setter is a whole number widened to double: setAmount(125) makes getAmount() return
         * 125.0.
         */
        private double amount;
        private int distance;
        private String distance_text;
        private String dropoff_time;
        private int duration;
        private String duration_text;
        private String map_url;
        private String bill_payment_status;
        private int minimum_order_value;
        private int completed_orders;
        private int total_distance;
        private String dropoff_start_address;
        private String drop_area;
        private String type;
        /**
         * route_id, partner_id and merchant_id are typed Object, so they can hold a String, a
         * nested object or null. Callers must check the runtime type before casting. The
         * constructor leaves all three null.
         */
        private Object route_id;
        private String estimate_id;
        private Object partner_id;
        private Object merchant_id;
        private String fulfilled_by;
        private String created_by;
        /**
         * Wildcard lists: their elements come back as Object, and only null can be added through
         * the List<?> type. Both stay null after construction.
         */
        private List<?> sub_order;
        private List<?> sub_delivery;
        /**
         * Lists of boxed Double that the constructor leaves null, unlike the String fields. Both
         * the list and any element in it can therefore be null, and unboxing a null element throws
         * NullPointerException.
         */
        private List<Double> dropoff_loc;
        private List<Double> pickup_loc;

        /**
         * Setting every String field to "" lets callers use methods such as isEmpty or length on a
         * fresh instance without a null check. This holds only until a setter stores null, because
         * no setter rejects it. The zero assignments repeat Java's defaults for numeric fields and
         * change nothing.
         */
        public DataEntity() {
            this.actual_dropoff_address = "";
            this.no_of_deliveries = 0;
            this.unique_id = "";
            this._id = "";
            this.driver_phone = "";
            this.driver_name = "";
            this.timestamp = "";
            this.payment_option = "";
            this.bill_amount = 0;
            this.bill_number = "";
            this.dropoff_address = "";
            this.dropoff_name = "";
            this.dropoff_phone = "";
            this.pickup_address = "";
            this.pickup_name = "";
            this.pickup_phone = "";
            this.estimate_pickup_time = "";
            this.status = "";
            this.__v = 0;
            this.comments = "";
            this.pickup_time = "";
            // The int literal 0 is widened to 0.0 because amount is a double.
            this.amount = 0;
            this.distance = 0;
            this.distance_text = "";
            this.dropoff_time = "";
            this.duration = 0;
            this.duration_text = "";
            this.map_url = "";
            this.bill_payment_status = "";
            this.minimum_order_value = 0;
            this.completed_orders = 0;
            this.total_distance = 0;
            this.dropoff_start_address = "";
            this.drop_area = "";
            this.type = "";
            this.estimate_id = "";
            this.fulfilled_by = "";
            // route_id, partner_id, merchant_id, sub_order, sub_delivery, dropoff_loc and
            // pickup_loc are not assigned here and remain null.
            this.created_by = "";
        }

        public String getActual_dropoff_address() {
            return actual_dropoff_address;
        }

        public void setActual_dropoff_address(String actual_dropoff_address) {
            this.actual_dropoff_address = actual_dropoff_address;
        }

        public int getNo_of_deliveries() {
            return no_of_deliveries;
        }

        public void setNo_of_deliveries(int no_of_deliveries) {
            this.no_of_deliveries = no_of_deliveries;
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

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPayment_option() {
            return payment_option;
        }

        public void setPayment_option(String payment_option) {
            this.payment_option = payment_option;
        }

        public int getBill_amount() {
            return bill_amount;
        }

        public void setBill_amount(int bill_amount) {
            this.bill_amount = bill_amount;
        }

        public String getBill_number() {
            return bill_number;
        }

        public void setBill_number(String bill_number) {
            this.bill_number = bill_number;
        }

        public String getDropoff_address() {
            return dropoff_address;
        }

        public void setDropoff_address(String dropoff_address) {
            this.dropoff_address = dropoff_address;
        }

        public String getDropoff_name() {
            return dropoff_name;
        }

        public void setDropoff_name(String dropoff_name) {
            this.dropoff_name = dropoff_name;
        }

        public String getDropoff_phone() {
            return dropoff_phone;
        }

        public void setDropoff_phone(String dropoff_phone) {
            this.dropoff_phone = dropoff_phone;
        }

        public String getPickup_address() {
            return pickup_address;
        }

        public void setPickup_address(String pickup_address) {
            this.pickup_address = pickup_address;
        }

        public String getPickup_name() {
            return pickup_name;
        }

        public void setPickup_name(String pickup_name) {
            this.pickup_name = pickup_name;
        }

        public String getPickup_phone() {
            return pickup_phone;
        }

        public void setPickup_phone(String pickup_phone) {
            this.pickup_phone = pickup_phone;
        }

        public String getEstimate_pickup_time() {
            return estimate_pickup_time;
        }

        public void setEstimate_pickup_time(String estimate_pickup_time) {
            this.estimate_pickup_time = estimate_pickup_time;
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

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getPickup_time() {
            return pickup_time;
        }

        public void setPickup_time(String pickup_time) {
            this.pickup_time = pickup_time;
        }

        /**
         * Returns the double field, so any whole number stored by setAmount reads back with a .0
         * fraction.
         */
        public double getAmount() {
            return amount;
        }

        /**
         * The parameter is int while the field is double. The value is widened on assignment, so
         * nothing is rounded here, but no fraction can be passed in.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getDistance_text() {
            return distance_text;
        }

        public void setDistance_text(String distance_text) {
            this.distance_text = distance_text;
        }

        public String getDropoff_time() {
            return dropoff_time;
        }

        public void setDropoff_time(String dropoff_time) {
            this.dropoff_time = dropoff_time;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getDuration_text() {
            return duration_text;
        }

        public void setDuration_text(String duration_text) {
            this.duration_text = duration_text;
        }

        public String getMap_url() {
            return map_url;
        }

        public void setMap_url(String map_url) {
            this.map_url = map_url;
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

        public String getDrop_area() {
            return drop_area;
        }

        public void setDrop_area(String drop_area) {
            this.drop_area = drop_area;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns whatever object was last assigned, or null on a fresh instance, so the caller
         * decides how to interpret its type.
         */
        public Object getRoute_id() {
            return route_id;
        }

        public void setRoute_id(Object route_id) {
            this.route_id = route_id;
        }

        public String getEstimate_id() {
            return estimate_id;
        }

        public void setEstimate_id(String estimate_id) {
            this.estimate_id = estimate_id;
        }

        /**
         * Same contract as getRoute_id: an untyped value that is null until setPartner_id runs.
         */
        public Object getPartner_id() {
            return partner_id;
        }

        public void setPartner_id(Object partner_id) {
            this.partner_id = partner_id;
        }

        /**
         * Typed Object here, while DeliveryModel.DataEntity keeps merchant_id as a String, so
         * values cannot move between the two classes without a type check.
         */
        public Object getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(Object merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getFulfilled_by() {
            return fulfilled_by;
        }

        public void setFulfilled_by(String fulfilled_by) {
            this.fulfilled_by = fulfilled_by;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder of this object.
         */
        public List<?> getSub_order() {
            return sub_order;
        }

        /**
         * Keeps the caller's reference; later changes the caller makes to that list show up
         * through getSub_order.
         */
        public void setSub_order(List<?> sub_order) {
            this.sub_order = sub_order;
        }

        public List<?> getSub_delivery() {
            return sub_delivery;
        }

        public void setSub_delivery(List<?> sub_delivery) {
            this.sub_delivery = sub_delivery;
        }

        /**
         * May return null. No length is enforced, so callers must check the size before indexing
         * into it.
         */
        public List<Double> getDropoff_loc() {
            return dropoff_loc;
        }

        /**
         * Stores the given list reference unchanged, including null or a list of any length.
         */
        public void setDropoff_loc(List<Double> dropoff_loc) {
            this.dropoff_loc = dropoff_loc;
        }

        public List<Double> getPickup_loc() {
            return pickup_loc;
        }

        public void setPickup_loc(List<Double> pickup_loc) {
            this.pickup_loc = pickup_loc;
        }
    }
}
