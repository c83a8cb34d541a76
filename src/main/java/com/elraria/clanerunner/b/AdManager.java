/*
 * Manages banner, native, interstitial and rewarded ads around the game's scenes, plus a revive
 * flow. The constructor preloads all four ad kinds. Each show method posts to a Handler and loads
 * an ad whose listener displays it only if SceneManager still reports the scene that asked for it.
 * Banners are further limited to scenes 1, 4 and 5, and native ads to times when gamePaused is
 * set. Views go into the container from setContainer, with banners inside their own
 * bannerContainer. For a revive, a stored SaveListener, the canSave flag and handleResume decide
 * between doSave and giveUp.
 */
package com.elraria.clanerunner.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fearlessrun.R;
import com.elravo.api.AdIconView;
import com.elravo.api.MediaView;
import com.elravo.api.NativeAdView;
import com.elravo.api.a_2;
import com.elravo.api.b_2;
import com.elravo.api.d_2;
import com.elravo.api.e_2;
import com.elravo.api.f_2;
import com.elravo.api.l;
import com.elraria.clanerunner.ConfirmDialog;
import com.elraria.clanerunner.manager.SceneManager;

public class AdManager {
    
	private static String TAG = "";
	private Activity activity;
	private FrameLayout container;
	private Handler handler;

	/**
	 * This flag is set only through setGamePaused. A native ad that finishes loading while it is
	 * false is dropped rather than shown.
	 */
	private boolean gamePaused;
	/**
	 * Cleared each time a revive starts and set to true only by the rewarded video's callback b.
	 * handleResume reads it to choose between saving and giving up.
	 */
	private boolean canSave = false;
	/**
	 * Holds the pending revive from showRewardAd until it is settled by a save, a give-up or an ad
	 * error. While it is null, handleResume returns without doing anything.
	 */
	private SceneManager.SaveListener saveCallback;
	
	public AdManager(Activity activity) {
        this.activity = activity;
		// new Handler() binds to the looper of the constructing thread, which is the activity's
		// onCreate thread. Every posted show request and hideAds therefore touches views there.
		this.handler = new Handler();
		// Created up front but added to the activity container only when the first banner is
		// displayed.
		this.bannerContainer = new FrameLayout(activity);

        // 初始化优先请求
        Log.d("game", "AdManage init preload.");
        preloadAll();
    }

    /**
     * isOnInit only tags the log lines. It separates constructor preloads from refills requested
     * after an ad was used.
     */
    private void preloadRewardedVideo(final boolean isOnInit) {
        l.a(activity, rewardId, new d_2() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "preload rewardedvideo ad onAdLoaded, isOnInit: " + isOnInit);
            }

            @Override
            public void a(a_2 adError) {
                Log.d(TAG, "preload rewardedvideo ad onAdError, isOnInit: " + isOnInit + " error code: " + adError.b());
            }
        });
    }

    public void onCleanup() {
    }

	/**
	 * Both views are hidden with GONE and stay attached. The next displayed banner makes
	 * bannerContainer VISIBLE again, and the next displayed native ad replaces the old view.
	 */
	public void hideAds() {
		handler.post(new Runnable() {
			public void run() {
                if(bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
                if(nativeAdView != null){
                    nativeAdView.setVisibility(View.GONE);
                }
			}
		});
	}
	
	public void showNativeAd(final int requestScene) {
		handler.post(new Runnable() {
			public void run() {
                // requestScene is captured in the listener so the load callback can compare it
                // with the scene that is current when the ad arrives.
                loadNativeAd(nativeId, new NativeListener(requestScene));
			}
		});
	}
	
	public void preloadAll() {
        preloadBanner(true);
        preloadNative(true);
        preloadInterstitial(true);
        preloadRewardedVideo(true);
	}
	
	public void showBanner(final int scene) {
		handler.post(new Runnable() {
			public void run() {
				// The scene passed in is kept in BannerListener2 for the same current-scene check
				// on load.
				loadBanner(new BannerListener2(scene));
			}
		});
	}

    /**
     * Settles a pending revive. If the reward was earned, doSave runs and the listener is cleared.
     * Otherwise giveUp runs only when the current scene id is 2, the scene showRewardAd passes
     * along, and in any other scene the listener is kept for a later call. Example: the video is
     * closed early in scene 2, canSave stays false, so giveUp runs and saveCallback becomes null.
     */
    public void handleResume() {
        Log.d("game", "activity onResume, mCanSave: " + canSave + " mSavable" + saveCallback);
        if(saveCallback == null) {
            return;
        }
        if(canSave) {
            Log.d("game", "activity onResume, save.");
            saveCallback.doSave();
            saveCallback = null;
        } else {
            Log.d("game", "activity onResume, give up.");
            SceneManager sm = SceneManager.getInstance();
            if (sm.getSceneId() == 2) {
                saveCallback.giveUp();
                saveCallback = null;
            }
        }
    }
	/**
	 * Remembers the scene that requested the ad, so callback d can refuse to show it once the
	 * player has moved to another scene.
	 */
	private class NativeListener implements f_2.b_2 {
		private int scene;

		public NativeListener(int requestScene) {
			this.scene = requestScene;
		}

		@Override
		public void a(f_2 ad) {
		}

		@Override
		public void b(f_2 ad) {
			// b clears nativeShown, so a later closeNativeAd reports that no native ad is shown.
			nativeShown = false;
		}

		@Override
		public void c(f_2 ad) {
		}

		@Override
		public void d(f_2 ad) {
            // The used slot is refilled before the checks, so a preload goes out even when this ad
            // ends up discarded.
            preloadNative(false);
			SceneManager sm = SceneManager.getInstance();
			int currentScene = sm.getSceneId();
			// Both conditions must hold. An ad requested in scene 3 arriving while the game is
			// paused in scene 1 is dropped, and so is one arriving in scene 3 while not paused.
			if(this.scene != currentScene || !gamePaused) {
				Log.i(TAG, "Noah-Core onAdLoaded，not allowed show native ad, requestScene = " + this.scene
						+ ", currentScene = " + currentScene + ", game paused = " + gamePaused);
				return;
			}
			Log.i(TAG, "Noah-Core onAdLoaded，requestScene = " + this.scene
					+ ", currentScene = " + currentScene + ", game paused = " + gamePaused);

			// The previous native view is removed first, so at most one stays attached to the
			// container.
			if(nativeAdView != null) {
                container.removeView(nativeAdView);
            }

            nativeAdView = new NativeAdView(activity);

            // The width comes from the media_view_w dimension and the height wraps the content,
            // centred in the container.
            FrameLayout.LayoutParams paramsAdView = new FrameLayout.LayoutParams(
                    activity.getResources().getDimensionPixelSize(R.dimen.media_view_w),
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER );
            container.addView(nativeAdView, paramsAdView);

            LayoutInflater inflater  = LayoutInflater.from(activity);
            final View layoutView = inflater.inflate(R.layout.native_ad, null);
            nativeAdView.setCustomView(layoutView);
            nativeAdView.setNativeAd(ad);
            nativeAdView.setVisibility(View.VISIBLE);

            // Binding runs after setCustomView and setNativeAd, on the same inflated layout the
            // NativeAdView now holds.
            bindNativeAdView(layoutView, ad, nativeAdView);
            Log.d("game", String.valueOf(nativeAdView));
            // Marking the ad as shown is what allows closeNativeAd to hide it later.
            nativeShown = true;
		}

		@Override
		public void a(f_2 ad, int action, Object extraData) {
		}

        @Override
        public void a(a_2 adError) {
            Log.i(TAG, " Noah-Core native onAdError " + adError.b());
        }
    }

	private class BannerListener2 implements b_2.b_3 {

        private int scene;

        public BannerListener2(int requestScene) {
            this.scene = requestScene;
        }

        @Override
        public void a(b_2 ad) {
            // The banner slot is refilled before the scene checks, so a new preload starts even
            // when this banner is dropped.
            preloadBanner(false);
            SceneManager sm = SceneManager.getInstance();
            int currentScene = sm.getSceneId();

			// Banners appear only in scenes 1, 4 and 5, and only if the requesting scene is still
			// current. A banner requested in scene 4 that arrives after the player reached scene 5
			// is dropped.
			if (currentScene != 4 && currentScene != 5 && currentScene != 1) {
                Log.i(TAG, "Noah-Core onAdLoaded，scene is no need show banner ad, currentScene = " + currentScene);
                return;

            }
            if (this.scene != currentScene) {
                Log.i(TAG, "Noah-Core banner onAdLoaded，no allowed show banner ad, requestScene = " + this.scene
                        + ", currentScene = " + currentScene);
                return;
            }

            // The old banner is removed before the new one is added, so bannerContainer holds at
            // most one banner view.
            if (bannerView != null) {
                bannerContainer.removeView(bannerView);
            }
            bannerView = ad.d();
            Log.i(TAG, "Noah-Core banner on ad load last " + String.valueOf(bannerView));
            // A null view ends the callback after the old banner was already removed, leaving the
            // container empty.
            if (bannerView == null) {
                return;
            }

            bannerContainer.setVisibility(View.VISIBLE);

            bannerContainer.addView(bannerView);
            // A null parent marks the first display. bannerContainer is attached to the activity
            // container at the top left once, and later banners reuse it in place.
            if (bannerContainer.getParent() == null) {
                bannerContainer.setLayoutParams(
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
                container.addView(bannerContainer);
            }
        }

        @Override
        public void b(b_2 ad) {

        }

        @Override
        public void c(b_2 ad) {

        }

        @Override
        public void d(b_2 ad) {

        }

        @Override
        public void a(a_2 adError) {
            Log.i(TAG, "Noah-Core banner onAdError " + adError.b());
        }
    }

	/**
	 * Returns false when nativeShown was set and the view existed. It then hides the view with
	 * INVISIBLE, keeping it attached, and clears the flag. Returns true when no native ad was
	 * marked as shown.
	 */
	public boolean closeNativeAd() {
		if(nativeShown) {
			if(nativeAdView != null) {
				nativeAdView.setVisibility(View.INVISIBLE);
				nativeShown = false;
			}
			return false;
		}
		return true;
	}
	private void loadNativeAd(String ad_unit_Id, f_2.b_2 listener) {
        f_2.a(activity, ad_unit_Id, listener);
    }

	private void loadBanner(b_2.b_3 listener) {
        Log.i(TAG, "Noah-Core last " + String.valueOf(bannerView));
        b_2.a(activity, bannerId, listener);
    }

    private void loadRewardedVideo(l.b_2 listener) {
        Log.i(TAG, "Noah-Core last " + String.valueOf(bannerView));
        l.a(activity, rewardId, listener);
    }

    /**
     * The preload helpers pass listeners that only log, so a preload never changes any view or
     * flag here. Ads are displayed only through the listeners given by the show methods.
     */
    private void preloadBanner(final boolean isOnInit) {
        b_2.a(activity, bannerId, new d_2() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "preload banner ad onAdLoaded, isOnInit: " + isOnInit);
            }

            @Override
            public void a(a_2 adError) {
                Log.d(TAG, "preload banner ad onAdError, isOnInit: " + isOnInit + " error code: " + adError.b());
            }
        });
    }
    private void preloadNative(final boolean isOnInit) {
        f_2.a(activity, nativeId, new d_2() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "preload native ad onAdLoaded, isOnInit: " + isOnInit);
            }

            @Override
            public void a(a_2 adError) {
                Log.d(TAG, "preload native ad onAdError, isOnInit: " + isOnInit + " error code: " + adError.b());
            }
        });
    }

    private void preloadInterstitial(final boolean isOnInit) {
        e_2.a(activity, interstitialId, new d_2() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "preload interstitial ad onAdLoaded, isOnInit: " + isOnInit);
            }

            @Override
            public void a(a_2 adError) {
                Log.d(TAG, "preload interstitial ad onAdError, isOnInit: " + isOnInit + " error code: " + adError.b());
            }
        });
    }

	public void setContainer(FrameLayout frameLayout) {
		container = frameLayout;
	}
	
	public void setGamePaused(boolean paused) {
		gamePaused = paused;
	}
	
	/**
	 * Starts a revive by clearing canSave and storing the listener before the player is asked. A
	 * reward left over from an earlier revive therefore cannot trigger a save. Scene 2 is the
	 * value later compared by the rewarded load callback.
	 */
	public void showRewardAd(final SceneManager.SaveListener saveable) {
		handler.post(new Runnable() {
			public void run() {
				canSave = false;
				saveCallback = saveable;
                showReviveDialog(saveable, 2);
			}
		});
	}

	/**
	 * The interstitial is displayed from load callback f only if the requesting scene is still
	 * current; the other callbacks only log.
	 */
	public void showInterstitial(final int scene) {
		handler.post(new Runnable() {
			public void run() {
                e_2.b_2 listener = new e_2.b_2() {
                    @Override
                    public void a(e_2 ad) {
                        Log.i(TAG, " Noah-Core inter vs ");
                    }

                    @Override
                    public void b(e_2 ad) {
                        Log.i(TAG, " Noah-Core inter closed ");
                    }

                    @Override
                    public void c(e_2 ad) {
                        Log.i(TAG, " Noah-Core inter show ");
                    }

                    @Override
                    public void d(e_2 ad) {
                        Log.i(TAG, " Noah-Core inter cliked ");
                    }

                    @Override
                    public void e(e_2 ad) {
                        Log.i(TAG, " Noah-Core inter ve ");
                    }

                    @Override
                    public void f(e_2 ad) {
                        preloadInterstitial(false);
                        SceneManager sm = SceneManager.getInstance();
                        int currentScene = sm.getSceneId();
                        if (scene != currentScene) {
                            Log.i(TAG, "Noah-Core onAdLoaded，is no allowed show interstitial ad, requestScene = " + scene
                                    + ", currentScene = " + currentScene);
                            return;
                        }
                        Log.i(TAG, " Noah-Core inter show ");
                        ad.d();
                    }
                    @Override
                    public void a(a_2 adError) {
                        Log.i(TAG, " Noah-Core inter error ");
                    }
                };
                e_2.a(activity, interstitialId, listener);
			}
		});
	}

	/**
	 * progressDlg stays up from the revive dialog until the video either loads (callback e) or
	 * fails (callback a with an error).
	 */
	public void showRewardedVideo(final SceneManager.SaveListener saveable, final DialogInterface progressDlg,
			final int scene) {
		handler.post(new Runnable() {
			public void run() {
                l.b_2 listener = new l.b_2() {
                    @Override
                    public void a(a_2 adError) {
                        // On failure the player sees a toast, the spinner closes and the revive is
                        // given up. saveCallback is cleared, so handleResume finds nothing left to
                        // settle.
                        Toast.makeText(activity, "We are so sorry.", Toast.LENGTH_SHORT).show();
                        Log.d("game", "Noah-Core reward onAdError, " + adError);
                        progressDlg.dismiss();
                        if (saveable != null) {
                            saveable.giveUp();
                        }
                        saveCallback = null;
                    }

                    @Override
                    public void b(l ad) {
                        Log.i(TAG, " Noah-Core get more life ");
                        // Only this callback lets handleResume save. A video closed before it
                        // fires leaves canSave false.
                        canSave = true;
                    }

                    @Override
                    public void c(l ad) {
                        Log.d("game", "onAdShowed reward ad preload.");
                    }

                    @Override
                    public void d(l ad) {
                        Log.i(TAG, " Noah-Core end ");
                    }

                    @Override
                    public void e(l ad) {
                        // The spinner closes even when the scene has changed and the video is not
                        // shown; in that case saveCallback stays set for handleResume.
                        progressDlg.dismiss();
                        preloadRewardedVideo(false);
                        SceneManager sm = SceneManager.getInstance();
                        int currentScene = sm.getSceneId();
                        if (scene != currentScene) {
                            Log.i(TAG, "Noah-Core onAdLoaded，is no allowed show rewarded ad, requestScene = " + scene
                                    + ", currentScene = " + currentScene);
                            return;
                        }
                        ad.d();
                    }

                    @Override
                    public void f(l ad) {
                        Log.i(TAG, " Noah-Core start ");
                    }

                    @Override
                    public void g(l ad) {
                        Log.i(TAG, " Noah-Core closed ");
                    }

                    @Override
                    public void a(l ad) {
                        Log.i(TAG, " Noah-Core clicked ");
                    }
                };
                loadRewardedVideo(listener);
			}
		});
	}

    /**
     * The saveCallback parameter shadows the field, which is why the decline branch clears the
     * field through AdManager.this. Accepting swaps the confirm dialog for the reviving spinner
     * and starts the rewarded video; declining calls giveUp at once.
     */
    private void showReviveDialog(final SceneManager.SaveListener saveCallback, final int scene) {
        ConfirmDialog.showReviveConfirm(activity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                final Dialog progressDlg = ConfirmDialog.showRevivingProgress(activity);
                progressDlg.show();
                showRewardedVideo(saveCallback, progressDlg, scene);
                toggle = !toggle;
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveCallback.giveUp();
                AdManager.this.saveCallback = null;
                dialog.dismiss();
            }
        });
    }

	/**
	 * Each slot id is shared by the preload call and the show call for its ad kind.
	 */
	private String interstitialId = "slot_interstitial";
	private String bannerId = "slot_banner";
	private String rewardId = "slot_rewarded";
	private String nativeId = "slot_native";
	private NativeAdView nativeAdView;
	private boolean toggle = true;
	boolean nativeShown = false;

	private View bannerView = null;
	private FrameLayout bannerContainer;

	/**
	 * Fills the inflated native_ad layout from offer.e() and registers its views with the ad. The
	 * close icon, when present, hides closeTarget with GONE. If e() returns null the texts stay
	 * empty and nothing is registered, but the close icon still works.
	 */
	private void bindNativeAdView(View layoutView, final f_2 offer, final View closeTarget) {
		final Button btnCTA = layoutView
				.findViewById(R.id.native_ad_call_to_action);
		final TextView xtvName = layoutView
				.findViewById(R.id.native_ad_title);
		final TextView xbDes = layoutView
				.findViewById(R.id.native_ad_content);
		final AdIconView xivIcon = layoutView.findViewById(R.id.native_ad_icon);
		final MediaView xivMedia = layoutView.findViewById(R.id.native_ad_media_view);
		ImageView closeAd = layoutView.findViewById(R.id.icon_close);
		if (closeAd != null) {
			closeAd.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
                    closeTarget.setVisibility(View.GONE);
				}
			});
		}
		f_2.c_2 adContent = offer.e();
		if (adContent != null) {
			// 设置按钮文本
			btnCTA.setText(adContent.a());
			// 设置标题文本
			xtvName.setText(adContent.c());
			// 设置文案描述文本
			xbDes.setText(adContent.b());
			// 设置IconView
			xivIcon.setNativeAd(offer);
			// 设置MediaView
			xivMedia.setNativeAd(offer);
			// 获得需要添加响应的View列表
			btnCTA.setTag(0);
			// Along with setTag(0) above, tags 0 to 4 mark the CTA, icon, title, description and
			// media views. These views are then registered through offer.a with nativeAdView, the
			// view built in the load callback, as the first argument.
			xtvName.setTag(2);
			xbDes.setTag(3);
			xivIcon.setTag(1);
			xivMedia.setTag(4);
			// 注册View信息，通知SDK绑定广告交互区域
			offer.a(nativeAdView, btnCTA, xtvName,
					xbDes, xivIcon, xivMedia);
		}
	}
}
