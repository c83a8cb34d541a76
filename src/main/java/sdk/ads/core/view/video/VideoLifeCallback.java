package sdk.ads.core.view.video;

/** Video lifecycle listener handed to native adapters. */
public interface VideoLifeCallback {
}
