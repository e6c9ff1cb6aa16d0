/*
 * Plain holder for a transaction's date text, price, gate and content.
 */
package com.taldedor.player.data_access.structure;

public class Transaction {
    public String date;
    public double price;
    public String gate;
    public String content;
}
