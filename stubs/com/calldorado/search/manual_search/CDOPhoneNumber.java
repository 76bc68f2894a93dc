// Stand-in for the Calldorado SDK's phone-number holder of the manual caller-ID search.
package com.calldorado.search.manual_search;

public class CDOPhoneNumber {
    private final String number;

    public CDOPhoneNumber(String number) {
        this.number = number;
    }
}
