package app.guard;

public final class Reserved {
}
