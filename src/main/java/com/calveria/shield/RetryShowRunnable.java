/*
 * Repeats a failed show by passing every captured field back to ShieldManager.show.
 */
package com.calveria.shield;

class RetryShowRunnable implements Runnable {
    final ShowRunnable outer;

    RetryShowRunnable(ShowRunnable showRunnable) {this.outer = showRunnable ;}

    @Override
    public void run() {
        ShieldManager.show(outer.title, outer.content0, outer.title2, outer.content, outer.content2, outer.btn,
                outer.btn2, outer.layoutType,outer.id, outer.clickCallback);
    }
}
