/*
 * Listener interface that delivers a result-type string and an array of result strings.
 */
package com.elravo.adn.ucads.c0.listener;

public interface Callback {
    void onResult(String resultType, String[] result);
}
