/*
 * Holds a ticket count and a coin count. Both setters return the object, so calls can be chained.
 */
package com.elriza.showchat.Model.UIModel;

public class ExchageModel {
    private int TicketCount;
    private int CoinCount;

    public int getTicketCount() {
        return TicketCount;
    }

    /**
     * Returns this, which allows new ExchageModel().setTicketCount(3).setCoinCount(30) in one
     * expression.
     */
    public ExchageModel setTicketCount(int ticketCount) {
        TicketCount = ticketCount;
        return this;
    }

    public int getCoinCount() {
        return CoinCount;
    }

    public ExchageModel setCoinCount(int coinCount) {
        CoinCount = coinCount;
        return this;
    }
}
