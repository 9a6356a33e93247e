/*
 * Runnable posted by RechargeFragment that calls updateCountdown one more time.
 */
package app.wallet;

class RechargeCountdownTask implements Runnable {

	final RechargeFragment fragment;

	RechargeCountdownTask(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.updateCountdown();
	}

}
