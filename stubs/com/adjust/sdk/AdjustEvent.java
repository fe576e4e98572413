// Stand-in for the Adjust SDK (not part of this project): keeps and logs what it is given; events sent before
// onCreate are dropped, as the SDK drops them.
package com.adjust.sdk;

public class AdjustEvent {
    private final String token;
    private String revenue = "";

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double amount, String currency) {
        revenue = " " + amount + " " + currency;
    }

    @Override
    public String toString() {
        return token + revenue;
    }
}
