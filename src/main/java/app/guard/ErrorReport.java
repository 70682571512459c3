package app.guard;

public class ErrorReport extends ReportBase {
    public ErrorReport(String in) {
        super(in);
    }
}
