/*
 * Holds one page of ledger entries plus paging data. total_pages gives how many pages exist, and
 * amount_to_collect is one figure for the whole ledger rather than for this page. Each DataEntity
 * is one entry with its amount, time, bill and the two parties, and its string fields start as ""
 * so missing values read as empty.
 */
package com.pribenia.merchant.models;

import java.util.List;

/**
 * One page of the merchant's ledger, with the amount to collect over all of it.
 */
public class TransactionHistoryModel {

    private boolean success;
    private double amount_to_collect;
    /**
     * Like amount_to_collect, this is 0 when the answer leaves it out, and success is then false.
     */
    private int total_pages;
    /**
     * Null when the answer carries no data list.
     */
    private List<DataEntity> data;

    public boolean isSuccess() {
        return success;
    }

    public double getAmount_to_collect() {
        return amount_to_collect;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * A settlement may come without a payee: payee_id is then null.
     */
    public static class DataEntity {
        private String reference;
        private double transaction_amount;
        private String timestamp;
        private String bill_number;
        private String receiver_id;
        private String receiver_name;
        /**
         * Starts as "", but an explicit null in the answer replaces it, so a reader has to allow
         * for both empty and null.
         */
        private String payee_id;
        private String payee_name;
        private String transaction_type;

        public DataEntity() {
            this.reference = "";
            this.timestamp = "";
            this.bill_number = "";
            this.receiver_id = "";
            this.receiver_name = "";
            this.payee_id = "";
            this.payee_name = "";
            this.transaction_type = "";
        }

        public String getReference() {
            return reference;
        }

        public double getTransaction_amount() {
            return transaction_amount;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getBill_number() {
            return bill_number;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getPayee_id() {
            return payee_id;
        }

        public String getPayee_name() {
            return payee_name;
        }

        public String getTransaction_type() {
            return transaction_type;
        }
    }
}
