package app.wallet;

/**
 * Runs one countdown tick, which may post the next.
 */
class RechargeCountdownTask implements Runnable {

	final RechargeFragment _self;

	RechargeCountdownTask(RechargeFragment self) {
		_self = self;
	}

	@Override
	public void run() {
		_self.updateCountdown();
	}

}
