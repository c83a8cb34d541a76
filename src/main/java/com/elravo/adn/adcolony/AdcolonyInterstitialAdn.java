/*
 * Drives a full-screen ad through load, ready-check and show. loadAd calls a_2.a with the context,
 * app key and placement, builds an options object, and on a posted task submits the placement with
 * the anonymous callback and then calls onAdSend. The override h stores the delivered ad and calls
 * buildProduct, and storing that ad is what makes isReadyForShow true; the other overrides map to
 * NO_FILL or to the click, close and show callbacks. show checks the stored ad before playing it,
 * and destroy releases it.
 */
package com.elravo.adn.adcolony;

import adn.base.FullScreenAdProduct;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.util.TaskExecutor;

import com.adcolony.sdk.a_2;
import com.adcolony.sdk.b_2;
import com.adcolony.sdk.j;
import com.adcolony.sdk.k;
import com.adcolony.sdk.n;
import com.adcolony.sdk.o;

public class AdcolonyInterstitialAdn extends FullScreenAdProduct
{
  private j interstitialAd;
  private b_2 adOptions;
  /**
   * The overrides a(j, String, int), e and f are empty, so those events reach no callback.
   */
  private final k adListener = new k()
  {
    public void a(o zone)
    {
      AdcolonyInterstitialAdn.this.onAdError(com.elravo.api.a_2.NO_FILL);
    }

    public void a(j ad, String productId, int engagementType)
    {
    }

    public void c(j ad)
    {
      AdcolonyInterstitialAdn.this.sendClickCallBack(AdcolonyInterstitialAdn.this.adAdapter);
    }

    public void d(j ad)
    {
      AdcolonyInterstitialAdn.this.sendCloseCallBack(AdcolonyInterstitialAdn.this.adAdapter);
    }

    public void e(j ad)
    {
    }

    public void f(j ad)
    {
    }

    public void g(j ad)
    {
      AdcolonyInterstitialAdn.this.sendShowCallBack(AdcolonyInterstitialAdn.this.adAdapter);
    }

    public void h(j ad)
    {
      AdcolonyInterstitialAdn.this.interstitialAd = ad;
      AdcolonyInterstitialAdn.this.buildProduct();
    }
  };

  public AdcolonyInterstitialAdn(AdnInfo adnInfo, AdTask adTask)
  {
    super(adnInfo, adTask);
  }

  public final void checkoutAdnSdkBuildIn()
  {
  }

  public void destroy()
  {
    if (this.interstitialAd != null)
      this.interstitialAd.d();
    // interstitialAd is nulled on every call, so isReadyForShow is false after destroy even when
    // nothing was loaded.
    this.interstitialAd = null;
  }

  public boolean isReadyForShow()
  {
    return this.interstitialAd != null;
  }

  public void loadAd(AdLoadRequest request)
  {
    super.loadAd(request);
    a_2.a(this.context, this.adnInfo.getAdnAppKey(), this.adnInfo.getPlacementId());
    n metadata = new n();
    this.adOptions = new b_2();
    this.adOptions.a(metadata);
    TaskExecutor.post(2, new Runnable()
    {
      public void run()
      {
        a_2.a(AdcolonyInterstitialAdn.this.adnInfo.getPlacementId(), AdcolonyInterstitialAdn.this.adListener, AdcolonyInterstitialAdn.this.adOptions);
        AdcolonyInterstitialAdn.this.onAdSend();
      }
    });
  }

  public void show()
  {
    if (this.interstitialAd != null)
    {
      // An expired ad is reported as AD_EXPIRED but kept, so isReadyForShow stays true and each
      // later show reports the same error until destroy or a new fill replaces it.
      if (this.interstitialAd.k())
      {
        onAdError(com.elravo.api.a_2.AD_EXPIRED);
        return;
      }
      // This branch reports no error; show reports errors only for a missing or expired ad.
      this.interstitialAd.l();
      return;
    }
    // Reached when no ad has been delivered yet or after destroy.
    onAdError(com.elravo.api.a_2.NOT_READY);
  }
}
