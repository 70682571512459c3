package app.guard;

public class Marker2 {
}
