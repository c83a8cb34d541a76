// Stand-in for the Tapjoy SDK: a purchase or reward request from content.
package com.tapjoy;

public interface TJActionRequest {
    void completed();
}
