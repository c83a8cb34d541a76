package com.elravo.adn.ucads.c0.listener;

/**
 * Combines {@link ParamsMarker} and {@link ExtraMarker}.
 */
public interface CompositeMarker extends ParamsMarker, ExtraMarker {
}
