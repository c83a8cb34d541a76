package ad.queue;

import adn.base.BaseAdnProduct;

import app.util.TaskExecutor;

/**
 * Two-slot queue: one ad network loading now and at most one waiting behind it. Each slot has its
 * own timestamp.
 */
public final class AdLoadQueue {
    BaseAdnProduct currentAdn;
    BaseAdnProduct waitingAdn;
    private long currentTime;
    private long waitingTime;

    // Slots held for more than two minutes are released. Returns -1 when both slots are taken,
    // 1 when the adn takes the current slot, 0 when it waits.
    public final synchronized int offer(final BaseAdnProduct adn) {
        int result = 1;
        // A slot that was never filled has time 0, so this check is true and clearing an already
        // null slot changes nothing.
        if (System.currentTimeMillis() - this.currentTime > 120000) {
            this.currentAdn = null;
        }
        if (System.currentTimeMillis() - this.waitingTime > 120000) {
            this.waitingAdn = null;
        }
        if (this.currentAdn != null && this.waitingAdn != null) {
            return -1;
        } else if (this.currentAdn == null) {
            if (this.waitingAdn == adn) {
                this.currentAdn = this.waitingAdn;
                this.waitingAdn = null;
                this.currentTime = System.currentTimeMillis();
            } else {
                this.currentAdn = adn;
                this.currentTime = System.currentTimeMillis();
            }
        } else {
            this.waitingAdn = adn;
            this.waitingTime = System.currentTimeMillis();
        }
        if (this.waitingAdn == adn) {
            result = 0;
        }
        return result;
    }

    /**
     * Runs later on the executor. Current is cleared only if it is the adn that finished. If the
     * current slot is then free and an adn is waiting, its load is started.
     */
    public final void onAdnLoadFinished(final BaseAdnProduct adn) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (AdLoadQueue.this) {
                    if (AdLoadQueue.this.currentAdn == adn) {
                        AdLoadQueue.this.currentAdn = null;
                    }
                    if (AdLoadQueue.this.currentAdn == null && AdLoadQueue.this.waitingAdn != null) {
                        AdLoadQueue.this.waitingAdn.loadAd(AdLoadQueue.this.waitingAdn.getAdCallBack());
                    }
                }
            }
        });
    }
}
