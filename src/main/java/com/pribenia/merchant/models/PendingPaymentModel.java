/*
 * Holds one pending payment's id, driver name, bill amount, bill number and timestamp, with a
 * comparator that orders instances by timestamp. Getter names differ from the field names:
 * getBookingID reads _id and getAssignedTime reads timestamp. bill_number starts as ""; the other
 * fields start null.
 */
package com.pribenia.merchant.models;

import java.io.Serializable;
import java.util.Comparator;

public class PendingPaymentModel implements Serializable {

    private String bill_number="";
    private String _id;
    private String driver_name;
    private String bill_amount;
    private String timestamp;

    public String getBookingID() {
        return _id;
    }

    public void setBookingID(String bookingID) {
        this._id = bookingID;
    }

    public String getDriverName() {
        return driver_name;
    }

    public void setDriverName(String driverName) {
        this.driver_name = driverName;
    }

    public String getBillAmount() {
        return bill_amount;
    }

    public void setBillAmount(String billAmount) {
        this.bill_amount = billAmount;
    }

    public String getAssignedTime() {
        return timestamp;
    }

    public void setAssignedTime(String assignedTime) {
        this.timestamp = assignedTime;
    }

    public String getBill_number() {
        return bill_number;
    }

    public void setBill_number(String bill_number) {
        this.bill_number = bill_number;
    }

    public static class PendingPaymentTimeComparator implements Comparator<PendingPaymentModel> {
        @Override
        public int compare(PendingPaymentModel o1, PendingPaymentModel o2) {
            // Compares timestamp strings character by character, so the order is chronological
            // only for fixed-width formats: "09:30" sorts before "10:15", but "9:30" sorts after
            // it. A null timestamp on either side throws NullPointerException.
            return o1.timestamp.compareTo(o2.timestamp);
        }
    }
}
