/*
 * A Runnable that calls the fragment's startCountdown, so each posted instance runs one countdown
 * tick.
 */
package app.shop;

class CountdownTask implements Runnable {
    final ShopPhoneFragment owner;

    CountdownTask(ShopPhoneFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.startCountdown();
    }
}
