package app.guard;

public class PolicyBundle extends AbstractBundle {
	private PolicyBundle(boolean isPolicyOn) {
		super(BundleTypes.POLICY);
		values.put(16384, isPolicyOn);
	}

	public boolean isPolicySet() {
		return getBoolean(16384);
	}
}
