/*
 * Models the reply to a debit transaction: a shared Status and a response holding the result, the
 * account and contact details, references, payment service data, amount and balance. The Gson
 * annotations tie each field to a JSON key, so renaming a Java field does not change parsing,
 * while editing a SerializedName value changes which key is read.
 */
package com.aldenor.ogplay.model.api_debit_transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.aldenor.ogplay.model.api_check_for_updates.Status;

public class DebitTransactionResponse
{
    public ResponseEntity response;

    public ResponseEntity getResponse()
    {
        return response;
    }

    public Status status;

    public Status getStatus()
    {
        return status;
    }

    public static class ResponseEntity
    {
        @Expose
        @SerializedName(value = "result")
        String result;
        @Expose
        @SerializedName(value = "Userid")
        public String userid;
        @Expose
        @SerializedName(value = "Email")
        public String email;
        @Expose
        @SerializedName(value = "Mobile")
        public String mobile;
        @Expose
        @SerializedName(value = "AccountNumber")
        public String accountNumber;
        @Expose
        @SerializedName(value = "TrackID")
        public String trackID;
        @Expose
        @SerializedName(value = "TransactionRef")
        public String transactionRef;
        /**
         * TransactionDate stays as the server's text; nothing here parses it or checks its format.
         */
        @Expose
        @SerializedName(value = "TransactionDate")
        public String transactionDate;
        @Expose
        @SerializedName(value = "PaymentRef")
        public String paymentRef;
        @Expose
        @SerializedName(value = "PaymentService")
        public String paymentService;
        @Expose
        @SerializedName(value = "PaymentServiceName")
        public String paymentServiceName;
        @Expose
        @SerializedName(value = "PaymentStatus")
        public String paymentStatus;
        /**
         * Amount and Balance stay as raw strings, so any arithmetic needs the caller to parse
         * them, and a missing key leaves the field null.
         */
        @Expose
        @SerializedName(value = "Amount")
        public String amount;
        @Expose
        @SerializedName(value = "Balance")
        public String balance;

        public String getResult()
        {
            return result;
        }

        public String getUserid()
        {
            return userid;
        }

        public String getEmail()
        {
            return email;
        }

        public String getMobile()
        {
            return mobile;
        }

        public String getAccountNumber()
        {
            return accountNumber;
        }

        public String getTrackID()
        {
            return trackID;
        }

        public String getTransactionRef()
        {
            return transactionRef;
        }

        public String getTransactionDate()
        {
            return transactionDate;
        }

        public String getPaymentRef()
        {
            return paymentRef;
        }

        public String getPaymentService()
        {
            return paymentService;
        }

        public String getPaymentServiceName()
        {
            return paymentServiceName;
        }

        public String getPaymentStatus()
        {
            return paymentStatus;
        }

        public String getAmount()
        {
            return amount;
        }

        public String getBalance()
        {
            return balance;
        }
    }
}
