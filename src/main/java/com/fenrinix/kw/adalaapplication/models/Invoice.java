/*
 * Holds one invoice record as ten strings: number, plan title, total, status, end date, device
 * count, payment id, amount, discount and payment type. Monetary values and counts stay as text,
 * so callers must parse them before any arithmetic or formatting. Nothing here checks that total,
 * amount and discount agree.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Invoice {
    /**
     * Invoice number, filled from the constructor's InId parameter.
     */
    String Number;
    String PlanTitle;
    String Total;
    String Status;
    String End_date;
    /**
     * Number of devices as text, for example "3" rather than the int 3.
     */
    String Devices_num;
    String Payment_id;
    /**
     * Spelled Ammount here and in getAmmount and setAmmount; renaming it means changing all three
     * and their callers.
     */
    String Ammount;
    String Discount;
    String Payment_type;

    /**
     * Ten String parameters in a fixed order; ENDDate, DevNum, PayId and PayType map to End_date,
     * Devices_num, Payment_id and Payment_type. A swapped pair would compile without warning.
     */
    public Invoice(String InId, String PlanTitle, String Total, String Status, String ENDDate, String DevNum, String PayId, String Ammount, String Discount, String PayType) {
        this.Number = InId;
        this.PlanTitle = PlanTitle;
        this.Total = Total;
        this.Status = Status;
        this.End_date = ENDDate;
        this.Devices_num = DevNum;
        this.Payment_id = PayId;
        this.Ammount = Ammount;
        this.Discount = Discount;
        this.Payment_type = PayType;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getPlanTitle() {
        return PlanTitle;
    }

    public void setPlanTitle(String planTitle) {
        PlanTitle = planTitle;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getEnd_date() {
        return End_date;
    }

    public void setEnd_date(String end_date) {
        End_date = end_date;
    }

    public String getDevices_num() {
        return Devices_num;
    }

    public void setDevices_num(String devices_num) {
        Devices_num = devices_num;
    }

    public String getPayment_id() {
        return Payment_id;
    }

    public void setPayment_id(String payment_id) {
        Payment_id = payment_id;
    }

    public String getAmmount() {
        return Ammount;
    }

    public void setAmmount(String ammount) {
        Ammount = ammount;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getPayment_type() {
        return Payment_type;
    }

    public void setPayment_type(String payment_type) {
        Payment_type = payment_type;
    }
}
