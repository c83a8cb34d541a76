/*
 * Picks an ad adapter class name from an AdnInfo's network id and ad type, then builds that
 * adapter by reflection, passing the AdnInfo and AdTask to its constructor. createAdn makes the
 * choice with one inner switch per network id. createInstance loads the class and returns null on
 * any reflective failure, or when the object is not a BaseAdnProduct. An unknown id, or an ad type
 * with no entry for that id, also yields null, so callers must handle a null adapter. Adapter
 * classes are named only as strings, so a missing class shows up only at runtime, as a logged
 * failure.
 */
package adn.base;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.util.Logger;
import app.util.StringUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 各个adapter的入口：根据 adn id 和广告类型通过反射创建对应的 adn 实例。
 */
public final class AdnFactory {

  // adType：1 原生，2/3/4 横幅，5 插屏，6 激励视频，100 多广告
  public static BaseAdnProduct createAdn(final AdnInfo adnInfo, final AdTask task) {
    final int adnId = adnInfo.getAdnId();
    Logger.log("getAdnId = " + adnId);
    // name stays null unless an inner case matches, and the isNullOrEmpty checks below turn that
    // null into a null return.
    String name = null;

    switch (adnId) {
      case 10006:
        // Example: adType 3 falls through cases 2 and 3 to the banner class, while adType 100 has
        // no case here, so name stays null and this branch returns null.
        switch (adnInfo.adType) {
          case 1:
            name = "com.elravo.adn.admob.AdmobNativeAdn";
            break;
          case 2:
          case 3:
          case 4:
            name = "com.elravo.adn.admob.AdmobBannerAdn";
            break;
          case 5:
            name = "com.elravo.adn.admob.AdmobInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.admob.AdmobRewardedVideoAdn";
            break;
        }

        // Each branch ends with this same guard, so adding a new ad type only needs a new inner
        // case.
        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      case 10007:
        switch (adnInfo.adType) {
          case 1:
            name = "com.elravo.adn.facebook.FacebookNativeAdn";
            break;
          case 2:
          case 3:
          case 4:
            name = "com.elravo.adn.facebook.FacebookBannerAdn";
            break;
          case 5:
            name = "com.elravo.adn.facebook.FacebookInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.facebook.FacebookRewardedVideoAdn";
            break;
        }

        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      // Ids 10008 and 10009 share one mapping, which is the only one with a case for type 100 and
      // has no case for types 5 or 6.
      case 10008:
      case 10009:
        switch (adnInfo.adType) {
          case 1:
            name = "com.elravo.adn.ucads.UcNativeAdn";
            break;
          case 2:
          case 3:
          case 4:
            name = "com.elravo.adn.ucads.UcBannerAdn";
            break;
          case 100:
            name = "com.elravo.adn.ucads.UcMultiAdn";
            break;
        }

        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      // This id has no case for type 1, so a native request here returns null.
      case 10001:
        switch (adnInfo.adType) {
          case 2:
          case 3:
          case 4:
            name = "com.elravo.adn.startapp.StartAppBannerAdn";
            break;
          case 5:
            name = "com.elravo.adn.startapp.StartAppInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.startapp.StartAppRewardedVideoAdn";
            break;
        }
        // This log runs before the null check, so it records a null name for unmatched types under
        // this id only.
        Logger.log("entry.getAdType() = " + adnInfo.adType + ", createStartApp = " + name);
        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      case 10004:
        switch (adnInfo.adType) {
          case 2:
          case 3:
          case 4:
            name = "com.elravo.adn.applovin.ApplovinBannerAdn";
            break;
          case 5:
            name = "com.elravo.adn.applovin.ApplovinInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.applovin.ApplovinRewardedVideoAdn";
            break;
        }
        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      // Only types 5 and 6 map here; banner and native requests return null.
      case 10000:
        switch (adnInfo.adType) {
          case 5:
            name = "com.elravo.adn.vungle.VungleInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.vungle.VungleRewardedAdn";
            break;
        }
        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      case 10003:
        switch (adnInfo.adType) {
          case 2:
          case 3:
          case 4:
            name = "com.elravo.adn.adcolony.AdcolonyBannerAdn";
            break;
          case 5:
            name = "com.elravo.adn.adcolony.AdcolonyInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.adcolony.AdcolonyRewardedVideoAdn";
            break;
        }
        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
      case 10002:
        // 10002：iron source adn id
        switch (adnInfo.adType) {
          case 5:
            name = "com.elravo.adn.ironsource.IronSourceInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.ironsource.IronSourceRewardedVideoAdn";
            break;
        }
        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        } else {
          // Unmatched types under this id are logged, while other ids return null silently.
          Logger.log("unsupported getAdnName id, create adn failed");
        }
        return null;

      case 10005:
        switch (adnInfo.adType) {
          case 5:
            name = "com.elravo.adn.tapjoy.TapjoyInterstitialAdn";
            break;
          case 6:
            name = "com.elravo.adn.tapjoy.TapjoyRewardedVideoAdn";
            break;
        }

        if (!StringUtils.isNullOrEmpty(name)) {
          return createInstance(name, new Class[] { AdnInfo.class, AdTask.class },
              new Object[] { adnInfo, task });
        }
        return null;
    }

    // Reached only when adnId matches no case, since every matched branch returns on its own.
    return null;
  }

  /**
   * create instance of the given className with the given parameters
   *
   * 使用传递构造函数的类型和参数的方法来初始化反射类，请确保反射类有和传递进来的构造函数相匹配的函数。
   *
   * @param className class name with package path
   * @param types constructor parameter types
   * @param values constructor values
   * @return new instance of the given class or null if failed to create
   */
  private static BaseAdnProduct createInstance(String className, Class[] types, Object[] values) {
    Object result;

    try {
      // getConstructor finds only a public constructor whose declared parameters are exactly
      // (AdnInfo, AdTask). Any exception thrown inside that constructor arrives wrapped in
      // InvocationTargetException.
      result = Class.forName(className).getConstructor(types).newInstance(values);
      // A class that loads but does not extend BaseAdnProduct is dropped here and falls through to
      // the failure log.
      if (result instanceof BaseAdnProduct) {
        Logger.log("createAdnInstance success, className = " + result.getClass().getSimpleName());
        return (BaseAdnProduct) result;
      }
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
      // failure is logged below
    }

    // Reached both after a caught exception and after the type check fails, so every failure path
    // logs the class name once.
    Logger.log("createAdnInstance failed, className = " + className);
    return null;
  }

}
