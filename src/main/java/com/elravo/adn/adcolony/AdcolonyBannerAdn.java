/*
 * Wraps a banner request for the mediation base class. loadAd calls a_2.a with the context, app
 * key and placement, builds an options object, then on a posted task picks a size from
 * adnInfo.adType and submits the placement with the anonymous callback. That callback turns a
 * no-fill into NO_FILL, forwards click, close and show to the adapter callbacks, and in e stores
 * the delivered view and calls buildProduct. view() returns that stored view, which stays null
 * until e has run, and destroy releases it.
 */
package com.elravo.adn.adcolony;

import android.view.View;

import adn.base.BaseAdn;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.util.TaskExecutor;

import com.adcolony.sdk.a_2;
import com.adcolony.sdk.b_2;
import com.adcolony.sdk.c_2;
import com.adcolony.sdk.d_2;
import com.adcolony.sdk.e_2;
import com.adcolony.sdk.n;
import com.adcolony.sdk.o;

public class AdcolonyBannerAdn extends BaseAdn
{
  private d_2 adView;
  /**
   * Each override calls super first except e, which only stores the view and builds the product; c
   * adds nothing beyond super.
   */
  private final e_2 adListener = new e_2()
  {
    public void a(o zone)
    {
      super.a(zone);
      AdcolonyBannerAdn.this.onAdError(com.elravo.api.a_2.NO_FILL);
    }

    public void a(d_2 view)
    {
      super.a(view);
      AdcolonyBannerAdn.this.sendClickCallBack(AdcolonyBannerAdn.this.adAdapter);
    }

    public void b(d_2 view)
    {
      super.b(view);
      AdcolonyBannerAdn.this.sendCloseCallBack(AdcolonyBannerAdn.this.adAdapter);
    }

    public void c(d_2 view)
    {
      super.c(view);
    }

    public void d(d_2 view)
    {
      super.d(view);
      AdcolonyBannerAdn.this.sendShowCallBack(AdcolonyBannerAdn.this.adAdapter);
    }

    public void e(d_2 view)
    {
      AdcolonyBannerAdn.this.adView = view;
      // adView is set before buildProduct runs, so anything buildProduct reads through view()
      // already sees the new view.
      AdcolonyBannerAdn.this.buildProduct();
    }
  };
  private b_2 adOptions;

  public AdcolonyBannerAdn(AdnInfo adnInfo, AdTask adTask)
  {
    super(adnInfo, adTask);
  }

  public final void checkoutAdnSdkBuildIn()
  {
  }

  public void destroy()
  {
    if (this.adView != null)
      this.adView.e();
    // The field is cleared even when already null, so a second destroy does nothing and view()
    // returns null afterwards.
    this.adView = null;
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
        // map the configured ad type to a banner size
        c_2 adSize = null;
        int adType = AdcolonyBannerAdn.this.adnInfo.adType;
        if (adType == 2)
          adSize = c_2.c;
        else if (adType == 3)
          adSize = c_2.d;
        else if (adType == 4)
          adSize = c_2.e;
        // Example: adType 3 selects c_2.d; any value other than 2, 3 or 4 leaves adSize null and
        // ends the task with UNSUPPORTED_AD_SIZE before any request is made.
        if (adSize == null)
        {
          AdcolonyBannerAdn.this.onAdError(com.elravo.api.a_2.UNSUPPORTED_AD_SIZE);
          return;
        }
        a_2.a(AdcolonyBannerAdn.this.adnInfo.getPlacementId(), AdcolonyBannerAdn.this.adListener, adSize, AdcolonyBannerAdn.this.adOptions);
        // onAdSend runs as soon as the request call returns, not when a callback arrives, and is
        // skipped for an unsupported size.
        AdcolonyBannerAdn.this.onAdSend();
      }
    });
  }

  public View view()
  {
    return this.adView;
  }
}
