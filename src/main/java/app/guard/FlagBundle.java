package app.guard;

public class FlagBundle extends AbstractBundle {
	private FlagBundle(boolean isFlagOn) {
		super(BundleTypes.FLAGS);
		values.put(2049, isFlagOn);
	}

	public boolean isFlagSet() {
		return getBoolean(2049);
	}
}
