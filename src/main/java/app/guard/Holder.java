package app.guard;

public final class Holder {
}
