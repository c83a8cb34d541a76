package com.elravo.adn.ucads.c0.listener;

/**
 * Marker interface.
 */
public interface ParamsMarker {
}
