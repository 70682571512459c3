package app.guard;

public final class Flags {
}
