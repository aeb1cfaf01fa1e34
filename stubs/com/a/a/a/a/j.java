// Stands in for the in-app billing helper's inventory listener.
package com.a.a.a.a;

public interface j {
    void a(k result, l inventory);
}
