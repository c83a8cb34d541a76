/*
 * Keeps one process-wide record of whether the screen is on and unlocked, fed by system screen
 * broadcasts. a(Context) must run before b(), because b() registers its receiver on the stored
 * application context. b() then sets started and pushes the current state once. Each real change
 * of screenOff while started goes through e() to every element of
 * com.iab.omid.library.startapp.b.a_2.a().b() and then to the optional listener, both with d(),
 * the inverse of screenOff. c() unregisters the receiver, resets both flags and drops the
 * listener.
 */
package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.KeyguardManager;
import java.util.Iterator;

public final class b_2
{
  @SuppressLint({"StaticFieldLeak"})
  private static b_2 instance;
  private Context context;
  private BroadcastReceiver receiver;
  /**
   * Set by b() and cleared by c(). While it is false, screenOff still follows broadcasts but nobody
   * is notified.
   */
  boolean started;
  // true while the screen is off or locked
  boolean screenOff;
  a_2 listener;

  /**
   * Created eagerly when the class loads, so a() never returns null.
   */
  static
  {
    instance = new b_2();
  }

  private b_2()
  {
  }

  public static b_2 a()
  {
    return instance;
  }

  /**
   * Before b() or after c() screenOff is false, so this returns true.
   */
  public final boolean d()
  {
    return !this.screenOff;
  }

  final void e()
  {
    boolean active = d();
    // The flag is read once before the loop, so every element receives the same value.
    Iterator iterator = com.iab.omid.library.startapp.b.a_2.a().b().iterator();
    while (iterator.hasNext())
      ((com.iab.omid.library.startapp.adsession.b_2)iterator.next()).f().a(active);
  }

  public final void a(Context context)
  {
    // Only the application context is kept, not the caller's context.
    this.context = context.getApplicationContext();
  }

  public final void a(a_2 listener)
  {
    this.listener = listener;
  }

  public final void b()
  {
    this.receiver = new BroadcastReceiver()
    {
      public final void onReceive(Context context, Intent intent)
      {
        // Each branch acts only when screenOff actually changes, so repeated broadcasts produce
        // no duplicate notifications.
        if (intent == null)
        {
          return;
        }
        if ("android.intent.action.SCREEN_OFF".equals(intent.getAction()))
        {
          if (!b_2.this.screenOff)
          {
            b_2.this.screenOff = true;
            if (b_2.this.started)
            {
              b_2.this.e();
              b_2.a_2 listener = b_2.this.listener;
              if (listener != null)
                listener.a(b_2.this.d());
            }
          }
          return;
        }
        if ("android.intent.action.USER_PRESENT".equals(intent.getAction()))
        {
          if (b_2.this.screenOff)
          {
            b_2.this.screenOff = false;
            if (b_2.this.started)
            {
              b_2.this.e();
              b_2.a_2 listener = b_2.this.listener;
              if (listener != null)
                listener.a(b_2.this.d());
            }
          }
          return;
        }
        if ("android.intent.action.SCREEN_ON".equals(intent.getAction()))
        {
          // SCREEN_ON does not clear screenOff while the keyguard still restricts input or cannot
          // be obtained; for example, a screen turned on at the lock screen stays off until
          // USER_PRESENT arrives after unlock.
          KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
          if ((keyguardManager != null) && (!keyguardManager.inKeyguardRestrictedInputMode()) && (b_2.this.screenOff))
          {
            b_2.this.screenOff = false;
            if (b_2.this.started)
            {
              b_2.this.e();
              b_2.a_2 listener = b_2.this.listener;
              if (listener != null)
                listener.a(b_2.this.d());
            }
          }
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.USER_PRESENT");
    // Throws if a(Context) has not run, since this.context is still null here.
    this.context.registerReceiver(this.receiver, filter);
    // After registration, e() pushes the initial state although no broadcast has arrived; the
    // listener is not called here.
    this.started = true;
    e();
  }

  /**
   * Also runs when b() never did. Resetting screenOff makes the next b() start as active.
   */
  public final void c()
  {
    // Unregisters only while a receiver exists, so a second c() skips unregisterReceiver.
    if ((this.context != null) && (this.receiver != null))
    {
      this.context.unregisterReceiver(this.receiver);
      this.receiver = null;
    }
    this.started = false;
    this.screenOff = false;
    // Notifications to a listener resume only after a(a_2) is called again.
    this.listener = null;
  }

  public static abstract interface a_2
  {
    /**
     * Receives d(): true when the screen is on and unlocked, false when it is off or locked.
     */
    public abstract void a(boolean active);
  }
}
