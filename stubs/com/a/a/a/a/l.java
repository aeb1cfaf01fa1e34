// Stands in for the in-app billing helper's inventory: the products owned.
package com.a.a.a.a;

import java.util.Set;

public class l {
    private final Set<String> owned;

    l(Set<String> owned) {
        this.owned = owned;
    }

    /** Owns that sku. */
    public boolean a(String sku) {
        return owned.contains(sku);
    }
}
