package com.elravo.adn.adcolony;

import adn.base.VideoAdProduct;
import ad.queue.AdLoadQueue;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.util.TaskExecutor;

import com.adcolony.sdk.a_2;
import com.adcolony.sdk.b_2;
import com.adcolony.sdk.f_2;
import com.adcolony.sdk.j;
import com.adcolony.sdk.k;
import com.adcolony.sdk.l;
import com.adcolony.sdk.m;
import com.adcolony.sdk.n;
import com.adcolony.sdk.o;

public class AdcolonyRewardedVideoAdn extends VideoAdProduct
{
  /**
   * Static queue shared by all instances. This class releases it with onAdnLoadFinished only on
   * no-fill, on close, on load timeout and when a loaded ad is destroyed (as an expired one is at
   * show). A fill alone does not release it; the later close does.
   */
  private static AdLoadQueue requestManager = new AdLoadQueue();
  private j rewardedAd;
  private final k adListener = new k()
  {
    public void a(j ad, String productId, int engagementType)
    {
    }

    public void a(o zone)
    {
      AdcolonyRewardedVideoAdn.this.onAdError(com.elravo.api.a_2.NO_FILL);
      // Releases the queue slot after NO_FILL so another queued load can proceed.
      AdcolonyRewardedVideoAdn.requestManager.onAdnLoadFinished(AdcolonyRewardedVideoAdn.this);
    }

    public void c(j ad)
    {
      AdcolonyRewardedVideoAdn.this.sendClickCallBack(AdcolonyRewardedVideoAdn.this.adAdapter);
    }

    public void d(j ad)
    {
      AdcolonyRewardedVideoAdn.this.sendCloseCallBack(AdcolonyRewardedVideoAdn.this.adAdapter);
      // Release happens at close, not at fill, so a new load waits until the shown ad ends.
      AdcolonyRewardedVideoAdn.requestManager.onAdnLoadFinished(AdcolonyRewardedVideoAdn.this);
    }

    public void e(j ad)
    {
    }

    public void f(j ad)
    {
    }

    public void g(j ad)
    {
      // Event 1 is sent before the show callback.
      AdcolonyRewardedVideoAdn.this.sendAdEventCallBack(AdcolonyRewardedVideoAdn.this.adAdapter, 1, null);
      AdcolonyRewardedVideoAdn.this.sendShowCallBack(AdcolonyRewardedVideoAdn.this.adAdapter);
    }

    public void h(j ad)
    {
      AdcolonyRewardedVideoAdn.this.rewardedAd = ad;
      AdcolonyRewardedVideoAdn.this.buildProduct();
    }
  };

  public AdcolonyRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask)
  {
    super(adnInfo, adTask);
  }

  public final void checkoutAdnSdkBuildIn()
  {
  }

  public void destroy()
  {
    if (this.rewardedAd != null)
    {
      this.rewardedAd.d();
      this.rewardedAd = null;
      // A destroyed ad sends no close, so the queue slot held since its load is given up here.
      requestManager.onAdnLoadFinished(this);
    }
  }

  public boolean isReadyForShow()
  {
    return this.rewardedAd != null;
  }

  public void loadAd(AdLoadRequest request)
  {
    super.loadAd(request);
    // A positive result continues the load. Zero holds this request with no callback or error. A
    // negative result fails at once with REQUEST_REFUSED.
    int offerResult = requestManager.offer(this);
    if (offerResult <= 0)
    {
      if (offerResult < 0)
      {
        onAdError(com.elravo.api.a_2.REQUEST_REFUSED);
        return;
      }
      return;
    }
    f_2 appOptions = new f_2();
    appOptions.a(true);
    a_2.a(this.context, appOptions, this.adnInfo.getAdnAppKey(), this.adnInfo.getPlacementId());
    n metadata = new n();
    final b_2 adOptions = new b_2();
    adOptions.a(false);
    adOptions.b(false);
    adOptions.a(metadata);
    // Registered again on every load that passes the queue. Each reward sends events 3 then 4 to
    // this instance's adapter.
    a_2.a(new m()
    {
      public void a(l reward)
      {
        AdcolonyRewardedVideoAdn.this.sendAdEventCallBack(AdcolonyRewardedVideoAdn.this.adAdapter, 3, null);
        AdcolonyRewardedVideoAdn.this.sendAdEventCallBack(AdcolonyRewardedVideoAdn.this.adAdapter, 4, null);
      }
    });
    TaskExecutor.post(2, new Runnable()
    {
      public void run()
      {
        a_2.a(AdcolonyRewardedVideoAdn.this.adnInfo.getPlacementId(), AdcolonyRewardedVideoAdn.this.adListener, adOptions);
        AdcolonyRewardedVideoAdn.this.onAdSend();
      }
    });
  }

  public final void onLoadAdTimeOut()
  {
    super.onLoadAdTimeOut();
    // A timed-out load gives up its queue slot as well.
    requestManager.onAdnLoadFinished(this);
  }

  public void pause()
  {
  }

  public void resume()
  {
  }

  public void show()
  {
    if (this.rewardedAd != null)
    {
      // Unlike the interstitial, an expired ad is destroyed here, which frees its queue slot, so
      // isReadyForShow() turns false and a fresh load is needed.
      if (this.rewardedAd.k())
      {
        onAdError(com.elravo.api.a_2.AD_EXPIRED);
        destroy();
        return;
      }
      // The result of l() is not used. A false result reports no error.
      this.rewardedAd.l();
      return;
    }
    onAdError(com.elravo.api.a_2.NOT_READY);
  }
}
