package app.guard;

public abstract class BaseHelper {
}
