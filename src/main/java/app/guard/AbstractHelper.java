package app.guard;

public abstract class AbstractHelper {
}
