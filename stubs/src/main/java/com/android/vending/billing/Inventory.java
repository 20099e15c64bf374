/*
 * Stand-in for the inventory of Google Play's in-app billing helper (v3; the store is not rebuilt
 * here): the products the account owns.
 */
package com.android.vending.billing;

import java.util.List;

public class Inventory {
    private final List<String> mOwnedSkus;

    public Inventory(List<String> ownedSkus) {
        mOwnedSkus = ownedSkus;
    }

    public List<String> getAllOwnedSkus() {
        return mOwnedSkus;
    }
}
