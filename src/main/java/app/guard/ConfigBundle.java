package app.guard;

public class ConfigBundle extends AbstractBundle {
	private ConfigBundle(boolean enabled, int count, int timeout, int level) {
		super(BundleTypes.CONFIG);
		values.put(1, enabled);
		values.put(2, count);
		values.put(3, timeout);
		values.put(4, level);
	}

	public boolean isEnabled() {
		return getBoolean(1);
	}

	public int getLevel() {
		return getInt(4);
	}

	public int getCount() {
		return getInt(2);
	}

	public int getTimeout() {
		return getInt(3);
	}
}
