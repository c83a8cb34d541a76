package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.KeyguardManager;
import java.util.Iterator;

/**
 * Process-wide singleton that tracks whether the screen is usable. It notifies sessions and the
 * listener only between b() and c().
 */
public final class b_2
{
  @SuppressLint({"StaticFieldLeak"})
  private static b_2 a;
  private Context b;
  private BroadcastReceiver c;
  /**
   * Set by b() and cleared by c(). While it is false, e still follows broadcasts but nobody is
   * notified.
   */
  boolean d;
  // true while the screen is off or locked
  boolean e;
  a_2 f;

  static
  {
    a = new b_2();
  }

  private b_2()
  {
  }

  public static b_2 a()
  {
    return a;
  }

  /**
   * Active means the screen is neither off nor locked.
   */
  public final boolean d()
  {
    return !this.e;
  }

  /**
   * Pushes the current flag to every element of the collection. The cast requires each element to
   * be an adsession b_2.
   */
  final void e()
  {
    boolean active = d();
    Iterator iterator = com.iab.omid.library.startapp.b.a_2.a().b().iterator();
    while (iterator.hasNext())
      ((com.iab.omid.library.startapp.adsession.b_2)iterator.next()).f().a(active);
  }

  /**
   * Keeps the application context rather than the caller's, since the static field outlives it.
   * b() dereferences this, so this must run first.
   */
  public final void a(Context context)
  {
    this.b = context.getApplicationContext();
  }

  public final void a(a_2 listener)
  {
    this.f = listener;
  }

  public final void b()
  {
    this.c = new BroadcastReceiver()
    {
      public final void onReceive(Context context, Intent intent)
      {
        // Each branch acts only when e actually changes, so repeated broadcasts produce no
        // duplicate notifications.
        if (intent == null)
        {
          return;
        }
        if ("android.intent.action.SCREEN_OFF".equals(intent.getAction()))
        {
          if (b_2.this.e != true)
          {
            b_2.this.e = true;
            if (b_2.this.d)
            {
              b_2.this.e();
              b_2.a_2 listener = b_2.this.f;
              if (listener != null)
                listener.a(b_2.this.d());
            }
          }
          return;
        }
        if ("android.intent.action.USER_PRESENT".equals(intent.getAction()))
        {
          if (b_2.this.e != false)
          {
            b_2.this.e = false;
            if (b_2.this.d)
            {
              b_2.this.e();
              b_2.a_2 listener = b_2.this.f;
              if (listener != null)
                listener.a(b_2.this.d());
            }
          }
          return;
        }
        // SCREEN_ON clears the flag only when the keyguard is gone. Otherwise the later
        // USER_PRESENT does it. With no keyguard service, nothing changes.
        if ("android.intent.action.SCREEN_ON".equals(intent.getAction()))
        {
          KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
          if ((keyguardManager != null) && (!keyguardManager.inKeyguardRestrictedInputMode()) && (b_2.this.e != false))
          {
            b_2.this.e = false;
            if (b_2.this.d)
            {
              b_2.this.e();
              b_2.a_2 listener = b_2.this.f;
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
    this.b.registerReceiver(this.c, filter);
    this.d = true;
    // Sends the initial state immediately instead of waiting for the first broadcast.
    e();
  }

  /**
   * Also runs when b() never did. Resetting e makes the next b() start as active.
   */
  public final void c()
  {
    if ((this.b != null) && (this.c != null))
    {
      this.b.unregisterReceiver(this.c);
      this.c = null;
    }
    this.d = false;
    this.e = false;
    this.f = null;
  }

  public static abstract interface a_2
  {
    public abstract void a(boolean active);
  }
}
